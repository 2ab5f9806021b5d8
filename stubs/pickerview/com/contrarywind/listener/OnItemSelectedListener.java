/*
 * Stand-in for Android-PickerView's wheel listener, written for this app: told the new index after a
 * WheelView drag ends on another item.
 */
package com.contrarywind.listener;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
