/*
 * Shows a pull-to-refresh, load-more list of posts fetched ten at a time from the server, and lets
 * a logged-in user like or unlike a post and follow or unfollow its author. onCreateView inflates
 * the layout, wires the refresh layout, then calls loadVideoListDatas, which posts a JSON page
 * query with OkHttp; the response callback hops to the UI thread and parses the rows with Gson
 * into the shared dynamicBeans list that the inner adapter renders. The adapter's getView sets
 * click listeners that start the like and follow requests. On success those requests edit entries
 * of the same list and call notifyDataSetChanged instead of reloading. The page field is shared by
 * the refresh, load-more and response paths, and each response reads its value at the moment it is
 * handled.
 */
package com.obvolia.blinddate.Video;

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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.SuperKotlin.pictureviewer.ImagePagerActivity;
import com.SuperKotlin.pictureviewer.PictureConfig;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.obvolia.blinddate.Public.BaseFragment;
import com.obvolia.blinddate.Public.WebActivity;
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

public class VideoRightFragment extends BaseFragment {

    /**
     * Root view inflated in onCreateView; initViews finds its children through it, so the inflate
     * must happen before initViews runs.
     */
    private View view;
    private ListView listView;
    private RefreshLayout refreshLayout;
    /**
     * Created only when a page-1 response is handled; the like and follow callbacks reach it
     * through clicks on rows it has already rendered, so it exists by the time they call
     * notifyDataSetChanged.
     */
    private VideoListViewAdapt adapt;
    /**
     * Each page-1 response replaces this list, and later pages append to it. The adapter keeps the
     * same list reference, so appended rows appear after notifyDataSetChanged without a new
     * adapter.
     */
    private List<DynamicBean> dynamicBeans;
    /**
     * One-based page number sent to the server. Refresh resets it to 1 and load-more increments it
     * before requesting. A failed request steps it back, so page 3 failing leaves 2 and the next
     * load-more asks for 3 again.
     */
    private int page = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view itself.
        view = inflater.inflate(R.layout.fragment_video_right,container,false);

        // Must run before the first load, because the response handler uses listView and
        // refreshLayout.
        initViews();
        // page is still 1 here, so the first response builds the list and the adapter.
        loadVideoListDatas();
        return view;
    }

    private void initViews(){
        listView = view.findViewById(R.id.list_view);
        refreshLayout = view.findViewById(R.id.layout_refresh);
        refreshLayout.setRefreshFooter(new ClassicsFooter(getActivity()));//加载样式
        refreshLayout.setRefreshHeader(new ClassicsHeader(getActivity()));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Going back to 1 makes the response handler replace the list and adapter rather
                // than append to them.
                page = 1;
                loadVideoListDatas();
                Log.i("i", "刷新");
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Incremented before the request so the query carries the next page; the failure
                // paths undo this.
                page += 1;
                loadVideoListDatas();
                Log.i("i", "加载更多");
            }
        });
    }

    /**
     * 获取视频列表数据
     */
    private void loadVideoListDatas(){
        //新建一个OKHttpClient对象
        OkHttpClient client = new OkHttpClient();
        MediaType JSON = MediaType.parse("application/json");

        //上传数据
        JSONObject jsonObject = new JSONObject();
        // JSONObject.put only throws for a null key or a non-finite number, neither of which can
        // occur with these literals.
        try {
            jsonObject.put("page", page);
            // The filter is sent as the string "[]" and the page size as the string "10". That 10
            // matches the short-page check in the response handler.
            jsonObject.put("wheres","[]");
            jsonObject.put("rows", "10");
            // Rows come back ordered by Id from highest to lowest.
            jsonObject.put("sort", "Id");
            jsonObject.put("order","desc");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i("i",AllUrl.HOST + "api/AppMyFriendMoments_View/GetPageData");
        Log.i("i",String.valueOf(jsonObject));


        // token is not declared in this class, so it comes from BaseFragment; it is sent as a
        // Bearer credential on every request here.
        Request request = new Request.Builder()
                .addHeader("Authorization","Bearer " + token)
                .url(AllUrl.HOST + "api/AppMyFriendMoments_View/GetPageData")
                .post(RequestBody.create(JSON, String.valueOf(jsonObject)))
                .build();
        // enqueue runs the call and its callbacks on an OkHttp worker thread, which is why every
        // view change below goes through runOnUiThread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // getActivity returns null once the fragment is detached, and the toast and UI hop
                // both need an activity.
                Activity activity = getActivity();
                if (activity == null) {
                    return; // the screen was left before the answer came
                }
                activity.runOnUiThread(() -> {
                    Toast.makeText(activity, "网络出现了问题", Toast.LENGTH_SHORT).show();
                    // Both indicators are stopped because the same failure path serves refresh and
                    // load-more.
                    refreshLayout.finishRefresh(false);
                    refreshLayout.finishLoadMore(false);
                    // Rolls back the increment made by load-more; on page 1 there is nothing to
                    // undo, so it never drops below 1.
                    if (page > 1) page--;
                });
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // With no body, nothing below runs and the list is left as it was.
                if (response.body() != null){
                    String result = null;
                    try {
                        // string() reads the whole body and closes it, so the body can only be
                        // consumed once.
                        result = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                        // Read errors go through onFailure so the indicators stop and the page
                        // rolls back exactly as for a network error.
                        onFailure(call, e);
                        return;
                    }
                    JSONObject response_json = null;
                    try {
                        response_json = new JSONObject(result);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // The JSONException is wrapped because onFailure only accepts an
                        // IOException.
                        onFailure(call, new IOException(e));
                        return;
                    }
                    Log.i("i", "--ss" + result);

                    Activity activity = getActivity();
                    if (activity == null) {
                        return; // the screen was left before the answer came
                    }
                    // optInt gives 0 when "code" is missing, so such a reply takes the error
                    // branch.
                    int code = response_json.optInt("code");
                    String message = response_json.optString("message");
                    if (code == 200){
                        // This list endpoint signals success by code 200 and returns its items
                        // under "rows", unlike the like and follow endpoints, which use a boolean
                        // "status".
                        JSONArray list = response_json.optJSONArray("rows");
                        Gson gson = new Gson();
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                        // Page 1 starts a new list, so a refresh drops the rows shown before.
                        if (page == 1){
                            dynamicBeans = new ArrayList<>();
                        }
                        for (int i = 0; i < list.length(); i++) {
                            // Each row is turned back into text and re-read by Gson into a
                            // DynamicBean.
                            DynamicBean dynamicBean = gson.fromJson(list.optJSONObject(i).toString(), DynamicBean.class);
                            dynamicBeans.add(dynamicBean);
                        }

                                // Only page 1 creates and binds an adapter; later pages rely on
                                // the existing adapter sharing the list they appended to.
                                if (page == 1){
                                    refreshLayout.finishRefresh();
                                    adapt = new VideoListViewAdapt(dynamicBeans);
                                    listView.setAdapter(adapt);
                                }
                                // A short page marks the end. For example, 7 rows on page 3 makes
                                // the footer show no more data and stops load-more. Exactly 10
                                // rows keeps load-more on, even if the next page turns out empty.
                                if (list.length() < 10){
                                    refreshLayout.finishLoadMoreWithNoMoreData();
                                }else{
                                    refreshLayout.finishLoadMore();
                                }
                                // Needed for pages after the first, whose rows were appended to a
                                // list the adapter already shows.
                                adapt.notifyDataSetChanged();
                            }
                        });


                    }else{
                        // A server-reported failure gets the same cleanup as a network failure,
                        // but the toast shows the server's message.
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

    /**
     * 视频列表点赞
     */
    private void loadAddLikeDatas(String id, final int position){
        //新建一个OKHttpClient对象
        OkHttpClient client = new OkHttpClient();
        // Sends the post Id to the add-like endpoint. On success it marks the row at position as
        // liked and raises its count locally instead of reloading the page.
        MediaType JSON = MediaType.parse("application/json");

        //上传数据
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i("i",AllUrl.HOST + "api/App_UserMomentsLikes/AddLike");
        Log.i("i",String.valueOf(jsonObject));


        Request request = new Request.Builder()
                .addHeader("Authorization","Bearer " + token)
                .url(AllUrl.HOST + "api/App_UserMomentsLikes/AddLike")
                .post(RequestBody.create(JSON, String.valueOf(jsonObject)))
                .build();
        client.newCall(request).enqueue(new Callback() {
            // A network failure leaves the row unchanged and shows nothing.
            @Override
            public void onFailure(Call call, IOException e) {
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.body() != null){
                    String result = null;
                    try {
                        result = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                        return;
                    }
                    JSONObject response_json = null;
                    try {
                        response_json = new JSONObject(result);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return;
                    }
                    Log.i("i", result);
                    Activity activity = getActivity();
                    if (activity == null) {
                        return; // the screen was left before the answer came
                    }

                    // optBoolean gives false when "status" is missing, so such a reply shows the
                    // message toast.
                    boolean statu = response_json.optBoolean("status");
                    String message = response_json.optString("message");
                    if (statu){
                        Log.i("i", response_json + "点赞");
                        response_json.optJSONObject("data");
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // position is the index the row had when getView bound it, and it
                                // selects the same bean in dynamicBeans.
                                DynamicBean dynamicBean = dynamicBeans.get(position);
                                dynamicBean.IsLike = 1;
                                // For example, LikeCount 4 becomes 5, and getView then shows 5
                                // with the liked icon.
                                dynamicBean.LikeCount += 1;
                                dynamicBeans.set(position,dynamicBean);
                                adapt.notifyDataSetChanged();
                            }
                        });
                    }else{
                        activity.runOnUiThread(() -> Toast.makeText(activity, message, Toast.LENGTH_SHORT).show());
                    }
                }
            }
        });
    }

    /**
     * 视频列表取消点赞
     */
    private void loadDelLikeDatas(String id, final int position){
        //新建一个OKHttpClient对象
        OkHttpClient client = new OkHttpClient();
        // Mirror of loadAddLikeDatas for the remove-like endpoint: on success it clears IsLike and
        // lowers the count, so 5 becomes 4.
        MediaType JSON = MediaType.parse("application/json");

        //上传数据
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i("i",AllUrl.HOST + "api/App_UserMomentsLikes/DelLike");
        Log.i("i",String.valueOf(jsonObject));


        Request request = new Request.Builder()
                .addHeader("Authorization","Bearer " + token)
                .url(AllUrl.HOST + "api/App_UserMomentsLikes/DelLike")
                .post(RequestBody.create(JSON, String.valueOf(jsonObject)))
                .build();
        client.newCall(request).enqueue(new Callback() {
            // As with liking, a network failure leaves the row unchanged and shows nothing.
            @Override
            public void onFailure(Call call, IOException e) {
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.body() != null){
                    String result = null;
                    try {
                        result = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                        return;
                    }
                    JSONObject response_json = null;
                    try {
                        response_json = new JSONObject(result);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return;
                    }
                    Log.i("i", result);
                    Activity activity = getActivity();
                    if (activity == null) {
                        return; // the screen was left before the answer came
                    }

                    // Success is judged by the boolean "status", as in the add-like reply.
                    boolean statu = response_json.optBoolean("status");
                    String message = response_json.optString("message");
                    if (statu){
                        Log.i("i", response_json + "点赞");
                        response_json.optJSONObject("data");
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                DynamicBean dynamicBean = dynamicBeans.get(position);
                                dynamicBean.IsLike = 0;
                                dynamicBean.LikeCount -= 1;
                                dynamicBeans.set(position,dynamicBean);
                                adapt.notifyDataSetChanged();
                            }
                        });
                    }else{
                        activity.runOnUiThread(() -> Toast.makeText(activity, message, Toast.LENGTH_SHORT).show());
                    }
                }
            }
        });
    }

    /**
     * 添加关注
     */
    private void loadAddCollectionDatas(String userId, final int position){
        //新建一个OKHttpClient对象
        OkHttpClient client = new OkHttpClient();
        // Sends the author's UserId to the follow endpoint. On success every post by that author
        // is marked followed through changeListCollection, not just the tapped row.
        MediaType JSON = MediaType.parse("application/json");

        //上传数据
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("UserId", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject jsonObject1 = new JSONObject();
        try {
            jsonObject1.put("MainData",jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i("i",AllUrl.HOST + "api/App_UserFollows/AddFollow");
        Log.i("i",String.valueOf(jsonObject));


        Request request = new Request.Builder()
                .addHeader("Authorization","Bearer " + token)
                .url(AllUrl.HOST + "api/App_UserFollows/AddFollow")
                .post(RequestBody.create(JSON, String.valueOf(jsonObject)))
                .build();
        // Callbacks follow the same pattern as the like requests: nothing happens on a network
        // failure, and a false status shows the server message.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.body() != null){
                    String result = null;
                    try {
                        result = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                        return;
                    }
                    JSONObject response_json = null;
                    try {
                        response_json = new JSONObject(result);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return;
                    }
                    Log.i("i", result);
                    Activity activity = getActivity();
                    if (activity == null) {
                        return; // the screen was left before the answer came
                    }

                    boolean statu = response_json.optBoolean("status");
                    String message = response_json.optString("message");
                    if (statu){
                        Log.i("i", response_json + "点赞");
                        response_json.optJSONObject("data");
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                DynamicBean dynamicBean = dynamicBeans.get(position);
                                // Uses the row's CreateID, the same value the click passed as
                                // userId, to find all posts by that author.
                                changeListCollection(String.valueOf(dynamicBean.CreateID), 1);
                            }
                        });
                    }else{
                        activity.runOnUiThread(() -> Toast.makeText(activity, message, Toast.LENGTH_SHORT).show());
                    }
                }
            }
        });
    }

    /**
     * 取消关注
     */
    private void loadDelCollectionDatas(String userId, final int position){
        //新建一个OKHttpClient对象
        OkHttpClient client = new OkHttpClient();
        // Mirror of loadAddCollectionDatas for the unfollow endpoint; on success every post by the
        // author is marked not followed.
        MediaType JSON = MediaType.parse("application/json");

        //上传数据
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("UserId", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i("i",AllUrl.HOST + "api/App_UserFollows/DelFollow");


        Request request = new Request.Builder()
                .addHeader("Authorization","Bearer " + token)
                .url(AllUrl.HOST + "api/App_UserFollows/DelFollow")
                .post(RequestBody.create(JSON, String.valueOf(jsonObject)))
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.body() != null){
                    String result = null;
                    try {
                        result = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                        return;
                    }
                    JSONObject response_json = null;
                    try {
                        response_json = new JSONObject(result);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return;
                    }
                    Log.i("i", result);
                    Activity activity = getActivity();
                    if (activity == null) {
                        return; // the screen was left before the answer came
                    }

                    boolean statu = response_json.optBoolean("status");
                    String message = response_json.optString("message");
                    if (statu){
                        Log.i("i", response_json + "点赞");
                        response_json.optJSONObject("data");
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                DynamicBean dynamicBean = dynamicBeans.get(position);
                                // 0 clears the follow state that getView reads to choose the
                                // button background.
                                changeListCollection(String.valueOf(dynamicBean.CreateID), 0);
                            }
                        });
                    }else{
                        activity.runOnUiThread(() -> Toast.makeText(activity, message, Toast.LENGTH_SHORT).show());
                    }
                }
            }
        });
    }

    /**
     * Scans the whole list and sets IsFollow on every bean whose CreateID matches userId, then
     * redraws once. For example, author 42 with three loaded posts gets all three follow buttons
     * switched by one tap.
     */
    private void changeListCollection(String userId, int isCollection){
        for (int i = 0; i < dynamicBeans.size(); i++) {
            DynamicBean bean = dynamicBeans.get(i);
            if (bean.CreateID == Integer.valueOf(userId)){
                bean.IsFollow = isCollection;
                dynamicBeans.set(i,bean);
            }
        }
        adapt.notifyDataSetChanged();
    }



    /**
     * Renders each DynamicBean into the item layout, reusing row views through a ViewHolder stored
     * as the view tag. It reads the same list object the fragment appends to.
     */
    class VideoListViewAdapt extends BaseAdapter{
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
            // The row position doubles as its id, since the beans expose no id to the adapter
            // here.
            return i;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup viewGroup) {
            ViewHolder viewHolder = null;
            View view = convertView;
            // A new row inflates the layout and caches its child lookups once; a recycled row gets
            // them back from its tag. Every field below is set on each bind because a recycled row
            // still shows the previous post.
            if (convertView == null) {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.item_video_right, null);
                viewHolder = new ViewHolder();
                viewHolder.tv_eye = view.findViewById(R.id.tv_eye);
                viewHolder.tv_like = view.findViewById(R.id.tv_like);
                viewHolder.tv_info = view.findViewById(R.id.tv_like);
                viewHolder.tv_follow = view.findViewById(R.id.tv_follow);
                viewHolder.tv_title = view.findViewById(R.id.tv_title);
                viewHolder.tv_user = view.findViewById(R.id.tv_user);
                viewHolder.tv_info = view.findViewById(R.id.tv_info);
                viewHolder.tv_time = view.findViewById(R.id.tv_time);
                viewHolder.layout_item = view.findViewById(R.id.layout_item);
                viewHolder.layout_cer = view.findViewById(R.id.layout_cer);
                viewHolder.layout_pic = view.findViewById(R.id.layout_pic);
                viewHolder.layout_follow = view.findViewById(R.id.layout_follow);
                viewHolder.layout_like = view.findViewById(R.id.layout_like);
                viewHolder.iv_user = view.findViewById(R.id.iv_user);
                viewHolder.iv_like = view.findViewById(R.id.iv_like);
                viewHolder.iv_pic_0 = view.findViewById(R.id.iv_pic_0);
                viewHolder.iv_pic_1 = view.findViewById(R.id.iv_pic_1);
                viewHolder.iv_pic_2 = view.findViewById(R.id.iv_pic_2);

                view.setTag(viewHolder);
            }else{
                viewHolder = (ViewHolder) convertView.getTag();
            }

            //绑定数据
            final DynamicBean bean = (DynamicBean) getItem(position);

            // The post body is itself a JSON string, parsed on every bind into the image list and
            // the description.
            DynamicContentBean contentBean = new Gson().fromJson(bean.Content, DynamicContentBean.class);

            viewHolder.tv_time.setText(bean.CreateDate);

            //捆绑图片数组
            final List imgList = new ArrayList();

            // Images holds comma-separated paths; when it is null or empty, the whole picture
            // strip is hidden.
            if (contentBean.Images == null || contentBean.Images.length() <= 0){
                viewHolder.layout_pic.setVisibility(View.GONE);
            }else{
                viewHolder.layout_pic.setVisibility(View.VISIBLE);
                // At most three pictures are shown and any further paths are ignored. For example,
                // "a,b" shows the first two and makes the third INVISIBLE, which keeps its space
                // in the row.
                String[] imgArray = contentBean.Images.split(",");
                if (imgArray.length > 0){
                    viewHolder.iv_pic_0.setVisibility(View.VISIBLE);
                    Glide.with(getActivity()).load(AllUrl.HOST + imgArray[0]).into(viewHolder.iv_pic_0);
                    // The thumbnail is loaded from the path as given, while the viewer gets the
                    // path with "/small" removed. For example, "img/small/a.jpg" becomes HOST +
                    // "img/a.jpg" for the viewer.
                    imgList.add(AllUrl.HOST + imgArray[0].replace("/small",""));//捆绑图片
                }else{
                    viewHolder.iv_pic_0.setVisibility(View.INVISIBLE);
                }

                if (imgArray.length > 1){
                    viewHolder.iv_pic_1.setVisibility(View.VISIBLE);
                    Glide.with(getActivity()).load(AllUrl.HOST + imgArray[1]).into(viewHolder.iv_pic_1);
                    imgList.add(AllUrl.HOST + imgArray[1].replace("/small",""));//捆绑图片
                }else{
                    viewHolder.iv_pic_1.setVisibility(View.INVISIBLE);
                }

                if (imgArray.length > 2){
                    viewHolder.iv_pic_2.setVisibility(View.VISIBLE);
                    Glide.with(getActivity()).load(AllUrl.HOST + imgArray[2]).into(viewHolder.iv_pic_2);
                    imgList.add(AllUrl.HOST + imgArray[2].replace("/small",""));//捆绑图片
                }else{
                    viewHolder.iv_pic_2.setVisibility(View.INVISIBLE);
                }
            }


            //标题
            viewHolder.tv_title.setText(contentBean.Description);

            //点赞数
            viewHolder.tv_like.setText(String.valueOf(bean.LikeCount));
            //是否点赞
            if (bean.IsLike == 1){
                // IsLike 1 selects one icon and any other value the other; the like callbacks
                // change this field and renotify, so the icon follows.
                viewHolder.iv_like.setImageResource(R.mipmap.dongtai_zan_1);
            }else{
                viewHolder.iv_like.setImageResource(R.mipmap.dongtai_zan_0);
            }
            //是否关注
            if (bean.IsFollow == 1){
                // IsFollow 1 selects one background and any other value the other, matching the
                // follow or unfollow choice made on click.
                viewHolder.layout_follow.setBackgroundResource(R.mipmap.follow_1);
            }else{
                viewHolder.layout_follow.setBackgroundResource(R.mipmap.follow_0);
            }

            // Listeners are set again on every bind, so a recycled row captures the bean and
            // position it now shows.
            viewHolder.layout_follow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // isLogin and clickLogin come from BaseFragment; without a login, no request
                    // is sent.
                    if (isLogin == true){
                        // The current IsFollow picks the endpoint: 1 unfollows, and any other
                        // value follows.
                        if (bean.IsFollow == 1){
                            loadDelCollectionDatas(String.valueOf(bean.CreateID), position);
                        }else{
                            loadAddCollectionDatas(String.valueOf(bean.CreateID), position);
                        }
                    }else{
                        clickLogin();
                    }
                }
            });
            //点赞
            viewHolder.layout_like.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isLogin == true){
                        // The current IsLike picks the endpoint: 1 removes the like, and any other
                        // value adds one.
                        if (bean.IsLike == 1){
                            loadDelLikeDatas(String.valueOf(bean.Id),position);
                        }else{
                            loadAddLikeDatas(String.valueOf(bean.Id),position);
                        }
                    }else{
                        clickLogin();
                    }
                }
            });

            // A missing or empty avatar path falls back to a bundled icon, so a recycled row never
            // keeps the previous user's picture.
            if (bean.HeadImageUrl != null && bean.HeadImageUrl.length() > 0){
                Picasso.with(getActivity()).load(AllUrl.HOST+bean.HeadImageUrl).into(viewHolder.iv_user);
            }else{
                Picasso.with(getActivity()).load(R.mipmap.user_icon).into(viewHolder.iv_user);
            }

            if (bean.IsNameCertification == 1){
                viewHolder.layout_cer.setVisibility(View.VISIBLE);
            }else{
                viewHolder.layout_cer.setVisibility(View.GONE);
            }

            // TNickName takes priority over NickName. When both are null, the text is cleared so a
            // recycled row does not keep the old name.
            if (bean.TNickName != null){
                viewHolder.tv_user.setText(bean.TNickName);
            }else if (bean.NickName != null){
                viewHolder.tv_user.setText(bean.NickName);
            }else{
                viewHolder.tv_user.setText("");
            }

            // Joins the non-empty parts with " · ". Age is always included, since String.valueOf
            // never yields null or an empty string. For example, an empty NativePlace, Age 25,
            // Height "170cm" and a null Qualifications give "25岁 · 170cm".
            String userInfo = "";
            if (bean.NativePlace != null && bean.NativePlace.length() >0){
                userInfo = bean.NativePlace;
            }
            if (String.valueOf(bean.Age) != null && String.valueOf(bean.Age).length() > 0) {
                if (userInfo.length() > 0) {
                    userInfo += " · " + bean.Age + "岁";
                } else {
                    userInfo += bean.Age + "岁";
                }
            }
            if (bean.Height != null && bean.Height.length() > 0) {
                if (userInfo.length() > 0) {
                    userInfo += " · " + bean.Height;
                } else {
                    userInfo += bean.Height;
                }
            }
            if (bean.Qualifications != null && bean.Qualifications.length() > 0) {
                if (userInfo.length() > 0) {
                    userInfo += " · " + bean.Qualifications;
                } else {
                    userInfo += bean.Qualifications;
                }
            }
            viewHolder.tv_info.setText(userInfo);

            // Opens the author's profile page in WebActivity, passing the author's CreateID and a
            // title as extras.
            viewHolder.iv_user.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(),WebActivity.class);
                    intent.putExtra("url",AllUrl.WebHOST + "static/html/userMessage/user.html");
                    intent.putExtra("userid",String.valueOf(bean.CreateID));
                    intent.putExtra("title","用户详情");
                    startActivity(intent);
                }
            });
            // Each thumbnail opens the viewer at its own index in imgList; thumbnails and list
            // entries are filled in the same order, so index 1 is the second picture. The cast
            // holds because imgList was created as an ArrayList.
            viewHolder.iv_pic_0.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PictureConfig config =
                            new PictureConfig.Builder()
                                    .setListData((ArrayList<String>) imgList)
                                    .setPosition(0)
                                    .needDownload(false)
                                    .build();
                    ImagePagerActivity.startActivity(getActivity(), config);
                }
            });
            viewHolder.iv_pic_1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PictureConfig config =
                            new PictureConfig.Builder()
                                    .setListData((ArrayList<String>) imgList)
                                    .setPosition(1)
                                    .needDownload(false)
                                    .build();
                    ImagePagerActivity.startActivity(getActivity(), config);
                }
            });
            viewHolder.iv_pic_2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PictureConfig config =
                            new PictureConfig.Builder()
                                    .setListData((ArrayList<String>) imgList)
                                    .setPosition(2)
                                    .needDownload(false)
                                    .build();
                    ImagePagerActivity.startActivity(getActivity(), config);
                }
            });


            viewHolder.layout_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });

            return view;
        }

        /**
         * Holds the child views found once per inflated row, so binding skips repeated
         * findViewById calls.
         */
        class ViewHolder {
            TextView tv_eye,tv_like,tv_info,tv_follow,tv_title,tv_user,tv_time;
            ImageView iv_user,iv_like,iv_pic_0,iv_pic_1,iv_pic_2;
            RelativeLayout layout_follow,layout_like,layout_cer;
            LinearLayout layout_item,layout_pic;
        }
    }
}
