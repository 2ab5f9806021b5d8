/*
 * Screen for switching the account to a new phone number with a single SMS code. The code label
 * posts the entered number to the SMS endpoint and, on a success status, starts a Timer whose
 * one-second ticks reach the Handler, which counts the label down on the main thread and re-arms
 * it at zero. Submit checks the number and code, then posts them with the Bearer token to the
 * modify endpoint and closes the screen on success. The handler also has cases that decode an
 * image byte array and show a network-problem toast.
 */
package com.obvolia.blinddate.Mine;

import com.obvolia.blinddate.Utils.AllUrl;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obvolia.blinddate.Public.BaseActivity;
import com.obvolia.blinddate.R;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePhoneTwoActivity extends BaseActivity implements View.OnClickListener {
    private EditText et_phone,et_code;
    private TextView tv_code,tv_submit;
    /**
     * Seconds left on the countdown. Each tick decrements before display, so the label reads 59秒
     * to 1秒, and the tick that reaches 0 restores 60.
     */
    private int Time = 60;
    /**
     * True while no countdown is running. The first timer tick clears it and the handler sets it
     * back at zero, which keeps a repeat success reply from starting a second timer.
     */
    private boolean isTime = true;
    private Timer timer;
    /**
     * Message codes for the handler switch. Only Code is sent in this class, by the timer task.
     */
    private static final int SUCCESS = 1;
    private static final int FALL = 2;
    private static final int Code = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
       initViews();

    }
    private void initViews() {
        setContentView(R.layout.activity_change_phone_two);
        RelativeLayout layout_back = findViewById(R.id.layout_back);
        layout_back.setOnClickListener(this);
        tv_submit = findViewById(R.id.tv_submit);
        tv_submit.setOnClickListener(this);
        et_phone = findViewById(R.id.et_phone);
        tv_code = findViewById(R.id.tv_code);
        tv_code.setOnClickListener(this);

        et_code = findViewById(R.id.et_code);
    }

    /**
     * Bound to the main thread's looper because it is created while the activity is constructed,
     * so timer ticks coming from the Timer thread can safely update tv_code here.
     */
    Handler handler = new Handler() {// 接收到子线程传回来的消息，处理数据，更新ui
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case Code:
                    Time--;
                    // At zero it restores the count and flag before cancelling, so the next
                    // successful send starts a fresh countdown.
                    if (Time == 0) {
                        Time = 60;
                        isTime = true;
                        tv_code.setText("获取验证码");
                        timer.cancel();
                    } else {
                        tv_code.setText(Time + "秒");
                    }
                    break;
                case SUCCESS:
                    byte[] Picture = (byte[]) msg.obj;
                    BitmapFactory.decodeByteArray(Picture, 0, Picture.length);

                    break;
                // Shows a generic "network problem" toast.
                case FALL:
                    Toast.makeText(ChangePhoneTwoActivity.this, "网络出现了问题", Toast.LENGTH_SHORT).show();
                    break;
            }
        };
    };
    /**
     * Requests an SMS code for the entered number. An empty field shows a toast and sends nothing;
     * otherwise {"PhoneNo": number} is posted asynchronously and the reply is handled on OkHttp's
     * worker thread.
     */
    private void loadSendVcodeDatas() {
        String sPhoneNo = String.valueOf(et_phone.getText());
        if (sPhoneNo.length() > 0) {
            OkHttpClient client = new OkHttpClient();
            MediaType JSON = MediaType.parse("application/json");
            JSONObject json = new JSONObject();
            try {
                json.put("PhoneNo",sPhoneNo);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            Request request = new Request.Builder()
                    .url(AllUrl.HOST + "api/User/SendPhoneMsg")
                    .post(RequestBody.create(JSON, String.valueOf(json)))
                    .build();
            Log.i("i", AllUrl.HOST + "api/User/SendPhoneMsg");
            client.newCall(request).enqueue(new Callback() {

                // Network failures, and the read and parse errors routed here below, end with no
                // toast and no countdown.
                @Override
                public void onFailure(Call call, IOException e) {

                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // A reply with no body is ignored, and the label stays clickable as before.
                    if (response.body() != null) {

                        String sResponse = null;
                        try {
                            sResponse = response.body().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                            onFailure(call, e);
                            return;
                        }
                        JSONObject responseJson = null;
                        try {
                            responseJson = new JSONObject(sResponse);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            onFailure(call, new IOException(e));
                            return;
                        }
                        // optBoolean yields false when "status" is missing, so unexpected replies
                        // show the message as an error. optString yields an empty string for a
                        // missing message.
                        boolean logicSuccess = responseJson.optBoolean("status");
                        final String message = responseJson.optString("message");
                        if (logicSuccess) {
                            Log.i("i", sResponse);
                            responseJson.optJSONObject("data");
                            // Runs on the main thread so the toast can show and the timer fields
                            // stay on the same thread as the handler.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(ChangePhoneTwoActivity.this, message, Toast.LENGTH_SHORT).show();
                                    if (isTime) {
                                        timer = new Timer();
                                        // The first tick fires immediately (delay 0), then every
                                        // 1000 ms, until the handler cancels the timer on reaching
                                        // 0.
                                        timer.schedule(new TimerTask() {
                                            @Override
                                            public void run() {
                                                isTime = false;
                                                handler.sendEmptyMessage(Code);
                                            }
                                        }, 0, 1000L);
                                    }
                                }
                            });

                        } else {
                            runOnUiThread(() -> Toast.makeText(ChangePhoneTwoActivity.this, message, Toast.LENGTH_SHORT).show());
                        }

                    }
                }
            });
        } else {
            Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Checks the number first and the code second, showing a toast for the first empty field. Only
     * when both are filled does it post the change.
     */
    private void loadChangePhoneDatas() {
        String sPhoneNo = String.valueOf(et_phone.getText());
        String sCode = String.valueOf(et_code.getText());
        if (sPhoneNo.length() > 0) {
            if (sCode.length() > 0) {
                    Log.i("i", AllUrl.HOST + "api/User/ModifyPhoneNo");
                    OkHttpClient client = new OkHttpClient();
                    MediaType JSON = MediaType.parse("application/json");
                    JSONObject json = new JSONObject();
                    try {
                        // This screen sends a single Code field next to the new number, while
                        // ChangePhoneOneActivity sends old and new numbers with a code for each to
                        // the same endpoint.
                        json.put("NewPhoneNo",sPhoneNo);
                        json.put("Code",sCode);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Sends the token field, which this class gets by extending BaseActivity, as a
                    // Bearer Authorization header. Builder order does not matter here.
                    Request request = new Request.Builder()
                            .addHeader("Authorization","Bearer "+token)
                            .url(AllUrl.HOST + "api/User/ModifyPhoneNo")
                            .post(RequestBody.create(JSON, String.valueOf(json)))
                            .build();
                    client.newCall(request).enqueue(new Callback() {

                        @Override
                        public void onFailure(Call call, IOException e) {

                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            // A missing body, an unreadable body or invalid JSON all end without a
                            // message to the user.
                            if (response.body() != null) {

                                String sResponse = null;
                                try {
                                    sResponse = response.body().string();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    onFailure(call, e);
                                    return;
                                }
                                JSONObject responseJson = null;
                                try {
                                    responseJson = new JSONObject(sResponse);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    onFailure(call, new IOException(e));
                                    return;
                                }
                                Log.i("i", sResponse);
                                boolean logicSuccess = responseJson.optBoolean("status");
                                final String message = responseJson.optString("message");
                                // On success it shows a fixed "switched successfully" toast and
                                // closes the screen. On failure it shows the server's message and
                                // leaves the fields for another try.
                                if (logicSuccess) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(ChangePhoneTwoActivity.this, "更换成功", Toast.LENGTH_SHORT).show();
                                            finish();
                                        }
                                    });

                                } else {
                                    runOnUiThread(() -> Toast.makeText(ChangePhoneTwoActivity.this, message, Toast.LENGTH_SHORT).show());
                                }

                            }
                        }
                    });
            } else {
                Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onClick(View v) {
        // The back area closes the screen, the code label requests an SMS code, and the submit
        // label runs the change.
        switch (v.getId()){
            case R.id.layout_back://返回

                finish();
                break;
            case R.id.tv_code://验证码

                loadSendVcodeDatas();
                break;

            case R.id.tv_submit://提交

                loadChangePhoneDatas();
                break;
        }
    }
}
