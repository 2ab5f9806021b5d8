package com.obvolia.blinddate.Mine;

import com.obvolia.blinddate.Utils.AllUrl;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.obvolia.blinddate.Public.BaseFragment;
import com.obvolia.blinddate.Public.LoginActivity;
import com.obvolia.blinddate.Public.WebActivity;
import com.obvolia.blinddate.R;
import com.obvolia.blinddate.Utils.DataCleanManager;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment for the profile tab. isLogin, token, uid, preferencesUtil and clearLoginInfo are not
 * declared here and come from the BaseFragment parent.
 */
public class MineFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Root of the inflated layout. It must be set before initViews runs, because every
     * findViewById there goes through it.
     */
    private View view;
    /**
     * Stays null until initViews runs, which is why onResume checks it before calling scripts.
     */
    private WebView webView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, as onCreateView requires. initViews comes second because it
        // looks up child views of this root.
        view = inflater.inflate(R.layout.fragment_mine, container, false);
        initViews();
        return view;
    }

    public void onResume() {
        super.onResume();
        // Sends the token again each time the fragment comes back, so the page reflects the
        // current login. When the page has not finished loading yet, the call made in
        // onPageFinished covers it.
        if(isLogin&&webView!=null){
            String script = "preview('"+token+"')";
            Log.i("i","加载完成");

            webView.evaluateJavascript(script, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                    // value is the JSON-encoded result of the script, for example "null" when
                    // preview returns nothing.
                    Log.i("mine-----",value);
                }
            });
        }
    }
    private void initViews() {

        try {
            // The returned size is discarded, and any failure is only printed, so the view setup
            // below still runs.
            DataCleanManager.getTotalCacheSize(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // All eight native rows share this fragment as their click listener, and onClick
        // dispatches on the view id. Each id must exist in fragment_mine, otherwise findViewById
        // returns null and this line throws.
        for (int id : new int[]{R.id.layout_top_0, R.id.layout_top_1, R.id.layout_cell_1, R.id.layout_cell_2, R.id.layout_cell_3, R.id.layout_cell_4, R.id.layout_cell_5, R.id.layout_cell_6}) {
            view.findViewById(id).setOnClickListener(this);
        }
        webView = view.findViewById(R.id.wv_web);
        // JavaScript must be on both for the page's own scripts and for the evaluateJavascript
        // preview calls.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Runs after every finished load, including the reloads that follow a successful
                // upload, so the page always gets the token again.
                String script = "preview('"+token+"')";
                Log.i("i","加载完成");

                webView.evaluateJavascript(script, new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        Log.i("mine-----",value);
                    }
                });
            }
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.i("i","专家详情1"+url);
                if(url.contains("http://clickdynamic/")){
                    Log.i("i","我的动态"+url);
                    if(isLogin){
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), MyCollectionActivity.class);
                        startActivity(intent);
                    }else{
                        jumpToLoginVC();
                    }
                    return true;
                }else if(url.contains("http://clickreset/")){
                    // Swallowed with no action, only so the WebView does not try to load the
                    // pseudo URL.
                    return true;
                }else if(url.contains("http://clickuserhead/")){
                    // No login check here; the avatar picker opens even when logged out.
                    openHeadImage();
                    return true;
                }else if(url.contains("http://clickintegral/")){
                    Log.i("i","重置"+url);
                    if(isLogin){
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), MyPointActivity.class);
                        startActivity(intent);
                    }else{
                        jumpToLoginVC();
                    }
                    return true;
                }else if(url.contains("http://clicklike/")){
                    Log.i("i","点赞"+url);
                    if(isLogin){
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), MyLikeActivity.class);
                        startActivity(intent);
                    }
                    else{
                        jumpToLoginVC();
                    }
                    return true;
                }else if(url.contains("http://clickaddphoto/")){
                    Log.i("i","添加照片"+url);
                    // Opens the multi-media picker for wall photos, again without checking
                    // isLogin.
                    openVideo();
                    return true;
                }else if(url.contains("http://clickcer/")){
                    Log.i("i","实名认证"+url);
                    if(isLogin){
                        // 实名认证
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), IdCerOneActivity.class);
                        startActivity(intent);
                    }else{
                        jumpToLoginVC();
                    }
                    return true;
                }else if(url.contains("http://clickface/")){
                    Log.i("i","人脸认证"+url);
                    // Only logged and consumed; no screen is opened.
                    return true;
                }else if(url.contains("http://clickblacklist/")){
                    Log.i("i","黑名单"+url);
                    if(isLogin){
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), MyFollowActivity.class);
                        startActivity(intent);
                    }else{
                        jumpToLoginVC();
                    }
                    return true;
                }else if(url.contains("http://clickprivacy/")){
                    Log.i("i","隐私设置"+url);
                    if(isLogin){
                        // 隐私设置
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), PrivacyActivity.class);
                        startActivity(intent);
                    }else{
                        jumpToLoginVC();
                    }
                    return true;
                }else if(url.contains("http://clicksetting/")){
                    Log.i("i","设置"+url);
                    if(isLogin){
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), SettingActivity.class);
                        startActivity(intent);
                    }else{
                        jumpToLoginVC();
                    }
                    return true;
                }else if(url.contains("http://clickuserinfo/")){
                    Log.i("i","完善资料"+url);
                    if(isLogin){
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), UserInfoActivity.class);
                        startActivity(intent);
                    }else{
                        jumpToLoginVC();
                    }
                    return true;
                }else if(url.contains("http://clickpreview/")){
                    Log.i("i","预览"+url);
                    // The only launch without a login check. It opens the public user page in
                    // WebActivity with the inherited uid passed as a string under "userid".
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), WebActivity.class);
                    intent.putExtra("url", AllUrl.WebHOST + "static/html/userMessage/user.html");
                    intent.putExtra("userid", String.valueOf(uid));
                    intent.putExtra("title", "用户详情");
                    startActivity(intent);
                    return true;
                }else{
                    // Any URL that matches no pattern goes to the default handling, which lets the
                    // WebView load it normally.
                    return super.shouldOverrideUrlLoading(view, url);
                }
            }
        });
        // Loaded last, after the client is installed, so the first onPageFinished and every link
        // tap reach the handlers above.
        webView.loadUrl(AllUrl.WebHOST + "static/html/AppUserCenter.html");

    }

    /**
     * Opens LoginActivity as a normal activity on top of the current one, so the user comes back
     * here after logging in.
     */
    private void jumpToLoginVC(){
        Intent intent = new Intent();
        intent.setClass(getActivity(), LoginActivity.class);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // Rows top_0, top_1 and cell_1 need a login. cell_1 falls back to the inherited clickLogin
        // instead of jumpToLoginVC. Cells 2 to 6 open their screens, or clear the cache, whether
        // or not the user is logged in.
        switch (v.getId()) {
            case R.id.layout_top_0: // 消息
                if(isLogin){
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), MessageActivity.class);
                    startActivity(intent);
                }else{
                    jumpToLoginVC();
                }
                break;
            case R.id.layout_top_1: // 隐私设置
                if(isLogin){
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), PrivacyActivity.class);
                    startActivity(intent);
                }else{
                    jumpToLoginVC();
                }
                break;
            case R.id.layout_cell_1:
                if(isLogin){
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), MyCompanyActivity.class);
                    startActivity(intent);
                }else {
                    clickLogin();
                }
                break;
            case R.id.layout_cell_2: // 建议
            {
                Intent intent = new Intent();
                intent.setClass(getActivity(), SuggestActivity.class);
                startActivity(intent);
            }
            break;
            case R.id.layout_cell_3: // 清除
                DataCleanManager.clearAllCache(getActivity());
                // The toast is shown right after clearAllCache returns, without checking the
                // result.
                Toast.makeText(getActivity(), "缓存已清理", Toast.LENGTH_SHORT).show();
                break;
            case R.id.layout_cell_4: // 关于我们
            {
                Intent intent = new Intent();
                intent.setClass(getActivity(), AboutUsActivity.class);
                startActivity(intent);
            }
            break;
            case R.id.layout_cell_5: // 设置
            {
                Intent intent = new Intent();
                intent.setClass(getActivity(), SettingActivity.class);
                startActivity(intent);
            }
            break;
            case R.id.layout_cell_6: // 分享
            {
                Intent intent = new Intent();
                intent.setClass(getActivity(), ShareActivity.class);
                startActivity(intent);
            }
            break;
            default:
                break;
        }
    }

    // 开始选择视频
    private void openVideo(){
        // Allows any media type, up to 3 items, with the camera button. The result comes back
        // through onActivityResult with request code PictureConfig.CHOOSE_REQUEST, and that code
        // is the only thing that tells it apart from the avatar picker.
        PictureSelector.create(getActivity())
                .openGallery(PictureMimeType.ofAll())// 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                .imageSpanCount(4)// 每行显示个数
                .maxSelectNum(3)// 最大图片选择数量 int
                .selectionMode(PictureConfig.MULTIPLE)// 多选
                .isCamera(true)// 是否显示拍照按钮 true or false
                .isZoomAnim(true)// 图片列表点击 缩放效果
                .hideBottomControls(false)// true or false 可以点击预览
                .isGif(false)// true or false 可以显示gif图片
                .previewImage(true)// 是否可预览图片 true or false
                .freeStyleCropEnabled(false)// 裁剪框是否可拖拽 true or false
                .circleDimmedLayer(false)// 是否圆形裁剪 true or false
                .showCropFrame(false)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false true or false
                .showCropGrid(false)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false true or false
                .forResult(PictureConfig.CHOOSE_REQUEST);//结果回调onActivityResult
    }

    /**
     * Same settings as openVideo, but images only and request code 1000, so the result handler can
     * route the pick to upLoadHeadRecorderDatas instead of upLoadRecorderDatas.
     */
    private void openHeadImage(){
        PictureSelector.create(getActivity())
                .openGallery(PictureMimeType.ofImage())// 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                .imageSpanCount(4)// 每行显示个数
                .maxSelectNum(3)// 最大图片选择数量 int
                .selectionMode(PictureConfig.MULTIPLE)// 多选
                .isCamera(true)// 是否显示拍照按钮 true or false
                .isZoomAnim(true)// 图片列表点击 缩放效果
                .hideBottomControls(false)// true or false 可以点击预览
                .isGif(false)// true or false 可以显示gif图片
                .previewImage(true)// 是否可预览图片 true or false
                .freeStyleCropEnabled(false)// 裁剪框是否可拖拽 true or false
                .circleDimmedLayer(false)// 是否圆形裁剪 true or false
                .showCropFrame(false)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false true or false
                .showCropGrid(false)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false true or false
                .forResult(1000);//结果回调onActivityResult
    }

    //上传照片
    public void upLoadRecorderDatas(List<LocalMedia> medias){
        // The fragment must still be attached when this is called, since getActivity() is
        // dereferenced directly. The client gets a 10 * 1024 * 1024 = 10485760-byte response cache
        // in the external cache directory.
        File cacheDir = getActivity().getExternalCacheDir();
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .cache(new Cache(cacheDir.getAbsoluteFile(), 10 * 1024 * 1024))
                .build();
        MultipartBody.Builder build = new MultipartBody.Builder().setType(MultipartBody.FORM);

        // Every picked file becomes one "fileInput" part under its own file name. Each part is
        // labeled image/jpg whatever the media type is, and an empty list produces a form with no
        // parts.
        for (int i = 0;i<medias.size();i++){
            LocalMedia media = medias.get(i);
            File file = new File(media.getPath());
            Log.i("i","文件名："+file.getName());
            build.addFormDataPart("fileInput",file.getName(),RequestBody.create(MediaType.parse("image/jpg"),file));
        }

        MultipartBody body = build
                .build();

        // enqueue returns at once. Both callbacks run on an OkHttp worker thread, which is why
        // every UI change below goes through runOnUiThread.
        client.newCall(new Request.Builder()
                .addHeader("Authorization", "Bearer " + token)
                .url(AllUrl.HOST + "api/App_UserInfo/Upload")
                .post(body)
                .build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i("info","onFailure="+e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Reads the whole body as a string. An IOException here propagates to OkHttp
                // rather than reaching onFailure.
                String body = response.body().string();


                JSONObject object = null;
                try {
                    object = new JSONObject(body);
                    int code = object.optInt("code");
                    String msg = object.optString("message");

                    Log.i("--------",String.valueOf(object));
                    Activity activity = getActivity();
                    // 311 is the code this handler treats as a completed upload; data then holds
                    // the folder the files were stored under.
                    if(code == 311){
                        //多张图片
                        if(medias.size() > 1){
                            String url="";
                            for (int i= 0; i < medias.size(); i++) {
                                String mUrl = object.optString("data") + "/" + new File(medias.get(i).getPath()).getName();
                                if(i == medias.size() - 1){
                                    url += mUrl;
                                }else {
                                    url += mUrl + ",";
                                }
                            }
                            // Called straight from the worker thread, which works because
                            // loadAddWallImagesDatas only builds and enqueues another request.
                            // This path also runs before the activity null check below.
                            loadAddWallImagesDatas(url);
                        }else {
                            //单张图片
                            String url = object.optString("data");
                            LocalMedia media = medias.get(0);
                            // For a single file the URL is the folder plus that file's name, for
                            // example "D/a.jpg", with no comma.
                            String fileName = url + "/" + new File(media.getPath()).getName();

                            Log.i("i",fileName);
                            if (activity == null) {
                                return; // the screen was left before the answer came
                            }
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loadAddWallImagesDatas(fileName);
                                }
                            });
                        }
                    }else if(activity == null){
                        return; // the screen was left before the answer came
                    }else if(code == 401 || code == 202){
                        //登录过期
                        clearLoginInfo();
                    }else{
                        // Any other code shows the server's message as a toast on the UI thread.
                        activity.runOnUiThread(() -> Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    //添加照片墙图片
    private void loadAddWallImagesDatas(String images) {
        // Posts {"Images": images} as JSON to AddImages, where images is one URL or a comma-joined
        // list. Unlike Upload and UpdateInfo, this endpoint's success code is checked as 200.
        OkHttpClient mClient = new OkHttpClient();
        MediaType type = MediaType.parse("application/json");
        JSONObject object = new JSONObject();
        try {
            object.put("Images",images);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.i("i","照片墙参数"+images);
        mClient.newCall(new Request.Builder()
                .addHeader("Authorization", "Bearer " + token)
                .url(AllUrl.HOST + "api/App_UserInfo/AddImages")
                .post(RequestBody.create(type, String.valueOf(object)))
                .build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if(response.body()!=null){
                    String resultString =null;
                    try {
                        resultString = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                        // Read and parse errors are sent to onFailure, which is empty, so a bad
                        // response fails silently after the stack trace is printed.
                        onFailure(call, e);
                        return;
                    }
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(resultString);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        onFailure(call, new IOException(e));
                        return;
                    }
                    final int  code = jsonObject.optInt("code");
                    final String msg = jsonObject.optString("message");
                    Log.i("i",resultString);
                    Activity activity = getActivity();
                    if (activity == null) {
                        return; // the screen was left before the answer came
                    }
                    if (code == 200) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(activity,"上传成功",Toast.LENGTH_SHORT).show();
                                // The reload fires onPageFinished again, which sends the token to
                                // the page, so the new wall images appear on a logged-in page.
                                webView.reload();
                            }
                        });
                    } else if(code == 401 || code == 202){
                        //登录过期
                        preferencesUtil.putBoolean("userInfoFile", "isLogin",false);
                        Intent intent =new Intent(activity, LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    }else {
                        activity.runOnUiThread(() -> Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show());
                    }
                }

            }
        });
    }

    //上传头像
    public void upLoadHeadRecorderDatas(String fileName){
        // Takes a single file path and uploads it the same way as the wall photos. Its success
        // path then calls UpdateInfo instead of AddImages.
        File cacheDir = getActivity().getExternalCacheDir();
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(15 , TimeUnit.SECONDS)
                .writeTimeout(20 , TimeUnit.SECONDS)
                .readTimeout(20 , TimeUnit.SECONDS)
                .cache(new Cache(cacheDir.getAbsoluteFile(), 10 * 1024 * 1024))
                .build();
        MultipartBody.Builder build = new MultipartBody.Builder().setType(MultipartBody.FORM);

        // file is captured by the callback, so its name can be appended to the returned folder on
        // success.
        File file = new File(fileName);
        Log.i("i","文件名："+file.getName());
        build.addFormDataPart("fileInput",file.getName(),RequestBody.create(MediaType.parse("image/jpg"),file));

        MultipartBody body = build
                .build();

        client.newCall(new Request.Builder()
                .addHeader("Authorization", "Bearer " + token)
                .url(AllUrl.HOST + "api/App_UserInfo/Upload")
                .post(body)
                .build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i("info","onFailure="+e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body().string();


                JSONObject object = null;
                try {
                    object = new JSONObject(body);
                    int code = object.optInt("code");
                    String msg = object.optString("message");
                    String url = object.optString("data");

                    Log.i("--------",String.valueOf(object));
                    Activity activity = getActivity();
                    if (activity == null) {
                        return; // the screen was left before the answer came
                    }
                    if(code == 311){
                        // Rebuilt the same way as a single wall image: folder from data, then "/"
                        // and the file name.
                        String truePath = url + "/" + file.getName();
                        Log.i("i",truePath);
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Passes Type "0" with the uploaded path as Content. Both
                                // arguments are strings.
                                loadMyUserInfoDatas("0",truePath);
                            }
                        });

                    }else if(code == 401 || code == 202){
                        //登录过期
                        clearLoginInfo();
                    }else{
                        activity.runOnUiThread(() -> Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * Posts {"Content": content, "Type": type} to UpdateInfo. On 311 it reloads the WebView so the
     * page shows the new value, on 401 or 202 it clears the login, and any other code shows the
     * server message.
     */
    private void loadMyUserInfoDatas(final String type,final String content) {

        Log.i("i",AllUrl.HOST + "api/App_UserInfo/UpdateInfo");
        OkHttpClient client = new OkHttpClient();
        MediaType json = MediaType.parse("application/json");
        JSONObject obj = new JSONObject();
        try {
            obj.put("Content", content);
            obj.put("Type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        client.newCall(new Request.Builder()
                .addHeader("Authorization", "Bearer " + token)
                .url(AllUrl.HOST + "api/App_UserInfo/UpdateInfo")
                .post(RequestBody.create(json, String.valueOf(obj)))
                .build())
                .enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {

                        if(response.body()!=null){
                            String resultString =null;
                            try {
                                resultString = response.body().string();
                            } catch (IOException e) {
                                e.printStackTrace();
                                // As in loadAddWallImagesDatas, onFailure is empty here, so these
                                // errors are only printed.
                                onFailure(call, e);
                                return;
                            }
                            JSONObject jsonObject = null;
                            try {
                                jsonObject = new JSONObject(resultString);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                onFailure(call, new IOException(e));
                                return;
                            }
                            Log.i("i",resultString);
                            final int code = jsonObject.optInt("code");
                            final String msg = jsonObject.optString("message");
                            Activity activity = getActivity();
                            if (activity == null) {
                                return; // the screen was left before the answer came
                            }
                            // Like Upload, UpdateInfo reports success as 311 rather than the 200
                            // that AddImages uses.
                            if(code==311){
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        webView.reload();
                                    }
                                });
                            }else if(code == 401 || code == 202){
                                //登录过期
                                clearLoginInfo();
                            }else {
                                activity.runOnUiThread(() -> Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show());
                            }
                        }

                    }
                });
    }

}
