/*
 * Callback that receives the position of a tapped list item.
 */
package com.obvolia.blinddate.Adapter;

/**
 * 列表项点击回调
 */

public interface OnItemClick {
    public void onitemclik(int position);
}
