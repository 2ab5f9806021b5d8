/*
 * Shows a three-page pager with tabs, whose titles come from a fixed label list and whose pages
 * are child fragments created by position. onCreateView inflates the layout, reads the saved
 * token, finds the views, then builds the adapter and binds the tabs to it. clickThereFragment can
 * ask for the third page before or after the view exists, and the isJump flag holds an early
 * request until the pager is ready.
 */
package com.obvolia.blinddate.Company;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.obvolia.blinddate.R;
import com.obvolia.blinddate.Utils.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

public class CompanyFragment extends Fragment implements View.OnClickListener {

    private View view;
    public SharedPreferencesUtil preferencesUtil;
    private String token;
    /**
     * Set when the third page is requested before the pager exists. onCreateView applies it once
     * and then clears it.
     */
    private boolean isJump = false;

    private TabLayout tab_category;
    private ViewPager view_pager;

    private CompanyPagerAdapter adapter;
    private List<String> categoryList;

    public CompanyFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_company,container,false);
        preferencesUtil =new SharedPreferencesUtil(getActivity());
        token = preferencesUtil.getString("userInfoFile", "token", "");
        Log.i("i","首页企业号");
        initViews();
        setUpDatas();
        // Runs only after setUpDatas has attached the adapter, because setCurrentItem needs pages
        // to select.
        if (isJump){
            view_pager.setCurrentItem(2);
            isJump = false;
        }
        return view;
    }

    private void initViews(){
        tab_category = view.findViewById(R.id.tab_category);
        view_pager = view.findViewById(R.id.view_pager);
    }

    /**
     * 初始化ViewPager的数据
     */
    private void setUpDatas() {
        categoryList = new ArrayList<>();
        categoryList.add("好友");
        categoryList.add("关注");
        categoryList.add("粉丝");
        // With this behavior, only the visible page reaches the resumed state. Other pages stop at
        // started.
        adapter = new CompanyPagerAdapter(getChildFragmentManager(),FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);

        view_pager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tab_category));
        view_pager.setAdapter(adapter);
        // A limit of 3 is more than the 2 neighbouring pages, so all pages stay alive once they
        // are created.
        view_pager.setOffscreenPageLimit(3);
        tab_category.setTabMode(TabLayout.MODE_SCROLLABLE);

        //将TabLayout与ViewPager绑定在一起
        tab_category.setupWithViewPager(view_pager);


    }


    private class CompanyPagerAdapter extends FragmentPagerAdapter {

        public CompanyPagerAdapter(FragmentManager fm,int behavior) {
            super(fm,behavior);
        }

        @Override
        public Fragment getItem(int position) {
            // Any position other than 0 or 1 gets the third fragment. getCount limits positions to
            // 0–2.
            if (position == 0) {
                return new CompanyOneFragment();
            } else if (position==1){
                return new CompanyTwoFragment();
            } else {
                return new CompanyThereFragment();
            }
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

    /**
     * If the pager already exists, it switches to the third page and clears the flag. Otherwise
     * the flag waits for onCreateView.
     */
    public void clickThereFragment(){
        isJump = true;
        if (view_pager!=null){
            view_pager.setCurrentItem(2);
            isJump = false;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            default:
        }
    }


}
