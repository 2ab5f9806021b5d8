/*
 * Screen for submitting a cooperation request about the company whose id arrives in the company_id
 * extra. The user picks a type from a fixed three-item picker, fills in theme, phone and message,
 * and may attach up to three images. Tapping an image stores its slot index in tag and opens a
 * single-image gallery picker. onActivityResult passes the chosen path to upLoadRecorderDatas,
 * which uploads the file and, on success, stores the returned path in that slot's picUrl field and
 * shows it. uploadSuggestDatas then validates the fields, joins the stored picture paths and posts
 * everything as JSON, closing the screen when the server reports success; both requests send the
 * token inherited from BaseActivity as a Bearer header.
 */
package com.obvolia.blinddate.Company;

import com.obvolia.blinddate.Utils.AllUrl;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.obvolia.blinddate.Public.BaseActivity;
import com.obvolia.blinddate.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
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
 * Acts as its own click listener so the back, submit and type rows share onClick, while each image
 * view gets its own listener that sets the slot.
 */
public class AddCooperateActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Empty until a type is picked, and its text is the only source for the type sent on submit.
     */
    private TextView tv_type;

    // 控件
    private EditText et_theme;
    private EditText et_suggest; // 留言内容
    private EditText et_phone;

    // 图1
    private ImageView iv_pic_0; // 图1

    // 图2
    private ImageView iv_pic_1; // 图2

    // 图3
    private ImageView iv_pic_2; // 图3

    // 图片Url
    private String picUrl_0 = ""; // 图片1
    /**
     * Like picUrl_0, this stays empty until an upload for its slot returns code 311, and
     * uploadSuggestDatas skips empty slots.
     */
    private String picUrl_1 = ""; // 图片2
    private String picUrl_2 = ""; // 图片3

    // 点击图片区分标识
    private int tag = 0;

    /// 企业Id
    private String companyId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getStringExtra returns null when the extra is absent, and Android's JSONObject.put then
        // removes the EnterpriseId key instead of sending a value.
        companyId = getIntent().getStringExtra("company_id");
        initViews();
    }

    private void initViews(){
        // The layout must be set before the findViewById calls below, otherwise every lookup
        // returns null.
        setContentView(R.layout.activity_add_cooperate);

        // 返回
        RelativeLayout layout_back = findViewById(R.id.layout_back);
        layout_back.setOnClickListener(this);

        // 提交
        RelativeLayout layout_submit = findViewById(R.id.layout_submit);
        layout_submit.setOnClickListener(this);

        RelativeLayout layout_type = findViewById(R.id.layout_type);
        layout_type.setOnClickListener(this);

        tv_type = findViewById(R.id.tv_type);

        // EditText
        et_theme = findViewById(R.id.et_theme);
        et_suggest = findViewById(R.id.et_suggest);
        et_phone = findViewById(R.id.et_phone);

        // 图片
        iv_pic_0 = findViewById(R.id.iv_pic_0);
        // Each image listener records its slot in tag before opening the picker, because the
        // upload response reads tag later to decide which slot receives the image.
        iv_pic_0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tag = 0;
                openVideo();
            }
        });

        iv_pic_1 = findViewById(R.id.iv_pic_1);
        iv_pic_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tag = 1;
                openVideo();
            }
        });

        iv_pic_2 = findViewById(R.id.iv_pic_2);
        iv_pic_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tag = 2;
                openVideo();
            }
        });
    }

    // 提交合作信息
    private void uploadSuggestDatas() {
        // 类型、主题、手机号、内容、照片
        String content = String.valueOf(et_suggest.getText());
        String phone = String.valueOf(et_phone.getText());
        String type = String.valueOf(tv_type.getText());
        String theme = String.valueOf(et_theme.getText());

        // Checks run in the order type, theme, phone, message; the first empty one shows its toast
        // and nothing is sent. Only the length is tested, so whitespace counts as input.
        if(type.length() > 0){
            if(theme.length() > 0){
                if(phone.length() > 0){
                    if(content.length() > 0){
                        // Non-empty picture paths are joined with commas, e.g. paths a, b and c
                        // give a,b,c, and a lone first path gives a.
                        String picUrl = "";

                        if(picUrl_0.length() > 0){
                            picUrl += picUrl_0;
                        }

                        if(picUrl_1.length() > 0){
                            picUrl += "," + picUrl_1;
                        }

                        if(picUrl_2.length() > 0){
                            picUrl += "," + picUrl_2;
                        }


                        JSONObject mainDataJson = new JSONObject();
                        try {
                            mainDataJson.put("EnterpriseId", companyId);
                            mainDataJson.put("MyEnterpriseId", myCompanyId);
                            mainDataJson.put("MyType" , type);
                            mainDataJson.put("MyTitle" , theme);
                            mainDataJson.put("MyPhone", phone);
                            mainDataJson.put("MyReason" , content);
                            mainDataJson.put("MyPhotos", picUrl);
                            mainDataJson.put("AuditState", "1");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                        // A new client is built for each submit with OkHttp's default timeouts,
                        // unlike the upload client.
                        OkHttpClient okHttpClient = new OkHttpClient();
                        final MediaType JSON = MediaType.parse("application/json");
                        JSONObject json = new JSONObject();
                        try {
                            // The field object is nested under MainData, so the posted body has
                            // the shape {MainData: {...}}.
                            json.put("MainData", mainDataJson);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        Log.i("i", String.valueOf(json));

                        // RequestBody.create with a media type that has no charset encodes the
                        // JSON text as UTF-8.
                        Request request = new Request.Builder()
                                .addHeader("Authorization","Bearer " + token)
                                .url(AllUrl.HOST + "api/App_Enterprise_Cooperate/Add")
                                .post(RequestBody.create(JSON,String.valueOf(json))) // 传入json格式参数
                                .build();

                        // OkHttp runs these callbacks on a background thread, which is why the UI
                        // work below is posted with runOnUiThread.
                        okHttpClient.newCall(request).enqueue(new Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {

                            }

                            @Override
                            public void onResponse(Call call, Response response) throws IOException {
                                // A null body ends the callback silently; read or parse errors
                                // also return without telling the user.
                                if(response.body() != null){

                                    JSONObject jsonObject = null;
                                    String resData = null;
                                    try {
                                        resData = response.body().string();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                        return;
                                    }

                                    try {
                                        jsonObject = new JSONObject(resData);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        return;
                                    }

                                    Log.i("i", resData);

                                    // optBoolean gives false and optString gives an empty string
                                    // when the key is missing, so a reply without status lands in
                                    // the failure toast.
                                    boolean status = jsonObject.optBoolean("status");
                                    String msg = jsonObject.optString("message");

                                    if(status){
                                        // Toast and finish must run on the main thread, and finish
                                        // closes the form only after a reported success.
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                Toast.makeText(AddCooperateActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
                                                finish();
                                            }
                                        });
                                    }else{
                                        runOnUiThread(() -> Toast.makeText(AddCooperateActivity.this, msg, Toast.LENGTH_SHORT).show());
                                    }
                                }
                            }
                        });
                    }else{
                        Toast.makeText(this, "请输入留言内容", Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
                }
            }else{
                Toast.makeText(this, "请输入主题", Toast.LENGTH_SHORT).show();
            }
        }else{
            Toast.makeText(this, "请选择类型", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.layout_back:
                finish();
                break;

            case R.id.layout_submit:
                uploadSuggestDatas();
                break;

            case R.id.layout_type:
                // The picker is rebuilt on every tap from the same three fixed labels.
                final List<String> dicString = new ArrayList<>();
                dicString.add("合作");
                dicString.add("需求");
                dicString.add("两者");

                OptionsPickerView pvNoLinkOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int options2, int options3, View v) {

                        // options1 is the index of the chosen row, e.g. 1 selects the second
                        // label; options2 and options3 are unused because only one column is set.
                        String type = dicString.get(options1);
                        tv_type.setText(type);
                    }
                }).setTitleText("类型选择").
                        setDividerColor(Color.BLACK) // 设置分割线的颜色
                        .setTextColorCenter(Color.BLACK) // 设置选中项的颜色
                        .setContentTextSize(20)
                        .build();
                pvNoLinkOptions.setPicker(dicString);
                pvNoLinkOptions.show();
                break;
        }
    }

    /**
     * 选择图片
     */
    private void openVideo() {
        // Opens the gallery for one image at a time, with camera capture and compression enabled;
        // the choice comes back through onActivityResult under PictureConfig.CHOOSE_REQUEST.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .imageSpanCount(4)// 每行显示个数
                .selectionMode(PictureConfig.SINGLE)// 多选 or 单选
                .previewImage(true)// 是否可预览图片
                .previewVideo(false)// 是否可预览视频
                .enablePreviewAudio(false) // 是否可播放音频
                .isCamera(true)// 是否显示拍照按钮
                .isZoomAnim(true)// 图片列表点击 缩放效果
                .enableCrop(false)// 是否裁剪
                .compress(true)// 是否压缩
                .glideOverride(160, 160)// int glide加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
                .hideBottomControls(false)
                .isGif(false)// 是否显示gif图片
                .freeStyleCropEnabled(false)// 裁剪框是否可拖拽
                .circleDimmedLayer(false)// 是否圆形裁剪
                .showCropFrame(false)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false
                .showCropGrid(false)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false
                .openClickSound(false)// 是否开启点击声音
                .recordVideoSecond(10)//录制视频秒数
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }


    // 上传图片
    public void upLoadRecorderDatas(String path) {

        // 外部缓存目录
        File sdcache = getExternalCacheDir();
        // 10 * 1024 * 1024 = 10,485,760 bytes, the size limit of the response cache kept in the
        // external cache directory.
        int cacheSize = 10 * 1024 * 1024;

        // A new client with its own timeouts and cache is built on every upload.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)//设置连接超时时间
                .writeTimeout(20, TimeUnit.SECONDS)//设置写入超时时间
                .readTimeout(20, TimeUnit.SECONDS)//设置读取数据超时时间
                .cache(new Cache(sdcache.getAbsoluteFile(), cacheSize))
                .build();

        MultipartBody.Builder requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM);

        // The file name is used both as the multipart file name and as the last part of the stored
        // URL.
        final File video = new File(path);


        String fileName = video.getName(); // 图片名
        Log.i("i", "文件名：" + fileName);

        // The file goes in the form field fileInput and is labelled image/jpg whatever its real
        // format.
        requestBody.addFormDataPart("fileInput", video.getName(), RequestBody.create(MediaType.parse("image/jpg"), video));

        MultipartBody new_build = requestBody.build();
        Call call = okHttpClient.newCall(new Request.Builder()
                .addHeader("Authorization","Bearer " + token)
                .url(AllUrl.HOST + "api/App_Enterprise_Cooperate/Upload")
                .post(new_build)
                .build());

        // Failures are only logged, so the slot keeps its previous image and URL.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i("info", "onFailure=" + e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The response body can be read only once, so its text is kept in result for
                // parsing.
                String result = response.body().string();
                JSONObject jsonObject = null;

                try {
                    jsonObject = new JSONObject(result);

                    // optInt returns 0 for a missing code, which falls through to the message
                    // toast.
                    int code = jsonObject.optInt("code");
                    String message = jsonObject.optString("message");
                    String data = jsonObject.optString("data");

                    Log.i("--------", String.valueOf(jsonObject));

                    // Only code 311 counts as a finished upload.
                    if (code == 311) {

                        // The stored path is the returned data joined to the file name, e.g. data
                        // files and name a.jpg give files/a.jpg, which Picasso then loads from
                        // AllUrl.HOST plus that path.
                        String url = data + "/" + video.getName();

                        Log.i("i", url);

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                // tag is read when the reply arrives, not when the picker opened,
                                // so the image goes to whichever slot was tapped last; any value
                                // other than 0 or 1 fills the third slot.
                                if(tag == 0){
                                    picUrl_0 = url;
                                    Picasso.with(AddCooperateActivity.this)
                                            .load(AllUrl.HOST + url).error(R.drawable.ic_launcher_background).into(iv_pic_0);
                                }else if(tag == 1){
                                    picUrl_1 = url;
                                    Picasso.with(AddCooperateActivity.this)
                                            .load(AllUrl.HOST + url).error(R.drawable.ic_launcher_background).into(iv_pic_1);
                                }else{
                                    picUrl_2 = url;
                                    Picasso.with(AddCooperateActivity.this)
                                            .load(AllUrl.HOST + url).error(R.drawable.ic_launcher_background).into(iv_pic_2);
                                }
                            }
                        });
                    } else if(code == 401 || code == 202){
                        /// Token失效
                        clearLoginInfo();
                    }else{
                        runOnUiThread(() -> Toast.makeText(AddCooperateActivity.this, message, Toast.LENGTH_SHORT).show());
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled pick returns a non-OK result and changes nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:
                    // Selection mode is single, so only the first entry is used, and its path is
                    // the local file to upload.
                    List<LocalMedia> pathList = PictureSelector.obtainMultipleResult(data);

                    String videoPath = pathList.get(0).getPath();

                    upLoadRecorderDatas(videoPath);
                    break;
            }
        }
    }
}
