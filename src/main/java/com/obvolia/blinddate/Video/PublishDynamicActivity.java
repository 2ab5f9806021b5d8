/*
 * Lets the user write a text post, attach up to three images and publish it to the server. Tapping
 * an image slot records that slot's index in tag and opens the gallery. onActivityResult uploads
 * each picked image through upLoadRecorderDatas, whose callback stores the returned server path in
 * the first empty of oneUrl, twoUrl and thereUrl and shows a preview, or overwrites the tapped
 * slot once all three are filled. Submitting calls uploadSuggestDatas, which joins the filled
 * slots into one comma-separated string and posts it with the text. Both requests send the
 * inherited token as a bearer header and change views only through runOnUiThread.
 */
package com.obvolia.blinddate.Video;

import com.obvolia.blinddate.Utils.AllUrl;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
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

public class PublishDynamicActivity extends BaseActivity implements View.OnClickListener {
    private EditText et_suggest;
    private ImageView iv_pic_0, iv_pic_1, iv_pic_2;
    /**
     * An empty string marks a free slot; a filled one holds the relative path returned by an
     * upload, which is later joined into Images and appended to AllUrl.HOST for previews. They are
     * written only from code posted with runOnUiThread, the same thread that reads them when
     * submit is clicked.
     */
    private String oneUrl = "", twoUrl = "", thereUrl = "";
    /**
     * Index 0 to 2 of the last tapped image slot; it matters only when all three slots are filled,
     * where it picks the slot that an upload replaces.
     */
    private int tag = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    private void initViews() {
        setContentView(R.layout.activity_publish_dynamic);
        findViewById(R.id.layout_back).setOnClickListener(this);
        findViewById(R.id.layout_submit).setOnClickListener(this);
        et_suggest = findViewById(R.id.et_suggest);
        iv_pic_0 = findViewById(R.id.iv_pic_0);
        iv_pic_0.setOnClickListener(this);
        iv_pic_1 = findViewById(R.id.iv_pic_1);
        iv_pic_1.setOnClickListener(this);
        iv_pic_2 = findViewById(R.id.iv_pic_2);
        iv_pic_2.setOnClickListener(this);

    }

    /**
     * With empty text it only shows a toast; otherwise it sends whatever slots are filled, so a
     * post with no images goes out with an empty Images string.
     */
    private void uploadSuggestDatas() {
        final String description = String.valueOf(et_suggest.getText());
        if (description.length() > 0) {
            // Order is kept as slot one, two, three with empty slots skipped, so a gap in the
            // middle simply closes up.
            List<String> mDatas = new ArrayList<>();
            if (oneUrl.length() > 0) {
                mDatas.add(oneUrl);
            }
            if (twoUrl.length() > 0) {
                mDatas.add(twoUrl);
            }
            if (thereUrl.length() > 0) {
                mDatas.add(thereUrl);
            }

            String Images = "";//图片地址 多张以逗号分割
            // The comma goes after every entry but the last: for ["a", "b"] the loop builds "a,"
            // and then "a,b"; one entry gives "a" and none gives "".
            for (int i = 0; i < mDatas.size(); i++) {
                if (i == mDatas.size() - 1) {
                    Images = Images + mDatas.get(i);
                } else {
                    Images = Images + mDatas.get(i) + ",";
                }
            }

            JSONObject content = new JSONObject();
            try {
                content.put("Description", description);
                content.put("Images", Images);
                // Address is always sent as an empty string.
                content.put("Address", "");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            OkHttpClient client = new OkHttpClient();
            MediaType JSON = MediaType.parse("application/json");
            // The three fields are nested one level under "content", giving
            // {"content":{"Description":…,"Images":…,"Address":""}}.
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("content", content);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.i("i", String.valueOf(jsonObject));
            //创建一个请求对象
            Request request = new Request.Builder().addHeader("Authorization", "Bearer " + token)
                    .url(AllUrl.HOST + "api/App_UserMoments/AddAppUserMoments")
                    .post(RequestBody.create(JSON, String.valueOf(jsonObject)))
                    .build();
            //发送请求获取响应
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // A failure to read or parse the reply returns silently, leaving the screen
                    // open with no message.
                    if (response.body() != null) {
                        String data = null;
                        try {
                            data = response.body().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                            return;
                        }
                        JSONObject responseJson = null;
                        try {
                            responseJson = new JSONObject(data);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            return;
                        }
                        Log.i("i", data);
                        // optBoolean yields false when status is missing or not a boolean, so such
                        // a reply takes the failure branch and shows message, which optString
                        // turns into an empty string if absent.
                        boolean status = responseJson.optBoolean("status");
                        String message = responseJson.optString("message");
                        if (status) {
                            // OkHttp runs this callback on a background thread, so the toast and
                            // finish are posted to the main thread; on success the activity
                            // closes.
                            PublishDynamicActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(PublishDynamicActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
                                    PublishDynamicActivity.this.finish();
                                }
                            });
                        } else {
                            runOnUiThread(() -> Toast.makeText(PublishDynamicActivity.this, message, Toast.LENGTH_SHORT).show());
                        }
                    }
                }

                @Override
                public void onFailure(Call call, IOException e) {
                }
            });


        } else {
            Toast.makeText(this, "请输入内容", Toast.LENGTH_SHORT).show();
        }


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_back:
                PublishDynamicActivity.this.finish();
                break;
            case R.id.layout_submit:
                uploadSuggestDatas();
                break;
            // Each image view passes its own slot index through tag before the gallery opens.
            case R.id.iv_pic_0:
                tag = 0;
                openVideo();
                break;
            case R.id.iv_pic_1:
                tag = 1;
                openVideo();
                break;
            case R.id.iv_pic_2:
                tag = 2;
                openVideo();
                break;
            default:
                break;
        }
    }

    /**
     * Opens the gallery for images only, in multi-select mode with at most three picks, a
     * four-column grid, 160 by 160 thumbnails, a camera entry and compression on. The picks come
     * back in onActivityResult under PictureConfig.CHOOSE_REQUEST.
     */
    private void openVideo() {
        PictureSelector.create(PublishDynamicActivity.this)
                .openGallery(PictureMimeType.ofImage())
                .imageSpanCount(4)
                .maxSelectNum(3)
                .selectionMode(PictureConfig.MULTIPLE)//多选
                .previewImage(true)
                .previewVideo(false)
                .enablePreviewAudio(false)
                .isCamera(true)
                .isZoomAnim(true)
                .enableCrop(false)
                .compress(true)
                .glideOverride(160, 160)
                .hideBottomControls(false)
                .isGif(false)
                .freeStyleCropEnabled(false)
                .circleDimmedLayer(false)
                .showCropFrame(false)
                .showCropGrid(false)
                .openClickSound(false)
                .recordVideoSecond(10)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }


    /**
     * @param imageName 文件路径
     */
    public void upLoadRecorderDatas(String imageName) {
        // A new client is built for each upload, with a 15-second connect timeout, 20-second read
        // and write timeouts and a 10 MiB (10 * 1024 * 1024 bytes) response cache in the external
        // cache directory.
        File httpCacheDir = getExternalCacheDir();
        OkHttpClient client = new OkHttpClient.Builder().connectTimeout(15, TimeUnit.SECONDS).writeTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS).cache(new Cache(httpCacheDir.getAbsoluteFile(), 10 * 1024 * 1024))
                .build();
        MultipartBody.Builder multipartBody = new MultipartBody.Builder();
        multipartBody.setType(MultipartBody.FORM);
        final File video = new File(imageName);
        Log.i("i", "文件名：" + video.getName());
        //video文件是要上传的文件
        multipartBody.addFormDataPart("fileInput", video.getName(), RequestBody.create(MediaType.parse("image/jpg"), video));
        RequestBody body = multipartBody.build();
        Request request = new Request.Builder().addHeader("Authorization", "Bearer " + token)
                .url(AllUrl.HOST + "api/HotMoments_View/Upload")
                .post(body)
                .build();
        //发送请求获取响应
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                //请求失败执行的方法
                Log.i("info", "onFailure=" + e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String data = response.body().string();
                JSONObject responseJson = null;
                try {
                    responseJson = new JSONObject(data);
                    int code = responseJson.optInt("code");
                    String message = responseJson.optString("message");
                    String relativePath = responseJson.optString("data");
                    Log.i("--------", String.valueOf(responseJson));
                    // Only code 311 counts as a successful upload; data then holds a directory
                    // path, and the stored path is that directory plus the local file name, so
                    // "dir" and "a.jpg" give "dir/a.jpg".
                    if (code == 311) {
                        final String filename = relativePath + "/" + video.getName();
                        Log.i("i", filename);
                        PublishDynamicActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Slots fill in the order uploads finish, not the order images
                                // were picked, since each upload's callback runs on its own.
                                // Filling a slot also makes the next image view visible so it can
                                // be tapped.
                                if (oneUrl.length() <= 0) {//oneUrl如果是空则添加第一张图片
                                    oneUrl = filename;
                                    iv_pic_1.setVisibility(View.VISIBLE);
                                    Picasso.with(PublishDynamicActivity.this)
                                            .load(AllUrl.HOST + filename)
                                            .error(R.drawable.ic_launcher_background)
                                            .into(iv_pic_0);
                                } else if (twoUrl.length() <= 0) {//twoUrl如果是空则添加第二张图片
                                    twoUrl = filename;
                                    iv_pic_2.setVisibility(View.VISIBLE);
                                    Picasso.with(PublishDynamicActivity.this)
                                            .load(AllUrl.HOST + filename)
                                            .error(R.drawable.ic_launcher_background)
                                            .into(iv_pic_1);
                                } else if (thereUrl.length() <= 0) {
                                    thereUrl = filename;
                                    Picasso.with(PublishDynamicActivity.this)
                                            .load(AllUrl.HOST + filename)
                                            .error(R.drawable.ic_launcher_background)
                                            .into(iv_pic_2);
                                } else {//替换
                                    // With all three slots filled, the slot chosen by tag is
                                    // overwritten; if several images are picked at that point,
                                    // each finished upload overwrites that same slot and the last
                                    // one to finish stays.
                                    if (tag == 0) {
                                        oneUrl = filename;
                                        iv_pic_1.setVisibility(View.VISIBLE);
                                        Picasso.with(PublishDynamicActivity.this)
                                                .load(AllUrl.HOST + filename)
                                                .error(R.drawable.ic_launcher_background)
                                                .into(iv_pic_0);
                                    } else if (tag == 1) {
                                        twoUrl = filename;
                                        iv_pic_2.setVisibility(View.VISIBLE);
                                        Picasso.with(PublishDynamicActivity.this)
                                                .load(AllUrl.HOST + filename)
                                                .error(R.drawable.ic_launcher_background)
                                                .into(iv_pic_1);
                                    } else {
                                        thereUrl = filename;
                                        Picasso.with(PublishDynamicActivity.this)
                                                .load(AllUrl.HOST + filename)
                                                .error(R.drawable.ic_launcher_background)
                                                .into(iv_pic_2);
                                    }
                                }

                            }
                        });
                    } else if (code == 401 || code == 202) {
                        // Codes 401 and 202 call the inherited clearLoginInfo instead of showing
                        // the message; any other code shows message in a toast.
                        clearLoginInfo();
                    } else {
                        runOnUiThread(() -> Toast.makeText(PublishDynamicActivity.this, message, Toast.LENGTH_SHORT).show());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    //回调方法
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, such as a cancelled pick, uploads nothing and leaves
        // the slots unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    // Each picked image starts its own upload at once, so up to three requests can
                    // be in flight together.
                    for (int i = 0; i < selectList.size(); i++) {
                        upLoadRecorderDatas(selectList.get(i).getPath());
                    }
                    break;
                default:
                    break;
            }
        }
    }

}
