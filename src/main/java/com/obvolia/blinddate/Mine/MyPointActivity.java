/*
 * Shows the user's point total, consecutive sign-in days and the status of several point tasks,
 * and lets the user sign in. onCreate builds the views, then loadMyPointDatas posts to the server.
 * On a success code it fills the shared pointBean on the OkHttp callback thread, and setUpDatas
 * then draws it on the UI thread. Signing in goes through loadSignDatas, which on success calls
 * loadMyPointDatas again so the screen is redrawn from fresh server data. The task-icon click
 * handlers read pointBean to decide whether to open another screen.
 */
package com.obvolia.blinddate.Mine;

import com.obvolia.blinddate.Utils.AllUrl;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.obvolia.blinddate.Home.ActivityAreaActivity;
import com.obvolia.blinddate.Mine.Bean.MyPointBean;
import com.obvolia.blinddate.Public.BaseActivity;
import com.obvolia.blinddate.R;
import com.obvolia.blinddate.Video.PublishDynamicActivity;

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

import org.json.JSONException;
import org.json.JSONObject;

public class MyPointActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Seven sign-day images in order, so index i stands for day i+1; setUpDatas highlights the
     * first signCount of them.
     */
    private List<ImageView> imageViews;
    private ImageView iv_status_0;
    private ImageView iv_status_1;
    private ImageView iv_status_2;
    private ImageView iv_status_3;
    private ImageView iv_status_4;
    private ImageView iv_status_5;
    private TextView tv_day;
    private TextView tv_score;
    private ImageView layout_sign;
    /**
     * Null until the first successful load. It is written on the network callback thread and read
     * on the UI thread by setUpDatas and the click handlers, which check for null so taps before
     * loading do nothing.
     */
    private MyPointBean pointBean;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        clickMainColor();
        initViews();
        // Must follow initViews: the load's success path calls setUpDatas, which writes to the
        // view fields assigned there.
        loadMyPointDatas();
    }

    private void initViews() {
        setContentView(R.layout.activity_my_point);
        RelativeLayout layout_back  = findViewById(R.id.layout_back);
        layout_back.setOnClickListener(this);
        ImageView iv_sign_1 = findViewById(R.id.iv_sign_1);
        ImageView iv_sign_2 = findViewById(R.id.iv_sign_2);
        ImageView iv_sign_3 = findViewById(R.id.iv_sign_3);
        ImageView iv_sign_4 = findViewById(R.id.iv_sign_4);
        ImageView iv_sign_5 = findViewById(R.id.iv_sign_5);
        ImageView iv_sign_6 = findViewById(R.id.iv_sign_6);
        ImageView iv_sign_7 = findViewById(R.id.iv_sign_7);
        // Insertion order is what ties each image to its day number in setUpDatas' loop.
        imageViews = new ArrayList<>();
        imageViews.add(iv_sign_1);
        imageViews.add(iv_sign_2);
        imageViews.add(iv_sign_3);
        imageViews.add(iv_sign_4);
        imageViews.add(iv_sign_5);
        imageViews.add(iv_sign_6);
        imageViews.add(iv_sign_7);
        tv_day = findViewById(R.id.tv_day);
        tv_score = findViewById(R.id.tv_score);
        layout_sign = findViewById(R.id.layout_sign);
        layout_sign.setOnClickListener(this);

        iv_status_0 = findViewById(R.id.iv_status_0);
        iv_status_1 = findViewById(R.id.iv_status_1);
        iv_status_2 = findViewById(R.id.iv_status_2);
        iv_status_3 = findViewById(R.id.iv_status_3);
        iv_status_4 = findViewById(R.id.iv_status_4);
        iv_status_5 = findViewById(R.id.iv_status_5);

        // Has the same effect as tapping layout_sign. There is no client-side check of signStatus,
        // so every tap sends a new sign-in request and the server's reply decides the outcome.
        iv_status_0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 正常签到
                loadSignDatas();
            }
        });
        iv_status_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 跳转至发布动态
                if (pointBean != null && pointBean.momentStatus!=1){
                    Intent intent = new Intent();
                    intent.setClass(MyPointActivity.this, PublishDynamicActivity.class);
                    startActivity(intent);
                }
            }
        });
        // The follow task's icon is updated in setUpDatas, but tapping it starts nothing.
        iv_status_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        iv_status_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 跳转至用户信息
                if (pointBean != null && pointBean.infoStatus!=1){
                    Intent intent = new Intent();
                    intent.setClass(MyPointActivity.this, UserInfoActivity.class);
                    startActivity(intent);
                }
                // 不做其他操作
            }
        });
        iv_status_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 跳转至活动页面
                if (pointBean != null && pointBean.likesStatus!=1){
                    Intent intent = new Intent();
                    intent.setClass(MyPointActivity.this, ActivityAreaActivity.class);
                    startActivity(intent);
                }
                // 不做其他操作
            }
        });
    }

    private void setUpDatas() {
        // 设置积分、连续签到信息显示
        tv_score.setText(String.valueOf(pointBean.score));
        tv_day.setText(String.valueOf(pointBean.signCount)+"天");
        // Example: signCount 3 gives point_day_1 on images 0 to 2 and point_day_0 on images 3 to
        // 6. A count of 7 or more lights all seven images, and 0 lights none.
        for (int i=0;i<imageViews.size();i++){
            ImageView imageView = imageViews.get(i);
            if (pointBean.signCount>i){
                imageView.setImageResource(R.mipmap.point_day_1);
            }else {
                imageView.setImageResource(R.mipmap.point_day_0);
            }
        }
        // 0未完成   1：已完成
        // 用于改变 签到按钮
        if (pointBean.signStatus==1){
            layout_sign.setImageResource(R.mipmap.point_sign_1);
            iv_status_0.setImageResource(R.mipmap.point_type_status_1);
        }else {
            layout_sign.setImageResource(R.mipmap.point_sign_0);
            iv_status_0.setImageResource(R.mipmap.point_type_status_0);
        }
        // 动态
        if (pointBean.momentStatus==1){
            iv_status_1.setImageResource(R.mipmap.point_type_status_1);
        }else {
            iv_status_1.setImageResource(R.mipmap.point_type_status_0);
        }
        // 关注
        if (pointBean.followStatus==1){
            iv_status_2.setImageResource(R.mipmap.point_type_status_1);
        }else {
            iv_status_2.setImageResource(R.mipmap.point_type_status_0);
        }
        // 完善信息
        if (pointBean.infoStatus==1){
            iv_status_3.setImageResource(R.mipmap.point_type_status_1);
        }else {
            iv_status_3.setImageResource(R.mipmap.point_type_status_0);
        }
        // 活动页面
        if (pointBean.likesStatus==1){
            iv_status_4.setImageResource(R.mipmap.point_type_status_1);
        }else {
            iv_status_4.setImageResource(R.mipmap.point_type_status_0);
        }
    }

    /**
     * POSTs an empty JSON body with the bearer token and parses the reply. Each call builds its
     * own OkHttpClient and runs asynchronously, so the method returns before any data arrives.
     */
    private void loadMyPointDatas() {
        OkHttpClient client = new OkHttpClient();
        MediaType JSON= MediaType.parse("application/json");
        String url = AllUrl.HOST + "api/App_SocreRecords/GetMySocrePageInfo";
        Log.i("i",url);
        Request.Builder builder = new Request.Builder().
                addHeader("Authorization","Bearer "+token)
                .url(url).post(RequestBody.create(JSON,""));
        Request request=builder.build();
        Call call = client.newCall(request);
        // OkHttp runs these callbacks off the main thread, so every toast and view change below is
        // posted with runOnUiThread.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(() -> Toast.makeText(MyPointActivity.this, "网络出现了问题", Toast.LENGTH_SHORT).show());
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // With a null body nothing is shown: no toast and no redraw.
                if(response.body()!=null){
                    String result=null;
                    try {
                        result = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                        // Reading and parsing errors are routed into onFailure, so the user sees
                        // the same network-error toast for all three kinds of failure.
                        onFailure(call, e);
                        return;
                    }
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(result);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        onFailure(call, new IOException(e));
                        return;
                    }

                    Log.i("i","--我的积分"+result);
                    // optInt returns 0 when "code" is absent, so a reply without a code falls into
                    // the else branch and toasts the message, which is empty if that is missing
                    // too.
                    int code = jsonObject.optInt("code");
                    String msg = jsonObject.optString("message");
                    // 311 is the value this code treats as success. Any other code shows the
                    // server's message text instead.
                    if (code==311){

                        JSONObject data = jsonObject.optJSONObject("data");
                        Gson gs = new Gson();
                        // The field is assigned before setUpDatas is posted, so the posted
                        // Runnable sees the new bean when it runs.
                        pointBean = gs.fromJson(data.toString(), MyPointBean.class);

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setUpDatas();
                            }
                        });


                    }else {
                        runOnUiThread(() -> Toast.makeText(MyPointActivity.this, msg, Toast.LENGTH_SHORT).show());
                    }

                }

            }
        });
    }
    
    /**
     * Sends the sign-in request. It does not change counts locally: on success it reloads the
     * whole page, so day count, score and icons come from the server.
     */
    private void loadSignDatas() {
        OkHttpClient client = new OkHttpClient();
        MediaType JSON= MediaType.parse("application/json");
        String url = AllUrl.HOST + "api/App_UserSignRecords/AddSignRecord";
        Log.i("i",url);
        Request.Builder builder = new Request.Builder().
                addHeader("Authorization","Bearer "+token)
                .url(url).post(RequestBody.create(JSON,""));
        Request request=builder.build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(() -> Toast.makeText(MyPointActivity.this, "网络出现了问题", Toast.LENGTH_SHORT).show());
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if(response.body()!=null){
                    String result=null;
                    try {
                        result = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                        onFailure(call, e);
                        return;
                    }
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(result);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        onFailure(call, new IOException(e));
                        return;
                    }

                    Log.i("i","--我的积分"+result);
                    int code = jsonObject.optInt("code");
                    String msg = jsonObject.optString("message");
                    // Success here leads to the chain AddSignRecord, then GetMySocrePageInfo, then
                    // setUpDatas. A failure code toasts the server message and leaves the screen
                    // unchanged.
                    if (code==311){


                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // loadMyPointDatas enqueues its own asynchronous call, so this
                                // Runnable only starts the reload and does not wait for it.
                                loadMyPointDatas();
                            }
                        });


                    }else {
                        runOnUiThread(() -> Toast.makeText(MyPointActivity.this, msg, Toast.LENGTH_SHORT).show());
                    }

                }

            }
        });
    }


    @Override
    public void onClick(View v) {
        // Both ids are registered in initViews; clicks from any other view fall through the switch
        // with no effect.
        switch (v.getId()){
            case R.id.layout_back:
                finish();
                break;
            case R.id.layout_sign:
                // 正常签到
                loadSignDatas();
                break;
        }
    }
}
