/*
 * Shows the signed-in user's liked moments as a paged list that supports pull-to-refresh and
 * load-more. onCreate builds the views, then requests page 1. The refresh and load-more listeners
 * change the shared page counter before calling loadMyLikeListDatas. Its callback parses the rows
 * on the UI thread and appends them to likeBeans, or replaces likeBeans on page 1.
 * LikeListViewAdapt renders each bean, decoding its Content JSON for the description and first
 * image.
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
import com.obvolia.blinddate.Mine.Bean.MyLikeBean;
import com.obvolia.blinddate.Public.BaseActivity;
import com.obvolia.blinddate.R;
import com.obvolia.blinddate.Utils.LTRoundImageView;
import com.obvolia.blinddate.Video.Bean.DynamicContentBean;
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

public class MyLikeActivity extends BaseActivity implements View.OnClickListener {

    private ListView listView;
    private RefreshLayout refreshLayout;
    private LikeListViewAdapt adapt;
    /**
     * Page number sent to the server, starting at 1. The listeners advance it before a request,
     * and a failed request steps it back so the next load-more retries the same page.
     */
    private int page =1;
    /**
     * Backing list for the adapter. On page 1 it is swapped for a new ArrayList rather than
     * cleared, so any adapter holding the old reference must be rebuilt.
     */
    private List<MyLikeBean> likeBeans = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must exist before the first load, because the response callback touches
        // refreshLayout and listView.
        initViews();
        loadMyLikeListDatas();
    }

    private void initViews() {
        setContentView(R.layout.activity_my_like);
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
                page =1;
                // Closes the header animation at once instead of waiting for the response; the
                // list updates later when the callback runs.
                refreshLayout.finishRefresh(0);
                loadMyLikeListDatas();
                Log.i("i","刷新");
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Incremented before the request so the body carries the next page; the failure
                // paths undo this when page is above 1.
                page ++;
                loadMyLikeListDatas();
                Log.i("i","加载更多");
            }
        });
    }

    /**
     * Builds a fresh adapter over the current likeBeans and attaches it.
     */
    private void setUpDatas(){
        adapt =  new LikeListViewAdapt(likeBeans);
        listView.setAdapter(adapt);
        adapt.notifyDataSetChanged();
    }

    /**
     * 请求网络加载数据
     */
    private void loadMyLikeListDatas() {
        OkHttpClient client = new OkHttpClient();
        MediaType mediaType = MediaType.parse("application/json");
        JSONObject jsonObject = new JSONObject();
        // Paging parameters: 30 rows per page, newest CreateDate first, with an empty filter list
        // sent as the string "[]".
        try {
            jsonObject.put("page",page);
            jsonObject.put("wheres","[]");
            jsonObject.put("rows","30");
            jsonObject.put("order","desc");
            jsonObject.put("sort","CreateDate");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = AllUrl.HOST + "api/AppMyMomentsLike_View/GetPageData";
        Log.i("i",url);
        Log.i("i",String.valueOf(jsonObject));
        // Authenticates with the inherited token as a Bearer header and posts the JSON as the
        // body.
        Request request = new Request.Builder().addHeader("Authorization", "Bearer " + token).url(url).post(RequestBody.create(mediaType, String.valueOf(jsonObject))).build();
        // enqueue runs the call on an OkHttp background thread, so every view change below is
        // posted with runOnUiThread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(() -> {
                    Toast.makeText(MyLikeActivity.this, "网络出现了问题", Toast.LENGTH_SHORT).show();
                    refreshLayout.finishLoadMore(false);
                    // Rolls back the load-more increment, so a failed page 3 leaves page at 2 and
                    // the next pull asks for 3 again.
                    if (page > 1) page--;
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Only a non-null body is processed.
                if (response.body() != null) {
                    String responseData = null;
                    JSONObject resultJson = null;
                    try {
                        responseData = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                        // A body read error reuses the network-failure path, so the toast and page
                        // rollback still happen.
                        onFailure(call, e);
                        return;
                    }
                    try {
                        resultJson = new JSONObject(responseData);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Malformed JSON is wrapped in an IOException so it can go through the
                        // same failure handler.
                        onFailure(call, new IOException(e));
                        return;
                    }
                    Log.i("i","--我的点赞"+responseData);
                    int statusCode = resultJson.optInt("code");
                    String msg = resultJson.optString("message");
                    // Rows are applied only when the payload's code is 200; any other code shows
                    // the server message and rolls the page back.
                    if (statusCode == 200) {
                        JSONArray list = resultJson.optJSONArray("rows");
                        final Gson gson = new Gson();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (page == 1){
                                    likeBeans = new ArrayList<>();
                                }
                                for (int i=0;i<list.length();i++) {
                                    MyLikeBean likeBean  = gson.fromJson(list.optJSONObject(i).toString(), MyLikeBean.class);
                                    likeBeans.add(likeBean);
                                }
                                // A short page ends paging. For example, 7 rows disables further
                                // load-more, while 25 rows leaves it enabled.
                                if (list.length() < 10){
                                    refreshLayout.finishLoadMoreWithNoMoreData();
                                } else {
                                    refreshLayout.finishLoadMore();
                                }
                                // Rebuilds the adapter on page 1 because likeBeans was replaced by
                                // a new list that the old adapter does not reference. Later pages
                                // append to the same list, so notifying is enough.
                                if (page == 1 || adapt == null) {
                                    adapt = new LikeListViewAdapt(likeBeans);
                                    listView.setAdapter(adapt);
                                }
                                adapt.notifyDataSetChanged();
                            }
                        });
                    } else {
                        runOnUiThread(() -> {
                            Toast.makeText(MyLikeActivity.this, msg, Toast.LENGTH_SHORT).show();
                            refreshLayout.finishLoadMore(false);
                            if (page > 1) page--;
                        });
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
     * Adapter over a caller-supplied list; it keeps the reference, so later appends to that list
     * appear after notifyDataSetChanged.
     */
    class LikeListViewAdapt extends BaseAdapter {

        private List<MyLikeBean> list;

        public LikeListViewAdapt(List<MyLikeBean> list) {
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
            // Uses the position as the id, so ids follow list order rather than item identity.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Inflates the row and caches its child views in a ViewHolder tag once; recycled rows
            // reuse the tag to skip findViewById.
            if (convertView == null) {
                convertView = LayoutInflater.from(MyLikeActivity.this).inflate(R.layout.item_my_like, null);
                viewHolder = new ViewHolder();
                viewHolder.layout_item = convertView.findViewById(R.id.layout_item);
                viewHolder.tv_title = convertView.findViewById(R.id.tv_title);
                viewHolder.tv_time = convertView.findViewById(R.id.tv_time);
                viewHolder.tv_num = convertView.findViewById(R.id.tv_num);
                viewHolder.iv_pic = convertView.findViewById(R.id.iv_pic);
                viewHolder.iv_user = convertView.findViewById(R.id.iv_user);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            MyLikeBean bean = list.get(position);
            viewHolder.tv_num.setText(bean.NickName);
            viewHolder.tv_time.setText(bean.CreateDate);
            // The avatar is loaded only for a non-empty path, which is prefixed with AllUrl.HOST.
            if (bean.HeadImageUrl != null && bean.HeadImageUrl.length() >0){
                Glide.with(MyLikeActivity.this).load(AllUrl.HOST+bean.HeadImageUrl).into(viewHolder.iv_user);
            }
            Gson gson = new Gson();
            // Content holds a JSON string that is parsed into DynamicContentBean for the
            // description and image list.
            DynamicContentBean contentBean = gson.fromJson(bean.Content, DynamicContentBean.class);
            viewHolder.tv_title.setText(contentBean.Description);
            if (contentBean.Images != null && contentBean.Images.length() >0){
                // Images is a comma-separated list, and only the first entry is shown;
                // "a.jpg,b.jpg" loads HOST + "a.jpg".
                String[] images = contentBean.Images.split(",");
                Glide.with(MyLikeActivity.this).load(AllUrl.HOST+images[0]).into(viewHolder.iv_pic);
                viewHolder.iv_pic.setVisibility(View.VISIBLE);
            }else {
                // Hiding the picture is needed because rows are recycled and may otherwise keep a
                // previous item's image.
                viewHolder.iv_pic.setVisibility(View.GONE);
            }
            viewHolder.layout_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            return convertView;
        }

        class ViewHolder {
            LinearLayout layout_item;
            TextView tv_title, tv_time,tv_num;
            ImageView iv_pic;
            LTRoundImageView iv_user;
        }
    }


}
