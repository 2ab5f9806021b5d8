/*
 * Screen that collects free-text feedback and posts it to the server. A tap on the submit area
 * runs uploadSuggestDatas, which rejects empty text with a toast. Otherwise it wraps the text in a
 * MainData JSON object and sends it asynchronously with the token field inherited from
 * BaseActivity. The reply is parsed on an OkHttp worker thread, and its status flag chooses
 * between a success toast that closes the screen and a toast of the server's message. Both toasts
 * are posted back to the UI thread.
 */
package com.obvolia.blinddate.Mine;

import com.obvolia.blinddate.Utils.AllUrl;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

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

public class SuggestActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Bound in initViews, so it stays null until onCreate has run.
     */
    private EditText et_suggest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    private void initViews() {
        // The layout must be set before the findViewById calls below, which would otherwise find
        // no views.
        setContentView(R.layout.activity_suggest);
        RelativeLayout layout_back = findViewById(R.id.layout_back);
        RelativeLayout layout_submit = findViewById(R.id.layout_submit);
        et_suggest = findViewById(R.id.et_suggest);
        layout_back.setOnClickListener(this);
        layout_submit.setOnClickListener(this);
    }

    /**
     * Returns as soon as the request is queued; the outcome arrives later through the callback,
     * not through this method.
     */
    private void uploadSuggestDatas() {
        // String.valueOf turns the Editable into text. Only an empty box fails the length check,
        // so whitespace such as two spaces (length 2) is still sent.
        String content = String.valueOf(et_suggest.getText());
        if (content.length() > 0) {
            JSONObject mainData = new JSONObject();
            try {
                mainData.put("Content", content);
                // Images is always sent as an empty string, so no picture is attached from this
                // screen.
                mainData.put("Images", "");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // A fresh client is built on each submit rather than taken from AliRtcApplication's
            // setup, so it keeps OkHttp's default timeouts instead of the 15 and 20 second ones.
            OkHttpClient client = new OkHttpClient();
            MediaType mediaType = MediaType.parse("application/json");
            // The body nests the payload, for example {"MainData":{"Content":"hi","Images":""}}.
            JSONObject requestBodyJson = new JSONObject();
            try {
                requestBodyJson.put("MainData", mainData);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.i("i", String.valueOf(requestBodyJson));
            String url = AllUrl.HOST + "api/App_Feedback/Add";
            // The token travels in a Bearer Authorization header, and the JSON string is posted
            // with an application/json media type.
            Request request = new Request.Builder().addHeader("Authorization", "Bearer " + token).url(url).post(RequestBody.create(mediaType, String.valueOf(requestBodyJson))).build();
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {

                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // A reply without a body ends the callback without showing any toast.
                    if (response.body() != null) {
                        String json = null;
                        try {
                            // body().string() consumes the reply and can be read only once, so the
                            // text is kept in json for parsing and logging.
                            json = response.body().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                            onFailure(call, e);
                            return;
                        }
                        JSONObject jsonObject = null;
                        // A parse error is caught so that jsonObject stays null, and the check
                        // below then stops the handling.
                        try {
                            jsonObject = new JSONObject(json);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Log.i("i", json);
                        // Response was not valid JSON
                        if (jsonObject == null) {
                            return;
                        }
                        // optBoolean yields false when status is missing or not a boolean, so such
                        // a reply takes the error branch and shows whatever message holds.
                        boolean status = jsonObject.optBoolean("status");
                        String message = jsonObject.optString("message");
                        if (status) {
                            // Toasts and finish must run on the main thread, while this callback
                            // runs on an OkHttp worker thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(SuggestActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
                                    // The screen closes only on success, so after a failed submit
                                    // the typed text stays in place for another try.
                                    finish();
                                }
                            });
                        } else {
                            runOnUiThread(() -> Toast.makeText(SuggestActivity.this, message, Toast.LENGTH_SHORT).show());
                        }
                    }
                }
            });
        } else {
            // Empty input is reported here, before any JSON or network work is done.
            Toast.makeText(this, "请输入反馈内容", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_back:
                finish();
                break;
            case R.id.layout_submit:
                uploadSuggestDatas();
                break;
            default: {
                break;
            }
        }
    }
}
