/*
 * Shows the signed-in user's own comments as a paged list with pull-to-refresh and load-more. Each
 * load posts a page request with the bearer token to the MyNewsComments_View getPageData endpoint
 * and parses the JSON reply on the OkHttp thread. It then switches to the UI thread to fill
 * commentBeans and bind or refresh the adapter. The page field is shared by the refresh listeners,
 * the request builder and the reply callbacks: listeners set it before calling
 * loadMyCommentListDatas, and the error paths step it back. CommentListViewAdapt renders each
 * MyCommentBean with title, time, author, text, cover image and avatar.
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
import com.obvolia.blinddate.Mine.Bean.MyCommentBean;
import com.obvolia.blinddate.Public.BaseActivity;
import com.obvolia.blinddate.R;
import com.obvolia.blinddate.Utils.LTRoundImageView;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.squareup.picasso.Picasso;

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

public class MyCommentActivity extends BaseActivity implements View.OnClickListener {
    private ListView listView;
    private RefreshLayout refreshLayout;
    /**
     * The 1-based page sent with the next request; page 1 rebuilds the list and higher pages
     * append to it.
     */
    private int page = 1; // 第一页
    /**
     * Stays null until the first successful reply binds an adapter, and load-more checks this to
     * decide whether to start again from page 1.
     */
    private CommentListViewAdapt adapt;

    /**
     * Every row loaded so far. A page 1 reply replaces it with a new list and later pages append
     * to it, and the adapter reads this same list object.
     */
    private List<MyCommentBean> commentBeans;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();

        loadMyCommentListDatas();
    }

    private void initViews() {
        setContentView(R.layout.activity_my_comment);
        RelativeLayout layout_back = findViewById(R.id.layout_back);
        layout_back.setOnClickListener(this);
        listView = findViewById(R.id.list_view);

        refreshLayout = findViewById(R.id.layout_refresh);
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                page = 1;
                // The header is closed at once rather than when the reply comes; the reply then
                // drives only the footer and the list.
                MyCommentActivity.this.refreshLayout.finishRefresh(0);
                loadMyCommentListDatas();
                Log.i("i", "刷新");
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Example: with pages 1 and 2 shown, page becomes 3; if no reply has succeeded
                // yet, adapt is still null and page is reset to 1, so the first page is requested
                // instead.
                page = adapt == null ? 1 : page + 1; // no page shown yet: load the first
                loadMyCommentListDatas();
                Log.i("i", "加载更多");

            }
        });

    }

    private void setUpDatas() {

        adapt = new CommentListViewAdapt(commentBeans);
        listView.setAdapter(adapt);
        adapt.notifyDataSetChanged();
    }

    /**
     * Builds a JSON body from the current page and fixed paging options and posts it
     * asynchronously. On a 200 code it merges the returned rows into commentBeans on the UI
     * thread; on any error it shows a toast and rolls the page back.
     */
    private void loadMyCommentListDatas() {

        //创建okHttpClient对象
        OkHttpClient mOkHttpClient = new OkHttpClient();
        //定义Json格式数据
        MediaType JSON = MediaType.parse("application/json");
        JSONObject jsonData = new JSONObject();
        try {
            // All values go out as JSON strings, so page 2 is sent as "2" and the page size as
            // "30"; wheres is the text "[]", not an array.
            jsonData.put("page", String.valueOf(page));
            jsonData.put("wheres", "[]");
            jsonData.put("rows", "30");
            jsonData.put("order", "desc");
            jsonData.put("sort", "CreateDate");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.i("i", AllUrl.HOST + "api/MyNewsComments_View/getPageData");
        Log.i("i", String.valueOf(jsonData));
        // token comes from BaseActivity, and the JSON text above becomes the POST body.
        okhttp3.Request request = new Request.Builder()
                .addHeader("Authorization", "Bearer " + token)
                .url(AllUrl.HOST + "api/MyNewsComments_View/getPageData")
                .post(RequestBody.create(JSON, String.valueOf(jsonData)))
                .build();
        //发送请求获取响应
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // OkHttp calls back on a worker thread, so the toast and layout calls are posted
                // to the UI thread.
                runOnUiThread(() -> {
                    Toast.makeText(MyCommentActivity.this, "网络出现了问题", Toast.LENGTH_SHORT).show();
                    refreshLayout.finishRefresh(false);
                    refreshLayout.finishLoadMore(false);
                    // Steps page back so the next load-more asks for the same page again: a failed
                    // request for page 3 leaves page at 2, and the next swipe retries 3. Page 1 is
                    // never decremented.
                    if (page > 1) page--;
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                if (response.body() != null) {
                    String result = null;
                    try {
                        result = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                        // Read errors, and parse errors at 154, reuse the failure path, so the
                        // user sees the same toast and the page rolls back the same way.
                        onFailure(call, e);
                        return;
                    }
                    JSONObject json = null;
                    try {
                        json = new JSONObject(result);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        onFailure(call, new IOException(e));
                        return;
                    }
                    Log.i("i", "--ss" + result);
                    // optInt gives 0 when code is missing, which lands in the error branch along
                    // with every other code that is not 200.
                    int code = json.optInt("code");
                    String message = json.optString("message");
                    if (code == 200) {
                        JSONArray list = json.optJSONArray("rows");
                        Gson gson = new Gson();
                        // commentBeans and the adapter are changed only on the UI thread, which is
                        // also where getView reads them.
                        runOnUiThread(new Runnable() {
                            public void run() {
                        // page is read when this runnable runs on the UI thread, not when the
                        // reply arrived.
                        if (page == 1) {
                            commentBeans = new ArrayList<>();
                        }
                        for (int i = 0; i < list.length(); i++) {
                            // Each row is turned back into JSON text and mapped onto MyCommentBean
                            // by Gson through its field names.
                            MyCommentBean bean = gson.fromJson(list.optJSONObject(i).toString(), MyCommentBean.class);
                            commentBeans.add(bean);
                        }

                                // A page shorter than the 30 rows requested means the end was
                                // reached, so the footer stops offering load-more; exactly 30 rows
                                // leaves it enabled.
                                if (list.length() < 30) {
                                    refreshLayout.finishLoadMoreWithNoMoreData();
                                } else {
                                    refreshLayout.finishLoadMore();
                                }
                                // Page 1 built a new list object, so a new adapter must be bound
                                // to it; on later pages the existing adapter already holds the
                                // same list and only needs notifying.
                                if (page == 1) {
                                    adapt = new CommentListViewAdapt(commentBeans);
                                    listView.setAdapter(adapt);
                                }
                                adapt.notifyDataSetChanged();

                            }
                        });

                    } else {
                        runOnUiThread(() -> {
                            Toast.makeText(MyCommentActivity.this, message, Toast.LENGTH_SHORT).show();
                            refreshLayout.finishRefresh(false);
                            refreshLayout.finishLoadMore(false);
                            if (page > 1) page--;
                        });
                    }
                }
            }
        });
    }


    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.layout_back) {
            finish();
            return;
        }
    }

    /**
     * Works over the list it is given without copying it, so rows added to that list appear after
     * notifyDataSetChanged.
     */
    class CommentListViewAdapt extends BaseAdapter {
        private List<MyCommentBean> list;

        public CommentListViewAdapt(List<MyCommentBean> list) {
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
            ViewHolder holder;
            // A row view is inflated only when there is none to reuse; the ViewHolder kept in its
            // tag saves repeated findViewById calls on recycled rows.
            if (convertView == null) {
                convertView = LayoutInflater.from(MyCommentActivity.this).inflate(R.layout.item_my_comment, null);
                holder = new ViewHolder();

                holder.layout_item = convertView.findViewById(R.id.layout_item);

                holder.tv_title = convertView.findViewById(R.id.tv_title);
                holder.tv_time = convertView.findViewById(R.id.tv_time);
                holder.tv_comment = convertView.findViewById(R.id.tv_comment);
                holder.tv_user = convertView.findViewById(R.id.tv_user);

                holder.iv_user = convertView.findViewById(R.id.iv_user);

                holder.iv_pic = convertView.findViewById(R.id.iv_pic);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            MyCommentBean bean = list.get(position);

            holder.tv_title.setText(bean.Title);
            holder.tv_time.setText(bean.CreateDate);
            holder.tv_user.setText(bean.Creator);
            holder.tv_comment.setText(bean.Content);
            // Image paths in the bean are joined to AllUrl.HOST before loading, and a null path
            // skips the load.
            if (bean.CoverUrl != null) {
                Glide.with(MyCommentActivity.this)
                        .load(AllUrl.HOST + bean.CoverUrl)
                        .into(holder.iv_pic);
            }

            if (bean.HeadImageUrl != null) {
                // If the avatar fails to load, the mine_user image is shown instead.
                Picasso.with(MyCommentActivity.this).load(AllUrl.HOST + bean.HeadImageUrl)
                        .error(R.mipmap.mine_user)
                        .into(holder.iv_user);
            }
            return convertView;
        }

        class ViewHolder {
            LinearLayout layout_item;
            TextView tv_title;
            TextView tv_time;
            TextView tv_comment;
            TextView tv_user;
            ImageView iv_pic;
            LTRoundImageView iv_user;
        }

    }
}
