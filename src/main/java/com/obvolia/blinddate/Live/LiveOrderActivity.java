/*
 * Shows a paged list of live-room reservations and lets a logged-in user book or cancel each one.
 * onCreate builds the views and requests page 1. Pull-to-refresh resets page to 1 and load-more
 * increments it, and both go through loadLiveOrderListDatas. That method posts the page to the
 * server, then replaces or extends liveBeans before setUpDatas binds the list to the inner
 * adapter. Each row's button sends an add or cancel request, and on success it flips IsReserve on
 * that row's bean and redraws the list. Replies arrive on OkHttp's background thread, so every
 * change to page, liveBeans or the adapter after a reply is posted back with runOnUiThread.
 */
package com.obvolia.blinddate.Live;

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

import cn.jpush.android.api.JPushInterface;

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

public class LiveOrderActivity extends BaseActivity implements View.OnClickListener {
    private RefreshLayout refreshLayout;
    /**
     * Adapter bound to listView. It is recreated whenever liveBeans is replaced, because it keeps
     * a reference to the list it was given.
     */
    private LiveOrderListViewAdapt adapt;
    private ListView listView;

    /**
     * One-based page number sent with each list request and read again when the reply is handled:
     * 1 means the reply replaces liveBeans, and anything larger appends to it.
     */
    private int page=1;
    /**
     * Rows loaded so far across all pages. It stays null until the first successful page-1 reply
     * and is replaced by a new list on every page-1 reply.
     */
    private List<LiveBean> liveBeans;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        loadLiveOrderListDatas();
    }



    private void initViews() {
        setContentView(R.layout.activity_live_order);
        RelativeLayout layout_back = findViewById(R.id.layout_back);

        listView = findViewById(R.id.list_view);
        refreshLayout = findViewById(R.id.layout_refresh);

        // 添加底部刷新布局 和 头部刷新
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        refreshLayout.setRefreshHeader(new ClassicsHeader(this));

//        界面设置
        layout_back.setOnClickListener(this);


        // 监听刷新事件
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout layout) {
                // A refresh restarts at the first page, so its reply discards the rows loaded
                // before.
                page = 1;
                // The header is closed at once rather than when the reply arrives; the rows update
                // later, when the request completes.
                refreshLayout.finishRefresh(0);
                loadLiveOrderListDatas();
                Log.i("i", "刷新");
            }
        });
        // 监听加载事件
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Moves to the next page before requesting it. If that request fails, the failure
                // handlers step page back so the next load-more asks for the same page again.
                page++;
                loadLiveOrderListDatas();
                Log.i("i", "加载更多");
            }
        });
    }

    /**
     * Binds liveBeans to the list view. On page 1 liveBeans is a fresh list object, so a new
     * adapter is built around it. On later pages the rows were appended to the list the adapter
     * already holds, so a change notification is enough. The adapt == null check builds the
     * adapter if no earlier reply has created one.
     */
    private void setUpDatas(){
        if (page == 1 || adapt == null) {
            adapt = new LiveOrderListViewAdapt(liveBeans);
            listView.setAdapter(adapt);
        }
        adapt.notifyDataSetChanged();
    }



    /**
     * Requests one page of reservations: a JSON body with the current page, a row count of 10 and
     * a filter on State equal to 0, posted with the inherited bearer token. On code 200 the rows
     * are parsed into LiveBean objects with Gson and added on the UI thread. A network failure, an
     * unreadable body, invalid JSON or any other code shows a toast, ends load-more as failed and
     * undoes the page increment.
     */
    private void loadLiveOrderListDatas() {
        OkHttpClient client = new OkHttpClient();
        MediaType type = MediaType.parse("application/json");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("page", page);
            // The filter is sent as one JSON-like string rather than a nested array, so the server
            // receives it as a single text value.
            jsonObject.put("wheres", "[{'name':'State','value':0,'displaytype':'text'}]");
            // This page size must agree with the "fewer than 10" check below, which decides when
            // there is no more data.
            jsonObject.put("rows", "10");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i("i", AllUrl.HOST + "api/LiveRoomReserveView/GetPageList");
        Log.i("i", String.valueOf(jsonObject));

        Request.Builder requestBuilder = new Request.Builder()
                .addHeader("Authorization", "Bearer " + token)
                .url(AllUrl.HOST + "api/LiveRoomReserveView/GetPageList")
                .post(RequestBody.create(type, String.valueOf(jsonObject)));

        Request request = requestBuilder.build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                runOnUiThread(() -> {
                    Toast.makeText(LiveOrderActivity.this, "网络出现了问题", Toast.LENGTH_SHORT).show();
                    refreshLayout.finishLoadMore(false);
                    // Rolls back the increment made by onLoadMore; page 1 is never decremented, so
                    // a failed refresh retries page 1. Example: loading page 3 fails, page returns
                    // to 2, and the next load-more asks for 3 again.
                    if (page > 1) page--;
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.body() != null) {
                    String res = null;
                    try {
                        // A response body can be read only once, so it is kept in res for both
                        // parsing and logging.
                        res = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                        // Read errors and JSON errors go to onFailure, so they get the same toast
                        // and page rollback as a network failure.
                        onFailure(call, e);
                        return;
                    }
                    JSONObject jsonData = null;
                    try {
                        jsonData = new JSONObject(res);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        onFailure(call, new IOException(e));
                        return;
                    }

                    Log.i("i", "消息" + res);
                    // optInt returns 0 when code is missing, so a reply without a code takes the
                    // error branch and shows its message.
                    int code = jsonData.optInt("code");
                    String message = jsonData.optString("message");
                    if (code==200) {
                        Log.i("i", String.valueOf(jsonData));
                        final JSONArray list = jsonData.optJSONArray("rows");
                        Gson gson = new Gson();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Page 1 starts a new list and drops the rows from earlier loads;
                                // later pages add to the existing one.
                                if (page==1){
                                    liveBeans = new ArrayList<>();
                                }
                                for (int i = 0; i < list.length(); i++) {
                                    // Each row is turned back into a string and parsed by Gson
                                    // into a LiveBean.
                                    LiveBean liveBean = gson.fromJson(list.optJSONObject(i).toString(), LiveBean.class);
                                    liveBeans.add(liveBean);
                                }
                                // A short page means the server has run out of rows. With 10
                                // requested, a reply of 7 rows disables further load-more, while
                                // exactly 10 leaves it enabled even if nothing follows.
                                if (list.length()<10){
                                    refreshLayout.finishLoadMoreWithNoMoreData();
                                } else {
                                    refreshLayout.finishLoadMore();
                                }
                                // Runs after liveBeans has been filled, so the adapter sees the
                                // new rows.
                                setUpDatas();
                            }
                        });
                    } else {
                        runOnUiThread(() -> {
                            Toast.makeText(LiveOrderActivity.this, message, Toast.LENGTH_SHORT).show();
                            refreshLayout.finishLoadMore(false);
                            if (page > 1) page--;
                        });
                    }
                }
            }
        });
    }

    /**
     * Books the reservation for one row. It posts the row's id, room id, start date and title,
     * together with this device's JPush registration id and the platform name. A reply code of 311
     * marks the bean reserved and redraws the list; any other code shows the server's message.
     * Errors routed to onFailure leave the row unchanged and show nothing.
     */
    private void loadAddLiveOrderDatas(LiveBean liveBean,int position) {
        String registrationID = JPushInterface.getRegistrationID(this);
        Log.i("i",registrationID+"推送id");
        OkHttpClient client = new OkHttpClient();
        MediaType type = MediaType.parse("application/json");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("LiveReserveId", liveBean.Id);
            jsonObject.put("LiveRoomId", liveBean.LiveRoomId);
            jsonObject.put("BeginDate", liveBean.BeginDate);
            jsonObject.put("Title", liveBean.Title);
            jsonObject.put("registration_id", registrationID);
            jsonObject.put("Platform", "Android");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i("i", AllUrl.HOST + "api/LiveRoom_Subscribe/AddReserve");
        Log.i("i", String.valueOf(jsonObject));

        Request.Builder requestBuilder = new Request.Builder()
                .addHeader("Authorization", "Bearer " + token)
                .url(AllUrl.HOST + "api/LiveRoom_Subscribe/AddReserve")
                .post(RequestBody.create(type, String.valueOf(jsonObject)));

        Request request = requestBuilder.build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.body() != null) {
                    String res = null;
                    try {
                        res = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                        onFailure(call, e);
                        return;
                    }
                    JSONObject jsonData = null;
                    try {
                        jsonData = new JSONObject(res);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        onFailure(call, new IOException(e));
                        return;
                    }

                    Log.i("i", "消息" + res);
                    int code = jsonData.optInt("code");
                    String message = jsonData.optString("message");
                    // 311 is the success code for both booking and cancelling, while the list
                    // request checks for 200.
                    if (code==311) {
                        Log.i("i", String.valueOf(jsonData));

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The bean is the object the adapter read for this row, so setting
                                // IsReserve changes the row itself; the set at position keeps the
                                // list entry pointing at it.
                                liveBean.IsReserve=1;
                                liveBeans.set(position,liveBean);
                                // Redraws the rows so the button switches to the booked style and
                                // text.
                                adapt.notifyDataSetChanged();
                            }
                        });
                    } else {
                        runOnUiThread(() -> Toast.makeText(LiveOrderActivity.this, message, Toast.LENGTH_SHORT).show());
                    }
                }
            }
        });
    }

    /**
     * Cancels a row's reservation. It sends the same body as booking, but posts to DeleteReserve
     * with the reservation id also appended to the URL path. A 311 reply clears IsReserve on the
     * bean and refreshes the list; other codes show the server's message.
     */
    private void loadCancleLiveOrderDatas(LiveBean liveBean,int position) {
        String url = AllUrl.HOST + "api/LiveRoom_Subscribe/DeleteReserve/"+liveBean.Id;

        String registrationID = JPushInterface.getRegistrationID(this);
        Log.i("i",registrationID+"推送id");
        OkHttpClient client = new OkHttpClient();
        MediaType type = MediaType.parse("application/json");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("LiveReserveId", liveBean.Id);
            jsonObject.put("LiveRoomId", liveBean.LiveRoomId);
            jsonObject.put("BeginDate", liveBean.BeginDate);
            jsonObject.put("Title", liveBean.Title);
            jsonObject.put("registration_id", registrationID);
            jsonObject.put("Platform", "Android");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i("i", url);
        Log.i("i", String.valueOf(jsonObject));

        Request.Builder requestBuilder = new Request.Builder()
                .addHeader("Authorization", "Bearer " + token)
                .url(url)
                .post(RequestBody.create(type, String.valueOf(jsonObject)));

        Request request = requestBuilder.build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.body() != null) {
                    String res = null;
                    try {
                        res = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                        onFailure(call, e);
                        return;
                    }
                    JSONObject jsonData = null;
                    try {
                        jsonData = new JSONObject(res);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        onFailure(call, new IOException(e));
                        return;
                    }

                    Log.i("i", "消息" + res);
                    int code = jsonData.optInt("code");
                    String message = jsonData.optString("message");
                    if (code==311) {
                        Log.i("i", String.valueOf(jsonData));
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Clearing IsReserve makes the next click on this row book again
                                // instead of cancelling.
                                liveBean.IsReserve=0;
                                liveBeans.set(position,liveBean);
                                adapt.notifyDataSetChanged();
                            }
                        });
                    } else {
                        runOnUiThread(() -> Toast.makeText(LiveOrderActivity.this, message, Toast.LENGTH_SHORT).show());
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Only the back button is registered with this listener, and it closes the screen.
        switch (view.getId()){
            case R.id.layout_back:
                finish();
                break;
            default:
                break;

        }
    }

    /**
     * Adapter over the list passed in, kept by reference, so rows appended to that list show up
     * after notifyDataSetChanged without rebuilding the adapter.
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
            // The position doubles as the row id.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder  ;

            // Child views are inflated and looked up only for a new row view; recycled views reuse
            // the ViewHolder stored in their tag.
            if (convertView==null) {

                convertView = LayoutInflater.from(LiveOrderActivity.this).inflate(R.layout.item_live_order, null);
                viewHolder = new ViewHolder();
                viewHolder.layout_item = convertView.findViewById(R.id.layout_item);
                viewHolder.layout_order = convertView.findViewById(R.id.layout_order);
                viewHolder.tv_title = convertView.findViewById(R.id.tv_title);
                viewHolder.tv_time = convertView.findViewById(R.id.tv_time);
                viewHolder.iv_pic=convertView.findViewById(R.id.iv_pic);
                viewHolder.tv_order=convertView.findViewById(R.id.tv_order);
                viewHolder.tv_order_num=convertView.findViewById(R.id.tv_order_num);
                convertView.setTag(viewHolder);
            }else{

                viewHolder = (ViewHolder)convertView.getTag();

            }

            final LiveBean bean = list.get(position);

            viewHolder.tv_title.setText(bean.Title);
            viewHolder.tv_time.setText(bean.BeginDate);
            // Shows the server's reservation count as it arrived; booking or cancelling here does
            // not change it locally.
            viewHolder.tv_order_num.setText(bean.ReserveCount+"人预约");
            // An IsReserve of 1 draws the booked style; any other value, including 0, draws the
            // bookable style.
            if (bean.IsReserve==1){
                viewHolder.layout_order.setBackgroundResource(R.drawable.border_live_order_1);
                viewHolder.tv_order.setTextColor(getResources().getColor(R.color.titleColor));
                viewHolder.tv_order.setText("已预约");
            }else {
                viewHolder.layout_order.setBackgroundResource(R.drawable.border_live_order_0);
                viewHolder.tv_order.setTextColor(getResources().getColor(R.color.mainColor));
                viewHolder.tv_order.setText("预约");
            }


            // The listener is set on every bind, so a recycled view always acts on the bean and
            // position it currently shows.
            viewHolder.layout_order.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Without login, clickLogin is called and no request is sent. Otherwise the
                    // bean's IsReserve at click time picks cancel or add.
                    if (isLogin){
                        if (bean.IsReserve==1){
                            loadCancleLiveOrderDatas(bean,position);
                        }else {
                            loadAddLiveOrderDatas(bean,position);
                        }
                    }else {
                        clickLogin();
                    }
                }
            });
            // 加载封面图片
            Glide.with(LiveOrderActivity.this)
                    .load(AllUrl.HOST+ bean.CoverUrl)
                    .into(viewHolder.iv_pic);


            return convertView;

        }


        //相对于适配器需要的视图容器，我们称其为View Holder

        //将findViewById()放在内部类中，只调用一次，通过convertView.setTag(viewHolder)存入与其关联的convertView中

        //第一次生成viewHolder,接下来通过convertView.getTag()取出viewHolder放在convertView中

        class ViewHolder {

            /**
             * Row views looked up once per inflated row and cached through the view's tag.
             */
            LinearLayout layout_item;
            RelativeLayout layout_order;
            TextView tv_title,tv_time,tv_order,tv_order_num;
            ImageView iv_pic;

        }
    }
}
