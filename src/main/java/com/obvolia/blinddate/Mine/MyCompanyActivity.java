/*
 * Shows two tabs, titled for intentions received and intentions sent, each backed by its own
 * fragment in a ViewPager linked to a TabLayout. onCreate first makes the status bar white with
 * dark icons, then initViews inflates the layout. setUpDatas must run after that, because it wires
 * the adapter into the views initViews found. categoryList gives CompanyPagerAdapter both the tab
 * titles and the page count.
 */
package com.obvolia.blinddate.Mine;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.obvolia.blinddate.R;

import java.util.ArrayList;
import java.util.List;

public class MyCompanyActivity extends FragmentActivity implements View.OnClickListener {

    private TabLayout tab_category;
    private ViewPager view_pager;

    private List<String> categoryList;
    private CompanyPagerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        clickWhiteColor();  // 设置状态栏颜色

        initViews();
        setUpDatas();
    }

    public void clickWhiteColor() {
        // Passing true asks for dark status-bar icons on the white background.
        setStatusBarColor(getWindow(), getResources().getColor(R.color.whiteColor), true);
        // This replaces the whole visibility flag set with the light-status-bar flag alone, so any
        // other flags kept by setStatusBarColor are cleared.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

    }

    /**
     * Sets the bar colour from API 21 on, and from API 23 on sets or clears only the
     * light-status-bar bit, leaving the other bits as they were.
     */
    public static void setStatusBarColor(Window window, int statusColor, boolean dark) {
        // 设置状态栏颜色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(statusColor);
        }
        // 设置状态栏字体颜色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int vis = window.getDecorView().getSystemUiVisibility();
            if (dark) {
                vis |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                vis &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            window.getDecorView().setSystemUiVisibility(vis);
        }
    }


    private void initViews() {
        setContentView(R.layout.activity_my_company);

        RelativeLayout layout_back = findViewById(R.id.layout_back);
        layout_back.setOnClickListener(this);

        tab_category = findViewById(R.id.tab_category);

        view_pager = findViewById(R.id.view_pager);
    }

    private void setUpDatas() {
        categoryList = new ArrayList<>();
        categoryList.add("我收到的意向");
        categoryList.add("我发出的意向");

        // With this behavior only the page on screen reaches the resumed state; the other page is
        // held at started.
        adapter = new CompanyPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);

        view_pager.addOnPageChangeListener(
                new TabLayout.TabLayoutOnPageChangeListener(tab_category));
        view_pager.setAdapter(adapter);
        // With two pages this keeps both fragments alive, so switching tabs does not recreate
        // them.
        view_pager.setOffscreenPageLimit(2); // 设置预加载的最大的页面数量

        tab_category.setTabMode(TabLayout.MODE_SCROLLABLE); // 设置tab的模式，如果数量少的话。可以设置为Fixed,否则设置为 Scrollable
        tab_category.setupWithViewPager(view_pager); // 将ViewPager和TabLayout结合

    }


    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.layout_back) {
            finish();
            return;
        }
    }

    private class CompanyPagerAdapter extends FragmentPagerAdapter {

        public CompanyPagerAdapter(FragmentManager fm, int behavior) {
            super(fm, behavior);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            // Position 0 gets CompanyReceiveFragment and every other position CompanySendFragment.
            // The fragment manager calls getItem only when it holds no fragment for that position
            // yet.
            if (position == 0) {
                fragment = new CompanyReceiveFragment();
            } else {
                fragment = new CompanySendFragment();
            }
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return categoryList.get(position);
        }

        @Override
        public int getCount() {
            return categoryList.size();
        }
    }
}
