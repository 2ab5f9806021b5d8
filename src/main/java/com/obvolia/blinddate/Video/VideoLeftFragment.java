/*
 * Shows a paged, pull-to-refresh feed of user posts fetched from the server, and lets the viewer
 * like, unlike, follow or unfollow from each row. onCreateView inflates the layout, wires the
 * refresh layout in initViews, then calls loadVideoListDatas. That method posts the current page
 * number and handles the answer on the OkHttp thread, then converts the rows with Gson on the UI
 * thread into the shared dynamicBeans list that VideoListViewAdapt renders. The like and follow
 * methods send one request each and, on success, change the matching DynamicBean in that same list
 * and refresh the adapter. The fields page, dynamicBeans and adapt are the state shared by all of
 * these callbacks.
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

public class VideoLeftFragment extends BaseFragment{
    private View view;
    private ListView listView;  //瀑布流列表
    private RefreshLayout refreshLayout; //刷新加载更多
    /**
     * Page number sent to the server, starting at 1. Pull-to-refresh resets it to 1 and load-more
     * adds one. A failed load steps it back, so the next load-more asks for the same page again.
     */
    private int page =1;  //标记根据page数据刷新数据
    /**
     * A new list is created only when a page-1 answer arrives, and later pages are appended to it.
     * It stays null until the first page-1 answer has been handled.
     */
    private List<DynamicBean> dynamicBeans;//动态列表
    /**
     * A new adapter is built on every page-1 answer and wraps the dynamicBeans list itself. Items
     * appended for later pages therefore appear once notifyDataSetChanged is called.
     */
    private VideoListViewAdapt adapt;  //列表适配器

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment returns the view and the host adds it to the
        // container.
        view = inflater.inflate(R.layout.fragment_video_left, container,false);

        // Must run before the first load, because the load's callbacks use refreshLayout and
        // listView, which are looked up here.
        initViews();  //数据初始化

        loadVideoListDatas();  //加载动态数据

        return view;
    }

    //数据初始化
    private void initViews(){
        //findViewbyid
        listView = view.findViewById(R.id.list_view);
        refreshLayout = view.findViewById(R.id.layout_refresh);

        //使用智能刷新器的上拉加载和滑动最佳的方式
        refreshLayout.setRefreshFooter(new ClassicsFooter(getActivity()));
        refreshLayout.setRefreshHeader(new ClassicsHeader(getActivity()));

        //设置下拉刷新事件监听
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Going back to page 1 makes the answer handler replace the list and adapter
                // instead of appending.
                page =1;
                loadVideoListDatas();  //加载数据

                Log.i("i","刷新");
            }
        });

        //设置上拉加载
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Asks for the next page. If the request fails, the failure handlers undo this
                // increment.
                page++;
                loadVideoListDatas();  //加载数据

                Log.i("i","加载更多");
            }
        });
    }



    //动态列表
    private void loadVideoListDatas(){
        // A new client is built for each request, so no connection pool is shared between calls in
        // this class.
        OkHttpClient client = new OkHttpClient();
        final MediaType JSON = MediaType.parse("application/json");

        JSONObject jsonObject = new JSONObject(); //发送请求的数据
        try {
            // The body asks for rows of 10 items sorted by Id in descending order. The value 10
            // matches the page-size test in the answer handler that decides whether more data
            // exists.
            jsonObject.put("page",page);
            jsonObject.put("wheres","[]");
            jsonObject.put("rows","10");
            jsonObject.put("sort","Id");
            jsonObject.put("order","desc");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String urls = AllUrl.HOST + "api/HotMoments_View/GetPageData";
        Log.i("i",urls);
        Log.i("i",String.valueOf(jsonObject));
        // Each request carries the token field as a Bearer credential in the Authorization header.
        Request request = new Request.Builder()
                .addHeader("Authorization", "Bearer "+token)
                .url(urls)
                .post(RequestBody.create(JSON,String.valueOf(jsonObject)))
                .build();
        Call call = client.newCall(request);

        // enqueue returns at once, and both callbacks run later on an OkHttp worker thread, not on
        // the main thread.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // getActivity returns null once the fragment is detached. Without this check,
                // runOnUiThread below would throw a NullPointerException.
                Activity activity = getActivity();
                if (activity == null) {
                    return; // the screen was left before the answer came
                }
                // Views may only be touched on the main thread, so the toast and the
                // refresh-layout updates are posted there.
                activity.runOnUiThread(() -> {
                    Toast.makeText(activity, "网络出现了问题", Toast.LENGTH_SHORT).show();
                    refreshLayout.finishRefresh(false);
                    refreshLayout.finishLoadMore(false);
                    // Undoes the load-more increment. For example, if page went from 2 to 3 and
                    // the call failed, page returns to 2 and the next pull-up asks for page 3
                    // again. Page 1 is never lowered.
                    if (page > 1) page--;
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A response with no body is ignored, which leaves the refresh indicator running.
                if (response.body() != null){
                    String string =null;//获取body中的数据
                    try {
                        string = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                        // Unreadable bodies are routed through onFailure, so the user sees the
                        // toast, the indicators stop and the page counter rolls back.
                        onFailure(call, e);
                        return;
                    }

                    JSONObject jsonObject =null;  //json解析
                    try {
                        jsonObject =new JSONObject(string);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        onFailure(call, new IOException(e));
                        return;
                    }
                    Log.i("i","--ss"+string);
                    Activity activity = getActivity();
                    if (activity == null) {
                        return; // the screen was left before the answer came
                    }
                    // The list endpoint reports success through a numeric "code" of 200. The like
                    // and follow endpoints below use a boolean "status" instead.
                    int code = jsonObject.optInt("code");
                    String message = jsonObject.optString("message");
                    if (code == 200){
                        JSONArray rows = jsonObject.optJSONArray("rows");
                        Gson gson = new Gson();

                        // Gson parsing and the list change both happen inside this runnable on the
                        // main thread. The adapter therefore never sees the list change while it
                        // is drawing.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                        // Page 1 starts a fresh list. For any other page the existing list must
                        // already exist, because rows are appended to it.
                        if (page == 1){ //重新刷新数据
                            dynamicBeans = new ArrayList<>();
                        }
                        for (int i = 0; i < rows.length();i++){
                            // Each row is turned back into a string and mapped onto DynamicBean by
                            // field name.
                            DynamicBean dynamicBean = gson.fromJson(rows.optJSONObject(i).toString(),DynamicBean.class);
                            dynamicBeans.add(dynamicBean);
                        }


                                // Only page 1 stops the refresh header and installs a new adapter.
                                // Later pages reuse the adapter that already wraps the list.
                                if (page == 1){ //重新刷新数据
                                    refreshLayout.finishRefresh();
                                    adapt = new VideoListViewAdapt(dynamicBeans);
                                    listView.setAdapter(adapt);
                                }

                                // A page shorter than the requested 10 rows means the server has
                                // no more. For example, 7 rows disables further load-more; exactly
                                // 10 rows keeps it on.
                                if (rows.length()< 10){
                                    refreshLayout.finishLoadMoreWithNoMoreData();
                                }else {
                                    refreshLayout.finishLoadMore();
                                }

                                // Needed for pages after the first, whose rows were appended to
                                // the list the existing adapter already holds.
                                adapt.notifyDataSetChanged();
                            }
                        });
                    }else {
                        // A non-200 code shows the server's message and is treated like a network
                        // failure, including the page rollback.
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


    //点赞
    private void loadAddLikeDatas(String id,final int position){
        OkHttpClient client = new OkHttpClient();
        final MediaType JSON = MediaType.parse("application/json");

        JSONObject jsonObject = new JSONObject(); //发送请求的数据
        try {
            // The post's Id from the row identifies which post receives the like.
            jsonObject.put("Id",id);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String urls = AllUrl.HOST + "api/App_UserMomentsLikes/AddLike";
        Log.i("i",urls);
        Log.i("i",String.valueOf(jsonObject));
        Request request = new Request.Builder()
                .addHeader("Authorization", "Bearer "+token)
                .url(urls)
                .post(RequestBody.create(JSON,String.valueOf(jsonObject)))
                .build();
        Call call = client.newCall(request);

        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.body() != null){
                    String string =null;//获取body中的数据
                    try {
                        string = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                        return;
                    }

                    JSONObject jsonObject =null;  //json解析
                    try {
                        jsonObject =new JSONObject(string);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return;
                    }
                    Log.i("i",string);
                    Activity activity = getActivity();
                    if (activity == null) {
                        return; // the screen was left before the answer came
                    }
                    // optBoolean returns false when "status" is missing, so a malformed answer
                    // takes the toast branch.
                    boolean status = jsonObject.optBoolean("status");
                    String message = jsonObject.optString("message");
                    if (status){
                        Log.i("i",jsonObject + "点赞");
                        jsonObject.optJSONObject("data");

                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The row is found by the adapter position captured when the click
                                // listener was bound. The post is marked liked and its count
                                // raised by one, with no reload of the list. For example, 4 likes
                                // become 5.
                                DynamicBean dynamicBean = dynamicBeans.get(position);
                                dynamicBean.IsLike = 1;
                                dynamicBean.LikeCount = dynamicBean.LikeCount+1;
                                dynamicBeans.set(position,dynamicBean);

                                adapt.notifyDataSetChanged();
                            }
                        });

                    }else {
                        activity.runOnUiThread(() -> Toast.makeText(activity, message, Toast.LENGTH_SHORT).show());
                    }
                }
            }
        });
    }


    //取消点赞
    private void loadDelLikeDatas(String mainId,final int position){
        OkHttpClient client = new OkHttpClient();
        final MediaType JSON = MediaType.parse("application/json");

        JSONObject jsonObject = new JSONObject(); //发送请求的数据
        try {
            jsonObject.put("Id",mainId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String urls = AllUrl.HOST + "api/App_UserMomentsLikes/DelLike";
        Log.i("i",urls);
        Log.i("i",String.valueOf(jsonObject));
        Request request = new Request.Builder()
                .addHeader("Authorization", "Bearer "+token)
                .url(urls)
                .post(RequestBody.create(JSON,String.valueOf(jsonObject)))
                .build();
        Call call = client.newCall(request);

        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.body() != null){
                    String string =null;//获取body中的数据
                    try {
                        string = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                        return;
                    }

                    JSONObject jsonObject =null;  //json解析
                    try {
                        jsonObject =new JSONObject(string);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return;
                    }
                    Log.i("i",string);
                    Activity activity = getActivity();
                    if (activity == null) {
                        return; // the screen was left before the answer came
                    }
                    boolean status = jsonObject.optBoolean("status");
                    String message = jsonObject.optString("message");
                    if (status){
                        Log.i("i",jsonObject + "点赞");
                        jsonObject.optJSONObject("data");

                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                DynamicBean dynamicBean = dynamicBeans.get(position);
                                // Mirror of the like handler: the post is marked not liked and its
                                // count drops by one, for example from 5 to 4.
                                dynamicBean.IsLike = 0;
                                dynamicBean.LikeCount = dynamicBean.LikeCount-1;
                                dynamicBeans.set(position,dynamicBean);
                                adapt.notifyDataSetChanged();
                            }
                        });
                    }else {
                        activity.runOnUiThread(() -> Toast.makeText(activity, message, Toast.LENGTH_SHORT).show());
                    }
                }
            }
        });
    }


    //增加关注
    private void loadAddCollectionDatas(String userId,final int position){
        OkHttpClient client = new OkHttpClient();
        final MediaType JSON = MediaType.parse("application/json");

        JSONObject jsonObject = new JSONObject(); //发送请求的数据
        try {
            jsonObject.put("UserId",userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject jsonObject2 = new JSONObject(); //发送请求的数据
        try {
            jsonObject2.put("MainData",jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String urls = AllUrl.HOST + "api/App_UserFollows/AddFollow";
        Log.i("i",urls);
        Log.i("i",String.valueOf(jsonObject2));
        Request request = new Request.Builder()
                .addHeader("Authorization", "Bearer "+token)
                .url(urls)
                .post(RequestBody.create(JSON,String.valueOf(jsonObject)))
                .build();
        Call call = client.newCall(request);

        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.body() != null){
                    String string =null;//获取body中的数据
                    try {
                        string = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                        return;
                    }

                    JSONObject jsonObject =null;  //json解析
                    try {
                        jsonObject =new JSONObject(string);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return;
                    }
                    Log.i("i",string);
                    Activity activity = getActivity();
                    if (activity == null) {
                        return; // the screen was left before the answer came
                    }
                    boolean status = jsonObject.optBoolean("status");
                    String message = jsonObject.optString("message");
                    if (status){
                        Log.i("i",jsonObject + "点赞");
                        jsonObject.optJSONObject("data");

                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                DynamicBean dynamicBean = dynamicBeans.get(position);
                                // The follow state belongs to the post's author, not to the post,
                                // so every row by that author is updated.
                                changeListCollection(String.valueOf(dynamicBean.CreateID),1);
                            }
                        });
                    }else {
                        activity.runOnUiThread(() -> Toast.makeText(activity, message, Toast.LENGTH_SHORT).show());
                    }
                }
            }
        });
    }


    /**
     * Walks the whole list and sets IsFollow on every post whose CreateID equals userId. For
     * example, if posts at positions 0 and 4 share CreateID 12, following from either row marks
     * both, and one notify redraws them. isFollow is 1 after following and 0 after unfollowing.
     */
    private void changeListCollection(String userId,int isFollow){
        for (int i =0;i<dynamicBeans.size();i++){
            DynamicBean dynamicBean = dynamicBeans.get(i);
            // Integer.valueOf throws NumberFormatException for a non-numeric userId. Callers pass
            // String.valueOf of a CreateID, so the text is a number.
            if (dynamicBean.CreateID == Integer.valueOf(userId)){
                dynamicBean.IsFollow = isFollow;
                dynamicBeans.set(i,dynamicBean);
            }
        }
        // One refresh after the loop covers every row that changed.
        adapt.notifyDataSetChanged();
    }


    //取消关注
    private void loadDelCollectionDatas(String userId,final int position){
        OkHttpClient client = new OkHttpClient();
        final MediaType JSON = MediaType.parse("application/json");

        JSONObject jsonObject = new JSONObject(); //发送请求的数据
        try {
            jsonObject.put("UserId",userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String urls = AllUrl.HOST + "api/App_UserFollows/DelFollow";
        Log.i("i",urls);
        Request request = new Request.Builder()
                .addHeader("Authorization", "Bearer "+token)
                .url(urls)
                .post(RequestBody.create(JSON,String.valueOf(jsonObject)))
                .build();
        Call call = client.newCall(request);

        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.body() != null){
                    String string =null;//获取body中的数据
                    try {
                        string = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                        return;
                    }

                    JSONObject jsonObject =null;  //json解析
                    try {
                        jsonObject =new JSONObject(string);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return;
                    }
                    Log.i("i",string);
                    Activity activity = getActivity();
                    if (activity == null) {
                        return; // the screen was left before the answer came
                    }
                    boolean status = jsonObject.optBoolean("status");
                    String message = jsonObject.optString("message");
                    if (status){
                        Log.i("i",jsonObject + "点赞");
                        jsonObject.optJSONObject("data");

                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                DynamicBean dynamicBean = dynamicBeans.get(position);
                                // Unfollowing clears IsFollow for all of this author's posts,
                                // matching the follow path above.
                                changeListCollection(String.valueOf(dynamicBean.CreateID),0);
                            }
                        });
                    }else {
                        activity.runOnUiThread(() -> Toast.makeText(activity, message, Toast.LENGTH_SHORT).show());
                    }
                }
            }
        });
    }


    //动态列表适配器
    class VideoListViewAdapt extends BaseAdapter {
        /**
         * The same list object as the fragment's dynamicBeans, so the adapter's count grows as
         * pages are appended.
         */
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
            // The position doubles as the item id. Ids are therefore not stable across a refresh
            // that replaces the list.
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder = null;
            // Rows are recycled: a new row is inflated and its views are looked up once, then kept
            // in the tag. Later binds read the holder back, so every view property below must be
            // set on each bind.
            if (view == null){
                view = LayoutInflater.from(getActivity()).inflate(R.layout.item_video_right,null);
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
            }else {
                viewHolder = (ViewHolder) view.getTag();
            }

            DynamicBean dynamicBean = list.get(i);
            Gson gson = new Gson();
            // The post's Content field is itself a JSON string. It is parsed on every bind to get
            // the image list and the description.
            DynamicContentBean contentBean = gson.fromJson(dynamicBean.Content,DynamicContentBean.class);

            viewHolder.tv_time.setText(dynamicBean.CreateDate);  //时间

            List<String> picUrls = new ArrayList<String>();  //图片链接
            // A null or empty image string hides the whole picture area with GONE, so a row
            // without images takes no space for it.
            if (null != contentBean.Images && contentBean.Images.length()>0){
                viewHolder.layout_pic.setVisibility(View.VISIBLE);

                // Images are a comma-separated list of paths, and at most the first three are
                // shown. For example, "a,b" fills slots 0 and 1 and hides slot 2.
                String[] pic_array = contentBean.Images.split(",");
                if (pic_array.length>0){
                    viewHolder.iv_pic_0.setVisibility(View.VISIBLE);
                    // Each thumbnail loads HOST plus the path as given. The viewer gets the same
                    // URL with every "/small" removed; for example "img/small/a.jpg" becomes HOST
                    // + "img/a.jpg". picUrls is filled in slot order, so index 1 in the viewer
                    // matches the second thumbnail.
                    String url = pic_array[0];
                    Glide.with(getActivity()).load(AllUrl.HOST+url).into(viewHolder.iv_pic_0);

                    //图片查看 显示的图片
                    String newUrl = AllUrl.HOST+url.replace("/small","");
                    picUrls.add(newUrl);
                }else {
                    // INVISIBLE instead of GONE keeps the empty slot's space, so filled thumbnails
                    // stay in their fixed positions.
                    viewHolder.iv_pic_0.setVisibility(View.INVISIBLE);
                }
                if (pic_array.length>1){
                    viewHolder.iv_pic_1.setVisibility(View.VISIBLE);
                    String url = pic_array[1];
                    Glide.with(getActivity()).load(AllUrl.HOST+url).into(viewHolder.iv_pic_1);
                    //图片查看 显示的图片
                    String newUrl = AllUrl.HOST+url.replace("/small","");
                    picUrls.add(newUrl);
                }else {
                    viewHolder.iv_pic_1.setVisibility(View.INVISIBLE);
                }
                if (pic_array.length>2){
                    viewHolder.iv_pic_2.setVisibility(View.VISIBLE);
                    String url = pic_array[2];
                    Glide.with(getActivity()).load(AllUrl.HOST+url).into(viewHolder.iv_pic_2);
                    //图片查看 显示的图片
                    String newUrl = AllUrl.HOST+url.replace("/small","");
                    picUrls.add(newUrl);
                }else {
                    viewHolder.iv_pic_2.setVisibility(View.INVISIBLE);
                }

            }else {
                // The image views are left as they were, but they are hidden along with their
                // parent.
                viewHolder.layout_pic.setVisibility(View.GONE);
            }


            //标签
            viewHolder.tv_title.setText(contentBean.Description);

            viewHolder.tv_like.setText(String.valueOf(dynamicBean.LikeCount)); //多少点赞

            // Both branches set an image, so a recycled row never keeps the previous post's like
            // icon.
            if (dynamicBean.IsLike == 1){ //点赞改变
                viewHolder.iv_like.setImageResource(R.mipmap.dongtai_zan_1);
            }else {
                viewHolder.iv_like.setImageResource(R.mipmap.dongtai_zan_0);
            }

            //关注状态
            if (dynamicBean.IsFollow == 1){
                viewHolder.layout_follow.setBackgroundResource(R.mipmap.follow_1);
            }else {
                viewHolder.layout_follow.setBackgroundResource(R.mipmap.follow_0);
            }

            //点击关注
            viewHolder.layout_follow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener captures this row's position and bean. It is set again on every
                    // bind, so a recycled row acts on its current post. Without a login, the
                    // request is skipped and clickLogin is called instead.
                    if (isLogin){
                        if (dynamicBean.IsFollow == 1){
                            loadDelCollectionDatas(String.valueOf(dynamicBean.CreateID),i);
                        }else {
                            loadAddCollectionDatas(String.valueOf(dynamicBean.CreateID),i);
                        }
                    }else {
                        clickLogin();
                    }
                }
            });

            //点击点赞
            viewHolder.layout_like.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Like or unlike is chosen from the bean's IsLike at click time. The request
                    // handlers then change that same bean by position.
                    if (isLogin){
                        if (dynamicBean.IsLike == 1){
                            loadDelLikeDatas(String.valueOf(dynamicBean.Id),i);
                        }else {
                            loadAddLikeDatas(String.valueOf(dynamicBean.Id),i);
                        }
                    }else {
                        clickLogin();
                    }
                }
            });


            //头像
            if (dynamicBean.HeadImageUrl != null&& dynamicBean.HeadImageUrl.length()>0){
                // Avatar paths are relative and are prefixed with HOST.
                String picUrl = AllUrl.HOST+dynamicBean.HeadImageUrl;
                Picasso.with(getActivity()).load(picUrl).into(viewHolder.iv_user);
            }else {
                // The default icon is loaded explicitly, so a recycled row does not keep the
                // previous user's avatar.
                Picasso.with(getActivity()).load(R.mipmap.user_icon).into(viewHolder.iv_user);
            }

            //姓名实名认证
            if (dynamicBean.IsNameCertification == 1){
                viewHolder.layout_cer.setVisibility(View.VISIBLE);
            }else {
                viewHolder.layout_cer.setVisibility(View.GONE);
            }

            //用户名
            if (dynamicBean.TNickName != null){  //备注名
                viewHolder.tv_user.setText(dynamicBean.TNickName);
            }else {
                // TNickName takes priority over NickName. The empty-string fallback clears any
                // name left in a recycled row.
                if (dynamicBean.NickName != null){
                    viewHolder.tv_user.setText(dynamicBean.NickName);
                }else {
                    viewHolder.tv_user.setText("");
                }
            }

            //信息
            String info = "";
            // Non-empty parts are joined with " · " in a fixed order: place, age with 岁, height,
            // qualifications. For example, place "X", age 25, empty height and qualifications "Y"
            // give "X · 25岁 · Y".
            if (dynamicBean.NativePlace != null&& dynamicBean.NativePlace.length()>0){
                info = dynamicBean.NativePlace;
            }
            if (String.valueOf(dynamicBean.Age) != null&& String.valueOf(dynamicBean.Age).length()>0){
                if (info.length() >0){
                    info = info + " · "+dynamicBean.Age+"岁";
                }else {
                    info = dynamicBean.Age+"岁";
                }
            }
            if (dynamicBean.Height != null&& dynamicBean.Height.length()>0){
                if (info.length() >0){
                    info = info + " · "+dynamicBean.Height;
                }else {
                    info = dynamicBean.Height;
                }
            }
            if (dynamicBean.Qualifications != null&& dynamicBean.Qualifications.length()>0){
                if (info.length() >0){
                    info = info + " · "+dynamicBean.Qualifications;
                }else {
                    info = dynamicBean.Qualifications;
                }
            }

            // The text is set even when it is empty, which clears the line in a recycled row.
            viewHolder.tv_info.setText(info);

            //整体点击事件
            viewHolder.layout_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            //图片点击事件
            viewHolder.iv_pic_0.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the picture viewer on the full list of this post's images, starting at
                    // the tapped slot. Downloading is turned off.
                    PictureConfig pictureConfig = new PictureConfig.Builder()
                            .setListData((ArrayList<String>) picUrls)
                            .setPosition(0)
                            .needDownload(false)
                            .build();
                    ImagePagerActivity.startActivity(getActivity(),pictureConfig);
                }
            });

            viewHolder.iv_pic_1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PictureConfig pictureConfig = new PictureConfig.Builder()
                            .setListData((ArrayList<String>) picUrls)
                            .setPosition(1)
                            .needDownload(false)
                            .build();
                    ImagePagerActivity.startActivity(getActivity(),pictureConfig);
                }
            });

            viewHolder.iv_pic_2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PictureConfig pictureConfig = new PictureConfig.Builder()
                            .setListData((ArrayList<String>) picUrls)
                            .setPosition(2)
                            .needDownload(false)
                            .build();
                    ImagePagerActivity.startActivity(getActivity(),pictureConfig);
                }
            });

            viewHolder.iv_user.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the web page for the post's author, passing its CreateID as "userid"
                    // together with the page title.
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), WebActivity.class);
                    intent.putExtra("url",AllUrl.WebHOST + "static/html/userMessage/user.html");
                    intent.putExtra("userid",String.valueOf(dynamicBean.CreateID));
                    intent.putExtra("title","用户详情");
                    startActivity(intent);
                }
            });


            return view;
        }


        /**
         * Holds the looked-up child views of one row so that recycled rows skip findViewById. It
         * is stored as the row's tag.
         */
        class ViewHolder{
            LinearLayout layout_item;  //整体
            RelativeLayout layout_cer;  //实名认证
            LinearLayout layout_pic;  //图片的父布局
            RelativeLayout layout_follow;  //关注布局
            RelativeLayout layout_like;  //点赞布局

            TextView tv_title;  //标题
            TextView tv_eye;  //几人观看
            TextView tv_like;  //几人点赞
            TextView tv_follow;  //关注
            TextView tv_user;  //用户
            TextView tv_info;  //信息
            TextView tv_time;  //时间

            ImageView iv_user;  //用户头像
            ImageView iv_like;  //点赞图片
            ImageView iv_pic_0,iv_pic_1,iv_pic_2;  //图片
        }
    }
}
