/*
 * Shows a pageable list of replay videos fetched from the LiveRoom_Historys GetPageData endpoint
 * and opens the tapped one in JZPlayerActivity. onCreateView inflates the layout, wires the
 * pull-to-refresh and load-more listeners, then requests the first page. Each listener adjusts the
 * shared page counter before calling loadVideoListDatas. The OkHttp callback parses the reply off
 * the main thread, then on the UI thread resets or extends beans, closes the refresh or load-more
 * indicator and calls setUpDatas, which binds beans to the inner adapter. On a failure or an error
 * code, a page above 1 is stepped back by one.
 */
package com.obvolia.blinddate.Home;

import com.obvolia.blinddate.Utils.AllUrl;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.obvolia.blinddate.Live.Bean.LiveVideoBean;
import com.obvolia.blinddate.Live.JZPlayerActivity;
import com.obvolia.blinddate.Public.BaseFragment;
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

public class ActivityArea2Fragment extends BaseFragment {
    private View view;
    private ListView listView;
    private VideoListViewAdapt adapt;
    private RefreshLayout refreshLayout;
    /**
     * Rows gathered so far across pages; a new list object replaces it when page 1 arrives, so the
     * adapter must be recreated at that point to see the new list.
     */
    private List<LiveVideoBean> beans;
    /**
     * Page number sent with each request, starting at 1; refresh resets it to 1, load-more
     * increments it before the request, and the failure paths step it back once when it is above
     * 1.
     */
    private int page=1;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view=inflater.inflate(R.layout.fragment_activity_area_2,container,false);
        initViews();
        // The first page is requested as soon as the views exist; the answer arrives later on an
        // OkHttp background thread.
        loadVideoListDatas();
        return view;
    }

    private void initViews() {
        listView=view.findViewById(R.id.list_view);
        refreshLayout=view.findViewById(R.id.layout_refresh);
        refreshLayout.setRefreshFooter(new ClassicsFooter(getActivity()));
        refreshLayout.setRefreshHeader(new ClassicsHeader(getActivity()));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Going back to page 1 makes the response handler start a new list instead of
                // appending to the old rows.
                page=1;
                loadVideoListDatas();
                Log.i("i", "刷新");
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The page is advanced before the request; if the request fails the callbacks step
                // it back, so repeated failed load-mores keep asking for the same page.
                page++;
                loadVideoListDatas();
                Log.i("i", "加载更多");
            }
        });

    }

    private void setUpDatas() {
        // Page 1 brings a new beans object and the adapter keeps its own reference, so a fresh
        // adapter is set then; later pages are appended to the same list, so a change notice is
        // enough.
        if (page==1 || adapt==null){
            adapt=new VideoListViewAdapt(beans);
            listView.setAdapter(adapt);
        }
        adapt.notifyDataSetChanged();
    }

    //L0adingDatas
    private void loadVideoListDatas(){
        OkHttpClient okHttpClient=new OkHttpClient();
        MediaType type=MediaType.parse("application/json");
        // The body asks for 30 rows of the current page, newest first by Id, with the filter list
        // sent as the string "[]".
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("page",page);
            jsonObject.put("wheres","[]");
            jsonObject.put("rows","30");
            jsonObject.put("sort","Id");
            jsonObject.put("order","desc");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i("i", AllUrl.HOST + "api/LiveRoom_Historys/GetPageData");
        Log.i("i", String.valueOf(jsonObject));

        // The bearer token comes from the token field inherited from BaseFragment.
        Request request=new Request.Builder().addHeader("Authorization", "Bearer " + token)
                .url(AllUrl.HOST + "api/LiveRoom_Historys/GetPageData")
                .post(RequestBody.create(type, String.valueOf(jsonObject))).build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // OkHttp calls this on a background thread, so the toast, the indicators and the
                // page counter are all changed through the activity's UI thread.
                Activity activity = getActivity();
                if (activity == null) {
                    return; // the screen was left before the answer came
                }
                activity.runOnUiThread(() -> {
                    Toast.makeText(activity, "网络出现了问题", Toast.LENGTH_SHORT).show();
                    refreshLayout.finishRefresh(false);
                    refreshLayout.finishLoadMore(false);
                    // Undoes the increment made by onLoadMore so the next try asks for the same
                    // page; for example, a failed load of page 3 leaves page at 2, while a failed
                    // refresh leaves page at 1.
                    if (page > 1) page--;
                });
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.body()!=null){
                    String result= null;
                    JSONObject object= null;
                    try {
                        result = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                        // Read and parse errors reuse onFailure, so they get the same toast,
                        // indicator reset and page rollback as network errors.
                        onFailure(call, e);
                        return;
                    }
                    try {
                        object = new JSONObject(result);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        onFailure(call, new IOException(e));
                        return;
                    }
                    Log.i("i", "--回看"+result);
                    // optInt gives 0 when code is missing, which falls into the error branch
                    // below.
                    int code=object.optInt("code");
                    String message=object.optString("message");
                    Activity activity = getActivity();
                    if (activity == null) {
                        return; // the screen was left before the answer came
                    }
                    if (code==200){
                        JSONArray list=object.optJSONArray("rows");
                        Gson gson=new Gson();
                        // Rows are converted and beans is changed only inside this runnable, so
                        // page and beans are read and written on the main thread alone.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Page 1 starts a new list; any later page appends to the existing
                                // one.
                                if (page==1){
                                    beans=new ArrayList<>();
                                }
                                for (int i=0;i<list.length();i++){
                                    LiveVideoBean videoBean =gson.fromJson(list.optJSONObject(i).toString(), LiveVideoBean.class);
                                    beans.add(videoBean);
                                }
                                refreshLayout.finishRefresh();
                                // A page shorter than 10 rows ends paging: 7 rows disables further
                                // load-more, while 30 rows leaves it enabled.
                                if (list.length()<10){
                                    refreshLayout.finishLoadMoreWithNoMoreData();
                                } else {
                                    refreshLayout.finishLoadMore();
                                }
                                setUpDatas();
                            }
                        });
                    }else {
                        // A non-200 code shows the server's message and rolls the page back in the
                        // same way as a network failure.
                        activity.runOnUiThread(() -> {
                            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                            refreshLayout.finishRefresh(false);
                            refreshLayout.finishLoadMore(false);
                            if (page > 1) page--;
                        });
                    }
                }
            }
        });
    }

    //ListViewAdapt
    class VideoListViewAdapt extends BaseAdapter {
        /**
         * Holds the same list object it was given, so rows appended to beans appear after
         * notifyDataSetChanged without a new adapter.
         */
        private List<LiveVideoBean> list;
        public VideoListViewAdapt(List<LiveVideoBean> list) {
            this.list=list;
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
            // A recycled row reuses the ViewHolder stored in its tag, so findViewById runs only
            // when a row is first inflated.
            if (convertView==null){
                convertView=LayoutInflater.from(getActivity()).inflate(R.layout.item_activity_area_2,null);
                viewHolder=new ViewHolder();
                viewHolder.layout_item=convertView.findViewById(R.id.layout_item);
                viewHolder.tv_time=convertView.findViewById(R.id.tv_time);
                viewHolder.tv_title=convertView.findViewById(R.id.tv_title);
                viewHolder.iv_pic=convertView.findViewById(R.id.iv_pic);
                convertView.setTag(viewHolder);
            }else {
                viewHolder=(ViewHolder)convertView.getTag();
            }
            final LiveVideoBean bean=list.get(position);
            viewHolder.tv_title.setText(bean.Title);
            viewHolder.tv_time.setText("时长："+bean.Duration);
            //加载图片
            RequestOptions options=new RequestOptions().centerCrop().placeholder(R.color.titleColor).diskCacheStrategy(DiskCacheStrategy.ALL);
            // Glide loads bean.Url into the picture, center-cropped, with a colour placeholder
            // while loading and both the source and the resized image cached on disk.
            Glide.with(getActivity()).load(bean.Url).apply(options).into(viewHolder.iv_pic);

            // The listener is set again on every bind so a recycled row opens the bean of its
            // current position, captured as the final local bean.
            viewHolder.layout_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent intent = new Intent();
                    intent.setClass(getActivity(), JZPlayerActivity.class);
                    // The player gets the same Url that fills the picture, an empty image_url and
                    // a fixed title.
                    intent.putExtra("vivo_url", bean.Url);
                    intent.putExtra("image_url", "");
                    intent.putExtra("title", "回看");
                    startActivity(intent);

                }
            });

            return convertView;
        }
        /**
         * Caches the four child views of one row layout.
         */
        class ViewHolder{
            RelativeLayout layout_item;
            ImageView iv_pic;
            TextView tv_title;
            TextView tv_time;
        }
    }
}
