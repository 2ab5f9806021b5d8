/*
 * Runs a one-to-one chat screen for the conversation whose id arrives in the launching intent.
 * Stored history is read from Hawk and shown in a ListView whose adapter picks one of four row
 * layouts per message. A JfSocketSdk connection sends a handshake and, a second later, a request
 * for offline messages. Every sent or received message is appended to the per-chat history stored
 * under the chat id and to the conversation summary list stored under "chatList". Socket and HTTP
 * callbacks switch to the UI thread before they touch these lists or the adapter. A profile
 * fetched over HTTP supplies the name and head image put on outgoing messages.
 */
package com.obvolia.blinddate.Live;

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
import com.obvolia.blinddate.Live.Bean.ChatListBean;
import com.obvolia.blinddate.Mine.Bean.UserInfoAllBean;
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

/**
 * Also serves as the socket event listener, so the SDK calls the On* methods below on its own
 * threads.
 */
public class ChatDoctorActivity extends BaseActivity implements JfSocketEvent {

    private ListView listView;

    private RelativeLayout layout_send;
    private RelativeLayout layout_add;

    private EditText et_comment;

    /**
     * Starts with zero permits: initService waits on it, and the handshake, every send, the
     * offline request and onDestroy each add one.
     */
    final Semaphore mLoginSemphore = new Semaphore(0);
    private JfSocketSdk jfSockSDK;

    /**
     * Message history of the open chat, persisted under the chat id; the adapter holds this same
     * list, so adding to it and calling notifyDataSetChanged is enough to show a new row.
     */
    private List<ChatBean> chatBeans;
    /**
     * Summary of all conversations, one entry per chat id with its latest title, sender, time and
     * messages, persisted under "chatList".
     */
    private List<ChatListBean> chatListBeans;

    /**
     * Used as the Hawk key for the history, as the receiver id on the socket, and parsed as an int
     * when the summary is updated, so a non-numeric id throws NumberFormatException there.
     */
    private String chatId = "";
    private String chatName = "";

    private UserInfoAllBean userInfoBean;

    private ChatRoomListViewAdapt adapt;

    /**
     * Flipped by both bottom layouts; after each click exactly one of layout_send and layout_add
     * is visible.
     */
    private boolean isShowList = false;

    private int chooseId = 0;

    /**
     * When non-empty at the moment layout_send is clicked, it is sent as a report (row type 3,
     * protocol "1") and then cleared together with chooseId.
     */
    private String reportUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hawk.get returns null for a key never written, so a first visit starts from empty lists
        // instead.
        chatListBeans = Hawk.get("chatList");
        if (chatListBeans == null) {
            chatListBeans = new ArrayList<>();
        }
        chatId = getIntent().getStringExtra("chatId");
        chatName = getIntent().getStringExtra("chatName");
        chatBeans = Hawk.get(chatId);
        if (chatBeans == null) {
            chatBeans = new ArrayList<>();
        }

        // Views must exist before setUpDatas binds the adapter, and the adapter must exist before
        // the socket starts, because received messages call adapt.notifyDataSetChanged.
        initViews();
        setUpDatas();
        initService();
        loadUserInfoDatas();
    }

    /**
     * Fetches the signed-in user's profile by POSTing an empty JSON body with the bearer token; on
     * success the first row becomes userInfoBean and the list is rebound.
     */
    private void loadUserInfoDatas() {
        OkHttpClient client = new OkHttpClient();
        MediaType JSON = MediaType.parse("application/json");
        String url = AllUrl.HOST + "api/AppUserCompleteInfo_View/GetPageData";
        Log.i("i", url);
        Request request = new Request.Builder()
                .addHeader("Authorization", "Bearer " + token)
                .url(url)
                .post(RequestBody.create(JSON, ""))
                .build();
        // enqueue runs the callback on an OkHttp worker thread, hence the runOnUiThread calls for
        // every UI change inside it.
        client.newCall(request).enqueue(new Callback() {
            // A network failure is ignored, which leaves userInfoBean null so outgoing messages
            // fall back to the default name and an empty head URL.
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
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(str);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return;
                    }
                    Log.i("i", str);
                    // The server reports status in the JSON "code" field: 200 carries data, 401 or
                    // 202 ends the login, anything else shows the server's message as a toast.
                    int code = jsonObject.optInt("code");
                    String message = jsonObject.optString("message");
                    if (code == 200) {
                        Log.i("i", String.valueOf(jsonObject));
                        JSONArray jsonArray = jsonObject.optJSONArray("rows");
                        if (jsonArray.length() > 0) {
                            try {
                                // Only the first row is used; it is mapped field-by-field onto
                                // UserInfoAllBean by Gson.
                                JSONObject infoObject = jsonArray.getJSONObject(0);
                                Gson gson = new Gson();
                                userInfoBean = gson.fromJson(infoObject.toString(), UserInfoAllBean.class);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Rebinding is done on the UI thread since it replaces the
                                        // ListView adapter.
                                        setUpDatas();
                                    }
                                });
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    } else if (code == 401 || code == 202) {
                        clearLoginInfo();
                    } else {
                        runOnUiThread(() -> Toast.makeText(ChatDoctorActivity.this, message, Toast.LENGTH_SHORT).show());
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
        // Keeps the newest row in view whenever items are appended to the list.
        listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);

        layout_send = findViewById(R.id.layout_send);
        layout_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the same flag as layout_add's handler, so either layout switches the
                // pair back and forth.
                isShowList = !isShowList;
                if (isShowList) {
                    layout_send.setVisibility(View.VISIBLE);
                    layout_add.setVisibility(View.GONE);
                } else {
                    layout_send.setVisibility(View.GONE);
                    layout_add.setVisibility(View.VISIBLE);
                }
                if (reportUrl.length() > 0) {// nothing to send until a report is chosen
                    updateSendChatDatas(3, reportUrl, "1");
                }
                // The selection is cleared whether or not a report was sent, so the next click
                // sends nothing until a new report is chosen.
                chooseId = 0;
                reportUrl = "";
            }
        });
        layout_add = findViewById(R.id.layout_add);
        layout_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isShowList = !isShowList;
                if (isShowList) {
                    layout_send.setVisibility(View.VISIBLE);
                    layout_add.setVisibility(View.GONE);
                } else {
                    layout_send.setVisibility(View.GONE);
                    layout_add.setVisibility(View.VISIBLE);
                }
            }
        });

        et_comment = findViewById(R.id.et_comment);
        et_comment.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's send action sends; any other action returns false so the
                // default editor handling still runs.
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
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Sends the typed text as the user's own message (row type 1, protocol "0"); empty input shows
     * a prompt toast and sends nothing.
     */
    private void sendMessageDatas() {
        String content = String.valueOf(et_comment.getText());
        if (content.length() > 0) {
            // The field is cleared before sending so the same text is not sent twice by a second
            // send action.
            et_comment.setText("");
            updateSendChatDatas(1, content, "0");
        } else {
            Toast.makeText(ChatDoctorActivity.this, "请输入内容", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds the outgoing body from the profile, sends it, then records it locally with the given
     * row type; for example typed text "hi" arrives here as type 1, "hi", protocol "0".
     */
    private void updateSendChatDatas(int type, String message, String protocol) {
        HandSendBean.SendMessageBodyBean messageBodyBean = new HandSendBean.SendMessageBodyBean();
        // Without a loaded profile or head image the head URL is empty, and without a nickname the
        // name is a fixed default.
        if (userInfoBean == null || userInfoBean.HeadImageUrl == null) {
            messageBodyBean.headUrl = "";
        } else {
            messageBodyBean.headUrl = userInfoBean.HeadImageUrl;
        }
        messageBodyBean.time = getCurrentTime();
        if (userInfoBean == null || userInfoBean.NickName == null) {
            messageBodyBean.name = "用户";
        } else {
            messageBodyBean.name = userInfoBean.NickName;
        }
        messageBodyBean.message = message;
        // sendMessage does nothing once the socket has been stopped, yet the message is still
        // saved and shown below.
        sendMessage(messageBodyBean, protocol);
        saveChatDatas(type, message, messageBodyBean.name, messageBodyBean.headUrl, messageBodyBean.time);
        adapt.notifyDataSetChanged();
    }

    /**
     * Received messages keep the sender's own name, head URL and time rather than the local
     * user's.
     */
    private void updateReceiveChatDatas(int type, ReceiveChatMessageBean.ReceiveBodyBean receiveBodyBean) {
        saveChatDatas(type, receiveBodyBean.message, receiveBodyBean.name, receiveBodyBean.headUrl, receiveBodyBean.time);
        adapt.notifyDataSetChanged();
    }

    /**
     * Appends one row to the open chat's history, rewrites the whole history under the chat id,
     * then updates the conversation summary.
     */
    private void saveChatDatas(int type, String message, String name, String headUrl, String time) {
        ChatBean chatBean = new ChatBean();
        chatBean.type = type;
        chatBean.headUrl = headUrl;
        chatBean.content = message;
        chatBean.time = time;
        chatBean.userName = name;
        chatBeans.add(chatBean);
        Hawk.put(chatId, chatBeans);

        // Both branches pass identical arguments, so the summary is updated in the same way for
        // every row type.
        if (type == 1) {
            saveChatListDatas(type, headUrl, name, time, message, chatId);
        } else {
            saveChatListDatas(type, headUrl, name, time, message, chatId);
        }
    }

    /**
     * Finds the summary entry whose chatId equals Id by linear search, creating it at the front
     * when absent or updating it in place when found, then persists the whole list.
     */
    private void saveChatListDatas(int type, String headUrl, String name, String time, String message, String Id) {
        if (type == 1) {
            int position = -1;
            // The loop does not stop at a match, so with duplicate chat ids the last matching
            // entry is the one updated.
            for (int i = 0; i < chatListBeans.size(); i++) {
                ChatListBean chatBean = chatListBeans.get(i);
                if (chatBean.chatId == Integer.valueOf(Id).intValue()) {
                    position = i;
                }
            }
            // A new conversation goes to index 0 with a one-message list; for example an empty
            // summary and Id "12" yield [12].
            if (position == -1) {
                ChatListBean chatListBean = new ChatListBean();
                chatListBean.chatId = Integer.valueOf(Id);
                chatListBean.headUrl = headUrl;
                chatListBean.name = name;
                chatListBean.time = time;
                chatListBean.title = message;
                chatListBean.chatBeans = new ArrayList<>();
                com.obvolia.blinddate.Live.Bean.ChatBean chatBean = new com.obvolia.blinddate.Live.Bean.ChatBean();
                chatBean.type = type;
                chatBean.headUrl = headUrl;
                chatBean.content = message;
                chatBean.time = time;
                chatBean.userName = name;
                chatListBean.chatBeans.add(0, chatBean);

                chatListBeans.add(0, chatListBean);
                Log.i("i", "添加消息" + message);
            } else {
                // An existing entry keeps its position: with summary ids [7, 12] and Id "12" the
                // entry at index 1 gets the new title, time, name and head URL and its message
                // list grows by one at the end.
                ChatListBean chatListBean = chatListBeans.get(position);
                chatListBean.headUrl = headUrl;
                chatListBean.title = message;
                chatListBean.time = time;
                chatListBean.name = name;
                com.obvolia.blinddate.Live.Bean.ChatBean chatBean = new com.obvolia.blinddate.Live.Bean.ChatBean();
                chatBean.type = type;
                chatBean.headUrl = headUrl;
                chatBean.content = message;
                chatBean.time = time;
                chatBean.userName = name;
                chatListBean.chatBeans.add(chatBean);

                chatListBeans.set(position, chatListBean);
                Log.i("i", "更新消息" + message + String.valueOf(position));
            }
        } else {
            int position = -1;
            for (int i = 0; i < chatListBeans.size(); i++) {
                ChatListBean chatBean = chatListBeans.get(i);
                if (chatBean.chatId == Integer.valueOf(Id).intValue()) {
                    position = i;
                }
            }
            if (position == -1) {
                ChatListBean chatListBean = new ChatListBean();
                chatListBean.chatId = Integer.valueOf(Id);
                chatListBean.headUrl = headUrl;
                chatListBean.name = name;
                chatListBean.time = time;
                chatListBean.title = message;
                chatListBean.chatBeans = new ArrayList<>();
                com.obvolia.blinddate.Live.Bean.ChatBean chatBean = new com.obvolia.blinddate.Live.Bean.ChatBean();
                chatBean.type = type;
                chatBean.headUrl = headUrl;
                chatBean.content = message;
                chatBean.time = time;
                chatBean.userName = name;
                chatListBean.chatBeans.add(0, chatBean);
                chatListBeans.add(0, chatListBean);
                Log.i("i", "添加消息" + message);
            } else {
                ChatListBean chatListBean = chatListBeans.get(position);
                chatListBean.headUrl = headUrl;
                chatListBean.title = message;
                chatListBean.time = time;
                chatListBean.name = name;
                com.obvolia.blinddate.Live.Bean.ChatBean chatBean = new com.obvolia.blinddate.Live.Bean.ChatBean();
                chatBean.type = type;
                chatBean.headUrl = headUrl;
                chatBean.content = message;
                chatBean.time = time;
                chatBean.userName = name;
                chatListBean.chatBeans.add(chatBean);
                chatListBeans.set(position, chatListBean);
                Log.i("i", "更新消息" + message + String.valueOf(position));
            }
        }
        Hawk.put("chatList", chatListBeans);
    }

    private static boolean isWebUrl(String url) {
        if (url == null) {
            return false;
        }
        Uri uri = Uri.parse(url.trim());
        String scheme = uri.getScheme();
        return ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
                && uri.getHost() != null && !uri.getHost().isEmpty();
    }

    /**
     * Creates a fresh adapter over the same chatBeans list each time it is called, both from
     * onCreate and after the profile loads.
     */
    private void setUpDatas() {
        adapt = new ChatRoomListViewAdapt(chatBeans);
        listView.setAdapter(adapt);
        adapt.notifyDataSetChanged();
    }

    /**
     * Starts the socket client, configures it when start succeeds, and then blocks the calling
     * thread until a semaphore permit appears or 3 seconds pass.
     */
    private void initService() {
        jfSockSDK = new JfSocketSdk(this);

        if (jfSockSDK.start(AllUrl.LiveService, AllUrl.LiveHost, true)) {
            Log.i("live", "开始连接聊天室服务器");
            // Sets a 50000-byte message limit, a 5000 ms detect interval with 2 attempts, and
            // no-delay sending.
            jfSockSDK.SetMaxMessageSize(50000);
            jfSockSDK.SetDetectInterval(5000);
            jfSockSDK.SetDetectAttempts(2);
            jfSockSDK.SetNoDelay(true);
            // wait (at most 3 s) until the handshake has been sent
            try {
                // The result of tryAcquire is ignored, so the screen carries on after the timeout
                // whether or not the handshake has happened.
                mLoginSemphore.tryAcquire(3, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Wraps the body in the socket envelope: auth block, sender uid, receiver chat id, the given
     * protocol and MessageType "0", serialized to JSON and sent as bytes.
     */
    private void sendMessage(HandSendBean.SendMessageBodyBean messageBodyBean, String Protocol) {
        // After onDestroy the field is null and nothing is sent.
        if (jfSockSDK != null) {
            HandSendBean.AuthBean authBean = new HandSendBean.AuthBean();
            authBean.Password = "YOUR_SOCKET_PASSWORD";

            HandSendBean.DataBean dataBean = new HandSendBean.DataBean();
            dataBean.Body = messageBodyBean;
            dataBean.SendUserId = String.valueOf(uid);
            dataBean.ReceiveUserId = chatId;
            dataBean.Protocol = Protocol;
            dataBean.MessageType = "0";

            HandSendBean handSendBean = new HandSendBean();
            handSendBean.Data = dataBean;
            handSendBean.Auth = authBean;
            String message = GsonUtil.BeanToJson(handSendBean);
            Log.i("live", "发送消息" + GsonUtil.BeanToJson(dataBean));
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(ChatDoctorActivity.this, message, Toast.LENGTH_SHORT).show();
                }
            });
            // String.getBytes uses the platform default charset, which is UTF-8 on Android and
            // matches the UTF-8 decoding in OnReceive.
            jfSockSDK.send(message.getBytes());
            mLoginSemphore.release();
        }
    }

    /**
     * Sends the login frame (sender uid with MessageType "1"), releases the semaphore that
     * initService waits on, and schedules the offline-message request.
     */
    @Override
    public boolean OnHandShake(long nSession) {
        Log.i("live", "OnHandShake");
        Message msg = new Message();
        msg.what = 0;
        msg.obj = "  握手：" + nSession;

        HandSocketBean.AuthBean authBean = new HandSocketBean.AuthBean();
        authBean.Password = "YOUR_SOCKET_PASSWORD";

        HandSocketBean.DataBean dataBean = new HandSocketBean.DataBean();
        dataBean.SendUserId = String.valueOf(uid);
        dataBean.MessageType = "1";

        HandSocketBean handSocketBean = new HandSocketBean();
        handSocketBean.Data = dataBean;
        handSocketBean.Auth = authBean;
        String message = GsonUtil.BeanToJson(handSocketBean);
        Log.i("live", "握手消息" + GsonUtil.BeanToJson(dataBean));
        // The field is read once into a local so that onDestroy nulling it between the check and
        // the send cannot cause a null dereference.
        JfSocketSdk sdk = jfSockSDK;
        if (sdk == null) {// the screen was left before the handshake
            return true;
        }
        sdk.send(message.getBytes());

        mLoginSemphore.release();

        // request the offline messages shortly after the handshake
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                sendOfflineMessage();
            }
        }, 1000);
        return true;
    }

    /**
     * Asks the server for messages stored while offline for this chat (MessageType "3" with sender
     * and receiver ids); the reply arrives in OnReceive without a Protocol field.
     */
    private void sendOfflineMessage() {
        HandSocketBean.AuthBean authBean = new HandSocketBean.AuthBean();
        authBean.Password = "YOUR_SOCKET_PASSWORD";

        HandSocketBean.DataBean dataBean = new HandSocketBean.DataBean();
        dataBean.SendUserId = String.valueOf(uid);
        dataBean.ReceiveUserId = chatId;
        dataBean.MessageType = "3";

        HandSocketBean handSocketBean = new HandSocketBean();
        handSocketBean.Data = dataBean;
        handSocketBean.Auth = authBean;
        String message = GsonUtil.BeanToJson(handSocketBean);
        Log.i("live", "握手消息" + GsonUtil.BeanToJson(dataBean));
        JfSocketSdk sdk = jfSockSDK;
        if (sdk != null) {// null once the screen is destroyed
            sdk.send(message.getBytes());
        }
        mLoginSemphore.release();
    }

    @Override
    public boolean OnPrepareConnect(long nSession) {
        return true;
    }

    @Override
    public boolean OnConnect(long nSession) {
        return true;
    }

    @Override
    public boolean OnSend(long nSession, byte[] data, int nLen) {
        return false;
    }

    /**
     * Decodes the frame as UTF-8 JSON; a non-null Protocol marks a live message, while a null one
     * marks a batch of offline messages.
     */
    @Override
    public boolean OnReceive(long nSession, byte[] data, int nLen) {
        String message = new String(data, StandardCharsets.UTF_8);
        Log.i("test", "收到的消息" + message);
        ReceiveChatMessageBean receiveMessage = GsonUtil.GsonToBean(message, ReceiveChatMessageBean.class);
        if (receiveMessage.Protocol != null) {
            Log.i("test", "收到的正常消息" + message);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Protocol "0" becomes a received text row (type 2), "1" a report row (type
                    // 3), and any other value a comment row (type 4).
                    if (receiveMessage.Protocol.equals("0")) {
                        updateReceiveChatDatas(2, receiveMessage.Body);
                    } else if (receiveMessage.Protocol.equals("1")) {
                        updateReceiveChatDatas(3, receiveMessage.Body);
                    } else {
                        updateReceiveChatDatas(4, receiveMessage.Body);
                    }
                }
            });
        } else {
            Log.i("test", "收到的离线消息" + message);
            ReceiveOfflineChatMessageBean offlineChatMessageBean = GsonUtil.GsonToBean(message, ReceiveOfflineChatMessageBean.class);
            // The offline batch holds each message as a JSON string, so each one is parsed again
            // into MessageBodyBean before it is saved.
            if (offlineChatMessageBean.Data.Body != null && offlineChatMessageBean.Data.Body.size() > 0) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Items are saved in the order the server lists them, each appended after
                        // the existing history, with a refresh after every item.
                        for (int i = 0; i < offlineChatMessageBean.Data.Body.size(); i++) {
                            ReceiveOfflineChatMessageBean.MessageBodyBean messageBodyBean = GsonUtil.GsonToBean(offlineChatMessageBean.Data.Body.get(i), ReceiveOfflineChatMessageBean.MessageBodyBean.class);
                            Log.i("i", "消息" + messageBodyBean.Body.message);
                            if (messageBodyBean.Protocol.equals("0")) {
                                saveChatDatas(2, messageBodyBean.Body.message, messageBodyBean.Body.name, messageBodyBean.Body.headUrl, messageBodyBean.Body.time);
                            } else if (messageBodyBean.Protocol.equals("1")) {
                                saveChatDatas(3, messageBodyBean.Body.message, messageBodyBean.Body.name, messageBodyBean.Body.headUrl, messageBodyBean.Body.time);
                            } else {
                                saveChatDatas(4, messageBodyBean.Body.message, messageBodyBean.Body.name, messageBodyBean.Body.headUrl, messageBodyBean.Body.time);
                            }
                            adapt.notifyDataSetChanged();
                        }
                    }
                });
            }
        }

        return true;
    }

    @Override
    public boolean OnClose(long nSessionID, int code, int errCode) {
        return false;
    }

    /**
     * Handles three message codes: 0 parses a chat message's UserName, SendDate and Message into a
     * barrage entry, 1 parses a JSON array payload, and 3 stops the socket and closes the screen.
     */
    Handler myhandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            try {
                if (msg.what == 0) {
                    ReceiveMessage object = (ReceiveMessage) msg.obj;
                    String user_count = String.valueOf(object.getUserCount());
                    String chatMessage = object.getMessage();
                    JSONObject jsonObject = new JSONObject(chatMessage);
                    String userName = jsonObject.getString("UserName");
                    String sendDate = jsonObject.getString("SendDate");
                    String message = jsonObject.getString("Message");
                    BarrageInfobean barrageInfobean = new BarrageInfobean();
                    barrageInfobean.setInfo(userName + ":" + message);
                    barrageInfobean.setHeadimage("");
                } else if (msg.what == 1) {
                    LiveWoShouReciviceBean object = (LiveWoShouReciviceBean) msg.obj;
                    String user_count = String.valueOf(object.getUserCount());
                    String chatMessage = object.getMessage();
                    JSONArray jsonArray = new JSONArray(chatMessage);
                } else if (msg.what == 3 && jfSockSDK != null) {
                    jfSockSDK.stop();
                    jfSockSDK = null;
                    finish();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (jfSockSDK != null) {
            jfSockSDK.stop();
            jfSockSDK = null;
        }
        mLoginSemphore.release();
        Log.i("i", "消息断开");
        finish();
    }

    /**
     * Adapts the chat history to rows: type 1 uses the right-hand layout, type 2 the left-hand
     * one, type 3 the report card and every other value the comment card.
     */
    class ChatRoomListViewAdapt extends BaseAdapter {
        private List<ChatBean> list;

        /**
         * View type values must run from 0 to getViewTypeCount() - 1 so ListView can recycle rows
         * by type; these four match the count of 4.
         */
        private final int My = 0;
        private final int Other = 1;
        private final int Report = 2;
        private final int Comment = 3;

        public ChatRoomListViewAdapt(List<ChatBean> list) {
            super();
            this.list = list;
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
        public int getItemViewType(int position) {
            ChatBean chatBean = list.get(position);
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
        public int getViewTypeCount() {
            return 4;
        }

        /**
         * ListView only passes a convertView of the same view type, so the tag read back is always
         * the holder built for this layout.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            ChatBean chatBean = list.get(position);

            int type = getItemViewType(position);
            if (type == My) {
                if (convertView == null) {
                    convertView = LayoutInflater.from(ChatDoctorActivity.this).inflate(R.layout.item_chat_room_right, null);
                    holder = new ViewHolder();
                    holder.tv_content = convertView.findViewById(R.id.tv_content);
                    holder.iv_user = convertView.findViewById(R.id.iv_user);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }

                holder.tv_content.setText(chatBean.content);

                // Head images load from the host base plus the stored relative path, with the
                // default user icon shown if loading fails.
                Picasso.with(ChatDoctorActivity.this)
                        .load(AllUrl.HOST + chatBean.headUrl)
                        .error(R.mipmap.user_icon)
                        .into(holder.iv_user);

            } else if (type == Other) {
                if (convertView == null) {
                    convertView = LayoutInflater.from(ChatDoctorActivity.this).inflate(R.layout.item_chat_room_left, null);
                    holder = new ViewHolder();
                    holder.tv_content = convertView.findViewById(R.id.tv_content);
                    holder.iv_user = convertView.findViewById(R.id.iv_user);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }

                holder.tv_content.setText(chatBean.content);

                Picasso.with(ChatDoctorActivity.this)
                        .load(AllUrl.HOST + chatBean.headUrl)
                        .error(R.mipmap.user_icon)
                        .into(holder.iv_user);

            } else if (type == Report) {
                if (convertView == null) {
                    convertView = LayoutInflater.from(ChatDoctorActivity.this).inflate(R.layout.item_chat_room_report, null);
                    holder = new ViewHolder();
                    holder.layout_item = convertView.findViewById(R.id.layout_item);
                    holder.tv_content = convertView.findViewById(R.id.tv_content);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                // The listener is set on every bind because recycled rows keep their old listener,
                // and it must refer to this row's content.
                holder.layout_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Taps open the in-app web page only for http or https content; anything
                        // else is ignored.
                        if (!isWebUrl(chatBean.content)) {
                            return;
                        }
                        Intent intent = new Intent();
                        intent.setClass(ChatDoctorActivity.this, WebActivity.class);
                        intent.putExtra("title", "测评结果");
                        intent.putExtra("url", chatBean.content);
                        startActivity(intent);
                    }
                });
            } else {
                if (convertView == null) {
                    convertView = LayoutInflater.from(ChatDoctorActivity.this).inflate(R.layout.item_chat_room_comment, null);
                    holder = new ViewHolder();
                    holder.tv_content = convertView.findViewById(R.id.tv_content);
                    holder.tv_check = convertView.findViewById(R.id.tv_check);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }

                holder.tv_content.setText(chatBean.content);

                holder.tv_check.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
            }
            return convertView;
        }

        /**
         * One holder type serves all four layouts; each layout fills only the fields it looks up
         * and leaves the rest null.
         */
        class ViewHolder {
            LinearLayout layout_item;
            TextView tv_title;
            TextView tv_content;
            ImageView iv_pic;
            LTRoundImageView iv_user;
            TextView tv_check;
        }
    }
}
