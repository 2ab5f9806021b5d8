/*
 * Sends a friend request: the target user's id comes from the friendsId intent extra, and on
 * submit the entered description and remark are posted to the Friend_AskFor/AddFriend endpoint.
 * onCreate stores the id, and initViews inflates the layout and routes the back and submit buttons
 * to onClick. uploadSuggestDatas checks that the description is not empty, builds the JSON body
 * and sends it asynchronously. A true status shows a success toast and closes the screen;
 * otherwise the server's message is shown.
 */
package com.obvolia.blinddate.Home;

import com.obvolia.blinddate.Utils.AllUrl;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;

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

public class AddFriendsActivity extends BaseActivity implements View.OnClickListener {
    private EditText et_suggest,et_remark;
    /**
     * Id of the user being asked; onCreate overwrites it with the friendsId extra, which is null
     * when the extra is absent.
     */
    private String friendsId="";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        friendsId=getIntent().getStringExtra("friendsId");
        initViews();
    }

    //InitViews
    private void initViews() {
        // setContentView runs here rather than in onCreate, so initViews must run before any
        // findViewById.
        setContentView(R.layout.activity_add_friends);
        RelativeLayout layout_back=findViewById(R.id.layout_back);
        layout_back.setOnClickListener(this);
        RelativeLayout layout_submit=findViewById(R.id.layout_submit);
        layout_submit.setOnClickListener(this);
        et_suggest=findViewById(R.id.et_suggest);
        et_remark=findViewById(R.id.et_remark);
    }

    //upload
    private void uploadSuggestDatas() {
        String suggest= String.valueOf(et_suggest.getText());
        String remark= String.valueOf(et_remark.getText());
        // An empty description stops here with a toast and sends nothing; the remark is optional.
        if (suggest.length()>0){
            if (remark.length() <= 0) {
                remark = "";
            }
            // UserId carries the target id, Description the entered text and NickName the remark.
            JSONObject jsonObject=new JSONObject();
            try {
                jsonObject.put("UserId",friendsId);
                jsonObject.put("Description",suggest);
                jsonObject.put("NickName",remark);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            OkHttpClient okHttpClient=new OkHttpClient();
            MediaType type=MediaType.parse("application/json");
            JSONObject jsonObject1=new JSONObject();
            try {
                jsonObject1.put("MainData",jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.i("i", String.valueOf(jsonObject1));

            // The bearer token comes from the token field inherited from BaseActivity; enqueue
            // sends the request in the background, so the click handler returns at once.
            Request request=new Request.Builder().addHeader("Authorization", "Bearer " + token)
                    .url(AllUrl.HOST + "api/Friend_AskFor/AddFriend")
                    .post(RequestBody.create(type, String.valueOf(jsonObject))).build();
            okHttpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {

                }
                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // A null body, an unreadable body or invalid JSON ends the callback without
                    // touching the UI.
                    if (response.body()!=null){
                        String result= null;
                        JSONObject object= null;
                        try {
                            result = response.body().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                            return;
                        }
                        try {
                            object = new JSONObject(result);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            return;
                        }
                        Log.i("i",result);
                        // Success is judged by the boolean status field; optBoolean gives false
                        // when it is missing, so such a reply shows message as an error.
                        boolean state=object.optBoolean("status");
                        String message=object.optString("message");
                        if (state){
                            // Callbacks run on an OkHttp background thread, so the toast and
                            // finish are posted to the UI thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(AddFriendsActivity.this,"提交成功",Toast.LENGTH_SHORT).show();
                                    finish();
                                }
                            });
                        }else {
                            runOnUiThread(() -> Toast.makeText(AddFriendsActivity.this, message, Toast.LENGTH_SHORT).show());
                        }
                    }
                }
            });
        }else {
            Toast.makeText(this,"描述不能为空",Toast.LENGTH_SHORT).show();
            return;
        }
    }

    //OnClick
    @Override
    public void onClick(View view) {
        // Both buttons share this handler and are told apart by view id.
        switch (view.getId()){
            case R.id.layout_back:
                finish();
                break;
            case R.id.layout_submit:
                uploadSuggestDatas();
                break;
            default:
                break;
        }
    }
}
