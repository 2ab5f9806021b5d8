/*
 * Shows a paged list of moments from the server, with pull-to-refresh and load-more, and lets a
 * logged-in user like or unlike a moment and follow or unfollow its author. The page field drives
 * paging: loadVideoListDatas posts the current page with 10 rows, and its callback parses the rows
 * into DynamicBean objects on the UI thread. It replaces the list on page 1 and appends otherwise,
 * then setUpDatas either attaches a new adapter or refreshes the current one. Like and unlike
 * patch the tapped bean in place, while follow and unfollow reset to page 1 and reload everything.
 * Every request sends the inherited token as a bearer header.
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
import com.obvolia.blinddate.Public.BaseActivity;
import com.obvolia.blinddate.R;
import com.obvolia.blinddate.Video.Bean.DynamicBean;
import com.obvolia.blinddate.Video.Bean.DynamicContentBean;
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

/**
 * The activity is its own click listener only so the back button can close it; list rows set their
 * own listeners in the adapter.
 */
public class MyCollectionActivity extends BaseActivity implements View.OnClickListener{
    /**
     * One-based page number sent to the server. Load-more raises it, while refresh and follow
     * changes set it back to 1. A failed load lowers it again so the next load-more asks for the
     * same page.
     */
    private int page = 1;
    private RefreshLayout refreshLayout;
    private ListView listView;
    /**
     * Stays null until the first successful response reaches setUpDatas, which creates it.
     */
    private VideoListViewAdapt adapt;

    /**
     * Backing list read by the adapter and patched by the like callbacks. It is swapped for a new
     * instance whenever page 1 arrives, so the adapter must be rebuilt at that point.
     */
    private List<DynamicBean> dynamicBeans = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views and refresh listeners must exist before the first load, because its callback
        // writes to refreshLayout and listView.
        initViews();
        loadVideoListDatas();
    }

    /**
     * Inflates the layout, wires the back button and attaches the classic header and footer, whose
     * listeners drive paging through the page field.
     */
    private void initViews() {
        setContentView(R.layout.activity_my_collection);
        findViewById(R.id.layout_back).setOnClickListener(this);
        listView = findViewById(R.id.list_view);

        refreshLayout = findViewById(R.id.layout_refresh);
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout layout) {
                page = 1;
                // The header is closed at once with zero delay, so it does not wait for the
                // response. Only the load-more footer is finished by the request callbacks.
                refreshLayout.finishRefresh(0);
                loadVideoListDatas();
                Log.i("i", "刷新");
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout layout) {
                // The page is advanced before the request goes out. Both failure paths in
                // loadVideoListDatas step it back, so a failed page 3 leaves page at 2 and the
                // next pull asks for 3 again.
                page += 1;
                loadVideoListDatas();
                Log.i("i", "加载更多");
            }
        });
    }

    /**
     * On page 1 dynamicBeans has just been replaced by a new ArrayList, and an existing adapter
     * would still hold the old one. A fresh adapter is therefore built and attached. On later
     * pages the same list object was appended to, so notifying the adapter is enough.
     */
    private void setUpDatas() {
        if (page == 1 || adapt == null) {
            adapt = new VideoListViewAdapt(dynamicBeans);
            listView.setAdapter(adapt);
        }
        adapt.notifyDataSetChanged();
    }

    /**
     * 获取列表信息
     */
    private void loadVideoListDatas() {
        // Posts one page request and merges the result into dynamicBeans on the UI thread. It has
        // no return value; all effects happen in the enqueued callback.
        OkHttpClient client = new OkHttpClient();
        MediaType mediaType = MediaType.parse("application/json");
        JSONObject jsonBody = new JSONObject();
        try {
            // The page and row count are sent as strings. The rows value of 10 is the same page
            // size the callback tests against to detect the last page.
            jsonBody.put("page", String.valueOf(page));
            // The filter list goes as the literal string "[]", not a JSON array, so no filter is
            // applied.
            jsonBody.put("wheres", "[]");
            jsonBody.put("rows", "10");
            jsonBody.put("sort", "Id");
            jsonBody.put("order", "desc");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.i("i", AllUrl.HOST + "api/AppMyMoments_View/GetPageData");
        Log.i("i", String.valueOf(jsonBody));
        Request request = new Request.Builder()
                .addHeader("Authorization", "Bearer " + token)
                .url(AllUrl.HOST + "api/AppMyMoments_View/GetPageData")
                .post(RequestBody.create(mediaType, String.valueOf(jsonBody)))
                .build();
        // enqueue runs the call on OkHttp's background threads, so every view or list change below
        // is posted back with runOnUiThread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // The callback runs off the main thread, so the toast, the footer state and the
                // page rollback are posted to the UI thread. The page is rolled back only above 1,
                // so page never drops below 1.
                runOnUiThread(() -> {
                    Toast.makeText(MyCollectionActivity.this, "网络出现了问题", Toast.LENGTH_SHORT).show();
                    refreshLayout.finishLoadMore(false);
                    if (page > 1) page--;
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.body() != null) {
                    String responseData = null;
                    try {
                        responseData = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                        // A body that cannot be read, like JSON that cannot be parsed below, goes
                        // through onFailure, so the user gets the same toast and page rollback as
                        // for a network error.
                        onFailure(call, e);
                        return;
                    }
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(responseData);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        onFailure(call, new IOException(e));
                        return;
                    }
                    Log.i("i", "--ss" + responseData);
                    // optInt yields 0 when "code" is missing, so a reply without a code takes the
                    // error branch and shows its message, or an empty toast when "message" is also
                    // absent.
                    final int status = jsonObject.optInt("code");
                    final String message = jsonObject.optString("message");
                    if (status == 200) {
                        JSONArray array = jsonObject.optJSONArray("rows");
                        // The row count is taken here, before the UI-thread post, and later
                        // decides whether more pages exist.
                        final int listSize = array.length();
                        Gson gson = new Gson();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A first page discards everything loaded so far. For example,
                                // refreshing after pages 1 to 3 (30 rows) leaves only the new
                                // page's rows, up to 10.
                                if (page == 1) dynamicBeans = new ArrayList<>();
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject jsonObj = array.optJSONObject(i);
                                    // Each row is converted through its JSON text into a
                                    // DynamicBean with Gson, in server order, which is Id
                                    // descending.
                                    DynamicBean bean = gson.fromJson(jsonObj.toString(), DynamicBean.class);
                                    dynamicBeans.add(bean);
                                }
                                // A short page marks the end. For example, 7 rows on page 3
                                // disables further load-more. A full page of 10 keeps it enabled,
                                // so when the total is an exact multiple of 10, one more request
                                // returns 0 rows and then ends it.
                                if (listSize < 10) {
                                    refreshLayout.finishLoadMoreWithNoMoreData();
                                } else {
                                    refreshLayout.finishLoadMore();
                                }
                                // Runs after the list has been changed so the adapter sees the new
                                // rows.
                                setUpDatas();
                            }
                        });
                    } else {
                        // The server rejected the request. Its message is shown, the footer is
                        // reset as failed and the page is stepped back, as in onFailure.
                        runOnUiThread(() -> {
                            Toast.makeText(MyCollectionActivity.this, message, Toast.LENGTH_SHORT).show();
                            refreshLayout.finishLoadMore(false);
                            if (page > 1) page--;
                        });
                    }

                }
            }
        });
    }

    /**
     * Binds each DynamicBean to a row. It reads the list reference given to its constructor, so
     * changes to that same list appear after notifyDataSetChanged, but a replaced list needs a new
     * adapter.
     */
    class VideoListViewAdapt extends BaseAdapter {
        private List<DynamicBean> list;

        public VideoListViewAdapt(List<DynamicBean> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The item id is just the position, so ids shift whenever rows are inserted or the
            // list is replaced.
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // Standard holder pattern: a row is inflated and its child views looked up only when
            // no recycled view is offered. The lookups are cached in the view's tag for reuse.
            if (view == null) {
                view = LayoutInflater.from(MyCollectionActivity.this).inflate(R.layout.item_video_right, null);
                holder = new ViewHolder();
                holder.tv_eye = view.findViewById(R.id.tv_eye);
                holder.tv_like = view.findViewById(R.id.tv_like);
                holder.tv_info = view.findViewById(R.id.tv_like);
                holder.tv_follow = view.findViewById(R.id.tv_follow);
                holder.tv_title = view.findViewById(R.id.tv_title);
                holder.tv_user = view.findViewById(R.id.tv_user);
                holder.tv_info = view.findViewById(R.id.tv_info);
                holder.layout_item = view.findViewById(R.id.layout_item);
                holder.layout_cer = view.findViewById(R.id.layout_cer);
                holder.layout_pic = view.findViewById(R.id.layout_pic);
                holder.layout_follow = view.findViewById(R.id.layout_follow);
                holder.layout_like = view.findViewById(R.id.layout_like);
                holder.iv_user = view.findViewById(R.id.iv_user);
                holder.iv_like = view.findViewById(R.id.iv_like);
                holder.iv_pic_0 = view.findViewById(R.id.iv_pic_0);
                holder.iv_pic_1 = view.findViewById(R.id.iv_pic_1);
                holder.iv_pic_2 = view.findViewById(R.id.iv_pic_2);

                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            final DynamicBean bean = list.get(i);

            Gson gson = new Gson();
            // The moment's body is a JSON string inside the bean, parsed again into
            // DynamicContentBean every time the row is bound.
            final DynamicContentBean contentBean = gson.fromJson(bean.Content, DynamicContentBean.class);
            //图片
            if (contentBean.Images != null && contentBean.Images.length() > 0) {
                // Images holds comma-separated relative paths, each prefixed with HOST, and at
                // most the first three are shown. For example, "a.jpg,b.jpg" fills slots 0 and 1
                // and makes slot 2 INVISIBLE, which keeps its space in the layout. With no images
                // the whole strip is GONE.
                holder.layout_pic.setVisibility(View.VISIBLE);
                String[] strs = contentBean.Images.split(",");
                // A non-empty Images can still split to zero elements. For example, "," yields an
                // empty array, because split drops trailing empty strings, and this else branch
                // then runs.
                if (strs.length > 0) {
                    holder.iv_pic_0.setVisibility(View.VISIBLE);
                    String str = strs[0];
                    Glide.with(MyCollectionActivity.this).load(AllUrl.HOST + str).into(holder.iv_pic_0);
                } else {
                    holder.iv_pic_0.setVisibility(View.INVISIBLE);
                }
                if (strs.length > 1) {
                    holder.iv_pic_1.setVisibility(View.VISIBLE);
                    String str = strs[1];
                    Glide.with(MyCollectionActivity.this).load(AllUrl.HOST + str).into(holder.iv_pic_1);
                } else {
                    holder.iv_pic_1.setVisibility(View.INVISIBLE);
                }
                if (strs.length > 2) {
                    holder.iv_pic_2.setVisibility(View.VISIBLE);
                    String str = strs[2];
                    Glide.with(MyCollectionActivity.this).load(AllUrl.HOST + str).into(holder.iv_pic_2);
                } else {
                    holder.iv_pic_2.setVisibility(View.INVISIBLE);
                }
            } else holder.layout_pic.setVisibility(View.GONE);
            //简介
            holder.tv_title.setText(contentBean.Description);
            //点赞
            holder.tv_like.setText(String.valueOf(bean.LikeCount));
            // Only the value 1 counts as liked; any other value shows the empty icon.
            if (bean.IsLike == 1) {
                holder.iv_like.setImageResource(R.mipmap.video_like_1);
            } else holder.iv_like.setImageResource(R.mipmap.video_like_0);
            //关注
            if (bean.IsFollow == 1) {
                // Label and background follow IsFollow, with 1 meaning already followed.
                holder.tv_follow.setText("已关注");
                holder.layout_follow.setBackgroundResource(R.drawable.border_dynamic_follow_1);
            } else {
                holder.tv_follow.setText("关注");
                holder.layout_follow.setBackgroundResource(R.drawable.border_dynamic_follow_0);
            }
            // The follow button is styled above but always hidden here. INVISIBLE still reserves
            // its space in the row.
            holder.layout_follow.setVisibility(View.INVISIBLE);
            holder.layout_follow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // isLogin and clickLogin come from BaseActivity. Following is keyed by the
                    // author's CreateID, and the choice of add or delete uses the bean's state at
                    // bind time.
                    if (isLogin) {
                        if (bean.IsFollow == 1) {
                            loadDelCollectionDatas(String.valueOf(bean.CreateID), i);
                        } else {
                            loadAddCollectionDatas(String.valueOf(bean.CreateID), i);
                        }
                    } else clickLogin();
                }
            });
            holder.layout_like.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Liking is keyed by the moment's Id. The row position i is passed along so
                    // the success callback can patch that same bean.
                    if (isLogin) {
                        if (bean.IsLike == 1) {
                            loadDelLikeDatas(String.valueOf(bean.Id), i);
                        } else {
                            loadAddLikeDatas(String.valueOf(bean.Id), i);
                        }
                    } else clickLogin();
                }
            });
            //头像
            if (bean.HeadImageUrl != null && bean.HeadImageUrl.length() > 0)
                Picasso.with(MyCollectionActivity.this).load(AllUrl.HOST + bean.HeadImageUrl).into(holder.iv_user);

            //认证
            if (bean.IsNameCertification == 1) {
                // The certification badge appears only when IsNameCertification is 1 and is
                // otherwise removed from the layout.
                holder.layout_cer.setVisibility(View.VISIBLE);
            } else holder.layout_cer.setVisibility(View.GONE);
            // A null nickname leaves the text as it is. On a recycled row that can be the name
            // from an earlier bind.
            if (bean.NickName != null) holder.tv_user.setText(bean.NickName);
            //简述
            String str = "";
            // The summary joins the parts that are present with " · ". For example, place "P", age
            // 25, height "170cm" and empty qualifications give "P · 25岁 · 170cm". The first part
            // present starts the string without a separator.
            if (bean.NativePlace != null && bean.NativePlace.length() > 0) str = bean.NativePlace;
            // String.valueOf never returns null, so the null half of this test never decides the
            // outcome.
            if (String.valueOf(bean.Age) != null && String.valueOf(bean.Age).length() > 0) {
                if (str.length() > 0) str = str + " · " + bean.Age + "岁";
                else str = bean.Age + "岁";
            }
            if (bean.Height != null && bean.Height.length() > 0) {
                if (str.length() > 0) str = str + " · " + bean.Height;
                else str = bean.Height;
            }
            if (bean.Qualifications != null && bean.Qualifications.length() > 0) {
                if (str.length() > 0) str = str + " · " + bean.Qualifications;
                else str = bean.Qualifications;
            }
            holder.tv_info.setText(str);
            //大view
            holder.layout_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            return view;
        }

        class ViewHolder {
            TextView tv_eye, tv_like, tv_info, tv_follow, tv_time, tv_title, tv_user;
            LinearLayout layout_item, layout_pic;
            RelativeLayout layout_cer, layout_follow, layout_like;
            ImageView iv_user, iv_like, iv_pic_0, iv_pic_1, iv_pic_2;
        }
    }

    /**
     * Only the back button is registered with this listener, and it just finishes the activity.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_back:
                finish();
                break;

        }
    }


    //ListView item事件处理
    /**
     * 点赞
     */
    private void loadAddLikeDatas(String id, final int position) {
        // Sends a like for one moment. On success it updates the cached bean at position instead
        // of reloading, so only that row changes.
        OkHttpClient client = new OkHttpClient();
        MediaType mediaType = MediaType.parse("application/json");
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("Id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.i("i", AllUrl.HOST + "api/App_UserMomentsLikes/AddLike");
        Log.i("i", String.valueOf(jsonBody));

        Request request = new Request.Builder()
                .addHeader("Authorization", "Bearer " + token)
                .url(AllUrl.HOST + "api/App_UserMomentsLikes/AddLike")
                .post(RequestBody.create(mediaType, String.valueOf(jsonBody)))
                .build();
        client.newCall(request).enqueue(new Callback() {
            // A network error, or a body that cannot be read or parsed, ends here and leaves the
            // row unchanged with no message.
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.body() != null) {
                    String responseData = null;
                    try {
                        responseData = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                        onFailure(call, e);
                        return;
                    }
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(responseData);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        onFailure(call, new IOException(e));
                        return;
                    }
                    Log.i("i", responseData);
                    // These endpoints report success through a boolean "status", not the numeric
                    // "code" used by the list call. A missing field reads as false and shows the
                    // message instead.
                    final boolean status = jsonObject.optBoolean("status");
                    final String message = jsonObject.optString("message");
                    if (status) {
                        Log.i("i", jsonObject + "点赞");
                        JSONObject object = jsonObject.optJSONObject("data");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // position was captured when the row was bound. The bean at that
                                // index is changed in place. For example, LikeCount 5 with IsLike
                                // 0 becomes 6 with IsLike 1, and the adapter redraws it.
                                DynamicBean bean = dynamicBeans.get(position);
                                bean.IsLike = 1;
                                bean.LikeCount = bean.LikeCount + 1;
                                dynamicBeans.set(position, bean);
                                adapt.notifyDataSetChanged();
                            }
                        });
                    } else {
                        runOnUiThread(() -> Toast.makeText(MyCollectionActivity.this, message, Toast.LENGTH_SHORT).show());
                    }

                }
            }
        });
    }

    /**
     * 取消点赞
     */
    private void loadDelLikeDatas(String id, final int position) {
        // Mirror of loadAddLikeDatas against the delete endpoint. On success it clears IsLike and
        // lowers the count by one, so 6 becomes 5.
        OkHttpClient client = new OkHttpClient();
        MediaType mediaType = MediaType.parse("application/json");
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("Id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.i("i", AllUrl.HOST + "api/App_UserMomentsLikes/DelLike");
        Log.i("i", String.valueOf(jsonBody));

        Request request = new Request.Builder()
                .addHeader("Authorization", "Bearer " + token)
                .url(AllUrl.HOST + "api/App_UserMomentsLikes/DelLike")
                .post(RequestBody.create(mediaType, String.valueOf(jsonBody)))
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.body() != null) {
                    String responseData = null;
                    try {
                        responseData = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                        onFailure(call, e);
                        return;
                    }
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(responseData);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        onFailure(call, new IOException(e));
                        return;
                    }
                    Log.i("i", responseData);
                    final boolean status = jsonObject.optBoolean("status");
                    final String message = jsonObject.optString("message");
                    if (status) {
                        Log.i("i", jsonObject + "点赞");
                        JSONObject object = jsonObject.optJSONObject("data");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Changes the same shared bean object, so the set call stores the
                                // identical reference back at that index.
                                DynamicBean bean = dynamicBeans.get(position);
                                bean.IsLike = 0;
                                bean.LikeCount = bean.LikeCount - 1;
                                dynamicBeans.set(position, bean);
                                adapt.notifyDataSetChanged();
                            }
                        });
                    } else {
                        runOnUiThread(() -> Toast.makeText(MyCollectionActivity.this, message, Toast.LENGTH_SHORT).show());
                    }

                }
            }
        });
    }

    /**
     * 关注
     */
    private void loadAddCollectionDatas(String id, final int position) {
        // Follows the user whose id is given. On success it reloads from page 1 rather than
        // patching one row, so every row by that author picks up the new follow state.
        OkHttpClient client = new OkHttpClient();
        MediaType mediaType = MediaType.parse("application/json");
        JSONObject jsonBody = new JSONObject();
        // The author's id goes in a "UserId" field.
        try {
            jsonBody.put("UserId", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject jsonBody2 = new JSONObject();
        try {
            jsonBody2.put("MainData", jsonBody);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.i("i", AllUrl.HOST + "api/App_UserFollows/AddFollow");
        Log.i("i", String.valueOf(jsonBody));

        Request request = new Request.Builder()
                .addHeader("Authorization", "Bearer " + token)
                .url(AllUrl.HOST + "api/App_UserFollows/AddFollow")
                .post(RequestBody.create(mediaType, String.valueOf(jsonBody)))
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.body() != null) {
                    String responseData = null;
                    try {
                        responseData = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                        onFailure(call, e);
                        return;
                    }
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(responseData);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        onFailure(call, new IOException(e));
                        return;
                    }
                    Log.i("i", responseData);
                    final boolean status = jsonObject.optBoolean("status");
                    final String message = jsonObject.optString("message");
                    if (status) {
                        Log.i("i", jsonObject + "点赞");
                        JSONObject object = jsonObject.optJSONObject("data");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Resetting to page 1 makes the reload replace dynamicBeans and
                                // rebuild the adapter, dropping any later pages that were loaded.
                                page = 1;
                                loadVideoListDatas();
                            }
                        });
                    } else {
                        runOnUiThread(() -> Toast.makeText(MyCollectionActivity.this, message, Toast.LENGTH_SHORT).show());
                    }

                }
            }
        });
    }

    /**
     * 取消关注
     */
    private void loadDelCollectionDatas(String id, final int position) {
        // Unfollows the given user. Success also reloads the list from page 1, and errors produce
        // only a toast from the server message.
        OkHttpClient client = new OkHttpClient();
        MediaType mediaType = MediaType.parse("application/json");
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("UserId", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.i("i", AllUrl.HOST + "api/App_UserFollows/DelFollow");

        Request request = new Request.Builder()
                .addHeader("Authorization", "Bearer " + token)
                .url(AllUrl.HOST + "api/App_UserFollows/DelFollow")
                .post(RequestBody.create(mediaType, String.valueOf(jsonBody)))
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.body() != null) {
                    String responseData = null;
                    try {
                        responseData = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                        onFailure(call, e);
                        return;
                    }
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(responseData);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        onFailure(call, new IOException(e));
                        return;
                    }
                    Log.i("i", responseData);
                    final boolean status = jsonObject.optBoolean("status");
                    final String message = jsonObject.optString("message");
                    if (status) {
                        Log.i("i", jsonObject + "点赞");
                        JSONObject object = jsonObject.optJSONObject("data");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // As after following, the whole list is refetched from the first
                                // page so that follow flags stay consistent across rows.
                                page = 1;
                                loadVideoListDatas();
                            }
                        });
                    } else {
                        runOnUiThread(() -> Toast.makeText(MyCollectionActivity.this, message, Toast.LENGTH_SHORT).show());
                    }

                }
            }
        });
    }
}
