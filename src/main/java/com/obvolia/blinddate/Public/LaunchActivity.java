/*
 * Runs the full-screen launch screen: it fetches a start-page JSON config, shows its image with a
 * seconds countdown, and then leaves for the main or login screen. loadLaunchDatas first asks for
 * a city-specific file and falls back to loadAllLaunchDatas for the shared index file. A parsed
 * config goes through setUpLaunchDatas, whose two-second animation ends in AlphaAnimationListener,
 * which loads the image and starts the timer. Every exit path ends in jumpToMainVC, or in a direct
 * start of LoginActivity, and finishes this activity. launchBean, Time and timer are shared
 * between OkHttp callback threads, the timer thread and the UI thread.
 */
package com.obvolia.blinddate.Public;

import com.obvolia.blinddate.Utils.AllUrl;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.obvolia.blinddate.Bean.LaunchBean;
import com.obvolia.blinddate.R;
import com.squareup.picasso.Picasso;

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

public class LaunchActivity extends BaseActivity {
    private ImageView imageView;
    private Animation mAnimation_Alpha;
    /**
     * Parsed start-page config, assigned on an OkHttp callback thread and read later on the UI
     * thread; it stays null while no response has parsed.
     */
    private LaunchBean launchBean;
    private boolean isFirst;

    private ImageView iv_bg;
    private TextView tv_time;
    /**
     * Created only once the background image has loaded, so it is null before then; that is why
     * every cancel call checks it first.
     */
    private Timer timer;
    /**
     * Seconds left on the countdown, parsed from launchBean.Duration and decremented once per
     * timer tick; the value -1 ends the countdown.
     */
    private int Time;

    private RelativeLayout layout_time;
    private ImageView iv_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the stored flag, defaulting to true when nothing has been saved under that key.
        isFirst=preferencesUtil.getBoolean("userInfoFile","isFirst", true);
        // Both window calls come before setContentView, because the no-title feature must be
        // requested before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_launch);
        initView();
        // Starts the network chain; the screen only stays up while the chain is pending or the
        // countdown runs.
        loadLaunchDatas();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //离开启动页时停止倒计时
        if (timer != null) {
            timer.cancel();
        }
    }

    private void initView() {
        imageView = findViewById(R.id.launch_imageView);
        iv_bg = findViewById(R.id.iv_bg);
        tv_time = findViewById(R.id.tv_time);
        layout_time = findViewById(R.id.layout_time);
        // Tapping the countdown area skips the rest of the wait and moves on without passing the
        // config along.
        layout_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpToMainVC(false);
            }
        });
        iv_title = findViewById(R.id.launch_title);
    }

    //跳转到主页或登录页
    private void jumpToMainVC(boolean isJump) {
        // Stops the countdown first so no later tick can start a second navigation.
        if (timer != null) {
            timer.cancel();
        }
        // isLogin is inherited from BaseActivity and decides between the main and the login
        // screen.
        if (isLogin) {
            Intent intent = new Intent();
            intent.setClass(LaunchActivity.this, MainActivity.class);
            if (isJump) {
                intent.putExtra("launchBean", launchBean);
            }
            startActivity(intent);

        } else {

            Intent intent = new Intent();
            intent.setClass(LaunchActivity.this, LoginActivity.class);
            startActivity(intent);
        }
        // Finishing removes the launch screen, so Back does not return to it.
        finish();
    }

    private void loadLaunchDatas() {
        Log.i("i","---10开始倒计时");
        // The current time in milliseconds as a query parameter makes each request URL unique, so
        // a cached copy of the JSON is not reused.
        String url = AllUrl.HOST + "Upload/DataSource/AppStartPage/index.json?rom=" + System.currentTimeMillis();
        String cityID=preferencesUtil.getString("userInfoFile","CITYID", "");
        // With a stored city ID such as "12", the request goes to .../AppStartPage/12.json instead
        // of index.json.
        if(cityID.length()>0){
            url = AllUrl.HOST + "Upload/DataSource/AppStartPage/"+cityID+".json?rom=" + System.currentTimeMillis();
        }
        OkHttpClient httpClient = new OkHttpClient();
        MediaType.parse("application/json");
        Request request = new Request.Builder().url(url).get().build();
        Log.i("i", url);
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LaunchActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.i("i","---20开始倒计时");
                        loadAllLaunchDatas();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.body() != null) {
                    String str = null;
                    try {
                        str = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                        // A failed body read is routed through onFailure, so it also falls back to
                        // the index file.
                        onFailure(call, e);
                        return;
                    }
                    JSONObject object = null;
                    try {
                        object = new JSONObject(str);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Log.i("i","启动页"+str);
                    // A body that is not a JSON object leaves object null and also triggers the
                    // fallback.
                    if (object == null) {
                        loadAllLaunchDatas();
                    }else {
                        Gson gson = new Gson();
                        launchBean = gson.fromJson(object.toString(), LaunchBean.class);
                        if(launchBean==null){

                            // A null Gson result skips the start page entirely and goes straight
                            // on.
                            jumpToMainVC(false);
                        }else {
                            LaunchActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Log.i("i","---30开始倒计时");
                                    setUpLaunchDatas();
                                }
                            });

                        }
                    }
                }
            }
        });
    }
    /**
     * Second and last attempt, always against the shared index.json file; no further fallback
     * follows it.
     */
    private void loadAllLaunchDatas() {

        String url = AllUrl.HOST + "Upload/DataSource/AppStartPage/index.json?rom=" + System.currentTimeMillis();

        OkHttpClient httpClient = new OkHttpClient();
        MediaType.parse("application/json");
        Request request = new Request.Builder().url(url).get().build();
        Log.i("i", url);
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LaunchActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.i("i","---20开始倒计时");
                        // Both requests have failed before any config was parsed, so launchBean is
                        // still null and setUpLaunchDatas goes straight to the next screen.
                        setUpLaunchDatas();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.body() != null) {
                    String str = null;
                    try {
                        str = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                        onFailure(call, e);
                        return;
                    }
                    JSONObject object = null;
                    try {
                        object = new JSONObject(str);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Log.i("i","启动页"+str);
                    if (object == null) {

                        // Unlike the first request, bad JSON here ends the launch screen instead
                        // of trying again.
                        jumpToMainVC(false);
                    }else {
                        Gson gson = new Gson();
                        launchBean = gson.fromJson(object.toString(), LaunchBean.class);
                        if(launchBean==null){

                            jumpToMainVC(false);
                        }else {
                            LaunchActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Log.i("i","---30开始倒计时");
                                    setUpLaunchDatas();
                                }
                            });

                        }

                    }
                }
            }
        });
    }



    private void setUpLaunchDatas() {
        if(launchBean==null) {

            jumpToMainVC(false);//自动跳转到下一页
            Log.i("i","---1开始倒计时");
        }else {
            Log.i("i","---2开始倒计时");
            // Duration must be a decimal integer string; Integer.parseInt throws on anything else,
            // including null.
            Time = Integer.parseInt(launchBean.Duration);
            // Alpha goes from 1.0 to 1.0, so nothing visibly changes; the animation only serves as
            // a two-second delay whose end starts the image load.
            mAnimation_Alpha = new AlphaAnimation(1.0f, 1.0f);
            mAnimation_Alpha.setDuration(2000);
            imageView.startAnimation(mAnimation_Alpha);
            AlphaAnimationListener alphaAnimationListener = new AlphaAnimationListener();
            mAnimation_Alpha.setAnimationListener(alphaAnimationListener);
        }
    }

    private void UpDateAPPVersion() {
        // Posts an empty JSON body to the version endpoint and branches on the "code" field of the
        // reply.
        String url = AllUrl.HOST + "api/App_Version/GetMasterVersion/1/0";
        OkHttpClient client = new OkHttpClient();
        MediaType JSON = MediaType.parse("application/json");
        RequestBody requestBody = RequestBody.create(JSON, "");
        Request request = new Request.Builder().url(url).post(requestBody).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.body() != null) {
                    String str = null;
                    try {
                        str = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                        return;
                    }
                    JSONObject object = null;
                    try {
                        object = new JSONObject(str);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return;
                    }
                    int code = object.optInt("code");
                    String msg = object.optString("message");
                    Log.i("i", str);
                    if (code == 200) {

                    } else if (code == 401) {
                        // A 401 clears the stored login flag and restarts at the login screen on a
                        // fresh task, dropping this activity's back stack.
                        preferencesUtil.putBoolean("userInfoFile", "isLogin", false);
                        Intent intent = new Intent(LaunchActivity.this, LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    } else {
                        // Any code other than 200 or 401 shows the server message; the Toast is
                        // posted to the UI thread because this callback runs off it.
                        runOnUiThread(() -> Toast.makeText(LaunchActivity.this, msg, Toast.LENGTH_SHORT).show());
                    }
                }
            }
        });
    }

    /**
     * Reacts to the end of the delay animation: it wires the image tap, then loads the image and
     * starts the countdown only once loading succeeds.
     */
    class AlphaAnimationListener implements Animation.AnimationListener {
        @Override
        public void onAnimationStart(Animation arg0) {
        }
        @Override
        public void onAnimationRepeat(Animation animation) {
        }
        @Override
        public void onAnimationEnd(Animation animation) {
            Log.i("i","---3开始倒计时");
            iv_bg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.i("i","跳转");
                    // GotoType 0 opens the normal next screen with the config attached; 1 opens
                    // LoginActivity with the config's Link under "bannerUrl"; any other value
                    // makes the tap do nothing.
                    if(launchBean.GotoType==0){
                        if(timer!=null){
                            timer.cancel();
                        }
                        jumpToMainVC(true);
                    }else if(launchBean.GotoType==1){
                        if(timer!=null){
                            timer.cancel();
                        }
                        Intent intent=new Intent();
                        intent.putExtra("bannerUrl",launchBean.Link);
                        intent.setClass(LaunchActivity.this,LoginActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }
            });
            // Removing "/small" turns a path such as "img/small/a.jpg" into "img/a.jpg", which is
            // then loaded relative to AllUrl.HOST.
            String bgUrl=launchBean.ImageUrl.replace("/small","");
            Picasso.with(LaunchActivity.this).load(AllUrl.HOST + bgUrl).into(iv_bg, new com.squareup.picasso.Callback() {
                @Override
                public void onSuccess() {
                    Log.i("i","---启动图加载成功");
                    iv_bg.setVisibility(View.VISIBLE);
                    layout_time.setVisibility(View.VISIBLE);
                    // The title is hidden only after the image is ready, so a failed load never
                    // leaves a blank screen.
                    iv_title.setVisibility(View.INVISIBLE);

                        // 每秒倒计时一次,计到 -1 时跳转
                        timer = new Timer();
                        // The first tick runs at once and then every second; with Duration "3" the
                        // label shows 3s, 2s, 1s and 0s, and the fifth tick, about four seconds
                        // in, sees -1 and leaves.
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                      // Ticks arrive on the timer thread, so the label update and navigation are
                      // posted to the UI thread.
                      LaunchActivity.this.runOnUiThread(new Runnable() {
                          @Override
                          public void run() {
                              if(Time==-1){
                                  timer.cancel();
                                  jumpToMainVC(false);
                              }else {
                                  tv_time.setText(Time +"s");
                                  Time--;
                                  Log.i("i","sss"+Time);
                              }
                          }
                      });

                            }
                        }, 0, 1000);


                }

                @Override
                public void onError() {
                    Log.i("i","---启动图加载失败");
                    // If the image cannot load, the countdown never starts and the app moves on
                    // right away.
                    jumpToMainVC(false);
                }
            });

        }

    }
}
