/*
 * Newspaper screen with two tabs: the issue's web page (NewsPaperFragment) and its table of
 * contents (NewsOrderFragment). On creation, and again whenever a day is picked, it asks the
 * server for issues whose OnlineTime lies between that day and the next. The first returned row's
 * Id feeds both tabs: the web fragment loads a page built from it and the contents fragment
 * fetches the catalog. The pager adapter records both fragment instances in fields, and the
 * response handler reaches through those fields, so the pager must be set up and both pages
 * created before an answer arrives.
 */
package com.obvolia.blinddate.Home;

import com.obvolia.blinddate.Utils.AllUrl;

import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.google.android.material.tabs.TabLayout;
import com.obvolia.blinddate.R;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsPaperActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * Tab titles; their count also fixes the number of pager pages.
     */
    private List<String> categoryBeans;
    private TabLayout tab_category;
    private ViewPager view_pager;
    private NewsPaperPagerAdapter homeAdapter;
    private TextView tv_date;
    /**
     * Assigned by the pager adapter whenever it creates or restores page 0, and read by the
     * response handler.
     */
    private NewsPaperFragment newsPaperFragment;
    /**
     * Assigned for page 1 in the same way.
     */
    private NewsOrderFragment newsOrderFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Status bar colours are set before the layout is inflated.
        clickWhiteColor();
        setContentView(R.layout.activity_news_paper);
        initViews();
        // The pager is set up before the first request because the response handler writes into
        // the fragments the adapter creates.
        setUpDatas();
        Date date = new Date();
        Calendar calendar = new GregorianCalendar();
        calendar.setTime(date);
        // The query window is a day and the day after: a day D gives the pair D and D+1 as
        // date-only strings.
        calendar.add(Calendar.DATE, 1);//把日期往后增加一天.整数往后推
        Date nextDate = calendar.getTime();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String todayDate = dateFormat.format(date);
        String tomorrowDate = dateFormat.format(nextDate);
        Log.i("i",todayDate + "." + tomorrowDate);
        loadPaperIdDatas(todayDate,tomorrowDate);

    }

    /**
     * Date picker limited to year, month and day; choosing a day reruns the same two-date query as
     * onCreate.
     */
    private void clickDateDialog() {
        TimePickerView pvTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                Calendar calendar = new GregorianCalendar();
                calendar.setTime(date);
                calendar.add(Calendar.DATE, 1);
                Date nextDate = calendar.getTime();
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                String todayDate = dateFormat.format(date);
                String tomorrowDate = dateFormat.format(nextDate);
                Log.i("i",todayDate + "." + tomorrowDate);


            // The label changes right away, before the request answers, even if no issue turns out
            // to exist that day.
            tv_date.setText(todayDate);
            loadPaperIdDatas(todayDate,tomorrowDate);
            }
        }).setType(new boolean[]{true, true, true, false, false, false}).build();
        // The picker always opens on the current time, not on the day chosen last.
        pvTime.setDate(Calendar.getInstance());
        pvTime.show();
    }

    /**
     * 获取期刊id
     */
    private void loadPaperIdDatas(String todayDate, String tomorrowDate) {
        OkHttpClient client = new OkHttpClient();
        //封装参数
        MediaType mediaType = MediaType.parse("application/json");
        JSONObject object = new JSONObject();
        try {
            // Asks for the first page of up to 30 rows, newest CreateDate first; only row 0 is
            // used later, so when one day has several issues the most recently created wins.
            object.put("page", "1");
            object.put("rows", "30");
            object.put("sort", "CreateDate");
            object.put("order", "desc");
            // wheres is sent as one string holding array text with single quotes, not as a nested
            // JSON array; it holds two OnlineTime conditions, thanorequal the chosen day and
            // lessorequal the next day.
            object.put("wheres", "[{'name':'OnlineTime','value':'" + todayDate + "','displaytype':'thanorequal'},{'name':'OnlineTime','value':'" + tomorrowDate + "','displaytype':'lessorequal'}]");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.i("i", AllUrl.HOST + "api/Newspaper/GetPageList");
        Log.i("i", String.valueOf(object));

        //创建Request
        Request request = new Request.Builder()
                .url(AllUrl.HOST + "api/Newspaper/GetPageList")
                .post(RequestBody.create(mediaType, String.valueOf(object)))
                .build();
        //创建Call
        Call call = client.newCall(request);
        //执行Call
        call.enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                if (response.body() != null) {
                    //得到返回的数据
                    String data = null;
                    try {
                        data = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                        return;
                    }
                    //数据解析
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(data);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return;
                    }
                    Log.i("i", "消息" + data);
                    int code = jsonObject.optInt("code");
                    // This endpoint's error text is read from "message", whereas the catalog
                    // endpoint uses "msg".
                    String message = jsonObject.optString("message");
                    //200代表获取成功了
                    if (code == 200) {
                        Log.i("i", String.valueOf(jsonObject));
                        JSONArray rows = jsonObject.optJSONArray("rows");
                        // All handling moves to the UI thread because it drives the WebView, the
                        // catalog load and toasts.
                        NewsPaperActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // An empty rows array means nothing was published in the window,
                                // and the user gets a toast saying so instead.
                                if (rows.length() > 0) {
                                    JSONObject rowsJSONObject = rows.optJSONObject(0);
                                    //期刊id
                                    int newsPaperId = rowsJSONObject.optInt("Id");
                                    // Stored in the fragment as well as loaded, so
                                    // NewsPaperFragment loads the same page again whenever its
                                    // view is rebuilt.
                                    String newspaperUrl = AllUrl.WebHOST + "static/html/newspaper.html?id=" + String.valueOf(newsPaperId);
                                    newsPaperFragment.url = newspaperUrl;
                                    newsPaperFragment.webView.loadUrl(newspaperUrl);
                                    Log.i("i",newspaperUrl);
                                    // Starts the catalog request with the same issue id, passed as
                                    // a string.
                                    newsOrderFragment.loadPaperCatalogDatas(String.valueOf(newsPaperId));
                                } else {
                                    Toast.makeText(NewsPaperActivity.this, "该日没有期刊发布", Toast.LENGTH_SHORT).show();
                                }

                            }
                        });
                    } else {
                        runOnUiThread(() -> Toast.makeText(NewsPaperActivity.this, message, Toast.LENGTH_SHORT).show());
                    }

                }

            }
        });
    }
    /*
   设置白底黑字
  */
    public void clickWhiteColor() {
        setStatusBarColor(getWindow(), getResources().getColor(R.color.whiteColor), true);
        // This call replaces the whole system UI visibility with just the light-status-bar flag,
        // dropping any other flags set on the decor view.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    /**
     * 设置状态栏颜色，如果状态栏为白色，设置字体的颜色为黑色
     * isFontColorDark true:代表字体颜色为深色
     */
    public static void setStatusBarColor(Window window, int statusColor, boolean isFontColorDark) {

        // 5.0以上，修改状态栏颜色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Status bar colour can only be set from Lollipop onward; older devices keep their
            // default.
            window.setStatusBarColor(statusColor);
        }


        // android 6.0以上，修改状态栏字体颜色为深色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Read-modify-write so only the light-status-bar bit changes and the other visibility
            // flags stay as they are.
            int ui = window.getDecorView().getSystemUiVisibility();
            if (isFontColorDark) {
                ui |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                // XOR flips the bit, so the light flag is cleared only if it was set; if it was
                // clear, it gets set.
                ui ^= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            window.getDecorView().setSystemUiVisibility(ui);
        }
    }

    /**
     * Two fixed titles, the newspaper pages tab and this issue's contents tab, so the pager always
     * has exactly two pages.
     */
    private void initViews() {
        categoryBeans = new ArrayList<>();
        categoryBeans.add("报纸版面");
        categoryBeans.add("本期目录");
        tab_category = findViewById(R.id.tab_category);
        view_pager = findViewById(R.id.view_pager);
        RelativeLayout layout_back = findViewById(R.id.layout_back);
        layout_back.setOnClickListener(this);
        tv_date = findViewById(R.id.tv_date);
        ImageView iv_date = findViewById(R.id.iv_date);
        iv_date.setOnClickListener(this);
    }

    private void setUpDatas() {
        // With this behaviour only the visible tab's fragment reaches the resumed state.
        homeAdapter = new NewsPaperActivity.NewsPaperPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        view_pager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tab_category));//viewpager的滚动和图标的选择有关联
        view_pager.setAdapter(homeAdapter);
        // A limit of 2 covers the one neighbouring page, so both fragments stay created and the
        // response handler finds them while either tab is showing.
        view_pager.setOffscreenPageLimit(2);//预加载
        // Scrollable mode lets tabs keep their natural width instead of sharing the bar equally.
        tab_category.setTabMode(TabLayout.MODE_SCROLLABLE);
        tab_category.setupWithViewPager(view_pager);
    }

    @Override
    public void onClick(View v) {
        // Only the two views given this listener in initViews are handled; other ids are ignored.
        switch (v.getId()) {
            case R.id.layout_back:
                finish();
                break;
            case R.id.iv_date:
                //年月日的弹窗
                clickDateDialog();
                break;
        }
    }

    /**
     * Creates the two tab fragments and keeps the activity's fields pointing at the live
     * instances.
     */
    private class NewsPaperPagerAdapter extends FragmentPagerAdapter {

        public NewsPaperPagerAdapter(@NonNull FragmentManager fm, int behavior) {
            super(fm, behavior);
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            // The manager calls this only when it holds no fragment for the position: 0 gives the
            // web page, any other position the contents list.
            Fragment fragment;
            if (position == 0) {
                newsPaperFragment = new NewsPaperFragment();
                fragment=newsPaperFragment;
            } else {
                newsOrderFragment = new NewsOrderFragment();
                fragment=newsOrderFragment;
            }
            return fragment;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // a screen rebuilt after turning gets back its fragments from the manager, without getItem
            Object fragment = super.instantiateItem(container, position);
            // The casts match the types getItem creates for each position, so the fields are
            // refreshed whether the fragment is new or restored.
            if (position == 0) {
                newsPaperFragment = (NewsPaperFragment) fragment;
            } else {
                newsOrderFragment = (NewsOrderFragment) fragment;
            }
            return fragment;
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            // The title comes from categoryBeans by position, so titles and page count stay in
            // step.
            return categoryBeans.get(position);
        }

        @Override
        public int getCount() {
            return categoryBeans.size();
        }
    }
}
