/*
 * Stand-in for Android-PickerView's options listener, written for this app: told the chosen
 * indices (0 for absent levels) when "确定" is pressed.
 */
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface OnOptionsSelectListener {
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
