/*
 * Shows one conversation from the locally stored "chatList", chosen by the intent's "index" extra,
 * sends typed text over a JfSocketSdk connection, and merges incoming live and offline messages
 * back into that stored list. onCreate loads the list and builds the views, and an HTTP post
 * fetches the user's own name and avatar for outgoing messages. onResume opens the socket;
 * OnHandShake sends a login frame and, one second later, a request for offline messages. Every
 * sent or received message is appended to a conversation's chatBeans, written back with Hawk, and
 * shown through an adapter refresh on the UI thread. The isStop flag decides whether onPause tears
 * the socket down.
 */
package com.obvolia.blinddate.Company;

import com.obvolia.blinddate.Utils.AllUrl;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.orhanobut.hawk.Hawk;
import com.rckj.rcsocket.JfSocketEvent;
import com.rckj.rcsocket.JfSocketSdk;
import com.obvolia.blinddate.Bean.BarrageInfobean;
import com.obvolia.blinddate.Live.Bean.ChatBean;
import com.obvolia.blinddate.Live.Bean.ChatListBean;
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
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聊天室页面
 */
public class ChatRoomActivity extends BaseActivity implements JfSocketEvent, View.OnClickListener {

    private ListView listView;
    /**
     * Rebuilt by setUpDatas. It wraps listBean.chatBeans itself rather than a copy, so rows
     * appended to that list appear after notifyDataSetChanged.
     */
    private ChatRoomListViewAdapt adapt;
    /**
     * Position of the shown conversation in chatListBeans. saveReceiveChatDatas recomputes it
     * because a new conversation inserted at position 0 shifts every later entry.
     */
    private int myIndex;
    /**
     * Starts with zero permits. initService waits on it for up to 3 seconds, and sendMessage,
     * OnHandShake, sendOfflineMessage, onPause and onDestroy each add a permit. Permits
     * accumulate, so a later wait can return at once.
     */
    final Semaphore mLoginSemphore = new Semaphore(0);
    /**
     * True by default and reset in onResume. It is set to false before leaving for iv_book_add or
     * the report web page, so that the next onPause keeps the socket open.
     */
    private boolean isStop = true;
    /**
     * Every conversation persisted under the Hawk key "chatList". Each change to it is written
     * back whole with Hawk.put.
     */
    private List<ChatListBean> chatListBeans;
    private ChatListBean listBean;
    private EditText et_comment;
    /**
     * Stays null until loadUserInfoDatas succeeds; until then outgoing messages use fallback name
     * and avatar values.
     */
    private UserInfoBean userInfoBean;
    /**
     * Set to null by onPause and onDestroy. Socket callbacks copy it into a local variable before
     * sending, because they may run while the main thread clears it.
     */
    private JfSocketSdk jfSockSDK;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The stored list must exist and contain the "index" position (default 0); otherwise get
        // throws and the screen fails to open.
        chatListBeans = Hawk.get("chatList");
        myIndex = getIntent().getIntExtra("index", 0);
        // listBean must be set before initViews, which reads its name for the title. initViews
        // must run before setUpDatas, which needs listView.
        listBean = chatListBeans.get(myIndex);
        initViews();
        setUpDatas();
        loadUserInfoDatas();
    }

    //获取头像
    private void loadUserInfoDatas() {
        /**
         * 创建OkHttpClient对象
         */
        OkHttpClient client = new OkHttpClient();
        // Posts an empty JSON body with a bearer token; the response's "data" object holds the
        // caller's profile.
        MediaType JSON = MediaType.parse("application/json");
        String url = AllUrl.HOST + "api/AppUserCompleteInfo_View/GetPageData";
        Log.i("i", url);
        /**
         * 创建一个请求对象
         */
        Request request = new Request.Builder()
                .addHeader("Authorization", "Bearer " + token)
                .url(url)
                .post(RequestBody.create(JSON, ""))
                .build();

        /**
         * 创建一个Call
         */
        final Call call = client.newCall(request);

        /**
         * 执行请求
         */
        call.enqueue(new okhttp3.Callback() {
            // Network failures are ignored, so the fallback name and avatar stay in use.
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.body() != null) {
                    /**
                     * 获取响应结果，此时执行的是同步方法
                     */
                    String json = null;
                    try {
                        json = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                        // A failure to read or parse the body is routed into the empty onFailure
                        // and the method returns, so nothing else happens.
                        onFailure(call, e);
                        return;
                    }
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(json);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        onFailure(call, new IOException(e));
                        return;
                    }
                    Log.i("i", json);
                    int code = jsonObject.optInt("code");
                    String message = jsonObject.optString("message");
                    // A code of 200 stores the profile and rebuilds the adapter. A code of 401 or
                    // 202 clears the login info. Any other code shows the server's message as a
                    // toast.
                    if (code == 200) {
                        Log.i("i", String.valueOf(jsonObject));
                        JSONObject data = jsonObject.optJSONObject("data");
                        Gson gson = new Gson();
                        userInfoBean = gson.fromJson(data.toString(), UserInfoBean.class);
                        ChatRoomActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setUpDatas();
                            }
                        });
                    } else if (code==401||code==202){
                        clearLoginInfo();
                    }else {
                        runOnUiThread(() -> Toast.makeText(ChatRoomActivity.this, message, Toast.LENGTH_SHORT).show());
                    }

                }
            }
        });
    }

    private void initViews() {
        setContentView(R.layout.activity_chat_room);
        ((TextView) findViewById(R.id.tv_nav)).setText(listBean.name);
        listView = findViewById(R.id.list_view);
        // ALWAYS_SCROLL keeps the newest row in view whenever the adapter reports a change.
        listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        findViewById(R.id.layout_back).setOnClickListener(this);
        findViewById(R.id.iv_book_add).setOnClickListener(this);
        et_comment = findViewById(R.id.et_comment);
        et_comment.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionID, KeyEvent keyEvent) {
                // Only the keyboard's send action is handled. Returning false for other actions
                // leaves them to the default behaviour.
                if (actionID == EditorInfo.IME_ACTION_SEND) {//键盘发送按钮事件，
                    sendMessageDatas();
                    et_comment.setText("");
                    return true;
                }
                return false;
            }
        });
    }

    private void sendMessageDatas() {
        String replyString = String.valueOf(et_comment.getText());
        // Empty input only shows a toast and sends nothing.
        if (replyString.length() > 0) {
            et_comment.setText("");
            // Type 1 renders as the user's own right-side bubble. Protocol "0" marks a plain
            // message, matching the receive side's mapping.
            updateSendChatDatas(1, replyString, "0");
        } else {
            Toast.makeText(this, "请输入内容", Toast.LENGTH_SHORT).show();
        }

    }

    //添加发布聊天数据
    private void updateSendChatDatas(int type, String replyString, String protocol) {
        HandSendBean.SendMessageBodyBean messageBody = new HandSendBean.SendMessageBodyBean();
        // While the profile has not loaded, the avatar path is empty and the name falls back to
        // "专家".
        if (userInfoBean == null || userInfoBean.headImageUrl == null) {
            messageBody.headUrl = "";
        } else {
            messageBody.headUrl = userInfoBean.headImageUrl;
        }
        messageBody.time = getCurrentTime();
        if (userInfoBean == null || userInfoBean.userTrueName == null) {
            messageBody.name = "专家";
        } else {
            messageBody.name = userInfoBean.userTrueName;
        }
        messageBody.message = replyString;
        // The socket send is skipped when jfSockSDK is null, but the message is still saved
        // locally and shown, because the save step does not depend on the send.
        sendMessage(messageBody, protocol);//HandSendBean
        saveSendChatDatas(type, replyString, messageBody.time, messageBody.name, messageBody.headUrl);
        // The row is visible because saveSendChatDatas appended to the same list the adapter
        // wraps.
        adapt.notifyDataSetChanged();
    }

    //保存发布聊天数据
    private void saveSendChatDatas(int type, String replyString, String time, String name, String headUrl) {
        // Updates the conversation's preview text and time, appends the message, and persists the
        // whole list.
        ChatListBean bean = chatListBeans.get(myIndex);
        bean.title = replyString;
        bean.time = time;
        ChatBean chatBean = new ChatBean();
        chatBean.type = type;
        chatBean.headUrl = headUrl;
        chatBean.content = replyString;
        chatBean.time = time;
        chatBean.userName = name;
        bean.chatBeans.add(chatBean);
        chatListBeans.set(myIndex, bean);
        Hawk.put("chatList", chatListBeans);
        listBean = bean;
    }

    private void setUpDatas() {
        // Called from onCreate and again after the profile loads, which re-renders every row with
        // a fresh adapter.
        adapt = new ChatRoomListViewAdapt(listBean.chatBeans);
        listView.setAdapter(adapt);
        adapt.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_back: {
                finish();
                break;
            }
            case R.id.iv_book_add: {
                // Keeps the socket alive across the pause this tap leads to.
                isStop = false;
                break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Any existing connection is stopped and a new one is started on every resume, including
        // after a pause that kept the socket open.
        isStop = true;
        if (jfSockSDK != null) {
            jfSockSDK.stop();
        }
        initService();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses that follow iv_book_add or a report link skip the teardown. The released permit
        // wakes any pending wait in initService.
        if (isStop) {
            Log.i("i", "detaails消息状态onPause");
            if (jfSockSDK != null) {
                jfSockSDK.stop();
                jfSockSDK = null;
            }
            mLoginSemphore.release();
        }
    }


    private void initService() {
        jfSockSDK = new JfSocketSdk(this);
        // The tuning calls run only when start reports success: 50000 as the maximum message size,
        // a 5000 ms detect interval with 2 attempts, and no-delay enabled.
        if (jfSockSDK.start(AllUrl.LiveService, AllUrl.LiveHost, true)) {
            Log.i("live", "开始连接聊天室服务器");
            jfSockSDK.SetMaxMessageSize(50000);
            jfSockSDK.SetDetectInterval(5 * 1000);
            jfSockSDK.SetDetectAttempts(2);
            jfSockSDK.SetNoDelay(true);

            try {
                // Called from onResume, so this can block the main thread for up to 3 seconds
                // unless a permit is already available. The result is ignored, so execution
                // continues either way.
                mLoginSemphore.tryAcquire(3, TimeUnit.SECONDS);//申请资源
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    //发送消息
    private void sendMessage(HandSendBean.SendMessageBodyBean messageBody, String protocol) {
        if (jfSockSDK != null) {
            HandSendBean.AuthBean auth = new HandSendBean.AuthBean();
            // The frame carries the auth block and a data block addressed from uid to the shown
            // conversation's chatId, with MessageType "0".
            auth.Password = "YOUR_SOCKET_PASSWORD";

            HandSendBean.DataBean data = new HandSendBean.DataBean();
            data.Body = messageBody;
            data.SendUserId = String.valueOf(uid);
            data.ReceiveUserId = String.valueOf(listBean.chatId);
            data.Protocol = protocol;
            data.MessageType = "0";
            Log.i("i", "消息SendUserId" + String.valueOf(uid));
            Log.i("i", "消息ReceiveUserId" + String.valueOf(listBean.chatId));
            HandSendBean sendBean = new HandSendBean();
            sendBean.Data = data;
            sendBean.Auth = auth;
            String json = GsonUtil.BeanToJson(sendBean);
            // 日志中不输出认证信息
            Log.i("live", "发送消息" + GsonUtil.BeanToJson(data));
            // getBytes uses the platform default charset, which is UTF-8 on Android, matching the
            // UTF-8 decoding in OnReceive.
            jfSockSDK.send(json.getBytes());
            mLoginSemphore.release();//释放资源
        }
    }

    @Override
    public boolean OnPrepareConnect(long sock_idx) {
        return true;
    }

    @Override
    public boolean OnConnect(long sock_idx) {
        return true;
    }

    /**
     * Runs on the socket's thread once the connection is up. It sends a login frame of MessageType
     * "1" carrying only the sender id.
     */
    @Override
    public boolean OnHandShake(long sock_idx) {
        Log.i("live", "OnHandShake");
        Message msg = new Message();
        msg.what = 0;
        msg.obj = "  握手：" + sock_idx;
        //发送握手消息
        HandSocketBean.AuthBean auth = new HandSocketBean.AuthBean();
        auth.Password = "YOUR_SOCKET_PASSWORD";
        HandSocketBean.DataBean data = new HandSocketBean.DataBean();
        data.SendUserId = String.valueOf(uid);
        data.MessageType = "1";
        HandSocketBean handsent = new HandSocketBean();
        handsent.Data = data;
        handsent.Auth = auth;
        String json = GsonUtil.BeanToJson(handsent);
        // 日志中不输出认证信息
        Log.i("live", "握手消息" + GsonUtil.BeanToJson(data));
        // A local copy is used so that a concurrent onPause setting the field to null cannot take
        // effect between the check and the send.
        JfSocketSdk sdk = jfSockSDK;
        if (sdk == null) {// the screen was left before the handshake
            // When the screen was already left, no login is sent and no offline request is
            // scheduled.
            return true;
        }
        sdk.send(json.getBytes());
        mLoginSemphore.release();//释放资源
        //延时发送离线消息申请
        Timer timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                sendOfflineMessage();
                timer.cancel();
            }
        };
        timer.schedule(task, 1 * 1000);
        return true;
    }

    //发送离线消息申请
    private void sendOfflineMessage() {
        Log.i("i", "发送离线消息申请" + "ReceiveUserId" + String.valueOf(listBean.chatId));
        //发送离线消息申请
        HandSocketBean.AuthBean auth = new HandSocketBean.AuthBean();
        auth.Password = "YOUR_SOCKET_PASSWORD";
        HandSocketBean.DataBean data = new HandSocketBean.DataBean();
        data.SendUserId = String.valueOf(uid);
        data.ReceiveUserId = String.valueOf(listBean.chatId);
        // MessageType "3" asks for stored messages between uid and the shown conversation. The
        // reply arrives in OnReceive without a Protocol field.
        data.MessageType = "3";
        HandSocketBean handsent = new HandSocketBean();
        handsent.Data = data;
        handsent.Auth = auth;
        String json = GsonUtil.BeanToJson(handsent);
        // 日志中不输出认证信息
        Log.i("live", "离线消息" + GsonUtil.BeanToJson(data));
        JfSocketSdk sdk = jfSockSDK;
        if (sdk != null) {// null once the screen is left
            sdk.send(json.getBytes());
        }
        // The permit is released even when the send was skipped.
        mLoginSemphore.release();//释放资源
    }

    @Override
    public boolean OnReceive(long sock_idx, byte[] pbyMsg, int iMsgLen) {
        String retJson = new String(pbyMsg, StandardCharsets.UTF_8);
        Log.i("test", "收到的消息" + retJson);
        // A frame that has a Protocol field is one live message. A frame without it is read as an
        // offline batch whose Data.Body is a list of JSON strings, each parsed separately below.
        ReceiveChatMessageBean receiveMessage = GsonUtil.GsonToBean(retJson, ReceiveChatMessageBean.class);
        if (receiveMessage.Protocol!= null) {
            Log.i("test", "收到的正常消息" + retJson);
            ChatRoomActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateReceiveChatDatas(receiveMessage);
                }
            });
        } else {
            Log.i("test", "收到的离线消息" + retJson);
            ReceiveOfflineChatMessageBean offlineBean = GsonUtil.GsonToBean(retJson, ReceiveOfflineChatMessageBean.class);
            // A batch with a missing or empty body changes nothing.
            if (offlineBean.Data.Body != null&&offlineBean.Data.Body.size()>0){
                ChatRoomActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        for (int i = 0; i < offlineBean.Data.Body.size(); i++) {
                            ReceiveOfflineChatMessageBean.MessageBodyBean bodyBean = GsonUtil.GsonToBean(offlineBean.Data.Body.get(i), ReceiveOfflineChatMessageBean.MessageBodyBean.class);
                            Log.i("i", "消息" + bodyBean.Body.message);
                            // Protocol "0" becomes type 2 (the left bubble), "1" becomes type 3 (a
                            // report row) and anything else becomes type 4 (the consultation-ended
                            // row). For example, Protocol "1" yields a row that opens its content
                            // as a web page.
                            if (bodyBean.Protocol.equals("0")){//0 普通消息、1 评测结果(点击跳转)、其他 服务结束
                                saveReceiveChatDatas(bodyBean.SendUserId, bodyBean.Body.message, 2, bodyBean.Body.time, bodyBean.Body.name, bodyBean.Body.headUrl);
                            }else if (bodyBean.Protocol.equals("1")){
                                saveReceiveChatDatas(bodyBean.SendUserId, bodyBean.Body.message, 3, bodyBean.Body.time, bodyBean.Body.name, bodyBean.Body.headUrl);
                            }else {
                                saveReceiveChatDatas(bodyBean.SendUserId, bodyBean.Body.message, 4, bodyBean.Body.time, bodyBean.Body.name, bodyBean.Body.headUrl);
                            }
                            // Refreshing after each item keeps the list current as each stored
                            // message is added.
                            adapt.notifyDataSetChanged();
                        }
                    }
                });
            }
        }
        return true;
    }

    //更新接收到的聊天数据
    private void updateReceiveChatDatas(ReceiveChatMessageBean receiveMessage) {
        // Runs on the UI thread and applies the same Protocol-to-type mapping as the offline path.
        if (receiveMessage.Protocol.equals("0")){//0 普通消息、1 评测结果(点击跳转)、其他 服务结束
            saveReceiveChatDatas(receiveMessage.SendUserId, receiveMessage.Body.message, 2, receiveMessage.Body.time, receiveMessage.Body.name, receiveMessage.Body.headUrl);
        }else if (receiveMessage.Protocol.equals("1")){
            saveReceiveChatDatas(receiveMessage.SendUserId, receiveMessage.Body.message, 3, receiveMessage.Body.time, receiveMessage.Body.name, receiveMessage.Body.headUrl);
        }else {
            saveReceiveChatDatas(receiveMessage.SendUserId, receiveMessage.Body.message, 4, receiveMessage.Body.time, receiveMessage.Body.name, receiveMessage.Body.headUrl);
        }
        adapt.notifyDataSetChanged();
    }

    //保存接收到的聊天数据
    private void saveReceiveChatDatas(String sendUserId, String bodyMessage, int type, String bodyTime, String bodyName, String headUrl) {
        // Finds the last conversation whose chatId equals the sender id. Integer.valueOf throws
        // NumberFormatException when the sender id is not numeric.
        int index = -1;
        for (int j = 0; j < chatListBeans.size(); j++) {
            if (chatListBeans.get(j).chatId == Integer.valueOf(sendUserId).intValue()) {
                index = j;
            }
        }
        // An unknown sender gets a new conversation at position 0, holding this message as its
        // only entry.
        if (index == -1) {
            //聊天列表为空或者没有此用户（咨询历史中未出现过）
            ChatListBean chatListBean = new ChatListBean();
            chatListBean.chatId = Integer.valueOf(sendUserId);
            chatListBean.headUrl = headUrl;
            chatListBean.name = bodyName;
            chatListBean.time = bodyTime;
            chatListBean.title = bodyMessage;
            chatListBean.chatBeans = new ArrayList<ChatBean>();
            ChatBean chatBean = new ChatBean();
            chatBean.type = type;
            chatBean.headUrl = headUrl;
            chatBean.content = bodyMessage;
            chatBean.time = bodyTime;
            chatBean.userName = bodyName;
            chatListBean.chatBeans.add(0, chatBean);
            chatListBeans.add(0, chatListBean);
            Log.i("i", "添加消息" + bodyMessage);
        } else {
            // A known sender's preview, avatar and name take the newest values, and the message is
            // appended. A sender other than listBean.chatId lands in its own conversation, so it
            // is not shown on this screen.
            ChatListBean chatListBean = chatListBeans.get(index);
            chatListBean.headUrl = headUrl;
            chatListBean.title = bodyMessage;
            chatListBean.time = bodyTime;
            chatListBean.name = bodyName;
            ChatBean chatBean = new ChatBean();
            chatBean.type = type;
            chatBean.headUrl = headUrl;
            chatBean.content = bodyMessage;
            chatBean.time = bodyTime;
            chatBean.userName = bodyName;
            chatListBean.chatBeans.add(chatBean);
            chatListBeans.set(index, chatListBean);
            Log.i("i", "更新消息" + bodyMessage + String.valueOf(index));
        }
        //更新当前
        for (int i = 0; i < chatListBeans.size(); i++) {
            ChatListBean bean = chatListBeans.get(i);
            if (listBean.chatId == bean.chatId) {
                myIndex = i;
            }
        }
        // Re-reading listBean keeps it on the shown conversation, and the whole list is then
        // persisted.
        listBean = chatListBeans.get(myIndex);
        Hawk.put("chatList", chatListBeans);
    }


    @Override
    public boolean OnSend(long sock_idx, byte[] pbyMsg, int imsgLen) {
        return false;
    }

    private static boolean isWebUrl(String url) {
        if (url == null) {
            return false;
        }
        String scheme = Uri.parse(url.trim()).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }


    @Override
    public boolean OnClose(long sock_idx, int code, int who) {
        return false;
    }

    /**
     * Maps ChatBean.type to one of four layouts: 1 becomes My, 2 becomes Other, 3 becomes Report
     * and any other value becomes Comment.
     */
    class ChatRoomListViewAdapt extends BaseAdapter {
        private List<ChatBean> list;
        private final int My = 0;
        private final int Other = 1;
        private final int Report = 2;
        private final int Comment = 3;

        public ChatRoomListViewAdapt(List<ChatBean> chatBeans) {
            this.list = chatBeans;
        }

        @Override
        public int getCount() {
            return list.size();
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
        public int getViewTypeCount() {
            // This count must match the four distinct values of getItemViewType. ListView then
            // recycles a convertView only into a row of the same type, which is what makes the
            // getTag casts below hold.
            return 4;
        }

        @Override
        public int getItemViewType(int position) {
            ChatBean bean = list.get(position);
            if (bean.type == 1) {
                return My;
            } else if (bean.type == 2) {
                return Other;
            } else if (bean.type == 3) {
                return Report;
            } else {
                return Comment;
            }
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ChatBean bean = list.get(position);
            final int type = getItemViewType(position);
            if (type == Other) {
                ViewHolder holder;
                if (convertView == null) {
                    convertView = LayoutInflater.from(ChatRoomActivity.this).inflate(R.layout.item_chat_room_left, null);
                    holder = new ViewHolder();
                    holder.tv_content = convertView.findViewById(R.id.tv_content);
                    holder.iv_user = convertView.findViewById(R.id.iv_user);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                holder.tv_content.setText(bean.content);
                // The stored avatar path is appended to HOST. If loading fails, user_icon is shown
                // instead.
                Picasso.with(ChatRoomActivity.this).load(AllUrl.HOST + bean.headUrl).
                        error(R.mipmap.user_icon).into(holder.iv_user);
            } else if (type == My) {
                ViewHolder holder;
                if (convertView == null) {
                    convertView = LayoutInflater.from(ChatRoomActivity.this).inflate(R.layout.item_chat_room_right, null);
                    holder = new ViewHolder();
                    holder.tv_content = convertView.findViewById(R.id.tv_content);
                    holder.iv_user = convertView.findViewById(R.id.iv_user);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                holder.tv_content.setText(bean.content);
                Picasso.with(ChatRoomActivity.this).load(AllUrl.HOST + bean.headUrl).
                        error(R.mipmap.user_icon).into(holder.iv_user);
            } else if (type == Report) {
                ViewHolder holder;
                if (convertView == null) {
                    convertView = LayoutInflater.from(ChatRoomActivity.this).inflate(R.layout.item_chat_room_report, null);
                    holder = new ViewHolder();
                    holder.layout_item = convertView.findViewById(R.id.layout_item);
                    holder.tv_content = convertView.findViewById(R.id.tv_content);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                // The listener is set again on every bind, so a recycled row opens its current
                // bean's content, which holds the result URL.
                holder.layout_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!isWebUrl(bean.content)) {
                            return;
                        }
                        // Keeps the socket across the trip to WebActivity, although onResume
                        // restarts it on return.
                        isStop = false;
                        Intent intent = new Intent();
                        intent.setClass(ChatRoomActivity.this, WebActivity.class);
                        intent.putExtra("title", "测评结果");
                        intent.putExtra("url", bean.content);
                        startActivity(intent);
                    }
                });
            } else {
                ViewHolder holder;
                if (convertView == null) {
                    convertView = LayoutInflater.from(ChatRoomActivity.this).inflate(R.layout.item_chat_room_comment, null);
                    holder = new ViewHolder();
                    holder.tv_content = convertView.findViewById(R.id.tv_content);
                    holder.tv_check = convertView.findViewById(R.id.tv_check);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                // Fixed texts are used for this row; the message content is not shown, and tapping
                // the button closes the screen.
                holder.tv_check.setText("结束咨询");
                holder.tv_content.setText("咨询已结束");
                holder.tv_check.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
            }

            return convertView;
        }

        /**
         * Shared by all four layouts; only the fields looked up for a given layout are non-null.
         */
        class ViewHolder {
            TextView tv_title;
            LTRoundImageView iv_user;
            TextView tv_content;
            ImageView iv_pic;
            TextView tv_check;
            LinearLayout layout_item;
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the socket and releases a permit so that no wait in initService is left pending.
        if (jfSockSDK != null) {
            jfSockSDK.stop();
            jfSockSDK = null;
        }
        mLoginSemphore.release();
        Log.i("i", "消息断开");
        finish();
    }

    /**
     * what 0 expects a ReceiveMessage whose message is JSON with UserName, SendDate and Message.
     * what 1 expects a LiveWoShouReciviceBean whose message is a JSON array. what 3 stops an open
     * socket and closes the screen. Malformed JSON is caught and printed, while a msg.obj of
     * another class throws ClassCastException.
     */
    Handler myhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                if (msg.what == 0) {
                    ReceiveMessage bean = (ReceiveMessage) msg.obj;
                    int userCount = bean.getUserCount();
                    String message = bean.getMessage();
                    JSONObject jsonObject = new JSONObject(message);
                    String userName = jsonObject.getString("UserName");
                    String sendDate = jsonObject.getString("SendDate");
                    String text = jsonObject.getString("Message");
                    BarrageInfobean infobean = new BarrageInfobean();
                    infobean.setInfo(userName + ":" + text);
                    infobean.setHeadimage("");
                } else if (msg.what == 1) {
                    LiveWoShouReciviceBean bean = (LiveWoShouReciviceBean) msg.obj;
                    int userCount = bean.getUserCount();
                    String message = bean.getMessage();
                    JSONArray jsonarray = new JSONArray(message);
                } else if (msg.what == 3) {
                    if (jfSockSDK != null) {
                        jfSockSDK.stop();
                        jfSockSDK = null;
                        finish();
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };
}
