/*
 * Final setup step: it fills the nickname field with a suggestion from the server. On submit, it
 * posts that nickname together with every answer gathered earlier in the LoginInfoBean stored
 * under the Hawk key "info". onCreate inflates the views and at once requests a suggestion, the
 * change row asks for another, and the submit row runs the upload. Both requests go through OkHttp
 * asynchronously with the inherited bearer token. Their callbacks switch back to the UI thread
 * before touching the field, showing toasts or opening MainActivity, and a reply code of 311 is
 * the only path either callback treats as success.
 */
package com.obvolia.blinddate.Public;

import com.obvolia.blinddate.Utils.AllUrl;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.orhanobut.hawk.Hawk;
import com.obvolia.blinddate.Public.Bean.LoginInfoBean;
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

public class SubmitNameInfoActivity extends BaseActivity implements View.OnClickListener{
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true swallows the back key, so the user cannot leave this step by pressing
        // back.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 点掉返回键的后续操作，比如退出程序,按home键不走这个方法
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Holds the nickname: the suggestion callback writes it on the UI thread, and loadSubmitDatas
     * reads it.
     */
    private EditText et_name;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views must exist before loadNickNameDatas runs, because its callback writes into
        // et_name.
        initViews();
        loadNickNameDatas();
    }

    private void initViews(){
        setContentView(R.layout.activity_submit_name_info);
        et_name = this.findViewById(R.id.et_name);
        RelativeLayout layout_submit = this.findViewById(R.id.layout_submit);
        layout_submit.setOnClickListener(this);
        RelativeLayout layout_change = this.findViewById(R.id.layout_change);
        layout_change.setOnClickListener(this);
    }

    private void loadNickNameDatas(){
        OkHttpClient client = new OkHttpClient();
        MediaType JSON         = MediaType.parse("application/json");
        // The suggestion request is a POST with an empty JSON body; only the Authorization header
        // identifies the user.
        Request request = new Request.Builder()
                .url(AllUrl.HOST + "api/User/GetNickName")
                .addHeader("Authorization", "Bearer "+this.token)
                .post(RequestBody.create(JSON,""))
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if(response.body() != null){
                    String result = null;
                    try {
                        // string() reads the whole body; if the read fails, the callback ends
                        // without any feedback to the user.
                        result = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                        return;
                    }
                    JSONObject jsonr = null;
                    try {
                        jsonr = new JSONObject(result);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return;
                    }
                    // optInt gives 0 and optString gives an empty string when a key is absent. A
                    // reply without "code" therefore falls to the toast branch, possibly with an
                    // empty message.
                    int code = jsonr.optInt("code");
                    String msg = jsonr.optString("message");
                    Log.i("i", result);
                    if(code == 311){
                        final String data = jsonr.optString("data");
                        // OkHttp runs this callback on a background thread, so the EditText is
                        // updated through runOnUiThread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                et_name.setText(data);
                            }
                        });
                    }else{
                        runOnUiThread(() -> Toast.makeText(SubmitNameInfoActivity.this, msg,Toast.LENGTH_SHORT).show());
                    }
                }
            }
        });
    }


    private void loadSubmitDatas(){
        final String name = String.valueOf(et_name.getText());
        // An empty field never reaches the network; the else branch shows a toast instead.
        if(name.length()>0){
            LoginInfoBean infoResult = Hawk.get("info");
            // Unlike the choice screens, this step does not replace a missing bean with a fresh
            // one. Submission stops with a toast, because the request is built from the earlier
            // answers.
            if(infoResult == null){
                Toast.makeText(this,"信息不能为空",Toast.LENGTH_SHORT).show();
                return;
            }
            OkHttpClient client = new OkHttpClient();
            //提交json格式字符串
            MediaType JSON         = MediaType.parse("application/json");
            // Each stored answer maps to a server field. A JSONException from put is only printed,
            // and the request is still sent with whatever fields were added before it.
            JSONObject jsonObject = new JSONObject();
            try{
                jsonObject.put("NickName",name);
                jsonObject.put("Gender",infoResult.sex);
                jsonObject.put("WordCityId",infoResult.cityId);
                jsonObject.put("WorkCityName",infoResult.city);
                jsonObject.put("Birthday",infoResult.birthday);
                jsonObject.put("Height",infoResult.height);
                jsonObject.put("Qualifications",infoResult.education);
                jsonObject.put("Marital",infoResult.marray);
                jsonObject.put("Income",infoResult.income);
                jsonObject.put("UnitType",infoResult.company);
            }catch (JSONException e){
                e.printStackTrace();
            }
            Log.i("i", AllUrl.HOST + "api/User/UpdateAppUserInfo");
            Log.i("i", jsonObject+"---参数");
            Request request = new Request.Builder()
                    .addHeader("Authorization", "Bearer " + this.token)
                    .url(AllUrl.HOST + "api/User/UpdateAppUserInfo")
                    .post(RequestBody.create(JSON,String.valueOf(jsonObject)))
                    .build();
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {

                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if(response.body() != null){
                        String result = null;
                        try {
                            result = response.body().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                            return;
                        }
                        JSONObject jsonr = null;
                        try {
                            jsonr = new JSONObject(result);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            return;
                        }
                        Log.i("i", result);
                        final int code = jsonr.optInt("code");
                        final String msg = jsonr.optString("msg");
                        // On 311 the inherited preferencesUtil sets "isLogin" under "userInfoFile"
                        // to true before MainActivity opens.
                        if(code == 311){
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    preferencesUtil.putBoolean("userInfoFile","isLogin",true);
                                    // NEW_TASK combined with CLEAR_TASK discards the current task,
                                    // so the setup screens are gone from the back stack once
                                    // MainActivity opens.
                                    Intent intent = new Intent(SubmitNameInfoActivity.this,MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    SubmitNameInfoActivity.this.startActivity(intent);
                                    Toast.makeText(SubmitNameInfoActivity.this,"欢迎进入相亲联谊",Toast.LENGTH_SHORT).show();
                                }
                            });
                        }else if(code == 401 || code == 202){
                            clearLoginInfo();
                        } else{
                            runOnUiThread(() -> Toast.makeText(SubmitNameInfoActivity.this,msg,Toast.LENGTH_SHORT).show());
                        }
                    }
                }
            });
        }else{
            // This toast runs on the UI thread already, since loadSubmitDatas is only called from
            // onClick.
            Toast.makeText(this,"昵称不能为空",Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.layout_submit:
                loadSubmitDatas();
                break;
            case R.id.layout_change:
                // The change row repeats the suggestion request; a 311 reply overwrites whatever
                // is in the field.
                loadNickNameDatas();
                break;
        }
    }
}
