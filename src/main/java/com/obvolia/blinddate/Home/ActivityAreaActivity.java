/*
 * Hosts a three-tab screen: a TabLayout above a ViewPager whose pages are ActivityArea0Fragment,
 * ActivityArea1Fragment and ActivityArea2Fragment, titled from categoryList. onCreate sets a white
 * status bar with dark icons, inflates the layout, then initViews finds the views and setUpDatas
 * builds the titles and the pager adapter. setUpDatas must follow initViews because it uses the
 * views found there. The back button finishes the activity.
 */
package com.obvolia.blinddate.Home;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.obvolia.blinddate.R;

import java.util.ArrayList;
import java.util.List;

public class ActivityAreaActivity extends FragmentActivity implements View.OnClickListener {
    private ViewPager view_pager;
    private TabLayout tab_category;
    /**
     * Tab titles; its size is the page count, and its order matches the fragment order in getItem.
     */
    private List<String> categoryList;
    private VideoPagerAdapter adapter;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        clickWhiteColor();
        setContentView(R.layout.activity_area_activity);
        initViews();
        setUpDatas();
    }


    /**
     * 修改沉浸色
     */
    public void clickWhiteColor() {
        // The colour applies from Lollipop and the dark-icon flag from Marshmallow; the next line
        // then sets the system UI flags to the light-status-bar flag alone.
        setStatusBarColor(getWindow(),getResources().getColor(R.color.whiteColor),true);  //修改为白色
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);   //设置字体颜色为黑色
    }

    /**
     * 修改状态栏颜色
     */
    public static void setStatusBarColor(Window window, int statusColor, boolean isFontColorDark) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(statusColor);
        }
        // 修改字体颜色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The current flags are read first so only the light-status-bar bit changes; true ORs
            // it in for dark icons on a light bar.
            int systemUiVisibility = window.getDecorView().getSystemUiVisibility();
            if (isFontColorDark) {
                systemUiVisibility |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                // XOR flips the bit, which clears it when it was set.
                systemUiVisibility ^= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            window.getDecorView().setSystemUiVisibility(systemUiVisibility);
        }
    }



    //InitViews
    private void initViews() {
        RelativeLayout layout_back=findViewById(R.id.layout_back);
        layout_back.setOnClickListener(this);
        tab_category=findViewById(R.id.tab_category);
        view_pager=findViewById(R.id.view_pager);
    }

    //setUpDatas
    private void setUpDatas() {
        categoryList=new ArrayList<>();
        categoryList.add("活动列表");
        categoryList.add("活动现场");
        categoryList.add("活动回看");
        // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT lets only the visible page reach the resumed
        // state; the others stay started.
        adapter=new VideoPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        view_pager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tab_category));
        view_pager.setAdapter(adapter);
        // An offscreen limit of 2 with three pages keeps all three fragments attached, so
        // switching tabs does not destroy a page's view and list.
        view_pager.setOffscreenPageLimit(2);
        tab_category.setTabMode(TabLayout.MODE_SCROLLABLE);
        // setupWithViewPager builds the tabs from getPageTitle, so it runs after setAdapter.
        tab_category.setupWithViewPager(view_pager);
        adapter.notifyDataSetChanged();

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_back:
                finish();
                break;
            default:
                break;
        }
    }

    /****************************************************************************************************
     *                                                                                       ViewPagerAdapt
     ****************************************************************************************************/
    private class VideoPagerAdapter extends FragmentPagerAdapter {
        /**
         * SuppressLint silences the lint check on the behavior int passed through to the
         * superclass.
         */
        @SuppressLint("WrongConstant")
        public VideoPagerAdapter(@NonNull FragmentManager fm, int behavior) {
            super(fm, behavior);
        }

        @NonNull
        @Override
        public CharSequence getPageTitle(int position) {
            return categoryList.get(position);
        }

        @NonNull
        @Override
        public Fragment getItem(int i) {
            // FragmentPagerAdapter calls this only when no fragment exists yet for a position; 0
            // and 1 get their own fragments, and any other index, here only 2, gets
            // ActivityArea2Fragment.
            Fragment fragment;
            Log.i("i", "首页视频");
            if (i == 0) {
                fragment = new ActivityArea0Fragment();
            } else if (i == 1) {
                fragment = new ActivityArea1Fragment();
            } else {
                fragment = new ActivityArea2Fragment();
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return categoryList.size();
        }
    }
}
