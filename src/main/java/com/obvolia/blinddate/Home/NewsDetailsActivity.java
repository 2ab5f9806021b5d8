/*
 * Shows one news item (article, image set or video page) inside a WebView placed in the header of
 * a comment ListView, together with a like button, a favourite star, up to two recommended items
 * and the item's comments. onCreate reads the item id, category and type from the Intent, builds
 * the views, then starts several independent OkHttp POST requests whose callbacks run on a
 * background thread and hand UI work to runOnUiThread. The shared fields likeStatus and
 * collectionStatus are set by the status queries and later read by onClick to decide whether a tap
 * adds or removes a like or favourite. After a like or favourite change succeeds, the matching
 * status query runs again so the button reflects the server's state.
 */
package com.obvolia.blinddate.Home;

import com.obvolia.blinddate.Utils.AllUrl;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.obvolia.blinddate.Bean.NewsCommentBean;
import com.obvolia.blinddate.Bean.NewsDetailsBean;
import com.obvolia.blinddate.Bean.NewsListBean;
import com.obvolia.blinddate.Public.BaseActivity;
import com.obvolia.blinddate.R;
import com.squareup.picasso.Picasso;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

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
 * Serves as the single click listener for the back button, the send button, the like area, the
 * star and both recommendation cards; onClick tells them apart by view id.
 */
public class NewsDetailsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Header widgets live in headerView rather than the activity layout, so they scroll with the
     * comment list; iv_star is the exception and is found in the activity layout.
     */
    private ImageView iv_pic_0,iv_pic_1,iv_like,iv_star;
    private TextView tv_title_0,tv_info_0,tv_title_1,tv_info_1,tv_like;
    private WebView webView;
    private RelativeLayout layout_recommend_0,layout_recommend_1,layout_like;
    private ListView listView;
    private EditText et_comment;
    private View headerView;

    /**
     * These empty defaults are replaced in onCreate by the Intent extras, or by "1" when an extra
     * is absent, so none of the three is null once the requests start.
     */
    private String newsId = "";
    private String categoryId = "";
    /**
     * Holds the content kind as a string: "1" and "3" select the article and image-set pages in
     * initViews, any other value selects the video page, and the same string is sent as Type in
     * every request body.
     */
    private String type = "";
    /**
     * Set from data.id of the like-status response; a value above 0 means the item counts as
     * liked, and onClick then sends a delete instead of an add.
     */
    private int likeStatus = 0;
    /**
     * Set from data.id of the favourite-status response; above 0 shows the filled star and makes
     * the next tap send a delete.
     */
    private int collectionStatus = 0;

    /**
     * Stays null until the comment request answers; it is then replaced by a fresh list, which may
     * hold a single placeholder with createID 0.
     */
    private List<NewsCommentBean> commentBeans;
    /**
     * Stays null until the recommendation request answers, which is why the recommendation
     * branches of onClick check for null before reading it.
     */
    private List<NewsListBean> recommendBeans;

    /**
     * Filled only by loadNewsDetailsDatas from the data object of a code 200 response.
     */
    private NewsDetailsBean detailsBean;
    private CommentListViewAdapt adapt;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Extras are read before initViews because the page URL built there depends on type,
        // newsId and categoryId.
        newsId = getIntent().getStringExtra("newsId");
        categoryId = getIntent().getStringExtra("categoryId");
        type = getIntent().getStringExtra("type");

        // Each missing extra falls back to "1"; with no extras at all the screen therefore loads
        // the article page for id 1 in category 1.
        if (type == null){
            type = "1";
        }
        if (newsId == null){
            newsId = "1";
        }
        if (categoryId == null){
            categoryId = "1";
        }

        // Views must exist before any request starts, since every response callback writes to
        // these fields.
        initViews();

        // A signed-in user gets the personal like state from GetNewsIsLike and the favourite
        // state; a guest only gets the public like count from GetNewsLikeCount, and the star keeps
        // its layout image.
        if (isLogin){
            loadLoginNewsLikeStatusDatas();
            loadNewsCollectionStatusDatas();
        }else{
            loadNewsLikeStatusDatas();
        }
        // The comment and recommendation requests run whether or not the user is signed in, in
        // parallel with the status requests and with no ordering between their answers.
        loadNewsCommentDatas();
        loadRecommendNewsDatas();
    }

    private void initViews(){
        setContentView(R.layout.activity_news_details);

        listView = findViewById(R.id.list_view);
        et_comment = findViewById(R.id.et_comment);
        RelativeLayout layout_send_comment = findViewById(R.id.layout_send_comment);
        layout_send_comment.setOnClickListener(this);
        RelativeLayout layout_back = findViewById(R.id.layout_back);
        layout_back.setOnClickListener(this);

        // The header is inflated with no parent and added to the list before setUpDatas ever calls
        // setAdapter, so the web page, like area and recommendations sit above the comment rows
        // and scroll with them.
        headerView = LayoutInflater.from(this).inflate(R.layout.news_details_header_view,null);
        listView.addHeaderView(headerView);

        iv_like = headerView.findViewById(R.id.iv_like);
        tv_like = headerView.findViewById(R.id.tv_like);
        layout_like = headerView.findViewById(R.id.layout_like);
        layout_like.setOnClickListener(this);
        iv_star = findViewById(R.id.iv_star);
        iv_star.setOnClickListener(this);

        iv_pic_0 = headerView.findViewById(R.id.iv_pic_0);
        iv_pic_1 = headerView.findViewById(R.id.iv_pic_1);
        tv_info_0 = headerView.findViewById(R.id.tv_info_0);
        tv_info_1 = headerView.findViewById(R.id.tv_info_1);
        tv_title_0 = headerView.findViewById(R.id.tv_title_0);
        tv_title_1 = headerView.findViewById(R.id.tv_title_1);
        layout_recommend_0 = headerView.findViewById(R.id.layout_recommend_0);
        layout_recommend_0.setOnClickListener(this);
        layout_recommend_1 = headerView.findViewById(R.id.layout_recommend_1);
        layout_recommend_1.setOnClickListener(this);

        // This WebView is the com.tencent.smtt one, configured with JavaScript, DOM storage and
        // overview mode so the hosted HTML page can run its scripts and fit the screen width.
        webView = headerView.findViewById(R.id.wv_web);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true);   // 设置支持Java脚本的操作；
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setJavaScriptEnabled(true);   // 设置支持Java脚本的操作；
        // The client only logs page completion and load errors; navigation itself is left to the
        // default handling of the superclass.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.i("i","专家详情1"+url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                Log.i("i","专家详情2"+description+failingUrl);
            }
        });


        String url = "";
        // The page depends on type, for example type "3", newsId "42", categoryId "5" gives
        // WebHOST + "static/html/setImage.html?id=42&catalogId=5", while a type such as "2" falls
        // through to video.html with the same query.
        if (type.equals("1")){
            url = AllUrl.WebHOST + "static/html/article.html?id="+newsId+"&catalogId="+categoryId;
        }else if (type.equals("3")){
            url = AllUrl.WebHOST + "static/html/setImage.html?id="+newsId+"&catalogId="+categoryId;
        }else{
            url = AllUrl.WebHOST + "static/html/video.html?id="+newsId+"&catalogId="+categoryId;
        }

        Log.i("i","新闻详情"+url);
        webView.loadUrl(url);
        int contentWidth = webView.getContentWidth();
    }

    private void setUpDatas(){
        // A new adapter is built every time the comment list is replaced, so the ListView always
        // shows the latest commentBeans list rather than an earlier one.
        adapt = new CommentListViewAdapt(commentBeans);
        listView.setAdapter(adapt);
        adapt.notifyDataSetChanged();
    }

    private void setUpRecommendNewsDatas(){
        RequestOptions options0 = new RequestOptions();
        // Both cover images use the same Glide transform that rounds their corners with a 10 pixel
        // radius.
        RequestOptions requestOptions = RequestOptions.bitmapTransform(new RoundedCorners(10));
        // Only the first two entries are used, matching rows=2 in the request: with two or more
        // both cards are filled, with one the second card is hidden, and with none both cards are
        // hidden.
        if (recommendBeans.size() > 1){
            NewsListBean bean = recommendBeans.get(0);
            tv_title_0.setText(bean.Title);
            // The info line joins the publish date and the source with two spaces, for example a
            // date and a source name become "date  source".
            tv_info_0.setText(bean.PublishDate+"  "+bean.Source);
            Glide.with(this).load(AllUrl.HOST+bean.CoverUrl).apply(requestOptions).into(iv_pic_0);

            NewsListBean bean1 = recommendBeans.get(1);
            tv_title_1.setText(bean1.Title);
            tv_info_1.setText(bean1.PublishDate+"  "+bean1.Source);
            Glide.with(this).load(AllUrl.HOST+bean1.CoverUrl).apply(requestOptions).into(iv_pic_1);
        }else{
            if (recommendBeans.size() > 0){
                layout_recommend_1.setVisibility(View.GONE);
                NewsListBean bean = recommendBeans.get(0);
                tv_title_0.setText(bean.Title);
                tv_info_0.setText(bean.PublishDate+"  "+bean.Source);
                Glide.with(this).load(AllUrl.HOST+bean.CoverUrl).apply(requestOptions).into(iv_pic_0);
            }else{
                // Hiding both cards leaves the header with only the web page and the like area
                // above the comments.
                layout_recommend_0.setVisibility(View.GONE);
                layout_recommend_1.setVisibility(View.GONE);
            }
        }
    }

    private void loadNewsDetailsDatas(){

        // Item id and category travel in the URL path, so this POST sends an empty JSON body.
        String url = AllUrl.HOST + "api/Article/GetById/"+newsId+"/"+categoryId;
        OkHttpClient client = new OkHttpClient();
        MediaType type = MediaType.parse("application/json");
        RequestBody body = RequestBody.create(type, "");
        Log.i("i",url);
        Request request = new Request.Builder()
                .addHeader("Authorization", "Bearer "+token)
                .url(url)
                .post(body)
                .build();
        // The callback runs on an OkHttp worker thread; on failure nothing is shown and the views
        // keep what they had.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) { }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A response without a body is ignored; otherwise the body is read once as a
                // string, and a read or JSON parse error ends the callback silently.
                if (response.body() != null) {
                    String results = null;
                    JSONObject jsonObject = null;
                    try {
                        results = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                        return;
                    }
                    try {
                        jsonObject = new JSONObject(results);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return;
                    }
                    Log.i("i","详情"+results);
                    // This endpoint reports success with code 200 and puts its error text under
                    // "msg", unlike the like and comment endpoints, which use 311 and "message".
                    int code_n = jsonObject.optInt("code");
                    String msg = jsonObject.optString("msg");
                    if (code_n == 200){
                        Log.i("i",String.valueOf(jsonObject));
                        JSONObject dic = jsonObject.optJSONObject("data");
                        Gson gson = new Gson();
                        // Gson maps the data object onto NewsDetailsBean, and only its likeCount
                        // is pushed to the like label on the UI thread.
                        detailsBean = gson.fromJson(dic.toString(),NewsDetailsBean.class);

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                tv_like.setText(String.valueOf(detailsBean.likeCount));
                            }
                        });


                    } else {
                        runOnUiThread(() -> Toast.makeText(NewsDetailsActivity.this,msg,Toast.LENGTH_SHORT).show());
                    }
                }
            }
        });
    }

    private void loadLoginNewsLikeStatusDatas(){
        OkHttpClient client = new OkHttpClient();
        MediaType type = MediaType.parse("application/json");
        // Signed-in variant of the like query: the server answers for the current user, whose
        // token goes in the Authorization header.
        String url = AllUrl.HOST + "api/Article_Likes/GetNewsIsLike";
        Log.i("i",url);
        // The body carries the item id and this.type; the explicit this is needed because a local
        // variable named type holds the media type.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("TargetId",newsId);
            jsonObject.put("Type",this.type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A JSONException from put is only printed, in which case the body may lack a field.
        RequestBody body = RequestBody.create(type, String.valueOf(jsonObject));
        Request request = new Request.Builder()
                .addHeader("Authorization", "Bearer "+token)
                .url(url)
                .post(body)
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) { }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.body() != null) {
                    String results = null;
                    JSONObject jsonObject = null;
                    try {
                        results = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                        return;
                    }
                    try {
                        jsonObject = new JSONObject(results);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return;
                    }
                    Log.i("i","点赞"+results);
                    int code_n = jsonObject.optInt("code");
                    String msg = jsonObject.optString("message");
                    // Code 311 marks success for the like, favourite and comment queries; any
                    // other code shows the server's message as a toast.
                    if (code_n == 311){
                        Log.i("i",jsonObject+"状态");
                        JSONObject dic = jsonObject.optJSONObject("data");
                        // data.id becomes likeStatus and data.count the shown total, for example
                        // id 17 and count 3 give a highlighted like area labelled "3", while id 0
                        // gives the plain style.
                        likeStatus = dic.optInt("id");
                        int count = dic.optInt("count");

                        // likeStatus is written on the worker thread and read inside this
                        // Runnable, so the check below sees the value just parsed.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                tv_like.setText(String.valueOf(count));
                                // The liked and not-liked looks differ in background drawable,
                                // icon and text colour; all three are set in both branches so a
                                // recycled state never mixes.
                                if (likeStatus > 0){
                                    layout_like.setBackgroundResource(R.drawable.border_news_details_zan_1);
                                    iv_like.setImageResource(R.mipmap.news_like_1);
                                    tv_like.setTextColor(getResources().getColor(R.color.mainColor));
                                }else{
                                    layout_like.setBackgroundResource(R.drawable.border_news_details_zan_0);
                                    iv_like.setImageResource(R.mipmap.news_like_0);
                                    tv_like.setTextColor(getResources().getColor(R.color.newsContentColor));
                                }
                            }
                        });

                    } else {
                        runOnUiThread(() -> Toast.makeText(NewsDetailsActivity.this,msg,Toast.LENGTH_SHORT).show());
                    }
                }
            }
        });
    }

    private void loadNewsLikeStatusDatas(){
        OkHttpClient client = new OkHttpClient();
        MediaType type = MediaType.parse("application/json");
        // Guest variant: same body and same response handling as the signed-in query, but against
        // GetNewsLikeCount.
        String url = AllUrl.HOST + "api/Article_Likes/GetNewsLikeCount";
        Log.i("i",url);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("TargetId",newsId);
            jsonObject.put("Type",this.type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(type, String.valueOf(jsonObject));
        Request request = new Request.Builder()
                .addHeader("Authorization", "Bearer "+token)
                .url(url)
                .post(body)
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) { }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.body() != null) {
                    String results = null;
                    JSONObject jsonObject = null;
                    try {
                        results = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                        return;
                    }
                    try {
                        jsonObject = new JSONObject(results);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return;
                    }
                    Log.i("i",results);
                    int code_n = jsonObject.optInt("code");
                    String msg = jsonObject.optString("message");
                    if (code_n == 311){
                        Log.i("i",jsonObject+"状态");
                        JSONObject dic = jsonObject.optJSONObject("data");
                        // For a guest likeStatus is still taken from data.id, but onClick never
                        // reads it for a guest, since a guest tap on the like area goes to
                        // clickLogin.
                        likeStatus = dic.optInt("id");
                        int count = dic.optInt("count");

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                tv_like.setText(String.valueOf(count));
                                if (likeStatus > 0){
                                    layout_like.setBackgroundResource(R.drawable.border_news_details_zan_1);
                                    iv_like.setImageResource(R.mipmap.news_like_1);
                                    tv_like.setTextColor(getResources().getColor(R.color.mainColor));
                                }else{
                                    layout_like.setBackgroundResource(R.drawable.border_news_details_zan_0);
                                    iv_like.setImageResource(R.mipmap.news_like_0);
                                    tv_like.setTextColor(getResources().getColor(R.color.newsContentColor));
                                }
                            }
                        });

                    } else {
                        runOnUiThread(() -> Toast.makeText(NewsDetailsActivity.this,msg,Toast.LENGTH_SHORT).show());
                    }
                }
            }
        });
    }

    private void loadNewsCollectionStatusDatas(){
        OkHttpClient client = new OkHttpClient();
        MediaType type = MediaType.parse("application/json");
        // Called only for signed-in users, either from onCreate or after a favourite add or delete
        // succeeds.
        String url = AllUrl.HOST + "api/Article_Stores/GetNewsIsStores";
        Log.i("i",url);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("TargetId",newsId);
            jsonObject.put("Type",this.type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(type, String.valueOf(jsonObject));
        Request request = new Request.Builder()
                .addHeader("Authorization", "Bearer "+token)
                .url(url)
                .post(body)
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) { }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.body() != null) {
                    String results = null;
                    JSONObject jsonObject = null;
                    try {
                        results = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                        return;
                    }
                    try {
                        jsonObject = new JSONObject(results);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return;
                    }
                    Log.i("i",results);
                    int code_n = jsonObject.optInt("code");
                    String msg = jsonObject.optString("message");
                    if (code_n == 311){
                        Log.i("i",jsonObject+"状态");
                        JSONObject dic = jsonObject.optJSONObject("data");
                        // A data.id above 0 means the item is in the user's favourites; it also
                        // picks the add or delete branch of the next star tap.
                        collectionStatus = dic.optInt("id");

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (collectionStatus > 0){
                                    iv_star.setImageResource(R.mipmap.news_details_star_1);
                                }else{
                                    iv_star.setImageResource(R.mipmap.news_details_star_0);
                                }
                            }
                        });

                    } else {
                        runOnUiThread(() -> Toast.makeText(NewsDetailsActivity.this,msg,Toast.LENGTH_SHORT).show());
                    }
                }
            }
        });
    }

    private void loadRecommendNewsDatas(){
        OkHttpClient client = new OkHttpClient();
        MediaType type = MediaType.parse("application/json");
        JSONObject jsonObject = new JSONObject();
        try {
            // Paging asks for page 1 with 2 rows sorted by Id descending, so at most the two
            // newest matching items come back.
            jsonObject.put("page", "1");
            jsonObject.put("rows", "2");
            jsonObject.put("sort","Id");
            jsonObject.put("order","desc");
            // The filter is a JSON-like string sent as the value of "wheres": same Type, same
            // CatalogIds, Id not equal to the current item so it never recommends itself, and
            // IsRecommend 1; the three values are pasted in as they are, for example type "1",
            // categoryId "5", newsId "42" gives 'value':1, 'value':5 and 'value':42.
            String wh = "[{'name':'Type','value':"+this.type+",'displaytype':'text'},{'name':'CatalogIds','value':"+categoryId+",'displaytype':'text'},{'name':'Id','value':"+newsId+",'displaytype':'noteq'},{'name':'IsRecommend','value':1,'displaytype':'text'}]";
            jsonObject.put("wheres",wh);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = AllUrl.HOST + "api/NewsView/GetPageList";
        Log.i("i",url);
        Log.i("i",String.valueOf(jsonObject));
        RequestBody body = RequestBody.create(type, String.valueOf(jsonObject));
        Request request = new Request.Builder()
                .addHeader("Authorization", "Bearer "+token)
                .url(url)
                .post(body)
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) { }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.body() != null) {
                    String results = null;
                    JSONObject jsonObject = null;
                    try {
                        results = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                        return;
                    }
                    try {
                        jsonObject = new JSONObject(results);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return;
                    }
                    Log.i("i",results);
                    int code_n = jsonObject.optInt("code");
                    // Like the details endpoint this one uses code 200 and the "msg" key, and its
                    // items sit under "rows" rather than "data".
                    String msg = jsonObject.optString("msg");
                    if (code_n == 200){
                        Log.i("i","推荐新闻"+jsonObject);
                        JSONArray array = jsonObject.optJSONArray("rows");
                        Gson gson = new Gson();
                        // A fresh list replaces the old one before it is filled, so repeated calls
                        // never pile up entries.
                        recommendBeans = new ArrayList<>();
                        for (int i = 0 ; i < array.length(); i++){
                            JSONObject dic = array.optJSONObject(i);
                            NewsListBean bean = gson.fromJson(dic.toString(), NewsListBean.class);
                            recommendBeans.add(bean);
                        }

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (isDestroyed()) {
                                    return; // the screen was left before the answer came
                                }
                                setUpRecommendNewsDatas();
                            }
                        });

                    } else {
                        runOnUiThread(() -> Toast.makeText(NewsDetailsActivity.this,msg,Toast.LENGTH_SHORT).show());
                    }
                }
            }
        });
    }

    /**
     * Requests the comments for the current item and type; the answer fills commentBeans and
     * rebuilds the list adapter.
     */
    private void loadNewsCommentDatas(){
        OkHttpClient client = new OkHttpClient();
        MediaType type = MediaType.parse("application/json");

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("TargetId",newsId);
            jsonObject.put("Type",this.type);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        String url = AllUrl.HOST + "api/Article_Comments/GetNewsComments";

        Log.i("i",url);
        Log.i("i",String.valueOf(jsonObject));

        RequestBody body = RequestBody.create(type, String.valueOf(jsonObject));
        Request request = new Request.Builder()
                .addHeader("Authorization", "Bearer "+token)
                .url(url)
                .post(body)
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.body() != null) {
                    String results = null;
                    JSONObject jsonObject = null;
                    try {
                        results = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                        return;
                    }
                    try {
                        jsonObject = new JSONObject(results);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return;
                    }
                    Log.i("i",results);
                    int code_n = jsonObject.optInt("code");
                    String msg = jsonObject.optString("message");
                    // Code 311 carries a data array, each entry mapped by Gson to a
                    // NewsCommentBean in server order.
                    if (code_n == 311){
                        Log.i("i",String.valueOf(jsonObject));
                        JSONArray data = jsonObject.optJSONArray("data");
                        Gson gson = new Gson();
                        commentBeans = new ArrayList<>();
                        for (int i = 0 ; i < data.length(); i++){
                            JSONObject dic = data.optJSONObject(i);
                            NewsCommentBean bean = gson.fromJson(dic.toString(), NewsCommentBean.class);
                            commentBeans.add(bean);
                        }

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setUpDatas();
                            }
                        });
                    } else if (code_n == 400){
                        // 无评论时放入一条占位数据，显示空评论视图
                        commentBeans = new ArrayList<>();
                        // createID 0 is the marker the adapter checks to pick the empty-comment
                        // layout, so a real comment must never arrive with createID 0.
                        NewsCommentBean bean = new NewsCommentBean();
                        bean.createID = 0;
                        commentBeans.add(bean);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setUpDatas();
                            }
                        });
                    } else {
                        runOnUiThread(() -> Toast.makeText(NewsDetailsActivity.this,msg,Toast.LENGTH_SHORT).show());
                    }
                }
            }
        });
    }

    private void loadAddNewsCommentDatas(){
        // String.valueOf turns the Editable into its text; an empty field stops here with a prompt
        // toast and no request is sent.
        String content = String.valueOf(et_comment.getText());

        if (content.length() > 0){
            OkHttpClient client = new OkHttpClient();
            MediaType type = MediaType.parse("application/json");

            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("TargetId",newsId);
                // The body has the item id, the text exactly as typed (no trimming) and the
                // content type.
                jsonObject.put("Content",content);
                jsonObject.put("Type",this.type);
            } catch (JSONException e) {
            }


            String url = AllUrl.HOST + "api/Article_Comments/AddNewsComments";

            Log.i("i",url);
            Log.i("i",String.valueOf(jsonObject));

            RequestBody body = RequestBody.create(type, String.valueOf(jsonObject));
            Request request = new Request.Builder()
                    .addHeader("Authorization", "Bearer "+token)
                    .url(url)
                    .post(body)
                    .build();
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) { }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response.body() != null) {
                        String results = null;
                        JSONObject jsonObject = null;
                        try {
                            results = response.body().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                            return;
                        }
                        try {
                            jsonObject = new JSONObject(results);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            return;
                        }
                        Log.i("i",results);
                        // Add and delete endpoints report success through a boolean "status" field
                        // rather than a numeric code; a missing field reads as false and shows the
                        // message toast.
                        Boolean status = jsonObject.optBoolean("status");
                        String msg = jsonObject.optString("message");
                        if (status){
                            Log.i("i",String.valueOf(jsonObject));

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // On success the input is cleared and a confirmation toast is
                                    // shown; the comment list is not reloaded here.
                                    et_comment.setText("");
                                    Toast.makeText(NewsDetailsActivity.this,"评论已提交，请等待审核",Toast.LENGTH_SHORT).show();
                                }
                            });
                        } else {
                            runOnUiThread(() -> Toast.makeText(NewsDetailsActivity.this,msg,Toast.LENGTH_SHORT).show());
                        }
                    }
                }
            });
        }else{
            Toast.makeText(this,"请输入内容",Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Sends a like for the current item; onClick calls it only when the user is signed in and
     * likeStatus is 0 or less.
     */
    private void loadAddLikeDatas(){
        OkHttpClient client = new OkHttpClient();
        MediaType type = MediaType.parse("application/json");

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("TargetId",newsId);
            jsonObject.put("Type",this.type);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The endpoint takes the same TargetId and Type body as the status queries.
        String url = AllUrl.HOST + "api/Article_Likes/AddNewsLike";
        Log.i("i",url);
        Log.i("i",String.valueOf(jsonObject));
        RequestBody body = RequestBody.create(type, String.valueOf(jsonObject));
        Request request = new Request.Builder()
                .addHeader("Authorization", "Bearer "+token)
                .url(url)
                .post(body)
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.body() != null) {
                    String results = null;
                    JSONObject jsonObject = null;
                    try {
                        results = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                        return;
                    }
                    try {
                        jsonObject = new JSONObject(results);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return;
                    }
                    Log.i("i",results);
                    Boolean status = jsonObject.optBoolean("status");
                    String msg = jsonObject.optString("message");
                    // The response's data object is parsed but not used; the refreshed state comes
                    // from a fresh status query instead.
                    if (status){
                        Log.i("i",jsonObject+"点赞");
                        JSONObject dic = jsonObject.optJSONObject("data");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Re-querying after the change updates both the count and
                                // likeStatus, so the next tap on the like area sends the opposite
                                // request.
                                if (isLogin){
                                    loadLoginNewsLikeStatusDatas();
                                }else{
                                    loadNewsLikeStatusDatas();
                                }
                            }
                        });
                    } else {
                        runOnUiThread(() -> Toast.makeText(NewsDetailsActivity.this,msg,Toast.LENGTH_SHORT).show());
                    }
                }
            }
        });
    }

    /**
     * Mirror of loadAddLikeDatas for removing the like, used when likeStatus is above 0.
     */
    private void loadDelLikeDatas(){
        OkHttpClient client = new OkHttpClient();
        MediaType type = MediaType.parse("application/json");

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("TargetId",newsId);
            jsonObject.put("Type",this.type);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Success handling is the same as for adding: the status query runs again to refresh the
        // count, the button style and likeStatus.
        String url = AllUrl.HOST + "api/Article_Likes/DelNewsLike";
        Log.i("i",url);
        Log.i("i",String.valueOf(jsonObject));
        RequestBody body = RequestBody.create(type, String.valueOf(jsonObject));
        Request request = new Request.Builder()
                .addHeader("Authorization", "Bearer "+token)
                .url(url)
                .post(body)
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.body() != null) {
                    String results = null;
                    JSONObject jsonObject = null;
                    try {
                        results = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                        return;
                    }
                    try {
                        jsonObject = new JSONObject(results);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return;
                    }
                    Log.i("i",results);
                    Boolean status = jsonObject.optBoolean("status");
                    String msg = jsonObject.optString("message");
                    if (status){
                        Log.i("i",jsonObject+"点赞");
                        JSONObject dic = jsonObject.optJSONObject("data");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (isLogin){
                                    loadLoginNewsLikeStatusDatas();
                                }else{
                                    loadNewsLikeStatusDatas();
                                }
                            }
                        });
                    } else {
                        runOnUiThread(() -> Toast.makeText(NewsDetailsActivity.this,msg,Toast.LENGTH_SHORT).show());
                    }
                }
            }
        });
    }

    /**
     * Adds the item to the signed-in user's favourites; onClick uses it when collectionStatus is 0
     * or less.
     */
    private void loadAddCollectionDatas(){
        OkHttpClient client = new OkHttpClient();
        MediaType type = MediaType.parse("application/json");

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("TargetId",newsId);
            jsonObject.put("Type",this.type);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String url = AllUrl.HOST + "api/Article_Stores/AddNewsStores";
        Log.i("i",url);
        Log.i("i",String.valueOf(jsonObject));
        RequestBody body = RequestBody.create(type, String.valueOf(jsonObject));
        Request request = new Request.Builder()
                .addHeader("Authorization", "Bearer "+token)
                .url(url)
                .post(body)
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.body() != null) {
                    String results = null;
                    JSONObject jsonObject = null;
                    try {
                        results = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                        return;
                    }
                    try {
                        jsonObject = new JSONObject(results);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return;
                    }
                    Log.i("i",results);
                    Boolean status = jsonObject.optBoolean("status");
                    String msg = jsonObject.optString("message");
                    if (status){
                        Log.i("i",jsonObject+"点赞");
                        JSONObject dic = jsonObject.optJSONObject("data");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Only a signed-in user has a favourite state to reload, so the
                                // star stays unchanged if isLogin is false here.
                                if (isLogin){
                                    loadNewsCollectionStatusDatas();
                                }
                            }
                        });
                    } else {
                        runOnUiThread(() -> Toast.makeText(NewsDetailsActivity.this,msg,Toast.LENGTH_SHORT).show());
                    }
                }
            }
        });
    }

    /**
     * Removes the item from favourites, after which the star state is fetched again to flip its
     * image and collectionStatus.
     */
    private void loadDelCollectionDatas(){
        OkHttpClient client = new OkHttpClient();
        MediaType type = MediaType.parse("application/json");

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("TargetId",newsId);
            jsonObject.put("Type",this.type);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String url = AllUrl.HOST + "api/Article_Stores/DelNewsStores";
        Log.i("i",url);
        Log.i("i",String.valueOf(jsonObject));
        RequestBody body = RequestBody.create(type, String.valueOf(jsonObject));
        Request request = new Request.Builder()
                .addHeader("Authorization", "Bearer "+token)
                .url(url)
                .post(body)
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) { }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.body() != null) {
                    String results = null;
                    JSONObject jsonObject = null;
                    try {
                        results = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                        return;
                    }
                    try {
                        jsonObject = new JSONObject(results);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return;
                    }
                    Log.i("i",results);
                    Boolean status = jsonObject.optBoolean("status");
                    String msg = jsonObject.optString("message");
                    if (status){
                        Log.i("i",jsonObject+"点赞");
                        JSONObject dic = jsonObject.optJSONObject("data");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (isLogin){
                                    loadNewsCollectionStatusDatas();
                                }
                            }
                        });
                    } else {
                        runOnUiThread(() -> Toast.makeText(NewsDetailsActivity.this,msg,Toast.LENGTH_SHORT).show());
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Dispatch is by view id, so each view wired in initViews needs a matching case here or
        // its taps fall to the default branch and do nothing.
        switch (v.getId()){
            case R.id.layout_back:
                finish();
                break;

            case R.id.layout_recommend_1:
                // The size check covers both an unanswered request (null list) and an answer with
                // fewer than two items.
                if (recommendBeans != null && recommendBeans.size() > 1){
                    NewsListBean bean = recommendBeans.get(1);
                    Intent intent = new Intent();
                    intent.setClass(this, NewsDetailsActivity.class);
                    intent.putExtra("newsId",String.valueOf(bean.Id));
                    // The new screen keeps the current categoryId but takes its id and type from
                    // the tapped recommendation; it opens on top of this one, so back returns
                    // here.
                    intent.putExtra("categoryId",categoryId);
                    intent.putExtra("type",String.valueOf(bean.Type));
                    startActivity(intent);
                }
                break;

            case R.id.layout_recommend_0:
                if (recommendBeans != null && recommendBeans.size() > 0){
                    NewsListBean bean = recommendBeans.get(0);
                    Intent intent = new Intent();
                    intent.setClass(this, NewsDetailsActivity.class);
                    intent.putExtra("newsId",String.valueOf(bean.Id));
                    intent.putExtra("categoryId",categoryId);
                    intent.putExtra("type",String.valueOf(bean.Type));
                    startActivity(intent);
                }
                break;

            // Taps by guests go to clickLogin; signed-in taps add or remove the like according to
            // the last known likeStatus.
            case R.id.layout_like:
                if (isLogin){
                    if (likeStatus > 0){
                        // 已点赞
                        loadDelLikeDatas();
                    }else{
                        // 未点赞
                        loadAddLikeDatas();
                    }
                }else{
                    clickLogin();
                }
                break;

            // Only signed-in users can post; the empty-text check happens inside
            // loadAddNewsCommentDatas.
            case R.id.layout_send_comment:
                if (isLogin){
                    loadAddNewsCommentDatas();
                }else{
                    clickLogin();
                }
                break;

            // Same pattern as the like area, driven by collectionStatus.
            case R.id.iv_star:
                if (isLogin){
                    if (collectionStatus > 0){
                        // 已收藏
                        loadDelCollectionDatas();
                    }else{
                        // 未收藏
                        loadAddCollectionDatas();
                    }
                }else{
                    clickLogin();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Adapter for the comment rows below the header; it shows either real comments or a single
     * empty-state row, told apart by createID.
     */
    class CommentListViewAdapt extends BaseAdapter {

        /**
         * Shares the list given by setUpDatas rather than copying it; it is never changed after
         * the adapter is built.
         */
        List<NewsCommentBean> list;

        public CommentListViewAdapt(List<NewsCommentBean> list) {
            super();
            this.list = list;
        }

        @Override
        public int getViewTypeCount() {
            // Two view types let the ListView keep separate recycle pools, so a convertView handed
            // to getView always came from the same layout as the row being drawn.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            // Type 0 is the placeholder (createID 0) and type 1 is a real comment; this must stay
            // in step with the branch in getView.
            NewsCommentBean bean = list.get(position);
            if (bean.createID == 0){
                return 0;
            }
            return 1;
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
            // The row position doubles as the id, since the comments carry no id that is used
            // here.
            return position;
        }


        /**
         * Inflates or reuses a row of the matching type, keeps its child views in a ViewHolder tag
         * so findViewById runs only once per row, then fills a real comment's text and avatar.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            final NewsCommentBean bean = list.get(position);

            // The placeholder row has no fields to fill, so its holder stays empty and is only set
            // as the tag.
            if (bean.createID == 0){
                if (convertView == null){
                    convertView = LayoutInflater.from(NewsDetailsActivity.this).inflate(R.layout.item_empty_comment, null);
                    holder = new ViewHolder();
                    convertView.setTag(holder);
                }else{
                    holder = (ViewHolder) convertView.getTag();
                }
            }else{
                // Real comment rows look up their four child views once and reuse them when the
                // ListView recycles the row.
                if (convertView == null){
                    convertView = LayoutInflater.from(NewsDetailsActivity.this).inflate(R.layout.item_news_comment, null);
                    holder = new ViewHolder();

                    holder.tv_time = convertView.findViewById(R.id.tv_time);
                    holder.tv_name = convertView.findViewById(R.id.tv_name);
                    holder.tv_comment = convertView.findViewById(R.id.tv_comment);
                    holder.iv_user = convertView.findViewById(R.id.iv_user);
                    convertView.setTag(holder);
                }else{
                    holder = (ViewHolder) convertView.getTag();
                }

                // Content, author name and date are shown as received, with no formatting of the
                // date.
                holder.tv_comment.setText(bean.content);
                holder.tv_name.setText(bean.creator);
                holder.tv_time.setText(bean.createDate);
                // The avatar is requested only when a cover path is present; Picasso loads HOST
                // plus that path and shows user_icon if the load fails.
                if (bean.creatorCoverUrl != null && bean.creatorCoverUrl.length() > 0){
                    Picasso.with(NewsDetailsActivity.this)
                            .load(AllUrl.HOST+bean.creatorCoverUrl)
                            .error(R.mipmap.user_icon)
                            .into(holder.iv_user);
                }
            }

            // The returned view must not be null, which holds because both branches inflate a
            // layout when no convertView is given.
            return convertView;
        }

        /**
         * Caches a comment row's child views; for the placeholder row all four fields stay null.
         */
        class ViewHolder {
            TextView tv_time,tv_name,tv_comment;
            ImageView iv_user;
        }
    }
}
