/*
 * Stand-in for Android-PickerView's TimePickerView, written for this app: wheels for the enabled
 * fields (year 1900-2100, month, day, hours, minutes, seconds); "确定" reports the chosen date.
 */
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.view.View;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.contrarywind.listener.OnItemSelectedListener;
import com.contrarywind.view.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

public class TimePickerView extends BasePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private static final int[] LOW = {1900, 1, 1, 0, 0, 0}, HIGH = {2100, 12, 31, 23, 59, 59};
    private static final String[] UNITS = {"年", "月", "日", "时", "分", "秒"};
    private final OnTimeSelectListener listener;
    private final WheelView[] fields = new WheelView[6];

    public TimePickerView(Context context, OnTimeSelectListener listener, boolean[] type) {
        super(context, "", 0xFFD5D5D5, 0xFF2A2A2A, 18);
        this.listener = listener;
        OnItemSelectedListener monthChanged = index -> updateDays();
        for (int i = 0; i < 6; i++) {
            fields[i] = addWheel(type != null && i < type.length && type[i]);
            fields[i].setAdapter(new ArrayWheelAdapter<>(range(LOW[i], HIGH[i], UNITS[i])));
            if (i < 2) fields[i].setOnItemSelectedListener(monthChanged);
        }
        setDate(Calendar.getInstance());
    }

    public void setDate(Calendar date) {
        for (int i = 0; i < 6; i++) {
            if (i == 2) updateDays();
            // Calendar.MONTH counts from 0, the month wheel from 1: both start at index 0.
            fields[i].setCurrentItem(date.get(FIELDS[i]) - (i == 1 ? 0 : LOW[i]));
        }
    }

    private int value(int i) {
        return LOW[i] + fields[i].getCurrentItem();
    }

    private void updateDays() {
        int days = new GregorianCalendar(value(0), value(1) - 1, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
        int day = fields[2].getCurrentItem();
        fields[2].setAdapter(new ArrayWheelAdapter<>(range(1, days, UNITS[2])));
        fields[2].setCurrentItem(Math.min(day, days - 1));
    }

    private static List<String> range(int low, int high, String unit) {
        List<String> items = new ArrayList<>();
        for (int v = low; v <= high; v++) items.add(v + unit);
        return items;
    }

    @Override
    void onConfirm(View v) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(value(0), value(1) - 1, value(2), value(3), value(4), value(5));
        if (listener != null) listener.onTimeSelect(c.getTime(), v);
    }
}
