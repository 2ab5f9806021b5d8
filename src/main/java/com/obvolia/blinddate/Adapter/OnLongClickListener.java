/*
 * Callback that takes a long-pressed item's position and returns a boolean.
 */
package com.obvolia.blinddate.Adapter;

/**
 * 列表项长按回调
 */

public interface OnLongClickListener {
      boolean onLongClick(int position);
}
