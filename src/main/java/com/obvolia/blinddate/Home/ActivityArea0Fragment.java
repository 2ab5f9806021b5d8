/*
 * Shows a pull-to-refresh list of activities for the user's city, fetched ten at a time from the
 * server and drawn by an inner BaseAdapter. onCreateView inflates the layout, wires the refresh
 * and load-more listeners, then asks for the first page. Each listener changes the shared page
 * counter before calling loadActivityListDatas again. The OkHttp callback parses the reply off the
 * main thread and passes list updates, the empty-state view and the refresh header and footer to
 * the UI thread. Tapping a row goes through requestCameraPermission, which opens the activity
 * detail web page once camera access is granted or not needed.
 */
package com.obvolia.blinddate.Home;

import com.obvolia.blinddate.Utils.AllUrl;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.obvolia.blinddate.Home.Bean.ActivityAreaBean;
import com.obvolia.blinddate.Public.BaseFragment;
import com.obvolia.blinddate.Public.WebActivity;
import com.obvolia.blinddate.R;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.io.IOException;
import java.util.ArrayList;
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

public class ActivityArea0Fragment extends BaseFragment {

    private View view;
    private ListView listView;
    private RefreshLayout refreshLayout;
    /**
     * Page number sent to the server, starting at 1. Page 1 rebuilds the list and higher pages
     * append to it. A failed request rolls it back so the same page is asked for again.
     */
    private int page = 1;
    /**
     * The adapter holds this same list object, so rows appended here after page 1 appear once
     * notifyDataSetChanged runs.
     */
    private List<ActivityAreaBean> beans;
    /**
     * Built again each time page 1 arrives. It stays null until the first successful reply.
     */
    private VideoListViewAdapt adapt;
    /**
     * Shown only when a successful load leaves the list with no rows.
     */
    private RelativeLayout layout_empty;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_activity_area_0, container, false);
        // Must run before the first load, because the network callback uses refreshLayout,
        // listView and layout_empty.
        initViews();
        loadActivityListDatas();
        return view;
    }

    private void initViews() {
        layout_empty = view.findViewById(R.id.layout_empty);
        listView = view.findViewById(R.id.list_view);
        refreshLayout = view.findViewById(R.id.layout_refresh);
        refreshLayout.setRefreshFooter(new ClassicsFooter(getActivity()));
        refreshLayout.setRefreshHeader(new ClassicsHeader(getActivity()));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Pull-down starts again from page 1, so the success handler replaces beans and
                // the adapter instead of appending to them.
                page = 1;
                loadActivityListDatas();
                Log.i("i", "刷新");
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Load-more asks for the next page. If the request fails, the callback decrements
                // it again: 3 drops back to 2, so the next pull asks for 3 again.
                page += 1;
                loadActivityListDatas();
                Log.i("i", "加载更多");
            }
        });
    }

    private void loadActivityListDatas() {
        // The stored city id goes into the second filter, so only that city's enabled activities
        // come back.
        String cityId = preferencesUtil.getString("userInfoFile", "CITYID", "0");
        OkHttpClient okHttpClient = new OkHttpClient();
        MediaType JSON = MediaType.parse("application/json");
        JSONObject jsonObject = new JSONObject();
        try {
            // The body asks for 10 rows of the current page, sorted by Id in descending order. The
            // filters are sent as a single string value. If put throws, the request still goes out
            // with whichever fields were already added.
            jsonObject.put("page",page)
                    .put("wheres","[{'name':'Enable','value':'1','displaytype':'text'}," +
                            "{'name':'CityId','value':'"+cityId+"','displaytype':'text'}]")
                    .put("rows","10")
                    .put("sort","Id")
                    .put("order","desc");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i("i",AllUrl.HOST + "api/ActivitysManagerView/GetPageData2");
        Log.i("i",String.valueOf(jsonObject));
        // The bearer token goes in the Authorization header of every list request.
        Request request = new Request.Builder()
                .addHeader("Authorization", "Bearer "+token)
                .url(AllUrl.HOST + "api/ActivitysManagerView/GetPageData2")
                .post(RequestBody.create(JSON, String.valueOf(jsonObject)))
                .build();
        // enqueue runs the call asynchronously and calls back on an OkHttp worker thread. That is
        // why every view change below is posted with runOnUiThread.
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                // Also reached from onResponse when the body cannot be read or parsed, so every
                // failure shares one reset path.
                Activity activity = getActivity();
                if (activity == null) {
                    return; // the screen was left before the answer came
                }
                // Both indicators are closed as failed because the caller may have been either a
                // pull-down or a load-more.
                activity.runOnUiThread(() -> {
                    Toast.makeText(activity, "网络出现了问题", Toast.LENGTH_SHORT).show();
                    refreshLayout.finishRefresh(false);
                    refreshLayout.finishLoadMore(false);
                    // Undoes the increment made by onLoadMore. Page 1 is never lowered below 1.
                    if (page > 1) page--;
                });
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                // With a null body none of the branches run, so the refresh header or footer stays
                // as it was.
                if (response.body() != null) {
                    String string = null;
                    try {
                        string = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                        // Routing read errors through onFailure reuses its toast, its indicator
                        // reset and its page rollback.
                        onFailure(call, e);
                        return;
                    }
                    JSONObject itemObject = null;
                    try {
                        itemObject = new JSONObject(string);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        onFailure(call, new IOException(e));
                        return;
                    }
                    Log.i("i", "--活动"+string);
                    // optInt gives 0 when code is missing, so such a reply takes the error branch
                    // and toasts message, which is empty when absent.
                    int code = itemObject.optInt("code");
                    String message = itemObject.optString("message");
                    Activity activity = getActivity();
                    if (activity == null) {
                        return; // the screen was left before the answer came
                    }
                    if (code == 200) {
                        JSONArray rows = itemObject.optJSONArray("rows");
                        Gson gson = new Gson();
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Page 1 starts a fresh list. Later pages append to the list the
                                // adapter already holds.
                                if (page == 1){
                                    beans = new ArrayList<>();
                                }
                                for (int i = 0; i < rows.length(); i++) {
                                    // Each row object is turned back into text and mapped onto
                                    // ActivityAreaBean by Gson.
                                    ActivityAreaBean bean = gson.fromJson(rows.optJSONObject(i).toString(), ActivityAreaBean.class);
                                    beans.add(bean);
                                }
                                // Only page 1 closes the pull-down header and attaches a new
                                // adapter. Load-more pages keep the existing adapter.
                                if (page == 1){
                                    refreshLayout.finishRefresh();
                                    adapt = new VideoListViewAdapt(beans);
                                    listView.setAdapter(adapt);
                                }
                                // Pages hold 10 rows, so a short page marks the end. For example,
                                // 7 rows turn off further load-more, while exactly 10 leave it on.
                                // In that case the next pull may return 0 rows and only then stop.
                                if (rows.length() < 10){
                                    refreshLayout.finishLoadMoreWithNoMoreData();
                                } else {
                                    refreshLayout.finishLoadMore();
                                }
                                // The empty view depends on the whole accumulated list, not on
                                // this page alone.
                                if (beans.size() > 0) {
                                    layout_empty.setVisibility(View.GONE);
                                } else {
                                    layout_empty.setVisibility(View.VISIBLE);
                                }
                                // Needed after appending later pages. For page 1 the new adapter
                                // already shows the rows.
                                adapt.notifyDataSetChanged();
                            }
                        });
                    } else {
                        activity.runOnUiThread(() -> {
                            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                            refreshLayout.finishRefresh(false);
                            refreshLayout.finishLoadMore(false);
                            // Same rollback as on a network failure, so a rejected load-more page
                            // is asked for again next time.
                            if (page > 1) page--;
                        });
                    }
                }
            }
        });
    }

    /**
     * ListView adapter over the fragment's activity list. It stores the list it is given rather
     * than a copy.
     */
    class VideoListViewAdapt extends BaseAdapter {

        private List<ActivityAreaBean> list = new ArrayList<>();

        public VideoListViewAdapt(List<ActivityAreaBean> arrays) {
            this.list = arrays;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int positon) {
            // A row's id is simply its position.
            return positon;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // New rows are inflated and their views looked up once, then stored as the tag.
            // Recycled rows read the holder back from the tag.
            ViewHolder vHolder = null;
            if (null == convertView) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_activity_area_0, null);

                vHolder = new ViewHolder();
                vHolder.layout_item = convertView.findViewById(R.id.layout_item);
                vHolder.layout_status = convertView.findViewById(R.id.layout_status);
                vHolder.iv_pic = convertView.findViewById(R.id.iv_pic);
                vHolder.tv_des = convertView.findViewById(R.id.tv_des);
                vHolder.tv_num = convertView.findViewById(R.id.tv_num);
                vHolder.tv_status = convertView.findViewById(R.id.tv_status);
                vHolder.tv_time = convertView.findViewById(R.id.tv_time);
                vHolder.tv_title = convertView.findViewById(R.id.tv_title);

                convertView.setTag(vHolder);
            } else {
                vHolder = (ViewHolder) convertView.getTag();
            }

            final ActivityAreaBean bean = list.get(position);
            vHolder.tv_title.setText(bean.title);
            vHolder.tv_des.setText(bean.longTitle);
            String signDateStr = "";
            // Each date keeps its first 11 characters, so a non-empty value must be at least that
            // long. An empty value leaves its side of the range blank; if both are empty, only the
            // label and "~" are shown.
            if (bean.signBeginDate.length() > 0){
                signDateStr = bean.signBeginDate.substring(0,11);
            }
            String signEndDateStr = "";
            if (bean.signEndDate.length() > 0) {
                signEndDateStr = bean.signEndDate.substring(0,11);
            }
            String timeStr = "报名时间：" + signDateStr + "~" + signEndDateStr;
            vHolder.tv_time.setText(timeStr);
            Log.i("i", timeStr+"hhh");
            vHolder.tv_num.setText("报名人数：" + String.valueOf(bean.subCount) + "人");
            // coverUrl is a path joined onto HOST to form the image address.
            Glide.with(getActivity()).load(AllUrl.HOST + bean.coverUrl).into(vHolder.iv_pic);

            // Every branch sets the text, the background and the text colour, because a recycled
            // row would otherwise keep the previous row's badge. Status 1 gets a white badge with
            // the main colour. Statuses 0, 2 and 3 and any other value get the clear background
            // with white text.
            if (bean.status == 0) {
                vHolder.tv_status.setText("未开始");
                vHolder.layout_status.setBackgroundResource(R.color.bgClearColor);
                vHolder.tv_status.setTextColor(getResources().getColor(R.color.whiteColor));
            } else if (bean.status == 1) {
                vHolder.tv_status.setText("报名中");
                vHolder.layout_status.setBackgroundResource(R.color.white);
                vHolder.tv_status.setTextColor(getResources().getColor(R.color.mainColor));
            } else if (bean.status == 2) {
                vHolder.tv_status.setText("报名结束");
                vHolder.layout_status.setBackgroundResource(R.color.bgClearColor);
                vHolder.tv_status.setTextColor(getResources().getColor(R.color.whiteColor));
            } else if (bean.status == 3){
                vHolder.tv_status.setText("活动中");
                vHolder.layout_status.setBackgroundResource(R.color.bgClearColor);
                vHolder.tv_status.setTextColor(getResources().getColor(R.color.whiteColor));
            } else {
                vHolder.tv_status.setText("已结束");
                vHolder.layout_status.setBackgroundResource(R.color.bgClearColor);
                vHolder.tv_status.setTextColor(getResources().getColor(R.color.whiteColor));
            }

            // The listener is set again on each bind so that it captures this row's bean and not
            // the recycled row's earlier one.
            vHolder.layout_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestCameraPermission(bean);
                }
            });

            return convertView;
        }

        class ViewHolder {
            LinearLayout layout_item;
            RelativeLayout layout_status;
            ImageView iv_pic;
            TextView tv_title;
            TextView tv_des;
            TextView tv_time;
            TextView tv_num;
            TextView tv_status;
        }
    }

    /**
     * From API 23 the camera permission is checked at runtime. Without it, this only requests the
     * permission with request code 1000 and opens nothing, so the user taps again after granting.
     * Below API 23 the page opens directly.
     */
    private void requestCameraPermission(ActivityAreaBean bean) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                //没有获得摄像头权限
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA}, 1000);
            } else {
                //有摄像头权限
                Intent intent = new Intent();
                // The detail page is a fixed web path under WebHOST. The row id is passed as a
                // string extra for the page to load.
                intent.setClass(getActivity(), WebActivity.class);
                intent.putExtra("url", AllUrl.WebHOST + "static/html/activity.html");
                intent.putExtra("title", "活动详情");
                intent.putExtra("activityId",String.valueOf(bean.id));
                startActivity(intent);
            }
        } else {
            //其他手机 直接跳
            Intent intent = new Intent();
            intent.setClass(getActivity(), WebActivity.class);
            intent.putExtra("url", AllUrl.WebHOST + "static/html/activity.html");
            intent.putExtra("title", "活动详情");
            intent.putExtra("activityId",String.valueOf(bean.id));
            startActivity(intent);
        }
    }
}
