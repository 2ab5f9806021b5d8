/*
 * Hosts the five main tabs, and each tab's fragment sits in the fragments list at the same index
 * as the tab. Selecting a tab shows its fragment, adding it on first use, and hides every other
 * added fragment, so fragments keep their state between switches. A launch ad passed in the intent
 * can open an activity page, and picture-picker results are forwarded to the fragment at index 4.
 */
package com.obvolia.blinddate.Public;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.tabs.TabLayout;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.obvolia.blinddate.Bean.LaunchBean;
import com.obvolia.blinddate.Company.CompanyFragment;
import com.obvolia.blinddate.Home.HomeRecommendFragment;
import com.obvolia.blinddate.Live.LiveFragment;
import com.obvolia.blinddate.Mine.MineFragment;
import com.obvolia.blinddate.R;
import com.obvolia.blinddate.Utils.AllUrl;
import com.obvolia.blinddate.Video.VideoFragment;

import java.util.ArrayList;
import java.util.List;

//主页: 首页, 动态, 消息, 好友, 我的
public class MainActivity extends BaseActivity {
    private TabLayout tab_main;
    private final List<Fragment> fragments = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        tab_main = findViewById(R.id.tab_main);
        // Registered before any tab is added so that the automatic selection of the first tab
        // already shows the home fragment.
        tab_main.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showFragment(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        addTab("首页", new HomeRecommendFragment());
        addTab("动态", new VideoFragment());
        addTab("消息", new LiveFragment());
        addTab("好友", new CompanyFragment());
        addTab("我的", new MineFragment());

        //启动页广告: 打开活动详情
        LaunchBean launchBean = (LaunchBean) getIntent().getSerializableExtra("launchBean");
        // Only GotoType 0 is handled here; any other launch ad opens nothing.
        if (launchBean != null && launchBean.GotoType == 0) {
            Intent intent = new Intent(this, WebActivity.class);
            intent.putExtra("url", AllUrl.WebHOST + "static/html/activity.html");
            intent.putExtra("title", "活动详情");
            intent.putExtra("activityId", String.valueOf(launchBean.TargetId));
            startActivity(intent);
        }
    }

    private void addTab(String title, Fragment fragment) {
        // The fragment has to be in the list before its tab exists: adding the first tab selects
        // it, which calls showFragment(0) and needs fragments.get(0).
        fragments.add(fragment);
        tab_main.addTab(tab_main.newTab().setText(title));
    }

    private void showFragment(int position) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Other fragments are hidden rather than removed, so they keep their views and state.
        for (int i = 0; i < fragments.size(); i++) {
            Fragment fragment = fragments.get(i);
            if (i == position) {
                if (fragment.isAdded()) {
                    transaction.show(fragment);
                } else {
                    transaction.add(R.id.layout_content, fragment);
                }
            } else if (fragment.isAdded()) {
                transaction.hide(fragment);
            }
        }
        transaction.commit();
    }

    //我的: 照片墙与头像的选择结果交给 MineFragment 上传
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Index 4 is the fifth tab added above, so changing the tab order would break this cast.
        MineFragment mine = (MineFragment) fragments.get(4);
        if (resultCode == RESULT_OK && requestCode == PictureConfig.CHOOSE_REQUEST) {
            mine.upLoadRecorderDatas(PictureSelector.obtainMultipleResult(data));
        } else if (resultCode == RESULT_OK && requestCode == 1000) {
            // Request code 1000 uses only the path of the first picked file.
            mine.upLoadHeadRecorderDatas(PictureSelector.obtainMultipleResult(data).get(0).getPath());
        }
    }
}
