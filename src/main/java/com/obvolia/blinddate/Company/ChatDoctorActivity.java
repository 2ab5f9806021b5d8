/*
 * Runs a one-to-one chat screen between the signed-in user and the peer whose id arrives in the
 * "chatId" extra. The history is a list of ChatBean rows kept in Hawk under that id. Each sent,
 * live or offline message is appended to it, written back to Hawk and redrawn by the chat list
 * adapter. Traffic goes through a socket SDK: the handshake callback logs in, one second later the
 * offline messages are requested, and OnReceive turns each packet into a row on the UI thread. Two
 * HTTP requests at start fill the sender's name and avatar and the list of test records shown in
 * the slide-up panel.
 */
package com.obvolia.blinddate.Company;

import com.obvolia.blinddate.Utils.AllUrl;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.orhanobut.hawk.Hawk;
import com.rckj.rcsocket.JfSocketEvent;
import com.rckj.rcsocket.JfSocketSdk;
import com.obvolia.blinddate.Bean.BarrageInfobean;
import com.obvolia.blinddate.Bean.ChatBean;
import com.obvolia.blinddate.Bean.LiveWoShouReciviceBean;
import com.obvolia.blinddate.Bean.ReceiveChatMessageBean;
import com.obvolia.blinddate.Bean.ReceiveMessage;
import com.obvolia.blinddate.Bean.ReceiveOfflineChatMessageBean;
import com.obvolia.blinddate.Bean.UserInfoBean;
import com.obvolia.blinddate.Mine.HandSendBean;
import com.obvolia.blinddate.Mine.HandSocketBean;
import com.obvolia.blinddate.Public.BaseActivity;
import com.obvolia.blinddate.Public.WebActivity;
import com.obvolia.blinddate.R;
import com.obvolia.blinddate.Utils.GsonUtil;
import com.obvolia.blinddate.Utils.LTRoundImageView;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//私聊
public class ChatDoctorActivity extends BaseActivity implements JfSocketEvent {

    /**
     * Starts with zero permits. initService's tryAcquire waits until sendMessage, OnHandShake,
     * sendOfflineMessage or onDestroy releases one, or until three seconds pass.
     */
    final Semaphore mLoginSemphore = new Semaphore(0);
    /**
     * Rebuilt by setUpDatas. It holds the chatBeans list itself, so rows appended to chatBeans
     * appear after notifyDataSetChanged.
     */
    private ChatRoomListViewAdapt adapt;
    /**
     * Stays null until the test record request succeeds, which is why the layout_send handler
     * checks it before notifying.
     */
    private ChatTestReportListViewAdapt reportAdapt;
    private ListView listView;
    private ListView list_view_test;
    private EditText et_comment;
    private RelativeLayout layout_add;
    private RelativeLayout layout_send;
    /**
     * Rows of the conversation in display order; the same list object is the value stored in Hawk
     * under chatId.
     */
    private List<ChatBean> chatBeans;
    /**
     * Replaced wholesale on each successful test record response, then wrapped in a new
     * reportAdapt.
     */
    private List<ChatBean> recordListBeans;
    private JfSocketSdk jfSockSDK;
    /**
     * Serves both as the Hawk key for the history and as the ReceiveUserId of every outgoing and
     * offline-request packet.
     */
    private String chatId = "";
    private String chatName = "专家";
    /**
     * True while the test record panel is open; both panel buttons flip it and then set visibility
     * from the new value.
     */
    private boolean isShowList = false;
    private int chooseId = 0;
    /**
     * When not empty at the moment the panel is closed through layout_send, it is sent as a report
     * message (row type 3, protocol "1") and then cleared.
     */
    private String reportUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both extras are read before initViews, because the title bar and the Hawk lookup depend
        // on them.
        chatId = getIntent().getStringExtra("chatId");
        chatName = getIntent().getStringExtra("chatName");
        // Hawk returns null when nothing was ever stored under this id, so a fresh list is
        // created; this one list is later handed to the adapter and re-saved on every message.
        chatBeans = Hawk.get(chatId);
        if (null == chatBeans) {
            chatBeans = new ArrayList<ChatBean>();
        }
        // Order matters: views must exist before setUpDatas binds the adapter, and the adapter
        // must exist before any socket callback calls notifyDataSetChanged.
        initViews();
        setUpDatas();
        // initService can block this thread for up to three seconds while it waits for the
        // handshake, so the two HTTP requests below start only after it returns.
        initService();
        loadTestRecordListDatas();
        loadUserInfoDatas();
    }

    /**
     * Profile of the signed-in user; null until loadUserInfoDatas succeeds, and
     * updateSendChatDatas falls back to default values while it is null.
     */
    private UserInfoBean userInfoBean;

    //加载用户信息数据
    private void loadUserInfoDatas() {
        // Posts an empty JSON body with the bearer token. The callback runs on an OkHttp worker
        // thread, so all UI work is posted with runOnUiThread.
        OkHttpClient client = new OkHttpClient();
        MediaType JSON = MediaType.parse("application/json");
        String strUrl = AllUrl.HOST + "api/AppUserCompleteInfo_View/GetPageData";
        Log.i("i", strUrl);
        Request request = new Request.Builder()
                .addHeader("Authorization", "Bearer " + token)
                .url(strUrl)
                .post(RequestBody.create(JSON, ""))
                .build();
        client.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A null body ends the callback with no effect; read and parse errors are routed
                // to onFailure, which does nothing with them.
                if (null != response.body()) {
                    String result = null;
                    try {
                        result = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                        onFailure(call, e);
                        return;
                    }
                    JSONObject object = null;
                    try {
                        object = new JSONObject(result);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        onFailure(call, new IOException(e));
                        return;
                    }
                    Log.i("i", result);
                    int code = object.optInt("code");
                    String msg = object.optString("message");
                    // Only code 200 changes state. For example, code 200 with a "data" object sets
                    // userInfoBean and rebuilds the adapter; 401 or 202 go to clearLoginInfo; any
                    // other code, such as 500, shows the server's "message" text as a toast.
                    if (code == 200) {
                        Log.i("i", String.valueOf(object));
                        JSONObject data = object.optJSONObject("data");
                        Gson gson = new Gson();
                        userInfoBean = gson.fromJson(data.toString(), UserInfoBean.class);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Rebuilds the chat adapter over the same chatBeans list, so the
                                // list view redraws once the profile has arrived.
                                setUpDatas();
                            }
                        });
                    } else if (code == 401 || code == 202) {
                        clearLoginInfo();
                    } else {
                        runOnUiThread(() -> Toast.makeText(ChatDoctorActivity.this, msg, Toast.LENGTH_SHORT).show());
                    }
                }
            }
        });
    }


    private void initViews() {
        setContentView(R.layout.activity_chat_doctor);
        TextView tv_nav = findViewById(R.id.tv_nav);
        tv_nav.setText(chatName);
        listView = findViewById(R.id.list_view);
        // Always-scroll transcript mode keeps the newest row in view whenever rows are added.
        listView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        list_view_test = findViewById(R.id.list_view_test);
        // layout_send and layout_add mirror each other: while the panel is open the send button
        // shows and the add button is gone, and the reverse when it is closed.
        layout_send = findViewById(R.id.layout_send);
        layout_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A click here also sends any chosen report before clearing the choice.
                isShowList = !isShowList;
                if (isShowList) {
                    list_view_test.setVisibility(View.VISIBLE);
                    layout_send.setVisibility(View.VISIBLE);
                    layout_add.setVisibility(View.GONE);
                } else {
                    list_view_test.setVisibility(View.GONE);
                    layout_send.setVisibility(View.GONE);
                    layout_add.setVisibility(View.VISIBLE);
                }
                // The send happens after the toggle, whichever way it went; chooseId and reportUrl
                // are reset afterwards, so one report is not sent twice.
                if (reportUrl.length() > 0) {
                    updateSendChatDatas(3, reportUrl, "1");
                }
                chooseId = 0;
                reportUrl = "";
                if (reportAdapt != null) {
                    reportAdapt.notifyDataSetChanged();
                }
            }
        });
        layout_add = findViewById(R.id.layout_add);
        layout_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens or closes the panel without sending anything.
                isShowList = !isShowList;
                if (isShowList) {
                    list_view_test.setVisibility(View.VISIBLE);
                    layout_send.setVisibility(View.VISIBLE);
                    layout_add.setVisibility(View.GONE);
                } else {
                    list_view_test.setVisibility(View.GONE);
                    layout_send.setVisibility(View.GONE);
                    layout_add.setVisibility(View.VISIBLE);
                }
            }
        });
        et_comment = findViewById(R.id.et_comment);
        et_comment.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's send action is consumed; returning false for other actions
                // leaves their default handling in place.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    sendMessageDatas();
                    return true;
                } else {
                    return false;
                }
            }
        });
        RelativeLayout layout_back = findViewById(R.id.layout_back);
        layout_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void sendMessageDatas() {
        // String.valueOf takes the text as typed with no trimming, so a message made only of
        // spaces still counts as non-empty.
        String send_comment = String.valueOf(et_comment.getText());
        if (send_comment.length() > 0) {
            // The box is cleared before sending, so from here on the typed text lives only in
            // send_comment.
            et_comment.setText("");
            updateSendChatDatas(1, send_comment, "0");
        } else {
            Toast.makeText(this, "请输入内容", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * type is the local row type (1 for typed text, 3 for a report) and protocol the value sent to
     * the peer ("0" for text, "1" for a report).
     */
    private void updateSendChatDatas(int type, String content, String protocol) {
        HandSendBean.SendMessageBodyBean bean = new HandSendBean.SendMessageBodyBean();
        // Falls back to an empty avatar path and the name "用户" while the profile has not loaded or
        // lacks these fields.
        if (userInfoBean == null || userInfoBean.headImageUrl == null) {
            bean.headUrl = "";
        } else {
            bean.headUrl = userInfoBean.headImageUrl;
        }
        // One timestamp from getCurrentTime is used both in the packet and in the stored row.
        bean.time = getCurrentTime();
        if (userInfoBean == null || userInfoBean.nickName == null) {
            bean.name = "用户";
        } else {
            bean.name = userInfoBean.nickName;
        }
        bean.message = content;
        // Sent first, then stored as a local row with the same name, avatar and time; the row is
        // saved and shown even when sendMessage skips sending because no socket exists.
        sendMessage(bean, protocol);
        saveChatDatas(type, content, bean.name, bean.headUrl, bean.time);
        adapt.notifyDataSetChanged();
    }

    //更新接收到的信息
    private void updateReceiveChatDatas(int type, ReceiveChatMessageBean.ReceiveBodyBean bodyBean) {
        // Received rows take the sender's name, avatar and time from the packet body, not from
        // local profile data.
        saveChatDatas(type, bodyBean.message, bodyBean.name, bodyBean.headUrl, bodyBean.time);
        adapt.notifyDataSetChanged();
    }

    private void saveChatDatas(int type, String content, String userName, String headUrl, String time) {
        ChatBean chatBean = new ChatBean();
        chatBean.type = type;
        chatBean.headUrl = headUrl;
        chatBean.content = content;
        chatBean.time = time;
        chatBean.userName = userName;
        // Every call rewrites the whole list to Hawk, so after each message the stored history
        // matches what is on screen.
        chatBeans.add(chatBean);
        Hawk.put(chatId, chatBeans);
    }

    private void setUpDatas() {
        // A new adapter is made on each call; it reads chatBeans directly rather than a copy.
        adapt = new ChatRoomListViewAdapt(chatBeans);
        listView.setAdapter(adapt);
        adapt.notifyDataSetChanged();
    }

    //聊天室服务器连接实例
    private void initService() {
        // This activity is passed in as the event handler, so the On... callbacks below receive
        // the connection's events.
        jfSockSDK = new JfSocketSdk(this);
        // When start returns false, no options are applied and no waiting happens.
        if (jfSockSDK.start(AllUrl.LiveService, AllUrl.LiveHost, true)) {
            //连接成功
            Log.i("live", "开始连接聊天室服务器");
            // Applies the connection options before waiting: a message size limit, the detection
            // interval and attempts, and no-delay sending.
            jfSockSDK.SetMaxMessageSize(50000);
            jfSockSDK.SetDetectInterval(5000);
            jfSockSDK.SetDetectAttempts(2);
            jfSockSDK.SetNoDelay(true);
            try {
                // Waits up to three seconds for a permit. The result is ignored, so onCreate goes
                // on whether or not the handshake has run.
                mLoginSemphore.tryAcquire(3, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    //发送信息
    private void sendMessage(HandSendBean.SendMessageBodyBean sendBean, String protocol) {
        // Does nothing when the socket was never created or has already been stopped and nulled in
        // onDestroy.
        if (jfSockSDK != null) {
            HandSendBean.AuthBean authBean = new HandSendBean.AuthBean();
            authBean.Password = "YOUR_SOCKET_PASSWORD";
            HandSendBean.DataBean dataBean = new HandSendBean.DataBean();
            dataBean.Body = sendBean;
            dataBean.SendUserId = String.valueOf(uid);
            // SendUserId is the local uid and ReceiveUserId the chat peer. Protocol tells the
            // receiver how to show the body. This method uses MessageType "0", the handshake "1"
            // and the offline request "3".
            dataBean.ReceiveUserId = chatId;
            dataBean.Protocol = protocol;
            dataBean.MessageType = "0";
            HandSendBean bean = new HandSendBean();
            bean.Data = dataBean;
            bean.Auth = authBean;
            String jsonBean = GsonUtil.BeanToJson(bean);
            Log.i("live", "发送消息" + GsonUtil.BeanToJson(dataBean));
            // The bean is serialized to JSON with GsonUtil and sent as that string's bytes.
            jfSockSDK.send(jsonBean.getBytes());
            // Also releases a permit, so a waiting tryAcquire in initService returns at once.
            mLoginSemphore.release();
        }
    }

    @Override
    public boolean OnHandShake(long sock_idx) {
        // Called by the SDK once the connection is up. It logs the user in by sending only the
        // auth and SendUserId, with MessageType "1".
        Log.i("live", "OnHandShake");
        Message msg = new Message();
        msg.what = 0;
        msg.obj = "  握手：" + sock_idx;
        HandSocketBean.AuthBean authBean = new HandSocketBean.AuthBean();
        authBean.Password = "YOUR_SOCKET_PASSWORD";
        HandSocketBean.DataBean dataBean = new HandSocketBean.DataBean();
        dataBean.SendUserId = String.valueOf(uid);
        dataBean.MessageType = "1";
        HandSocketBean bean = new HandSocketBean();
        bean.Data = dataBean;
        bean.Auth = authBean;
        String jsonBean = GsonUtil.BeanToJson(bean);
        Log.i("live", "握手消息" + GsonUtil.BeanToJson(dataBean));
        // Reads the field once into a local, so a stop in onDestroy between the null check and the
        // send cannot become a call on null.
        JfSocketSdk sdk = jfSockSDK;
        if (sdk == null) {// the screen was left before the handshake
            return true;
        }
        sdk.send(jsonBean.getBytes());
        // Wakes initService if onCreate is still waiting in tryAcquire.
        mLoginSemphore.release();
        // One-shot timer: after 1000 ms it cancels itself, which ends its thread, and requests
        // offline messages, so that request follows the login packet by about a second.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                sendOfflineMessage();
            }
        }, 1000);
        return true;
    }

    //请求离线消息
    private void sendOfflineMessage() {
        // Same auth as the handshake, plus the peer id as ReceiveUserId and MessageType "3".
        // OnReceive treats any packet without a Protocol field as the offline batch.
        HandSocketBean.AuthBean authBean = new HandSocketBean.AuthBean();
        authBean.Password = "YOUR_SOCKET_PASSWORD";
        HandSocketBean.DataBean dataBean = new HandSocketBean.DataBean();
        dataBean.SendUserId = String.valueOf(uid);
        dataBean.ReceiveUserId = chatId;
        dataBean.MessageType = "3";
        HandSocketBean bean = new HandSocketBean();
        bean.Data = dataBean;
        bean.Auth = authBean;
        String jsonBean = GsonUtil.BeanToJson(bean);
        Log.i("live", "握手消息" + GsonUtil.BeanToJson(dataBean));
        JfSocketSdk sdk = jfSockSDK;
        if (sdk != null) {// null once the screen is left
            sdk.send(jsonBean.getBytes());
        }
        // Releases a permit even when nothing was sent.
        mLoginSemphore.release();
    }

    @Override
    public boolean OnReceive(long sock_idx, byte[] bytes, int iMsgLen) {
        // Decodes the whole byte array as UTF-8 and first parses it as a live chat packet; a
        // non-null Protocol picks the live path.
        String jsonBean = new String(bytes, StandardCharsets.UTF_8);
        Log.i("test", "收到的消息" + jsonBean);
        final ReceiveChatMessageBean receiveMessage = GsonUtil.GsonToBean(jsonBean, ReceiveChatMessageBean.class);
        if (null != receiveMessage.Protocol) {
            //收到的是正常消息
            Log.i("test", "收到的正常消息" + jsonBean);
            //0发的信息1检查2报告
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Protocol maps to row type: "0" becomes 2 (left bubble), "1" becomes 3
                    // (report card that opens a web page), and any other value becomes 4 (comment
                    // card). For example, Protocol "1" with a link in message becomes a type 3 row
                    // whose tap opens WebActivity on that link.
                    if (receiveMessage.Protocol.equals("0")) {
                        updateReceiveChatDatas(2, receiveMessage.Body);
                    } else if (receiveMessage.Protocol.equals("1")) {
                        //1是网页消息
                        updateReceiveChatDatas(3, receiveMessage.Body);
                    } else {
                        //2是报告和检测
                        updateReceiveChatDatas(4, receiveMessage.Body);
                    }
                }
            });

        } else {
            //收到的是离线消息
            Log.i("test", "收到的离线消息" + jsonBean);
            // The same JSON is parsed again as an offline batch, whose Body is a list of JSON
            // strings; each string is parsed once more inside the loop below.
            final ReceiveOfflineChatMessageBean offlineChatMessageBean = GsonUtil.GsonToBean(jsonBean, ReceiveOfflineChatMessageBean.class);
            //遍历离线消息
            if (offlineChatMessageBean.Data.Body != null && offlineChatMessageBean.Data.Body.size() > 0) {
                // The whole batch is applied on the UI thread, because it changes the list bound
                // to the adapter.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Messages are appended in the order the server lists them, with the same
                        // Protocol-to-type mapping as live packets, and each one is saved to Hawk
                        // separately.
                        for (int j = 0; j < offlineChatMessageBean.Data.Body.size(); j++) {
                            ReceiveOfflineChatMessageBean.MessageBodyBean body = GsonUtil.GsonToBean(offlineChatMessageBean.Data.Body.get(j), ReceiveOfflineChatMessageBean.MessageBodyBean.class);
                            Log.i("i", "消息" + body.Body.message);
                            if (body.Protocol.equals("0")) {
                                saveChatDatas(2, body.Body.message, body.Body.name, body.Body.headUrl, body.Body.time);
                            } else if (body.Protocol.equals("1")) {
                                //1是网页消息
                                saveChatDatas(3, body.Body.message, body.Body.name, body.Body.headUrl, body.Body.time);
                            } else {
                                //2是报告和检测
                                saveChatDatas(4, body.Body.message, body.Body.name, body.Body.headUrl, body.Body.time);
                            }

                            // Notified once per message rather than once per batch.
                            adapt.notifyDataSetChanged();
                        }
                    }
                });
            }
        }
        return true;
    }

    @Override
    public boolean OnConnect(long sock_idx) {
        // Nothing is sent on connect; login waits for OnHandShake.
        return true;
    }

    @Override
    public boolean OnPrepareConnect(long sock_idx) {
        return true;
    }

    @Override
    public boolean OnSend(long sock_idx, byte[] bytes, int iMsgLen) {
        return false;
    }

    @Override
    public boolean OnClose(long sock_idx, int code, int who) {
        return false;
    }

    /**
     * Built with the no-argument constructor while the activity is being constructed, so it runs
     * on the main thread's Looper.
     */
    Handler myhandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            try{
                super.handleMessage(msg);
                // what 0 expects a ReceiveMessage whose message is a JSON object with UserName,
                // SendDate and Message, and builds a barrage line "name:message" from it.
                if(msg.what == 0)
                {
                    ReceiveMessage receiveMessage = (ReceiveMessage)msg.obj;
                    int userCount = receiveMessage.getUserCount();
                    String messageStr = receiveMessage.getMessage();
                    JSONObject sendMessageObj = new JSONObject(messageStr);
                    String username = sendMessageObj.getString("UserName");
                    String sendtime = sendMessageObj.getString("SendDate");
                    String messStr = sendMessageObj.getString("Message");
                    BarrageInfobean barrageInfobean = new BarrageInfobean();
                    barrageInfobean.setInfo(username + ":" + messStr);
                    barrageInfobean.setHeadimage("");
                }
                else if(msg.what == 1)
                {
                    // what 1 expects a LiveWoShouReciviceBean whose message is a JSON array.
                    LiveWoShouReciviceBean liveReviceBean = ( LiveWoShouReciviceBean)msg.obj;
                    int userCount = liveReviceBean.getUserCount();
                    String messageStr = liveReviceBean.getMessage();
                    JSONArray jsonarr = new JSONArray(messageStr);
                }
                else if(msg.what == 3)
                {
                    // what 3 stops the socket and closes the screen; the null check makes any
                    // later such message do nothing.
                    if(null != jfSockSDK)
                    {
                        jfSockSDK.stop();
                        jfSockSDK = null;
                        finish();
                    }
                }

            }
            catch (JSONException e) {
                // A JSON error in any branch is printed and that message is dropped.
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stopping and nulling the socket makes late callbacks see null and skip their sends.
        if (null != jfSockSDK) {
            jfSockSDK.stop();
            jfSockSDK = null;
        }
        // Releases a permit, so no thread stays waiting on the semaphore once the screen is gone.
        mLoginSemphore.release();
        Log.i("i", "消息断开");
        finish();
    }

    //加载测评数据
    private void loadTestRecordListDatas() {
        // Requests page "1" with "rows" "30" and an empty "wheres" filter, all sent as strings in
        // the JSON body.
        OkHttpClient client = new OkHttpClient();
        MediaType JSON = MediaType.parse("application/json");
        String strUrl = AllUrl.HOST + "api/MyGauTestView/GetPageData";
        JSONObject obj = new JSONObject();
        try {
            obj.put("page", "1");
            obj.put("wheres", "[]");
            obj.put("rows", "30");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i("i", strUrl);
        Log.i("i", String.valueOf(obj));
        Request request = new Request.Builder()
                .addHeader("Authorization", "Bearer " + token)
                .url(strUrl)
                .post(RequestBody.create(JSON, String.valueOf(obj)))
                .build();
        client.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (null != response.body()) {
                    String result = null;
                    try {
                        result = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                        onFailure(call, e);
                        return;
                    }
                    JSONObject object = null;
                    try {
                        object = new JSONObject(result);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        onFailure(call, new IOException(e));
                        return;
                    }
                    Log.i("i", "测评" + result);
                    int code = object.optInt("code");
                    String msg = object.optString("message");
                    // On code 200, each element of "rows" becomes a ChatBean in a new
                    // recordListBeans, and a new adapter is bound on the UI thread. 401 or 202 and
                    // all other codes are handled as in loadUserInfoDatas.
                    if (code == 200) {
                        Log.i("i", String.valueOf(object));
                        JSONArray rows = object.optJSONArray("rows");
                        Gson gson = new Gson();
                        recordListBeans = new ArrayList<>();
                        for (int i = 0; i < rows.length(); i++) {
                            ChatBean data = gson.fromJson(rows.optJSONObject(i).toString(), ChatBean.class);
                            recordListBeans.add(data);
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Assigning reportAdapt here lets the layout_send handler's notify
                                // call reach this adapter.
                                reportAdapt = new ChatTestReportListViewAdapt(recordListBeans);
                                list_view_test.setAdapter(reportAdapt);
                                reportAdapt.notifyDataSetChanged();
                            }
                        });
                    } else if (code == 401 || code == 202) {
                        clearLoginInfo();
                    } else {
                        runOnUiThread(() -> Toast.makeText(ChatDoctorActivity.this, msg, Toast.LENGTH_SHORT).show());
                    }
                }
            }
        });
    }

    /**
     * Renders chat rows in four layouts chosen by ChatBean.type: 1 is a right bubble, 2 a left
     * bubble, 3 a tappable report card, and any other number a comment card.
     */
    class ChatRoomListViewAdapt extends BaseAdapter {

        /**
         * ListView requires view type ids in the range 0 to getViewTypeCount() minus 1, and these
         * four constants fill it.
         */
        private final int My = 0;
        private final int Other = 1;
        private final int Report = 2;
        private final int Comment = 3;
        private List<ChatBean> list;


        public ChatRoomListViewAdapt(List<ChatBean> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return this.list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public int getViewTypeCount() {
            // Must equal the number of distinct values getItemViewType returns, so the ListView
            // keeps a separate recycle pool for each layout.
            return 4;
        }

        @Override
        public int getItemViewType(int position) {
            ChatBean chatBean = list.get(position);
            // For example, a row with type 4, or an unknown number such as 0, falls through to
            // Comment.
            if (chatBean.type == 1) {
                return My;
            } else if (chatBean.type == 2) {
                return Other;
            } else if (chatBean.type == 3) {
                return Report;
            } else {
                return Comment;
            }
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // ListView only passes a convertView recycled from the same view type, so casting its
            // tag to ViewHolder finds the fields that layout filled.
            final ChatBean bean = list.get(position);
            int viewType = getItemViewType(position);
            if (viewType == My) {
                final ViewHolder holder;
                if (convertView == null) {
                    convertView = LayoutInflater.from(ChatDoctorActivity.this).inflate(R.layout.item_chat_room_right, null);
                    holder = new ViewHolder();
                    holder.tv_content = convertView.findViewById(R.id.tv_content);
                    holder.iv_user = convertView.findViewById(R.id.iv_user);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                holder.tv_content.setText(bean.content);
                // Avatars load from AllUrl.HOST followed by the stored path; when loading fails,
                // the default user icon is shown.
                Picasso.with(ChatDoctorActivity.this)
                        .load(AllUrl.HOST + bean.headUrl)
                        .error(R.mipmap.user_icon)
                        .into(holder.iv_user);
                return convertView;
            } else if (viewType == Other) {
                final ViewHolder holder;
                if (convertView == null) {
                    convertView = LayoutInflater.from(ChatDoctorActivity.this).inflate(R.layout.item_chat_room_left, null);
                    holder = new ViewHolder();
                    holder.tv_content = convertView.findViewById(R.id.tv_content);
                    holder.iv_user = convertView.findViewById(R.id.iv_user);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                holder.tv_content.setText(bean.content);
                Picasso.with(ChatDoctorActivity.this)
                        .load(AllUrl.HOST + bean.headUrl)
                        .error(R.mipmap.user_icon)
                        .into(holder.iv_user);
                return convertView;
            } else if (viewType == Report) {
                final ViewHolder holder;
                if (convertView == null) {
                    convertView = LayoutInflater.from(ChatDoctorActivity.this).inflate(R.layout.item_chat_room_report, null);
                    holder = new ViewHolder();
                    holder.layout_item = convertView.findViewById(R.id.layout_item);
                    holder.tv_content = convertView.findViewById(R.id.tv_content);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                // The listener is set on every bind, replacing any left on a recycled view, so it
                // always captures the current row's bean; its content is passed as the page url.
                holder.layout_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent();
                        intent.setClass(ChatDoctorActivity.this, WebActivity.class);
                        intent.putExtra("title", "测评结果");
                        intent.putExtra("url", bean.content);
                        startActivity(intent);
                    }
                });
                return convertView;
            } else {
                final ViewHolder holder;
                if (convertView == null) {
                    convertView = LayoutInflater.from(ChatDoctorActivity.this).inflate(R.layout.item_chat_room_comment, null);
                    holder = new ViewHolder();
                    holder.tv_content = convertView.findViewById(R.id.tv_content);
                    holder.tv_check = convertView.findViewById(R.id.tv_check);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                holder.tv_content.setText(bean.content);
                holder.tv_check.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                });
                return convertView;
            }
        }

        /**
         * One holder class serves all four layouts; each layout fills only the fields it has, and
         * the rest stay null.
         */
        class ViewHolder {
            TextView tv_title;
            TextView tv_content;
            TextView tv_check;
            ImageView iv_pic;
            LTRoundImageView iv_user;
            LinearLayout layout_item;
        }
    }

    /**
     * Lists the user's test records in the slide-up panel, one item_chat_test row per record, over
     * the list built by loadTestRecordListDatas.
     */
    class ChatTestReportListViewAdapt extends BaseAdapter {

        private List<ChatBean> list;


        public ChatTestReportListViewAdapt(List<ChatBean> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return this.list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // All rows share one layout, so any recycled view already carries a ViewHolder with
            // its four views found.
            final ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(ChatDoctorActivity.this).inflate(R.layout.item_chat_test, null);
                holder = new ViewHolder();
                holder.layout_item = convertView.findViewById(R.id.layout_item);
                holder.layout_choose = convertView.findViewById(R.id.layout_choose);
                holder.tv_title = convertView.findViewById(R.id.tv_title);
                holder.iv_choose = convertView.findViewById(R.id.iv_choose);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final ChatBean chatBean = list.get(position);
            holder.layout_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    reportAdapt.notifyDataSetChanged();
                }
            });
            return convertView;
        }

        class ViewHolder {
            TextView tv_title;
            RelativeLayout layout_item;
            RelativeLayout layout_choose;
            ImageView iv_choose;
        }
    }
}
