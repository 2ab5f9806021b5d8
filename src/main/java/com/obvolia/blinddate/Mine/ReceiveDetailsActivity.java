/*
 * Shows one received cooperation request, passed in through the intent, and lets the user post a
 * single text reply to it. onCreate reads the serialized bean, binds the views and fills them. If
 * the bean already carries a reply, that text is shown read-only and the submit button is hidden.
 * Submitting posts the bean's Id with the reply text, and a true status in the answer closes the
 * screen.
 */
package com.obvolia.blinddate.Mine;

import com.obvolia.blinddate.Utils.AllUrl;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obvolia.blinddate.Mine.Bean.CompanyReceiveBean;
import com.obvolia.blinddate.Public.BaseActivity;
import com.obvolia.blinddate.R;
import com.obvolia.blinddate.Utils.LTRoundImageView;
import com.squareup.picasso.Picasso;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ReceiveDetailsActivity extends BaseActivity implements View.OnClickListener {

    private LTRoundImageView iv_user;

    private TextView tv_name,tv_phone,tv_type,tv_time,tv_content;
    private ImageView iv_pic_0,iv_pic_1,iv_pic_2,iv_result_0,iv_result_1;
    private RelativeLayout layout_submit,layout_result_0,layout_result_1;
    private EditText et_result;

    /**
     * Comes from the intent extra named "bean". setUpDatas reads its fields directly, so the extra
     * must be present.
     */
    private CompanyReceiveBean bean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The bean is read before setUpDatas, which fills every view from it.
        bean = (CompanyReceiveBean)getIntent().getSerializableExtra("bean");
        initViews();
        setUpDatas();
    }

    private void initViews(){
        setContentView(R.layout.activity_receive_details);

        iv_user = findViewById(R.id.iv_user);

        iv_pic_0 = findViewById(R.id.iv_pic_0);
        iv_pic_1 = findViewById(R.id.iv_pic_1);
        iv_pic_2 = findViewById(R.id.iv_pic_2);
        tv_name = findViewById(R.id.tv_name);
        tv_phone = findViewById(R.id.tv_phone);
        tv_type = findViewById(R.id.tv_type);
        tv_time = findViewById(R.id.tv_time);
        tv_content = findViewById(R.id.tv_content);
        et_result = findViewById(R.id.et_result);

        RelativeLayout layout_back = findViewById(R.id.layout_back);
        layout_back.setOnClickListener(this);
        layout_result_0 = findViewById(R.id.layout_result_0);
        layout_result_1 = findViewById(R.id.layout_result_1);
        layout_result_0.setOnClickListener(this);
        layout_result_1.setOnClickListener(this);
        layout_submit = findViewById(R.id.layout_submit);
        layout_submit.setOnClickListener(this);
        iv_result_0 = findViewById(R.id.iv_result_0);
        iv_result_1 = findViewById(R.id.iv_result_1);
    }

    private void setUpDatas(){
        tv_name.setText(bean.Name);
        tv_time.setText(bean.CreateDate);
        tv_phone.setText(bean.MyPhone);
        tv_type.setText("合作类型：" + bean.MyType);
        tv_content.setText(bean.MyReason);


        layout_submit = findViewById(R.id.layout_submit);
        layout_submit.setOnClickListener(this);

        // A non-empty Reply marks the request as already answered. The editor is disabled and
        // submit is hidden, so uploadReplyDatas is only reached for unanswered requests.
        if (bean.Reply != null && bean.Reply.length() > 0){
            et_result.setText(bean.Reply);
            et_result.setEnabled(false);
            layout_submit.setVisibility(View.GONE);
        }

        if (bean.MyPhotos != null){
            // MyPhotos is a comma-separated list of server-relative paths. At most the first three
            // are shown, each prefixed with AllUrl.HOST. Example: two paths fill iv_pic_0 and
            // iv_pic_1 and leave iv_pic_2 unloaded, and a fourth path would be ignored.
            String[]strings = bean.MyPhotos.split(",");
            if (strings.length > 2){
                String pic1 =  strings[0];
                String pic2 =  strings[1];
                String pic3 =  strings[2];
                Picasso.with(this).load(AllUrl.HOST + pic1).into(iv_pic_0);
                Picasso.with(this).load(AllUrl.HOST + pic2).into(iv_pic_1);
                Picasso.with(this).load(AllUrl.HOST + pic3).into(iv_pic_2);
            }else if (strings.length > 1){
                String pic1 =  strings[0];
                String pic2 =  strings[1];
                Picasso.with(this).load(AllUrl.HOST + pic1).into(iv_pic_0);
                Picasso.with(this).load(AllUrl.HOST + pic2).into(iv_pic_1);
            }else if (strings.length > 0){
                String pic1 =  strings[0];
                Picasso.with(this).load(AllUrl.HOST + pic1).into(iv_pic_0);
            }
        }

        if (bean.CoverUrl != null){
            // If loading the cover fails, the mine_user image is shown in its place.
            Picasso.with(this).load(AllUrl.HOST + bean.CoverUrl).error(R.mipmap.mine_user).into(iv_user);
        }
    }

    /**
     * Reads the reply text. An empty reply is refused with a toast and nothing is sent. Otherwise
     * the method posts the Id and the reply, and judges the answer by the boolean status field
     * rather than a numeric code.
     */
    private void uploadReplyDatas(){
        final String content =  String.valueOf(et_result.getText());
        String url = AllUrl.HOST + "api/ECooperateView/UpdateAndReply";
        if (content.length() > 0) {
            OkHttpClient okHttpClient = new OkHttpClient();
            MediaType JSON = MediaType.parse("application/json");
            JSONObject params = new JSONObject();
            try {
                params.put("Id", bean.Id);
                params.put("Reply", content);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.i("i", String.valueOf(params));
            Request request = new Request.Builder()
                    .addHeader("Authorization", "Bearer " + token)
                    .url(url)
                    .post(RequestBody.create(JSON, String.valueOf(params)))
                    .build();
            Call call = okHttpClient.newCall(request);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                }

                @Override
                public void onResponse(Call call, final Response response) throws IOException {
                    if (response.body() != null) {
                        String string = null;
                        try {
                            string = response.body().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                            // A body that cannot be read or parsed is handed to onFailure. That
                            // shows nothing and leaves the screen open.
                            onFailure(call, e);
                            return;
                        }
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(string);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            onFailure(call, new IOException(e));
                            return;
                        }
                        Log.i("i", string);
                        boolean status = jsonObject.optBoolean("status");
                        final String message = jsonObject.optString("message");
                        // finish runs only after a true status, on the UI thread, together with
                        // the success toast. A false status keeps the screen open with the
                        // server's message, so the user can edit the reply and send it again.
                        if (status) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(ReceiveDetailsActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
                                    finish();
                                }
                            });
                        } else {
                            runOnUiThread(() -> Toast.makeText(ReceiveDetailsActivity.this, message, Toast.LENGTH_SHORT).show());
                        }
                    }
                }
            });
        }else{
            Toast.makeText(this,"回复不能为空",Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {
        // Back closes the screen, and submit sends the reply.
        switch (v.getId()){
            case R.id.layout_back:
                finish();
                break;
            case R.id.layout_submit:
                uploadReplyDatas();
                break;

        }
    }
}
