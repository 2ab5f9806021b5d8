/*
 * Plays one live room's stream and runs its chat alongside it. onCreate reads roomId and Id from
 * the intent and sends OkHttp requests whose callbacks post back to the main thread. Those
 * callbacks start the player, show the title and like count, and, once the user profile arrives,
 * open a JfSocketSdk connection. Socket callbacks parse incoming JSON and hand beans to myhandler,
 * which appends chat lines to the list shared with LiveChatListViewAdapt. onDestroy releases the
 * player and sends a leave notice before stopping the socket.
 */
package com.obvolia.blinddate.Live;

import com.obvolia.blinddate.Utils.AllUrl;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.ksyun.media.player.IMediaPlayer;
import com.ksyun.media.player.KSYTextureView;
import com.rckj.rcsocket.JfSocketEvent;
import com.rckj.rcsocket.JfSocketSdk;
import com.obvolia.blinddate.Bean.BarrageInfobean;
import com.obvolia.blinddate.Bean.LiveWoShouReciviceBean;
import com.obvolia.blinddate.Bean.LiveWoshouBean;
import com.obvolia.blinddate.Bean.ReceiveMessage;
import com.obvolia.blinddate.Bean.UserInfoBean;
import com.obvolia.blinddate.Live.Bean.Litlemessagebean;
import com.obvolia.blinddate.Live.Bean.LiveMessage;
import com.obvolia.blinddate.Public.BaseActivity;
import com.obvolia.blinddate.R;
import com.obvolia.blinddate.Utils.LTRoundImageView;
import com.obvolia.blinddate.Utils.GsonUtil;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener for the tab, like, rotate and send controls, and its own
 * JfSocketEvent, so socket callbacks land in the On* methods below.
 */
public class LiveDetailsActivity extends BaseActivity implements View.OnClickListener,JfSocketEvent {

    private TextView tv_title;
    private String playurl = "";
    private RelativeLayout video_view;
    private TextView tv_like;
    private ImageView iv_like;
    /**
     * Every outgoing chat message runs roomId through Integer.parseInt, so it must be a decimal
     * integer string.
     */
    private String roomId = "";//房间Id
    /**
     * Id is used both in the like-count URL path and as ReserveId in the add-like request body.
     */
    private String Id;//直播Id
    /**
     * Stays null until loadUserInfoDatas gets a 200 response. initService runs only after that, so
     * code reached through jfSockSDK reads headImageUrl and nickName without a check, while
     * onDestroy must check.
     */
    private UserInfoBean userInfoBean;

    private KSYTextureView player;
    private ImageButton backBtn;
    private ImageView openfitmix;

    private ViewPager viewPager;
    private RelativeLayout line_left;
    private RelativeLayout line_right;
    private TextView tv_left,tv_right;
    private List<View> viewList;
    private MyPagerAdapter mAdapter;
    private int index = 0;//0表示左边，1表示右边

    /**
     * Null until initService runs. The send paths check it, except OnHandShake, which the SDK can
     * only call once the object exists.
     */
    JfSocketSdk jfSockSDK;
    /**
     * Starts with zero permits: initService waits on it, and OnHandShake and onDestroy each
     * release one.
     */
    final Semaphore mLoginSemphore = new Semaphore(0);

    /**
     * True until onConfigurationChanged reports landscape. The rotate button reads it to choose
     * which orientation to request.
     */
    private boolean screen_flag = true;

    //喜欢部分的数据
    private String likeId = "";

    //左边的字布局
    private TextView tv_info;

    //右边的布局
    private EditText et_comment;
    private RelativeLayout layout_send_comment;
    /**
     * adapt and barrageInfobeans are created together in setUpDatas, and the adapter holds the
     * same list object. A new chat line therefore needs only an append followed by
     * notifyDataSetChanged.
     */
    private LiveChatListViewAdapt adapt;
    private List<BarrageInfobean> barrageInfobeans;
    /**
     * Created during field initialization on the thread that builds the activity, so handleMessage
     * runs there. OnReceive and onDestroy route work through it: what 0 is a chat line, 1 a
     * presence update, and 3 a leave notice followed by finish.
     */
    Handler myhandler = new Handler(){
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            try {
                if (msg.what == 0){
                    //返回的是房间的人消息
                    ReceiveMessage receiveMessage = (ReceiveMessage) msg.obj;
                    String counts = String.valueOf(receiveMessage.getUserCount());//房间人数
                    String message = receiveMessage.getMessage();//单行每一个人独有的信息
                    // The inner message text is itself JSON. getString throws if UserName,
                    // SendDate or Message is absent, and the catch below then drops the whole
                    // line. For example, {"UserName":"A","SendDate":...,"Message":"hi"} becomes
                    // the list entry "A:hi".
                    JSONObject jsonObjectMessage = new JSONObject(message);
                    String userName = jsonObjectMessage.getString("UserName");
                    String sendTime = jsonObjectMessage.getString("SendDate");
                    String messageInfo = jsonObjectMessage.getString("Message");
                    BarrageInfobean infobean = new BarrageInfobean();
                    infobean.setInfo(userName+":"+messageInfo);
                    infobean.setHeadimage("");
                    barrageInfobeans.add(infobean);
                    Log.i("live","共有"+barrageInfobeans.size()+"条弹幕");
                    // adapt is null only before setUpDatas has run in onCreate, which happens
                    // before the socket is even started.
                    if(adapt!=null) {
                        adapt.notifyDataSetChanged();
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {

                            }
                        },50);
                    }
                }else if (msg.what == 1){
                    LiveWoShouReciviceBean liveWoShouReciviceBean = (LiveWoShouReciviceBean) msg.obj;
                    String counts = String.valueOf(liveWoShouReciviceBean.getUserCount());

                }else if (msg.what ==3){
                    // The leave notice reuses the chat envelope: auth, room, user and image go on
                    // the outer bean. A Litlemessagebean of type 2 with an empty text is
                    // serialized as JSON into its message field.
                    if (jfSockSDK != null){
                        LiveMessage liveMessage =new LiveMessage();
                        LiveMessage.AuthBean authBean = new LiveMessage.AuthBean();
                        authBean.setPassword("CHAT_SERVER_PASSWORD");
                        liveMessage.setAuth(authBean);
                        LiveMessage.SendMessageBean messageBean = new LiveMessage.SendMessageBean();
                        // parseInt throws NumberFormatException for a non-numeric roomId, and that
                        // exception is not caught by the JSONException handler here.
                        messageBean.setRoomId(Integer.parseInt(roomId));
                        messageBean.setUserId(uid);
                        messageBean.setMessageType(0);
                        messageBean.setImg(AllUrl.HOST + userInfoBean.headImageUrl);
                        Litlemessagebean litlemessagebean = new  Litlemessagebean();
                        litlemessagebean.setUserName(userInfoBean.nickName);
                        litlemessagebean.setMessage("");
                        litlemessagebean.setType(2);//代表有人离开房间
                        litlemessagebean.setUserId(String.valueOf(uid));
                        litlemessagebean.setSendDate(simpleDateFormat.format(new Date()));
                        messageBean.setMessage(GsonUtil.BeanToJson(litlemessagebean));
                        liveMessage.setData(messageBean);
                        String s = GsonUtil.BeanToJson(liveMessage);
                        // Android's default charset is UTF-8, so both s.getBytes() and the later
                        // json.getBytes() give the UTF-8 encoding of the Gson output. The round
                        // trip leaves the text unchanged.
                        String json = new String(s.getBytes(), StandardCharsets.UTF_8);
                        Log.i("live",json);
                        jfSockSDK.send(json.getBytes());
                        // finish is reached only when a socket exists; without one this message
                        // does nothing.
                        finish();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Formats SendDate as year-month-day and 24-hour time to the second. It is used only from
     * onClick and myhandler, both on the main thread.
     */
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Either extra may be absent and leave null. roomId is later parsed as an integer and Id
        // is appended to a URL.
        roomId = getIntent().getStringExtra("roomId");
        Id = getIntent().getStringExtra("Id");
        Log.i("i",roomId+"房间号");
        // The address request can be sent before initViews because its callback reaches the views
        // through runOnUiThread. That posted work cannot run until onCreate has returned and the
        // layout exists.
        loadLiveAddressDatas();
        initViews();
        // Must follow initViews, since it attaches the pager adapter to viewPager. It must also
        // come before any socket traffic, so that barrageInfobeans and adapt exist when the first
        // chat line arrives.
        setUpDatas();
        // This is the only path to initService, so the chat connection opens only after the
        // profile request returns code 200.
        loadUserInfoDatas();
        loadLiveNumDatas();//加载点赞信息
    }
    //获取自己账户的信息
    private void loadUserInfoDatas() {
        // POSTs an empty JSON body with the inherited bearer token. A 200 response's data object
        // is mapped to UserInfoBean by Gson on the OkHttp callback thread, then initService is
        // posted to the main thread.
        String url = AllUrl.HOST + "api/AppUserCompleteInfo_View/GetPageData";
        OkHttpClient client = new OkHttpClient();
        MediaType Json = MediaType.parse("application/json");
        Log.i("i", url);
        Request request = new Request.Builder()
                .addHeader("Authorization","Bearer "+ token)
                .url(url)
                .post(RequestBody.create(Json, ""))
                .build();
        client.newCall(request).enqueue(new Callback() {
            // Network failures, and the read or parse errors rerouted here below, end the request
            // with no effect, so no chat connection is opened.
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {

            }
            @Override
            public void onResponse(@NonNull Call call, @NonNull okhttp3.Response response) throws IOException {
                if (response.body() != null){
                    String result = null;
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
                    Log.i("i", "xx" + result);
                    // optInt yields 0 when code is missing, so such a response is handled like any
                    // other non-200 code and nothing happens.
                    int code = jsonObject.optInt("code");
                    String message = jsonObject.optString("message");
                    if (code == 200) {
                        Log.i("i", "11111");
                        JSONObject data = jsonObject.optJSONObject("data");
                        Gson gson = new Gson();
                        userInfoBean = gson.fromJson(data.toString(),UserInfoBean.class);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (isDestroyed()) {
                                    return; // the screen was left before the answer came
                                }
                                // initService runs here on the main thread, so its wait for the
                                // handshake holds this thread for up to three seconds.
                                initService();
                            }
                        });
                    }
                }
            }
        });
    }
    //增加点赞的消息
    private void loadAddLikeDatas() {
        // Sends {"MainData":{"ReserveId":Id}}. Only a 311 response triggers a fresh count load,
        // and that load is what sets likeId and the icon. The like state on screen therefore comes
        // from the server, not from this call.
        String url = AllUrl.HOST + "api/LiveRoom_Likes/Add";
        OkHttpClient client = new OkHttpClient();
        MediaType Json = MediaType.parse("application/json");
        Log.i("i", url);
        JSONObject data = new JSONObject();
        try {
            // Android's JSONObject.put removes the key when the value is null, so a missing Id
            // leaves MainData empty.
            data.put("ReserveId", Id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject mainData =new JSONObject();
        try {
            mainData.put("MainData",data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Request request = new Request.Builder()
                .addHeader("Authorization","Bearer "+ token)
                .url(url)
                .post(RequestBody.create(Json, String.valueOf(mainData)))
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {

            }
            @Override
            public void onResponse(@NonNull Call call, @NonNull okhttp3.Response response) throws IOException {
                if (response.body() != null){
                    String result = null;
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
                    Log.i("i", "xx" + result);
                    int code = jsonObject.optInt("code");
                    String message = jsonObject.optString("message");
                    // Any other code, including a missing one read as 0, leaves the screen
                    // unchanged.
                    if (code == 311) {
                        Log.i("i", "11111");
                        JSONObject userObject = jsonObject.optJSONObject("data");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loadLiveNumDatas();//加载点赞数量
                            }
                        });
                    }
                }
            }
        });
    }

    private void loadLiveNumDatas() {
        // Id goes into the URL path; for example, Id "42" gives .../GetLiveRoomLikes/42, sent as a
        // POST with an empty JSON body.
        String url = AllUrl.HOST + "api/LiveRoom_Likes/GetLiveRoomLikes/"+Id;
        OkHttpClient client = new OkHttpClient();
        MediaType Json = MediaType.parse("application/json");
        Log.i("i", "xx" + url);
        Request request = new Request.Builder()
                .addHeader("Authorization","Bearer "+ token)
                .url(url)
                .post(RequestBody.create(Json, ""))
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {

            }
            @Override
            public void onResponse(@NonNull Call call, @NonNull okhttp3.Response response) throws IOException {
                if (response.body() != null){
                    String result = null;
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
                    Log.i("i", "xx" + result);
                    int code = jsonObject.optInt("code");
                    String message = jsonObject.optString("message");
                    if (code == 311) {
                        Log.i("i", "11111");
                        JSONObject data = jsonObject.optJSONObject("data");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A null data object resets the count to "0" and clears likeId.
                                // Otherwise {"id":7,"count":12} gives likeId "7" and the text
                                // "12". A data object without id still yields "0", which counts as
                                // a non-empty likeId.
                                if (data == null){
                                    tv_like.setText("0");
                                    likeId = "";
                                }else {
                                    likeId  = String.valueOf(data.optInt("id"));
                                    String count = String.valueOf(data.optInt("count"));
                                    tv_like.setText(count);
                                }
                                // Whether likeId is empty is the single like-state flag: it
                                // selects live_like_1 or live_like_0 here, and the delete or add
                                // request in onClick.
                                if (likeId.length()>0){
                                    iv_like.setImageResource(R.mipmap.live_like_1);
                                }else {
                                    iv_like.setImageResource(R.mipmap.live_like_0);
                                }
                            }
                        });
                    }
                }
            }
        });
    }

    private void loadDelLikeDatas() {
        // Sends likeId as a one-element JSON array; for example, likeId "7" gives the body [7]. A
        // 317 response reloads the count, which clears likeId when the server returns no data.
        String url = AllUrl.HOST + "api/LiveRoom_Likes/Del";
        OkHttpClient client = new OkHttpClient();
        MediaType Json = MediaType.parse("application/json");
        Log.i("i", url);

        Request request = new Request.Builder()
                .addHeader("Authorization","Bearer "+ token)
                .url(url)
                .post(RequestBody.create(Json, "["+likeId+"]"))
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {

            }
            @Override
            public void onResponse(@NonNull Call call, @NonNull okhttp3.Response response) throws IOException {
                if (response.body() != null){
                    String result = null;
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
                    Log.i("i", "xx" + result);
                    int code = jsonObject.optInt("code");
                    String message = jsonObject.optString("message");
                    if (code == 317) {
                        Log.i("i", "11111");
                        JSONObject data = jsonObject.optJSONObject("data");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loadLiveNumDatas();//加载点赞数量
                            }
                        });
                    }
                }
            }
        });
    }
    private void loadLiveAddressDatas() {
        // The request body for roomId "5" is
        // {"page":"1","wheres":"[{\"name\":\"Id\",\"value\":\"5\",\"displaytype\":\"text\"}]","rows":"10"}.
        // wheres is a JSON string here, not a nested array, because the array's toString() is
        // stored.
        String url = AllUrl.HOST + "api/LiveRoom/GetPageList";
        OkHttpClient client = new OkHttpClient();
        MediaType Json = MediaType.parse("application/json");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("page","1");
            JSONObject where = new JSONObject();
            where.put("name", "Id");
            where.put("value", String.valueOf(roomId));
            where.put("displaytype", "text");
            JSONArray wheres = new JSONArray();
            wheres.put(where);
            jsonObject.put("wheres", wheres.toString());
            jsonObject.put("rows","10");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i("i", url);
        Log.i("i", String.valueOf(jsonObject));
        Request request = new Request.Builder()
                .addHeader("Authorization","Bearer "+ token)
                .url(url)
                .post(RequestBody.create(Json, String.valueOf(jsonObject)))
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {

            }
            @Override
            public void onResponse(@NonNull Call call, @NonNull okhttp3.Response response) throws IOException {
                if (response.body() != null){
                    String result = null;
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
                    Log.i("i","消息"+result);
                    int code = jsonObject.optInt("code");
                    String message = jsonObject.optString("message");
                    if (code == 200){
                        Log.i("i",String.valueOf(jsonObject));

                        JSONArray rows  = jsonObject.optJSONArray("rows");
                        Gson gson = new Gson();
                        // Only the first row is read: its RtmpUrl becomes playurl and its Summary
                        // becomes the title.
                        if (rows.length()>0){
                            JSONObject json = rows.optJSONObject(0);
                            playurl = json.optString("RtmpUrl");
                            String title = json.optString("Summary");
                            // 标题只能在主线程设置
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    tv_title.setText(title);
                                }
                            });
                        }
                        Log.i("i",playurl+"播放地址");
                        // Posted on every 200 response, even when rows is empty, so the player is
                        // then given whatever playurl already held.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (isDestroyed()) {
                                    return; // the screen was left before the answer came
                                }
                                initVideoView();
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Inflates the layout and binds the header views. The like area, tab headers, back button and
     * rotate button all route to onClick, while the pager pages are built separately in
     * setUpDatas.
     */
    private void initViews() {
        setContentView(R.layout.activity_live_details);
        video_view = findViewById(R.id.video_view);
        backBtn = findViewById(R.id.backBtn);
        backBtn.setOnClickListener(this);
        openfitmix = findViewById(R.id.openfitmix);
        openfitmix.setOnClickListener(this);
        viewPager = findViewById(R.id.view_pager);
        RelativeLayout layout_left = findViewById(R.id.layout_left);
        layout_left.setOnClickListener(this);;
        RelativeLayout layout_right = findViewById(R.id.layout_right);
        layout_right.setOnClickListener(this);
        tv_left = findViewById(R.id.tv_left);
        tv_right = findViewById(R.id.tv_right);
        line_left = findViewById(R.id.line_left);
        line_right = findViewById(R.id.line_right);
        tv_like = findViewById(R.id.tv_like);
        tv_title = findViewById(R.id.tv_title);
        iv_like = findViewById(R.id.iv_like);
        RelativeLayout layout_like = findViewById(R.id.layout_like);
        layout_like.setOnClickListener(this);
    }

    /**
     * Runs only after the address response, so player stays null until then; setVideoScreenSize
     * and the listeners check for that. An IOException from setDataSource is printed, and an
     * IllegalArgumentException is swallowed, leaving the player unprepared.
     */
    private void initVideoView(){
        player = findViewById(R.id.textureView);
        player.setOnBufferingUpdateListener(mOnBufferingUpdateListener);
        player.setOnCompletionListener(mOnCompletionListener);
        player.setOnPreparedListener(mOnPreparedListener);
        player.setBufferTimeMax(2.0f);
        player.setTimeout(5, 30);
        try {
            player.setDataSource(playurl);
            player.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e){

        }
    }

    /**
     * prepareAsync returns at once, and the player calls this listener when ready, so playback
     * starts only here. The null check covers preparation finishing after onDestroy has released
     * and cleared player.
     */
    private IMediaPlayer.OnPreparedListener mOnPreparedListener = new IMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(IMediaPlayer mp) {
            if (player != null) {
                player.setVideoScalingMode(0);
                player.start();
            }
        }
    };


    /**
     * When the stream ends, reloads the same playurl and prepares it again, so onPrepared starts
     * playback once more.
     */
    private IMediaPlayer.OnCompletionListener mOnCompletionListener = new IMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(IMediaPlayer mp) {
            player.reload(playurl, true);
            player.prepareAsync();
        }
    };
    private IMediaPlayer.OnBufferingUpdateListener mOnBufferingUpdateListener = new IMediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(IMediaPlayer mp, int percent) {
            if(player != null) {
                long duration = player.getDuration();
            }
        }
    };

    /**
     * The chat server is reached through the service and host values in AllUrl. The size,
     * detection and delay settings are applied only when start returns true.
     */
    private void initService(){
        //收取新消息的SDK
        jfSockSDK = new JfSocketSdk(this);
        //与聊天室建立长链接
        if(jfSockSDK.start(AllUrl.LiveService, AllUrl.LiveHost,true)) {
            Log.i("live", "开始连接聊天室服务器");
            jfSockSDK.SetMaxMessageSize(50000);
            jfSockSDK.SetDetectInterval(5000);
            jfSockSDK.SetDetectAttempts(2);
            jfSockSDK.SetNoDelay(true);
            try {
                // Waits up to three seconds for the permit OnHandShake releases. The boolean
                // result is ignored, so after a timeout the activity carries on and sends still go
                // through jfSockSDK.
                mLoginSemphore.tryAcquire(3, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onClick(View v) {
        // The tab cases set the same colors and underline visibility as onPageScrolled, so tapping
        // and swiping both keep the header in step with the page.
        switch (v.getId()) {
            case R.id.backBtn://返回按钮
                finish();
                break;
            case R.id.layout_right://点击了第二个
                viewPager.setCurrentItem(1);
                tv_left.setTextColor(getResources().getColor(R.color.contentColor));
                tv_right.setTextColor(getResources().getColor(R.color.titleColor));
                line_left.setVisibility(View.INVISIBLE);
                line_right.setVisibility(View.VISIBLE);
                break;
            case R.id.layout_left://点击了第一个
                viewPager.setCurrentItem(0);
                tv_left.setTextColor(getResources().getColor(R.color.titleColor));
                tv_right.setTextColor(getResources().getColor(R.color.contentColor));
                line_left.setVisibility(View.VISIBLE);
                line_right.setVisibility(View.INVISIBLE);
                break;
            // Requests landscape when screen_flag is true and portrait otherwise. screen_flag
            // changes only in onConfigurationChanged, so a second tap before that call arrives
            // requests the same orientation again.
            case R.id.openfitmix://点击了横竖屏幕按钮
                if (screen_flag) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                break;
            case R.id.layout_send_comment://发送按钮
                String s = String.valueOf(et_comment.getText());
                Log.i("i",s+"评论");
                // The emptiness check is on raw length, so a comment made only of spaces is sent.
                // userInfoBean is non-null whenever jfSockSDK is, because initService is reached
                // only after the profile loads.
                if (s.length()>0){
                    if (jfSockSDK!= null) {
                        LiveMessage liveMessage =new LiveMessage();
                        LiveMessage.AuthBean authBean = new LiveMessage.AuthBean();
                        authBean.setPassword("CHAT_SERVER_PASSWORD");
                        liveMessage.setAuth(authBean);
                        LiveMessage.SendMessageBean messageBean = new LiveMessage.SendMessageBean();
                        messageBean.setRoomId(Integer.parseInt(roomId));
                        messageBean.setUserId(uid);
                        messageBean.setMessageType(0);
                        messageBean.setImg(AllUrl.HOST + userInfoBean.headImageUrl);
                        Litlemessagebean litlemessagebean = new  Litlemessagebean();
                        litlemessagebean.setUserName(userInfoBean.nickName);
                        litlemessagebean.setMessage(s);
                        litlemessagebean.setType(0);//代表是用户
                        litlemessagebean.setUserId(String.valueOf(uid));
                        litlemessagebean.setSendDate(simpleDateFormat.format(new Date()));
                        messageBean.setMessage(GsonUtil.BeanToJson(litlemessagebean));
                        liveMessage.setData(messageBean);
                        String s1 = GsonUtil.BeanToJson(liveMessage);
                        String json = new String(s1.getBytes(), StandardCharsets.UTF_8);
                        Log.i("live",json);
                        jfSockSDK.send(json.getBytes());
                        et_comment.setText("");
                    }
                }else {
                    Toast.makeText(this,"内容不能为空",Toast.LENGTH_SHORT).show();
                }
                break;
            // With a non-empty likeId the tap deletes that record; otherwise it adds one. The icon
            // and count change only after the follow-up count request returns.
            case R.id.layout_like://点赞或取消点赞
                if (likeId.length()>0){
                    loadDelLikeDatas();
                }else {
                    loadAddLikeDatas();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Both orientations give the video MATCH_PARENT in both directions. They differ in screen_flag
     * and in which of FLAG_FULLSCREEN or FLAG_FORCE_NOT_FULLSCREEN is set, with each branch
     * clearing the other flag first.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {//当前为横屏， 在此处添加额外的处理代码
            setVideoScreenSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            screen_flag = false;
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {//当前为竖屏， 在此处添加额外的处理代码
            setVideoScreenSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            screen_flag = true;
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        }
    }

    /**
     * player may still be null if the stream address has not loaded, so only its resize is
     * guarded. video_view is bound in initViews during onCreate.
     */
    private void setVideoScreenSize(int width, int height) {
        if (player != null) {
            ViewGroup.LayoutParams layoutParams = player.getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = height;
            player.setLayoutParams(layoutParams);
        }
        ViewGroup.LayoutParams video_params = video_view.getLayoutParams();
        video_params.width = width;
        video_params.height = height;
        video_view.setLayoutParams(video_params);
    }

    /**
     * Builds exactly two pages in order. Page 0 shows the "info" intent extra; page 1 holds the
     * comment list, the input field and the send button, which shares onClick with the header.
     */
    private void setUpDatas() {
        viewList = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            View view;
            if (i == 0) {
                view = LayoutInflater.from(this).inflate(R.layout.view_live_left, null);
                //产生上方文字
                tv_info = view.findViewById(R.id.tv_info);
                String content_info = getIntent().getStringExtra("info");
                tv_info.setText(content_info);
            } else {
                view = LayoutInflater.from(this).inflate(R.layout.view_live_right, null);
                //右边的评论
                ListView list_view = view.findViewById(R.id.list_view);
                layout_send_comment  = view.findViewById(R.id.layout_send_comment);
                layout_send_comment.setOnClickListener(this);
                et_comment = view.findViewById(R.id.et_comment);
                barrageInfobeans = new ArrayList<>();
                adapt = new LiveChatListViewAdapt(barrageInfobeans);
                list_view.setAdapter(adapt);
                adapt.notifyDataSetChanged();
            }
            viewList.add(view);
        }
        mAdapter = new MyPagerAdapter(viewList);
        viewPager.setAdapter(mAdapter);
        // With only two pages, an offscreen limit of 2 keeps both pages attached, so the chat list
        // and input stay alive while the user is on the other tab.
        viewPager.setOffscreenPageLimit(2);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // During a drag, position is the leftmost visible page. The header therefore stays
                // on the left tab until page 1 fully covers the view, and returns to it as soon as
                // a drag toward page 0 begins.
                index = position;
                if (position == 0) {
                    tv_left.setTextColor(getResources().getColor(R.color.titleColor));
                    tv_right.setTextColor(getResources().getColor(R.color.contentColor));
                    line_left.setVisibility(View.VISIBLE);
                    line_right.setVisibility(View.INVISIBLE);
                } else {
                    tv_left.setTextColor(getResources().getColor(R.color.contentColor));
                    tv_right.setTextColor(getResources().getColor(R.color.titleColor));
                    line_left.setVisibility(View.INVISIBLE);
                    line_right.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageSelected(int i) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

    }

    /**
     * Serves the prebuilt views directly. instantiateItem attaches the view at that position and
     * returns it as the key, so isViewFromObject compares by identity, and destroyItem detaches
     * that same view without discarding it.
     */
    public class MyPagerAdapter extends PagerAdapter {
        private List<View> viewLists;

        public MyPagerAdapter(List<View> list) {
            this.viewLists = list;
        }

        @Override
        public int getCount() {
            return viewLists.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(viewLists.get(position));
            return viewLists.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(viewLists.get(position));
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }


    /**
     * Called by JfSocketSdk once the handshake completes. It sends a join notice of MessageType 1
     * with a null message; userInfoBean is already set, because initService ran only after the
     * profile loaded.
     */
    @Override
    public boolean OnHandShake(long socket) {
        Log.i("live","OnHandShake");
        Message message = new Message();
        message.what = 0;
        message.obj = "  握手：" + socket;
        //并发送一个这个用户进入了消息
        LiveWoshouBean messageBean = new LiveWoshouBean();
        LiveWoshouBean.AuthBean authBean = new LiveWoshouBean.AuthBean();
        authBean.setPassword("CHAT_SERVER_PASSWORD");
        LiveWoshouBean.DataBean dataBean = new LiveWoshouBean.DataBean();
        dataBean.setImg(AllUrl.HOST + userInfoBean.headImageUrl);
        dataBean.setMessage(null);
        dataBean.setMessageType(1);
        dataBean.setRoomId(Integer.parseInt(roomId));
        dataBean.setUserId(uid);
        messageBean.setAuth(authBean);
        messageBean.setData(dataBean);
        String s = GsonUtil.BeanToJson(messageBean);
        String json = new String(s.getBytes(), StandardCharsets.UTF_8);
        Log.i("live","发送消息" + json);
        jfSockSDK.send(json.getBytes());
        // Releasing after the send means initService's wait ends only once the join notice has
        // been handed to the SDK.
        mLoginSemphore.release();
        return true;
    }

    /**
     * This callback and the three after it do no work; each returns a fixed value to the SDK.
     */
    @Override
    public boolean OnPrepareConnect(long socket) {
        return true;
    }

    @Override
    public boolean OnClose(long socket, int errorCode, int innerCode) {
        return false;
    }

    @Override
    public boolean OnConnect(long socket) {
        return true;
    }

    @Override
    public boolean OnSend(long socket, byte[] msg, int msgLen) {
        return false;
    }
    /**
     * Each frame is decoded as UTF-8 JSON. MessageType 0 becomes a ReceiveMessage posted as what
     * 0, and any other value becomes a LiveWoShouReciviceBean posted as what 1. Invalid JSON or a
     * missing MessageType is logged and nothing is posted; true is returned in every case.
     */
    @Override
    public boolean OnReceive(long socket, byte[] buff, int buffLen) {
        String json = new String(buff, StandardCharsets.UTF_8);
        Log.i("test", "收到的消息"+json);
        try {
            JSONObject jsonObject = new JSONObject(json);
            int messageType = jsonObject.getInt("MessageType");
            // A fresh Message is built per frame, since a message passed to sendMessage belongs to
            // the queue until it is handled.
            Message message = new Message();
            if (messageType == 0){
                ReceiveMessage receiveMessage = GsonUtil.GsonToBean(json,ReceiveMessage.class);
                message.obj = receiveMessage;
                message.what = 0;
                myhandler.sendMessage(message);
            }else {
                LiveWoShouReciviceBean liveWoShouReciviceBean = GsonUtil.GsonToBean(json,LiveWoShouReciviceBean.class);
                message.obj = liveWoShouReciviceBean;
                message.what = 1;
                myhandler.sendMessage(message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Stops and releases the player, then nulls the field so the player listeners skip it.
     * userInfoBean may still be null if the screen closed before the profile loaded, so the image
     * falls back to AllUrl.HOST alone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
        myhandler.sendEmptyMessage(3);
        Log.i("test","关闭直播间onDestroy");
        LiveWoshouBean messageBean = new LiveWoshouBean();
        LiveWoshouBean.AuthBean authBean = new LiveWoshouBean.AuthBean();
        authBean.setPassword("CHAT_SERVER_PASSWORD");
        LiveWoshouBean.DataBean dataBean = new LiveWoshouBean.DataBean();
        if(userInfoBean!=null) {
            dataBean.setImg(AllUrl.HOST + userInfoBean.headImageUrl);
        }else {
            dataBean.setImg(AllUrl.HOST);
        }
        dataBean.setMessage(null);
        dataBean.setMessageType(2);
        // parseInt runs even when no socket was ever created, so a non-numeric roomId throws here
        // as well.
        dataBean.setRoomId(Integer.parseInt(roomId));
        dataBean.setUserId(uid);
        messageBean.setAuth(authBean);
        messageBean.setData(dataBean);
        String s = GsonUtil.BeanToJson(messageBean);
        String json = new String(s.getBytes(), StandardCharsets.UTF_8);
        Log.i("live",json);
        // Releases a permit, stops the SDK, and clears every pending message and callback on
        // myhandler, so no queued chat line is handled after destroy.
        if (jfSockSDK != null) {
            jfSockSDK.send(json.getBytes());
            mLoginSemphore.release();
            jfSockSDK.stop();
            myhandler.removeCallbacksAndMessages(null);
        }
    }


    //弹幕部分的功能
    class LiveChatListViewAdapt extends BaseAdapter {

        /**
         * The same object as barrageInfobeans, so the adapter sees every line myhandler appends
         * without any copy.
         */
        private List<BarrageInfobean> list;

        public LiveChatListViewAdapt(List<BarrageInfobean> list) {
            this.list = list;
        }
        @Override
        public int getCount() {
            return list.size();
        }
        @Override
        public Object getItem(int i) {
            return list.get(i);
        }
        @Override
        public long getItemId(int i) {
            return i;
        }
        /**
         * Inflates item_live_chat only when no recycled view is passed in, and keeps a ViewHolder
         * in the tag so reused rows skip findViewById. The image URL is AllUrl.HOST plus the
         * bean's head image, with mine_user shown if the load fails.
         */
        @Override
        public View getView(int position, View contentView, ViewGroup viewGroup) {
            ViewHolder viewHolder = null;
            if (contentView == null) {

                contentView = LayoutInflater.from(LiveDetailsActivity.this).inflate(R.layout.item_live_chat, null);
                viewHolder = new ViewHolder();
                viewHolder.tv_content = contentView.findViewById(R.id.tv_content);
                viewHolder.iv_user = contentView.findViewById(R.id.iv_user);
                contentView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) contentView.getTag();
            }
            BarrageInfobean infobean = list.get(position);
            viewHolder.tv_content.setText(infobean.getInfo());
            Picasso.with(LiveDetailsActivity.this).load(AllUrl.HOST + infobean.getHeadimage()).error(R.mipmap.mine_user).into(viewHolder.iv_user);
            return contentView;
        }
        /**
         * Caches the two row views that getView fills for each chat line.
         */
        class ViewHolder {
            TextView tv_content;
            LTRoundImageView iv_user;
        }
    }

}
