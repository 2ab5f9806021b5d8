/*
 * Base activity that loads the saved login state into public fields and offers a shared JSON POST
 * helper. onCreate reads isLogin, token and the user id from the userInfoFile preferences, so
 * subclasses must call super.onCreate before using them. The post overloads all funnel into one
 * static method. It builds an OkHttp request, adds a Bearer header when a token is given, and
 * hands a parsed JSONObject back on the UI thread, using an empty object when the body is not
 * JSON. clearLoginInfo and clickLogin both wipe the stored token and the isLogin flag and open
 * LoginActivity.
 */
package com.obvolia.blinddate.Public;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.obvolia.blinddate.R;
import com.obvolia.blinddate.Utils.SharedPreferencesUtil;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

//所有页面的基类: 读取登录信息, 不设置布局
public class BaseActivity extends AppCompatActivity {

    public SharedPreferencesUtil preferencesUtil;
    public boolean isLogin;
    public String token;
    public int uid;
    public String myCompanyId; //本人企业Id: 本地不保存, 未发送时服务器按登录用户补上

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferencesUtil = new SharedPreferencesUtil(this);
        // These values are read once here, and nothing in this class refreshes them after
        // onCreate, so a token saved later is not seen through these fields.
        isLogin = preferencesUtil.getBoolean("userInfoFile", "isLogin", false);
        token = preferencesUtil.getString("userInfoFile", "token", "");
        uid = preferencesUtil.getInt("userInfoFile", "USERID", 0);
    }

    //状态栏 主题色
    public void clickMainColor() {
        BaseAppCompatActivity.setStatusBarColor(getWindow(), getResources().getColor(R.color.mainColor), false);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
    }

    /**
     * Opens login on top of the current stack and only then clears the token and flag; the stored
     * user id is kept.
     */
    public void clickLogin() {
        Intent intent = new Intent();
        intent.setClass(this, LoginActivity.class);
        startActivity(intent);
        preferencesUtil.putBoolean("userInfoFile", "isLogin", false);
        preferencesUtil.putString("userInfoFile", "token", "");
    }

    //可在网络线程调用
    public void clearLoginInfo() {
        preferencesUtil.putBoolean("userInfoFile", "isLogin", false);
        preferencesUtil.putString("userInfoFile", "token", "");
        // The two flags leave login as the only screen in a fresh task; the stored user id is not
        // cleared here either.
        startActivity(new Intent(this, LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }

    //网络请求结果, 在主线程回调
    public interface OnResult {
        void onResult(JSONObject jsonObject);
    }

    //POST json (authToken 非空时带登录信息), 结果在主线程回调; 非 json 的回答为空对象
    public void post(String url, String authToken, String body, OnResult onResult) {
        post(this, url, authToken, body, onResult);
    }

    //同上, 供页面中的 Fragment 使用
    public static void post(final Activity activity, String url, String authToken, String body, final OnResult onResult) {
        post(activity, url, authToken, body, onResult, null);
    }

    //同上; 网络失败时提示后在主线程运行 onFailure (可为 null)
    public static void post(final Activity activity, String url, String authToken, String body, final OnResult onResult, final Runnable onFailure) {
        Log.i("i", url);
        // An empty body string is still sent as an application/json POST, as LoginActivity does
        // for its public-key and status calls.
        Request.Builder builder = new Request.Builder().url(url).post(RequestBody.create(MediaType.parse("application/json"), body));
        // authToken must be non-null: pass an empty string for calls that need no login, which
        // leaves out the Authorization header.
        if (authToken.length() > 0) {
            builder.addHeader("Authorization", "Bearer " + authToken);
        }
        // enqueue runs the call off the main thread, so both callbacks switch back with
        // runOnUiThread before they touch views or the caller.
        new OkHttpClient().newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Only transport errors come here; the toast is always shown, and then the
                // optional onFailure runs.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(activity, "网络出现了问题", Toast.LENGTH_SHORT).show();
                        if (onFailure != null) {
                            onFailure.run();
                        }
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // HTTP error statuses are not treated as failures: their body is parsed like any
                // other and still reaches onResult.
                String result = response.body() != null ? response.body().string() : "";
                Log.i("i", result);
                JSONObject object;
                try {
                    object = new JSONObject(result);
                } catch (JSONException e) {
                    // Empty or non-JSON bodies become an empty object, so callers read optInt as 0
                    // and optBoolean as false instead of getting an exception.
                    object = new JSONObject();
                }
                final JSONObject jsonObject = object;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onResult.onResult(jsonObject);
                    }
                });
            }
        });
    }

    public String getCurrentTime() {
        // Uses the device's time zone and a 24-hour clock.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    public int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
