/*
 * Shows three wheels for year, month and day of birth and saves the chosen date into the shared
 * LoginInfoBean kept by Hawk under the key "info". onCreate creates the three lists, then
 * initViews fills them, binds each to its wheel and registers listeners that copy the chosen label
 * into the year, month or day field. Tapping the next button strips the month and day suffixes,
 * joins the parts into the bean's birthday, writes the bean back and opens the height screen. The
 * back key is swallowed, so this step is left only through the next button.
 */
package com.obvolia.blinddate.Public;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.contrarywind.listener.OnItemSelectedListener;
import com.contrarywind.view.WheelView;
import com.orhanobut.hawk.Hawk;
import com.obvolia.blinddate.Public.Bean.LoginInfoBean;
import com.obvolia.blinddate.R;

import java.util.ArrayList;
import java.util.List;

public class SubmitBirthdayInfoActivity extends BaseActivity implements View.OnClickListener {
    private WheelView yearWheel, monthWheel, dayWheel;
    /**
     * Filled once in initViews and handed to the adapters, so an index reported by a wheel points
     * at the same entry in its list.
     */
    private List<String> yearList, monthList, dayList; //年、月、日的列表
    private ArrayWheelAdapter yearAdapter, monthAdapter, dayAdapter;
    /**
     * These defaults stay in use until the matching wheel reports a selection; they are the first
     * item of each wheel, which is what the wheels show before they are scrolled.
     */
    private String year = "1951", month = "1月", day = "1号";//选中的年、月、日

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {//拦截返回键操作
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        clickMainColor();
        setContentView(R.layout.activity_submit_birthday_info);
        // The lists must exist before initViews runs, because initViews appends to them and then
        // passes them to the adapters.
        monthList = new ArrayList<>();
        yearList = new ArrayList<>();
        dayList = new ArrayList<>();
        initViews();
    }

    private void initViews() {
        findViewById(R.id.layout_next).setOnClickListener(this);

        yearWheel = findViewById(R.id.wheelView);
        monthWheel = findViewById(R.id.wheelview_1);
        dayWheel = findViewById(R.id.wheelview_2);

        // All three wheels get the same look: no wrap-around at the ends, the divider in the main
        // color and the centered text in the title color.
        yearWheel.setCyclic(false);//不可循环滚动
        yearWheel.setDividerColor(getResources().getColor(R.color.mainColor));//设置分割线的颜色
        yearWheel.setTextColorCenter(getResources().getColor(R.color.titleColor));//设置分割线之间的文字的颜色
        yearWheel.setDividerType(WheelView.DividerType.WRAP);//设置分割线的样式
        yearWheel.setDividerWidth(5);

        monthWheel.setCyclic(false);//不可循环滚动
        monthWheel.setDividerColor(getResources().getColor(R.color.mainColor));//设置分割线的颜色
        monthWheel.setTextColorCenter(getResources().getColor(R.color.titleColor));//设置分割线之间的文字的颜色
        monthWheel.setDividerType(WheelView.DividerType.WRAP);//设置分割线的样式
        monthWheel.setDividerWidth(5);

        dayWheel.setCyclic(false);//不可循环滚动
        dayWheel.setDividerColor(getResources().getColor(R.color.mainColor));//设置分割线的颜色
        dayWheel.setTextColorCenter(getResources().getColor(R.color.titleColor));//设置分割线之间的文字的颜色
        dayWheel.setDividerType(WheelView.DividerType.WRAP);//设置分割线的样式
        dayWheel.setDividerWidth(5);

        // Seventy years starting at 1951: index 0 is "1951" and index 69 is "2020".
        int n = 1951;
        for (int i = 0; i < 70; i++) {
            yearList.add(String.valueOf(n));
            n = n + 1;
        }

        int t = 1;
        // Twelve labels, "1月" to "12月", with the suffix that onClick later strips.
        for (int i = 0; i < 12; i++) {
            monthList.add(String.valueOf(t) + "月");
            t = t + 1;
        }

        int v = 1;
        // Thirty-one labels, "1号" to "31号", with the suffix that onClick later strips.
        for (int i = 0; i < 31; i++) {
            dayList.add(String.valueOf(v) + "号");
            v = v + 1;
        }

        yearAdapter = new ArrayWheelAdapter(yearList);
        yearWheel.setAdapter(yearAdapter);//设置显示的数据
        yearWheel.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // Keeps the label at the reported index, so the field always holds an entry of
                // yearList; the month and day listeners below do the same with their lists.
                year = yearList.get(index);
            }
        });

        monthAdapter = new ArrayWheelAdapter(monthList);
        monthWheel.setAdapter(monthAdapter);//设置显示的数据
        monthWheel.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                month = monthList.get(index);
            }
        });

        dayAdapter = new ArrayWheelAdapter(dayList);
        dayWheel.setAdapter(dayAdapter);//设置显示的数据
        dayWheel.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                day = dayList.get(index);
            }
        });
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_next:
                if (year.length() <= 0 || month.length() <= 0 || day.length() <= 0) {
                    Toast.makeText(SubmitBirthdayInfoActivity.this, "请选择出生日期", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Read, change, write: loading the stored bean keeps fields saved by other steps,
                // and a new bean is used only when nothing is stored yet.
                LoginInfoBean loginInfoBean = Hawk.get("info");
                if (loginInfoBean == null) {
                    loginInfoBean = new LoginInfoBean();
                }
                // The suffixes are stripped from the fields themselves; a second tap finds nothing
                // to strip and builds the same string. Example: 1990, 3月, 7号 gives "1990-3-7",
                // and untouched wheels give "1951-1-1".
                month = month.replace("月", "");
                day = day.replace("号", "");
                // The year has no suffix and is used as is, so the result has the form
                // year-month-day with no zero padding.
                loginInfoBean.birthday = year + "-" + month + "-" + day;
                // Saved before the next screen starts, so the stored record already holds the
                // birthday when the height step loads and rewrites it.
                Hawk.put("info", loginInfoBean);
                Intent intent = new Intent();
                intent.setClass(SubmitBirthdayInfoActivity.this, SubmitHeightInfoActivity.class);
                startActivity(intent);
                break;
        }
    }
}
