/*
 * Shows two tabbed pages, the first backed by VideoLeftFragment and the second by
 * VideoRightFragment, and opens PublishDynamicActivity from the publish button. categoryList
 * supplies both the page count and the tab titles, so it is filled before the adapter is attached,
 * and setupWithViewPager then builds one tab per page title.
 */
package com.obvolia.blinddate.Video;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.obvolia.blinddate.R;

import java.util.ArrayList;
import java.util.List;

public class VideoFragment extends Fragment implements View.OnClickListener {

    private View view;
    private TabLayout tab_category;
    private ViewPager view_pager;
    private VideoPagerAdapter adapter;
    private List<String> categoryList;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_video, container, false);
        Log.i("i","首页视频");
        initViews();
        setUpDatas();
        return view;
    }

    private void initViews() {
        tab_category = view.findViewById(R.id.tab_category);
        view_pager = view.findViewById(R.id.view_pager);

        TextView tv_pulish = view.findViewById(R.id.tv_pulish);
        tv_pulish.setOnClickListener(this);
    }


    private void setUpDatas() {
        categoryList = new ArrayList<>();
        categoryList.add("热门");
        categoryList.add("好友");
        // The child fragment manager ties the pages to this fragment's lifecycle, and
        // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT keeps only the visible page resumed while the
        // others stay merely started.
        adapter = new VideoPagerAdapter(getChildFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        view_pager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tab_category));
        view_pager.setAdapter(adapter);
        // A limit equal to the page count, here 2, keeps both pages alive when switching tabs
        // instead of destroying and recreating them.
        view_pager.setOffscreenPageLimit(categoryList.size());
        tab_category.setTabMode(TabLayout.MODE_SCROLLABLE);
        tab_category.setupWithViewPager(view_pager);
        adapter.notifyDataSetChanged();

    }

    private class VideoPagerAdapter extends FragmentPagerAdapter {
        public VideoPagerAdapter(FragmentManager fm, int behavior) {
            super(fm, behavior);
        }
        @Override
        public Fragment getItem(int position) {
            Log.i("i","首页视频");
            // Every position other than 0 maps to VideoRightFragment, so a third title in
            // categoryList would produce a second VideoRightFragment page.
            if (position == 0) {
                return new VideoLeftFragment();
            } else {
                return new VideoRightFragment();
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_pulish:
                Intent intent = new Intent();
                intent.setClass(getActivity(), PublishDynamicActivity.class);
                startActivity(intent);
                break;
            default:

                break;
        }
    }


}
