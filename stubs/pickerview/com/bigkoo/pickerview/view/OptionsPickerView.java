/*
 * Stand-in for Android-PickerView's OptionsPickerView, written for this app: one wheel of options;
 * "确定" reports the chosen index, "取消" calls the cancel listener.
 */
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.view.View;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.contrarywind.view.WheelView;

import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {
    private final OnOptionsSelectListener listener;
    private final View.OnClickListener cancelListener;
    private final WheelView wheel;

    public OptionsPickerView(Context context, OnOptionsSelectListener listener, View.OnClickListener cancelListener,
                             String title, int dividerColor, int textColorCenter, int textSize) {
        super(context, title, dividerColor, textColorCenter, textSize);
        this.listener = listener;
        this.cancelListener = cancelListener;
        wheel = addWheel(true);
    }

    public void setPicker(List<T> options) {
        wheel.setAdapter(new ArrayWheelAdapter<>(options));
    }

    @Override
    void onConfirm(View v) {
        if (listener != null) listener.onOptionsSelect(wheel.getCurrentItem(), 0, 0, v);
    }

    @Override
    void onCancel(View v) {
        if (cancelListener != null) cancelListener.onClick(v);
    }
}
