/*
 * Lets the user file a report: they type an id and a description, may attach one photo, and
 * submit. Tapping the image opens the gallery picker, and onActivityResult hands the chosen file
 * path to upLoadRecorderDatas. That method uploads the file as multipart and, on code 311, stores
 * the server path in imgUrl and shows the image. Submitting checks both fields, then posts id,
 * description and imgUrl as JSON with the bearer token; on success it shows a toast and closes.
 * The OkHttp callbacks run off the main thread, so their toasts and image updates go through
 * runOnUiThread.
 */
package com.obvolia.blinddate.Mine;

import com.obvolia.blinddate.Utils.AllUrl;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.obvolia.blinddate.Public.BaseActivity;
import com.obvolia.blinddate.R;
import com.squareup.picasso.Picasso;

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
 * Handles both toolbar areas itself through onClick, while the photo view gets its own anonymous
 * listener.
 */
public class ReportActivity extends BaseActivity implements View.OnClickListener {
    private EditText et_suggest,et_phone;
    private ImageView iv_pic;
    /**
     * Server-side path of the attached photo. It stays empty until an upload answers with code 311
     * and is sent as-is in the Images field, so a report without a photo posts an empty string.
     */
    private String imgUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        initViews();
    }

    private void initViews() {
        setContentView(R.layout.activity_report);
        RelativeLayout layout_back = findViewById(R.id.layout_back);
        layout_back.setOnClickListener(this);
        RelativeLayout layout_submit = findViewById(R.id.layout_submit);
        layout_submit.setOnClickListener(this);
        et_suggest = findViewById(R.id.et_suggest);
        et_phone = findViewById(R.id.et_phone);
        iv_pic = findViewById(R.id.iv_pic);
        // In this class, tapping the preview image is the only way to start attaching a photo.
        iv_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openAlbum();
            }
        });
    }

    //提交举报信息
    private void uploadSuggestDatas() {
        // String.valueOf turns the Editable into its text. The checks below only test for
        // emptiness, so a value made of spaces passes.
        String content = String.valueOf(et_suggest.getText());
        String id = String.valueOf(et_phone.getText());
        // The id is checked before the content, so with both fields empty the user sees the id
        // prompt first.
        if (id.length()>0){
            if (content.length()>0){
                JSONObject mainData = new JSONObject();
                try {
                    mainData.put("Description",content);
                    mainData.put("Id",id);
                    mainData.put("Images",imgUrl);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                OkHttpClient client = new OkHttpClient();
                MediaType JSON = MediaType.parse("application/json");
                // The wrapper with a MainData key feeds only the log line below; the request body
                // is the flat mainData object.
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("MainData", mainData);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.i("i", String.valueOf(jsonObject));
                // The bearer token is the inherited token field, and the body carries Description,
                // Id and Images as top-level keys.
                Request request = new Request.Builder()
                        .addHeader("Authorization","Bearer "+token)
                        .url(AllUrl.HOST + "api/App_Complaints/AddAppComplaints")
                        .post(RequestBody.create(JSON, String.valueOf(mainData)))
                        .build();
                Call call = client.newCall(request);
                // OkHttp runs this callback on a background thread, which is why the toasts and
                // finish() are posted with runOnUiThread.
                call.enqueue(new Callback() {
                    //请求失败
                    @Override
                    public void onFailure(Call call, IOException e) {
                    }

                    //请求成功
                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // Read and parse errors are routed to the empty onFailure, so a failed,
                        // unreadable or non-JSON answer leaves the screen unchanged with no
                        // message. A null body also ends here with no feedback.
                        if (response.body() != null) {
                            String json = null;
                            try {
                                json = response.body().string();
                            } catch (IOException e) {
                                e.printStackTrace();
                                onFailure(call, e);
                                return;
                            }
                            JSONObject object = null;
                            try {
                                object = new JSONObject(json);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                onFailure(call, new IOException(e));
                                return;
                            }
                            Log.i("i",json);
                            // optBoolean yields false when status is absent, and optString yields
                            // an empty string for a missing message, so a reply without these keys
                            // shows an empty toast.
                            boolean status = object.optBoolean("status");
                            String message = object.optString("message");
                            if (status){
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(ReportActivity.this,"提交成功",Toast.LENGTH_SHORT).show();
                                        // Closing only after a confirmed success means a rejected
                                        // report keeps the typed text on screen for another try.
                                        finish();
                                    }
                                });
                            }else {
                                runOnUiThread(() -> Toast.makeText(ReportActivity.this,message,Toast.LENGTH_SHORT).show());
                            }
                        }
                    }
                });
            }else {
                Toast.makeText(this,"请输入内容",Toast.LENGTH_SHORT).show();
            }
        }else {
            Toast.makeText(this,"请输入id",Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View view) {
        // Each case sits in braces and ends with break, so no click falls through to the next
        // action.
        switch (view.getId()){
            case R.id.layout_back:{
                finish();
            }
            break;
            case R.id.layout_submit:{
                uploadSuggestDatas();
            }
            break;
            default:
                break;
        }
    }

    //打开相册
    private void openAlbum() {
        // Uses single selection with compression on. The pick comes back to onActivityResult under
        // PictureConfig.CHOOSE_REQUEST, the request code that method filters on.
        PictureSelector.create(this)
                // 打开相册，只显示图片
                .openGallery(PictureMimeType.ofImage())
                // 每行显示个数
                .imageSpanCount(4)
                // 单选 or 多选
                .selectionMode(PictureConfig.SINGLE)
                // 是否可预览图片 true or false
                .previewImage(true)
                // 是否可预览视频 true or false
                .previewVideo(false)
                // 是否可预览音频
                .enablePreviewAudio(false)
                // 是否使用拍照功能
                .isCamera(true)
                // 图片列表点击 缩放效果
                .isZoomAnim(true)
                // 是否开启裁剪功能 true or false
                .enableCrop(false)
                // 是否开启压缩
                .compress(true)
                .glideOverride(160, 160)
                // 是否显示底部按钮
                .hideBottomControls(false)

                .isGif(false)
                // 是否开启自由缩放选择
                .freeStyleCropEnabled(false)
                //圆形裁剪
                .circleDimmedLayer(false)
                // 是否显示裁剪矩形边框
                .showCropFrame(false)
                // 是否显示裁剪网格
                .showCropGrid(false)
                // 是否开启点击声音
                .openClickSound(false)
                // 录制视频秒数
                .recordVideoSecond(10)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    //网络请求
    public void upLoadRecorderDatas(String path){
        // Unlike the report client, this one sets timeouts and a response cache of 1024 * 1024 *
        // 10 = 10,485,760 bytes in the app's external cache directory.
        File sdcache = getExternalCacheDir();
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)//设置连接超时时间
                .writeTimeout(20, TimeUnit.SECONDS)//设置写的超时时间
                .readTimeout(20, TimeUnit.SECONDS)//设置读取超时时间
                .cache(new Cache(sdcache.getAbsoluteFile(), 1024 * 1024 * 10)) //设置缓存
                .build();
        MultipartBody.Builder requestBody = new MultipartBody.Builder();
        requestBody.setType(MultipartBody.FORM);

        // The file's own name is sent as the part's filename and reused in the callback to build
        // imgUrl.
        File image = new File(path);
        Log.i("i","文件名："+image.getName());
        // The part is named fileInput and is always labelled image/jpg, whatever the picked file's
        // real type.
        requestBody.addFormDataPart("fileInput",image.getName(),RequestBody.create(MediaType.parse("image/jpg"),image));
        MultipartBody build = requestBody.build();
        //创建一个请求
        Request request = new Request.Builder()
                .addHeader("Authorization","Bearer "+token)
                .url(AllUrl.HOST + "api/App_Complaints/Upload").post(build).build();
        // A failure is only logged, so the preview keeps its old image and imgUrl keeps its old
        // value.
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i("info", "onFailure="+ e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // string() reads and closes the body. A body that is not JSON lands in the catch
                // below and is only printed.
                String result = response.body().string();

                try {
                    final JSONObject object = new JSONObject(result);
                    int code = object.optInt("code");
                    String message = object.optString("message");
                    final String data = object.optString("data");
                    Log.i("--------", String.valueOf(object));
                    // Code 311 marks a stored upload, with the data field holding the folder. For
                    // example, data "upload/img" with file "a.jpg" gives "upload/img/a.jpg", which
                    // is kept relative in imgUrl and displayed with AllUrl.HOST in front.
                    if (code == 311){
                        final String imageUrl = data+"/"+image.getName();
                        Log.i("i",imageUrl);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // imgUrl is written on the main thread, the same thread that reads
                                // it when the report is submitted. A second upload replaces the
                                // first path.
                                imgUrl = imageUrl;
                                Picasso.with(ReportActivity.this).load(AllUrl.HOST+imageUrl).error(R.drawable.ic_launcher_background).into(iv_pic);
                            }
                        });
                    }else if (code == 401 || code == 202){
                        clearLoginInfo();
                    }else {
                        runOnUiThread(() -> Toast.makeText(ReportActivity.this,message,Toast.LENGTH_SHORT).show());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

    }

    //打开相册回调
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful pick for CHOOSE_REQUEST is handled, so a cancelled picker changes
        // nothing. With single selection, the first item is the chosen file.
        if (resultCode == RESULT_OK) {  //相册选择图片
            if (requestCode == PictureConfig.CHOOSE_REQUEST){//相册返回的路径
                List<LocalMedia> result = PictureSelector.obtainMultipleResult(data);
                String imgPath = result.get(0).getPath();
                upLoadRecorderDatas(imgPath);
            }
        }
    }
}
