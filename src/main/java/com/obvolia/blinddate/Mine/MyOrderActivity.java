/*
 * Lists the live sessions the user has reserved, paged with pull-to-refresh and load-more, and
 * lets a reservation be cancelled from its row. loadLiveOrderListDatas posts the current page and
 * passes the parsed rows to setUpDatas through the UI thread. setUpDatas rebuilds or refreshes the
 * adapter. The adapter's order button calls loadCancleLiveOrderDatas with its bean and position.
 * On the success code, that method flips the bean's IsReserve flag in liveBeans and redraws. The
 * page counter and liveBeans are shared by the listeners, the callbacks and the adapter.
 */
package com.obvolia.blinddate.Mine;

import com.obvolia.blinddate.Utils.AllUrl;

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

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.obvolia.blinddate.Live.Bean.LiveBean;
import com.obvolia.blinddate.Public.BaseActivity;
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

public class MyOrderActivity extends BaseActivity implements View.OnClickListener {

    private ListView listView;
    /**
     * Current page for the list request. The listeners change it before each load, and failures
     * decrement it when it is above 1.
     */
    private int page = 1;
    private RefreshLayout refreshLayout;
    private LiveOrderListViewAdapt adapt;
    /**
     * Rows shown by the adapter. On page 1 it is replaced with a new list, and cancellation
     * updates entries in place by position.
     */
    private List<LiveBean> liveBeans = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews must run first because the load callback uses refreshLayout and listView.
        initViews();
        loadLiveOrderListDatas();
    }

    private void initViews() {
        setContentView(R.layout.activity_my_order);
        RelativeLayout layout_back = findViewById(R.id.layout_back);
        layout_back.setOnClickListener(this);
        listView = findViewById(R.id.list_view);
        refreshLayout = findViewById(R.id.layout_refresh);
        //设置 Footer 为 古典样式
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        //设置 Header 为 古典样式
        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                page = 1;
                // Ends the header animation immediately; new data arrives through the callback
                // afterwards.
                refreshLayout.finishRefresh(0);
                loadLiveOrderListDatas();
                Log.i("i","刷新");
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Advances to the next page before the request, and the failure handlers undo it.
                page ++;
                loadLiveOrderListDatas();
                Log.i("i","加载更多");
            }
        });
    }

    /**
     * Builds a new adapter on page 1 because liveBeans was just replaced by a new list object.
     * Later pages reuse the adapter, since rows were appended to the list it already holds.
     */
    private void setUpDatas(){
        if (page == 1 || adapt == null) {
            adapt =  new LiveOrderListViewAdapt(liveBeans);
            listView.setAdapter(adapt);
        }
        adapt.notifyDataSetChanged();
    }

    /**
     * 请求网络加载数据
     */
    private void loadLiveOrderListDatas() {
        OkHttpClient client = new OkHttpClient();
        MediaType mediaType = MediaType.parse("application/json");
        JSONObject jsonObject = new JSONObject();
        try {
            // Requests 10 rows per page, sent as the string "10", with an empty filter list.
            jsonObject.put("page",page);
            jsonObject.put("wheres","[]");
            jsonObject.put("rows","10");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = AllUrl.HOST + "api/LiveReserveCountView/GetPageData";
        Log.i("i",url);
        Log.i("i",String.valueOf(jsonObject));
        // Uses the inherited token as a Bearer Authorization header.
        Request request = new Request.Builder().addHeader("Authorization", "Bearer " + token).url(url).post(RequestBody.create(mediaType, String.valueOf(jsonObject))).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Runs on the UI thread because OkHttp calls onFailure on a background thread.
                runOnUiThread(() -> {
                    Toast.makeText(MyOrderActivity.this, "网络出现了问题", Toast.LENGTH_SHORT).show();
                    refreshLayout.finishLoadMore(false);
                    // Rolls back the increment from load-more so the same page is requested again.
                    if (page > 1) page--;
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.body() != null) {
                    String responseData = null;
                    JSONObject resultJson = null;
                    try {
                        responseData = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                        // Read errors go through onFailure so the toast and page rollback apply.
                        onFailure(call, e);
                        return;
                    }
                    try {
                        resultJson = new JSONObject(responseData);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Wraps the JSONException in an IOException to reuse onFailure.
                        onFailure(call, new IOException(e));
                        return;
                    }
                    Log.i("i","消息"+responseData);
                    int statusCode = resultJson.optInt("code");
                    String msg = resultJson.optString("message");
                    if (statusCode == 200) {
                        Log.i("i", String.valueOf(resultJson));
                        JSONArray list = resultJson.optJSONArray("rows");
                        final Gson gson = new Gson();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Page 1 replaces the list with a new one; other pages append to
                                // it.
                                if (page == 1){
                                    liveBeans = new ArrayList<>();
                                }
                                for (int i=0;i<list.length();i++) {
                                    LiveBean liveBean  = gson.fromJson(list.optJSONObject(i).toString(), LiveBean.class);
                                    liveBeans.add(liveBean);
                                }
                                // A page shorter than the threshold stops further load-more. For
                                // example, 4 rows ends paging and 10 rows keeps it on.
                                if (list.length() < 10){
                                    refreshLayout.finishLoadMoreWithNoMoreData();
                                } else {
                                    refreshLayout.finishLoadMore();
                                }
                                // Runs inside the UI runnable, after liveBeans is updated, so the
                                // adapter sees the new rows.
                                setUpDatas();
                            }
                        });
                    } else {
                        runOnUiThread(() -> {
                            Toast.makeText(MyOrderActivity.this, msg, Toast.LENGTH_SHORT).show();
                            refreshLayout.finishLoadMore(false);
                            if (page > 1) page--;
                        });
                    }
                }
            }
        });
    }



    /**
     * 取消预约
     */
    private void loadCancleLiveOrderDatas(LiveBean bean,int position) {
        // The reservation Id goes both in the URL path and as LiveReserveId in the body.
        String url = AllUrl.HOST + "api/LiveRoom_Subscribe/DeleteReserve/"+bean.Id;
        OkHttpClient client = new OkHttpClient();
        MediaType mediaType = MediaType.parse("application/json");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("LiveReserveId",bean.Id);
            jsonObject.put("LiveRoomId",bean.LiveRoomId);
            jsonObject.put("BeginDate",bean.BeginDate);
            jsonObject.put("Title",bean.Title);
            // registration_id is sent as this literal value, with Platform fixed to "Android".
            jsonObject.put("registration_id","111111");
            jsonObject.put("Platform","Android");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i("i",url);
        Log.i("i",String.valueOf(jsonObject));
        Request request = new Request.Builder().addHeader("Authorization", "Bearer " + token).url(url).post(RequestBody.create(mediaType, String.valueOf(jsonObject))).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.body() != null) {
                    String responseData = null;
                    JSONObject resultJson = null;
                    try {
                        responseData = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                        onFailure(call, e);
                        return;
                    }
                    try {
                        resultJson = new JSONObject(responseData);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        onFailure(call, new IOException(e));
                        return;
                    }
                    Log.i("i","消息"+responseData);
                    int statusCode = resultJson.optInt("code");
                    String msg = resultJson.optString("message");
                    // In this method, code 311 is the only code handled as a successful
                    // cancellation. Any other code shows the server message.
                    if (statusCode == 311) {
                        Log.i("i", String.valueOf(resultJson));
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Clears the reservation flag on the same bean object and writes
                                // it back at the row's position, then redraws the list.
                                bean.IsReserve = 0;
                                liveBeans.set(position,bean);
                                adapt.notifyDataSetChanged();
                            }
                        });
                    } else {
                        runOnUiThread(() -> Toast.makeText(MyOrderActivity.this, msg, Toast.LENGTH_SHORT).show());
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.layout_back){
            finish();
        }
    }

    /**
     * Adapter over liveBeans. It keeps the list reference, so in-place changes show after
     * notifyDataSetChanged.
     */
    class LiveOrderListViewAdapt extends BaseAdapter {

        private List<LiveBean> list;

        public LiveOrderListViewAdapt(List<LiveBean> list) {
            this.list = list;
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
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Inflates once per new row and caches child views in a ViewHolder tag for reuse.
            if (convertView == null) {
                convertView = LayoutInflater.from(MyOrderActivity.this).inflate(R.layout.item_live_order, null);
                viewHolder = new ViewHolder();
                viewHolder.layout_item = convertView.findViewById(R.id.layout_item);
                viewHolder.layout_order = convertView.findViewById(R.id.layout_order);
                viewHolder.tv_title = convertView.findViewById(R.id.tv_title);
                viewHolder.tv_time = convertView.findViewById(R.id.tv_time);
                viewHolder.iv_pic = convertView.findViewById(R.id.iv_pic);
                viewHolder.tv_order = convertView.findViewById(R.id.tv_order);
                viewHolder.tv_order_num = convertView.findViewById(R.id.tv_order_num);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            LiveBean bean = list.get(position);
            viewHolder.tv_title.setText(bean.Title);
            viewHolder.tv_time.setText(bean.BeginDate);
            // Shows the count with a fixed suffix; a ReserveCount of 5 displays "5人预约".
            viewHolder.tv_order_num.setText(bean.ReserveCount+"人预约");
            // Order button border, text colour and label are reset on every bind, so recycled rows
            // do not keep another item's styling.
            viewHolder.layout_order.setBackgroundResource(R.drawable.border_live_order_1);
            viewHolder.tv_order.setTextColor(getResources().getColor(R.color.titleColor));
            viewHolder.tv_order.setText("已预约");
            // The listener is replaced on each bind, so a recycled row cancels the bean and
            // position it currently shows.
            viewHolder.layout_order.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadCancleLiveOrderDatas(bean, position);
                }
            });
            // Cover image path is resolved against AllUrl.HOST.
            Glide.with(MyOrderActivity.this).load(AllUrl.HOST+bean.CoverUrl).into(viewHolder.iv_pic);
            return convertView;
        }

        class ViewHolder {
            LinearLayout layout_item;
            RelativeLayout layout_order;
            TextView tv_title, tv_time,tv_order,tv_order_num;
            ImageView iv_pic;
        }
    }
}
