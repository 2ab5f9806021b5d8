/*
 * Shows a single notice passed in as the serializable "bean" extra and reports the view to the
 * server. onCreate reads the extra before initViews and setUpDatas fill the title, time and
 * content. It then posts the notice Id to api/Notices_Preview/Add inside a
 * {"mainData":{"NoticeId":...}} body. A response with code 200 changes nothing on screen. Code 401
 * or 202 clears the login through clearLoginInfo, and any other code shows the server's "message"
 * text as a toast.
 */
package com.obvolia.blinddate.Service;

import com.obvolia.blinddate.Utils.AllUrl;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obvolia.blinddate.Bean.NoticeBean;
import com.obvolia.blinddate.Public.BaseActivity;
import com.obvolia.blinddate.R;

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

public class NoticeDetailsActivity extends BaseActivity {

    private NoticeBean bean;
    private TextView tv_content,tv_time,tv_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Callers must put a NoticeBean under "bean", because setUpDatas and the request both read
        // fields from it.
        bean = (NoticeBean) getIntent().getSerializableExtra("bean");
        initViews();
        setUpDatas();
        loadAddNoticeNumDatas();
    }

    private void initViews() {
        setContentView(R.layout.activity_notice_details);
        tv_content = findViewById(R.id.tv_content);
        tv_time = findViewById(R.id.tv_time);
        tv_title = findViewById(R.id.tv_title);
        RelativeLayout layout_back = findViewById(R.id.layout_back);
        layout_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void setUpDatas() {
        tv_title.setText(bean.Title);
        tv_time.setText(bean.CreatDateString);
        tv_content.setText(bean.Content);
    }

    private void loadAddNoticeNumDatas() {
        OkHttpClient mOkHttpClient = new OkHttpClient();
        MediaType JSON;
        JSON = MediaType.parse("application/json");
        // The Id goes into an inner object, which is then placed under "mainData" in the request
        // body.
        JSONObject obJSON = new JSONObject();
        try {
            obJSON.put("NoticeId",bean.Id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject mainJSON =new JSONObject();
        try {
            mainJSON.put("mainData",obJSON);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url="";
        url= AllUrl.HOST + "api/Notices_Preview/Add";
        Log.i("i" , url);
        Log.i("i" , String.valueOf(mainJSON));

        // Authorises the request with the token field inherited from BaseActivity as a Bearer
        // token.
        final Request request = new Request.Builder()
                .addHeader("Authorization", "Bearer "+ token)
                .url(url).post(RequestBody.create(JSON, String.valueOf(mainJSON)))
                .build();
        Call call = mOkHttpClient.newCall(request);

        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.body() != null) {
                    JSONObject jsonObject = null;
                    String jsonString = null;
                    try {
                        // A read error or a body that is not JSON makes the callback return
                        // without any visible change.
                        jsonString = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                        return;
                    }
                    try {
                        jsonObject = new JSONObject(jsonString);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return;
                    }
                    Log.i("i" , jsonString);
                    int code = jsonObject.optInt("code");
                    // The error text comes from the "message" key, and optString gives "" when
                    // that key is absent.
                    String msg = jsonObject.optString("message");
                    // A successful reply needs no further handling, because the request only
                    // records the view.
                    if (code == 200) {
                    }else if(code==401||code==202){
                        clearLoginInfo();
                    }else {
                        runOnUiThread(() -> Toast.makeText(NoticeDetailsActivity.this, msg, Toast.LENGTH_SHORT).show());
                    }
                }
            }
        });
    }

}
