/*
 * Shows the chat conversations saved in Hawk under "chatList" and keeps that list current through
 * a socket connection that is open only while the screen is resumed. onResume calls initService,
 * which starts the socket and waits up to three seconds on mLoginSemphore until OnHandShake has
 * sent the identity message and released it. onPause and onDestroy stop the socket and release the
 * semaphore. OnReceive treats a message with a Protocol value as a normal message and posts it to
 * the UI thread, where saveChatDatas merges it into chatListBeans and writes the list back to
 * Hawk. Offline batches are parsed and logged only. ChatListViewAdapt draws the same list and
 * opens ChatRoomActivity with the tapped row's position.
 */
package com.obvolia.blinddate.Service;

import com.obvolia.blinddate.Utils.AllUrl;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.obvolia.blinddate.Company.ChatRoomActivity;
import com.obvolia.blinddate.Mine.HandSocketBean;
import com.obvolia.blinddate.Public.BaseActivity;
import com.obvolia.blinddate.R;
import com.obvolia.blinddate.Utils.GsonUtil;
import com.obvolia.blinddate.Utils.LTRoundImageView;
import com.squareup.picasso.Picasso;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements JfSocketEvent so that the socket SDK reports connect, handshake, receive, send and
 * close events to this activity.
 */
public class ChatListActivity extends BaseActivity implements JfSocketEvent {

    private JfSocketSdk jfSockSDK;
    /**
     * Starts with zero permits, so tryAcquire in initService waits until OnHandShake, onPause or
     * onDestroy calls release, or until 3 s pass. A permit that is released but not taken stays
     * available, so a later tryAcquire can return at once.
     */
    final Semaphore mLoginSemphore = new Semaphore(0);
    private ListView listView;
    /**
     * Shared by the adapter and saveChatDatas. setUpDatas replaces it with the stored copy and
     * builds a new adapter around that instance.
     */
    private List<ChatListBean> chatListBeans;
    private ChatListViewAdapt adapt;

    /**
     * Dispatches on msg.what: 0 reads a ReceiveMessage whose JSON text needs the UserName,
     * SendDate and Message keys, 1 parses a LiveWoShouReciviceBean message as a JSON array, and 3
     * stops the socket and closes the screen. A JSONException from either parse is caught and
     * printed.
     */
    Handler myhandler = new Handler() {
        public void handleMessage(     Message msg ) {

            super.handleMessage(msg);
            try{
                if(msg.what == 0)
                {
                    ReceiveMessage rMsg = (ReceiveMessage)msg.obj;
                    String rMsgCount = String.valueOf(rMsg.getUserCount());
                    String rMsgJson = rMsg.getMessage();

                    JSONObject jsonObject = new JSONObject(rMsgJson);
                    // getString throws JSONException when a key is absent, and the catch at the
                    // end of handleMessage handles it.
                    String rUserName = jsonObject.getString("UserName");
                    String rSendDate = jsonObject.getString("SendDate");
                    String rMessage = jsonObject.getString("Message");

                    BarrageInfobean barrageInfobean = new BarrageInfobean();
                    // Builds the text as "name:message", for example "Ann:hi".
                    barrageInfobean.setInfo(rUserName + ":" + rMessage);
                    barrageInfobean.setHeadimage("");

                }
                else if(msg.what == 1)
                {
                    LiveWoShouReciviceBean rMsg = (LiveWoShouReciviceBean)msg.obj;
                    String rMsgCount = String.valueOf(rMsg.getUserCount());
                    String rMsgJson = rMsg.getMessage();

                    JSONArray jsonArray = new JSONArray(rMsgJson);
                }
                else if(msg.what == 3)
                {
                    // The null check lets only the first what==3 message stop the socket and
                    // finish; later ones do nothing.
                    if(jfSockSDK != null)
                    {
                        jfSockSDK.stop();
                        jfSockSDK = null;
                        finish();
                    }
                }
            }catch (JSONException e) {
                e.printStackTrace();
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initViews must run first because setUpDatas attaches the adapter to listView.
        initViews();
        setUpDatas();
    }

    private void initViews() {
        setContentView(R.layout.activity_chat_list);
        listView = findViewById(R.id.list_view);
        ImageView iv_book = findViewById(R.id.iv_book);
        iv_book.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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

    private void setUpDatas() {
        // Hawk returns null when nothing is stored under "chatList", so an empty list is used in
        // that case and the adapter never receives null.
        chatListBeans = Hawk.get("chatList");
        if(chatListBeans == null){
            chatListBeans = new ArrayList<>();
        }

        if(chatListBeans != null) {
            // A new adapter is built on each call. onCreate and onResume both call this, so the
            // list is reloaded from storage every time the screen resumes.
            adapt = new ChatListViewAdapt(chatListBeans);
            listView.setAdapter(adapt);
            adapt.notifyDataSetChanged();
        }

    }

    private void initService() {
        jfSockSDK = new JfSocketSdk(ChatListActivity.this);
        // If start returns false, the options below are not applied and no wait takes place.
        if (jfSockSDK.start(AllUrl.LiveService, AllUrl.LiveHost, true)) {
            Log.i("live", "开始连接聊天室服务器");
            jfSockSDK.SetMaxMessageSize(50000);
            jfSockSDK.SetDetectInterval(5000);
            jfSockSDK.SetDetectAttempts(2);
            jfSockSDK.SetNoDelay(true);

            // The boolean that tryAcquire returns is not checked, so onResume continues after a
            // timeout exactly as it does after a handshake.
            try {
                // Wait (at most 3 s) until the handshake has been sent
                mLoginSemphore.tryAcquire(3, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns true for every connection without any checks.
     */
    @Override
    public boolean OnConnect(long clientid) {
        return true;
    }
    @Override
    public boolean OnPrepareConnect(long clientid) {
        return true;
    }

    @Override
    public boolean OnHandShake(long hsclientid) {

        Log.i("live", "OnHandShake" );

        Message msg = new Message();
        msg.what = 0;
        msg.obj = "  握手：" + hsclientid  ;

        HandSocketBean.AuthBean authBean = new HandSocketBean.AuthBean();
        authBean.Password= "YOUR_SOCKET_PASSWORD";

        HandSocketBean.DataBean dataBean = new HandSocketBean.DataBean();
        dataBean.SendUserId=String.valueOf(uid);
        dataBean.MessageType="1";

        HandSocketBean socketBean = new HandSocketBean();
        socketBean.Data =dataBean;
        socketBean.Auth = authBean;

        String jsonMsg = GsonUtil.BeanToJson(socketBean) ;
        Log.i("live", "握手消息" );

        // Copies the field into a local so that a concurrent onPause setting jfSockSDK to null
        // between the check and the send cannot cause a NullPointerException.
        JfSocketSdk sdk = jfSockSDK;
        if (sdk == null) {// the screen was left before the handshake
            return true;
        }
        // On Android, getBytes() with no argument encodes as UTF-8, which matches the UTF-8
        // decoding in OnReceive.
        sdk.send(jsonMsg.getBytes());

        mLoginSemphore.release();
        return true;
    }


    @Override
    public boolean OnReceive(long sendClientId,byte[] message, int dataLen) {
        // The whole message array is decoded as UTF-8.
        String jsonLoginRtMessageString  = new String(message, StandardCharsets.UTF_8);

        Log.i("test" , "`" + jsonLoginRtMessageString  );
        // Gson leaves Protocol null when the JSON has no such key, and that selects the offline
        // branch below.
        ReceiveChatMessageBean receiveMessage = GsonUtil.GsonToBean(jsonLoginRtMessageString,ReceiveChatMessageBean.class);
        if(receiveMessage.Protocol!=null)//正常消息
        {
            Log.i("test" , "list收到的正常消息" + jsonLoginRtMessageString  );
            runOnUiThread(new Runnable() {//正常消息处理
                @Override
                public void run() {
                    updateChatDatas(receiveMessage);
                }
            });
        }else //离线消息获取
        {
            Log.i("test" , "list收到的离线消息" + jsonLoginRtMessageString);
            ReceiveOfflineChatMessageBean offlineChatMessageBean = GsonUtil.GsonToBean(jsonLoginRtMessageString,ReceiveOfflineChatMessageBean.class);
            // A batch whose Body is null or empty schedules no work on the UI thread.
            if(offlineChatMessageBean.Data.Body!=null&&offlineChatMessageBean.Data.Body.size()>0)//过滤消息
            {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        for(int i=0;i<offlineChatMessageBean.Data.Body.size();i++){
                            // Each Body element is passed to GsonUtil again to obtain a
                            // MessageBodyBean, and only its message text is logged.
                            ReceiveOfflineChatMessageBean.MessageBodyBean messageBody = GsonUtil.GsonToBean(offlineChatMessageBean.Data.Body.get(i),ReceiveOfflineChatMessageBean.MessageBodyBean.class);
                            Log.i("i" , "消息" + messageBody.Body.message);
                        }
                    }
                });
            }
        }

        return true;
    }

    @Override
    public boolean OnSend(long sendclientid, byte[] Data, int len) {
        Log.i("i" , "消息发送");
        return false;
    }

    @Override
    public boolean OnClose(long closeclientid,int how,int error) {

        Log.i("i" , "list消息关闭");

        return false;
    }

    /**
     * 更新聊天内容数据
     */
    private void updateChatDatas(ReceiveChatMessageBean chatMessageBean) {
        if(chatMessageBean.Protocol.equals("0"))
        {
            saveChatDatas(chatMessageBean,2);
        }
        else if(chatMessageBean.Protocol.equals("1"))
        {
            saveChatDatas(chatMessageBean,3);

        }
        else
        {
            saveChatDatas(chatMessageBean,4);
        }

        adapt.notifyDataSetChanged();
    }

    /**
     * 保存数据
     */
    private void saveChatDatas(ReceiveChatMessageBean chatMessageBean, int type) {
        int index =  -1;
        // Linear scan for the conversation whose chatId equals the numeric SendUserId. When
        // duplicates exist, the last match wins. A SendUserId that is not numeric throws
        // NumberFormatException.
        for(int i = 0; i<chatListBeans.size();i++){
            if(chatListBeans.get(i).chatId==Integer.valueOf(chatMessageBean.SendUserId)){
                index =  i;
            }
        }
        // A new sender's conversation is inserted at the top of the list, holding one ChatBean.
        if(index==-1){//新增用户
            ChatListBean chatListBean = new ChatListBean();
            chatListBean.chatId = Integer.valueOf(chatMessageBean.SendUserId);
            chatListBean.headUrl = chatMessageBean.Body.headUrl;
            chatListBean.name = chatMessageBean.Body.name;
            chatListBean.time = chatMessageBean.Body.time;
            chatListBean.title =chatMessageBean.Body.message;
            chatListBean.chatBeans = new ArrayList<>();
            ChatBean chatBean = new ChatBean();
            chatBean.type = type;
            chatBean.headUrl = chatMessageBean.Body.headUrl;
            chatBean.content = chatMessageBean.Body.message;
            chatBean.time = chatMessageBean.Body.time;
            chatBean.userName = chatMessageBean.Body.name;
            chatListBean.chatBeans.add(0,chatBean);
            chatListBeans.add(0,chatListBean);
            Log.i("i" , "添加消息" + chatMessageBean.Body );
        }else {//修改原用户数据
            // For an existing sender, the summary fields are overwritten with the latest message
            // and the new ChatBean is appended to the end of the history. The row keeps its
            // position.
            ChatListBean chatListBean = chatListBeans.get(index);
            chatListBean.headUrl = chatMessageBean.Body.headUrl;
            chatListBean.title = chatMessageBean.Body.message;
            chatListBean.time = chatMessageBean.Body.time;
            chatListBean.name = chatMessageBean.Body.name;


            ChatBean chatBean = new ChatBean();
            chatBean.type = type;
            chatBean.headUrl = chatMessageBean.Body.headUrl;
            chatBean.content = chatMessageBean.Body.message;
            chatBean.time = chatMessageBean.Body.time;
            chatBean.userName = chatMessageBean.Body.name;
            chatListBean.chatBeans.add(chatBean);

            chatListBeans.set(index,chatListBean);
            Log.i("i" , "更新消息" + chatMessageBean.Body + String.valueOf(index));

        }
        // The whole list is written back after each message so that the next setUpDatas reload
        // includes it.
        Hawk.put("chatList",chatListBeans);
    }


    @Override
    protected void onPause() {
        super.onPause();
        Log.i("i" , "消息状态onPause");

        if(jfSockSDK != null)
        {

            jfSockSDK.stop();
            jfSockSDK = null;
        }
        mLoginSemphore.release();

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.i("i" , "list消息状态onRestart");
    }

    @Override
    protected void onResume() {

        super.onResume();

        // Connects again on every resume, which may block for up to 3 s waiting for the handshake
        // before the stored list is reloaded.
        initService();
        setUpDatas();
        adapt.notifyDataSetChanged();
        Log.i("i" , "list消息状态onResume");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.i("i" , "list消息状态onStop");
    }

    @Override
    public void onDestroy() {

        super.onDestroy();

        if(jfSockSDK != null)
        {
            jfSockSDK.stop();
            jfSockSDK = null;
        }
        mLoginSemphore.release();

        Log.i("i" , "list消息断开");

        finish();
    }


    /**
     * Keeps the list reference it is given, so changes that saveChatDatas makes to that same list
     * appear after notifyDataSetChanged.
     */
    class ChatListViewAdapt extends BaseAdapter{

        private List<ChatListBean> list ; //数据集

        public ChatListViewAdapt(List<ChatListBean> list) {
            this.list=list;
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
            // Uses the position as the row id, so ids change whenever a row is inserted at the
            // top.
            return position;
        }

        @Override
        public View getView(int position, View convertView, final ViewGroup parent) {
            ViewHolder viewHolder;
            // Inflates a row and its ViewHolder only when no recycled view is available; a
            // recycled view reuses the holder stored in its tag.
            if(convertView==null){
                convertView = LayoutInflater.from(ChatListActivity.this).inflate(R.layout.item_chat_list, null);
                viewHolder=new ViewHolder();
                viewHolder.tv_time = convertView.findViewById(R.id.tv_time);
                viewHolder.tv_content = convertView.findViewById(R.id.tv_content);
                viewHolder.tv_user =  convertView.findViewById(R.id.tv_user);
                viewHolder.layout_item =  convertView.findViewById(R.id.layout_item);
                viewHolder.iv_user =  convertView.findViewById(R.id.iv_user);
                convertView.setTag(viewHolder);
            }else{
                viewHolder=(ViewHolder) convertView.getTag();
            }
            ChatListBean bean = list.get(position);
            viewHolder.tv_user.setText(bean.name);
            viewHolder.tv_time.setText(bean.time);
            // A title containing "gaugeReport" is shown as a fixed report label instead of the raw
            // message text.
            if(bean.title.contains("gaugeReport")){
                viewHolder.tv_content.setText("心理测评结果报告");
            }else {
                viewHolder.tv_content.setText(bean.title);
            }

            // headUrl is relative to AllUrl.HOST, and user_icon is shown when loading fails.
            Picasso.with(ChatListActivity.this)
                    .load(AllUrl.HOST+bean.headUrl)
                    .error(R.mipmap.user_icon)
                    .into(viewHolder.iv_user);

            viewHolder.layout_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(ChatListActivity.this,ChatRoomActivity.class);
                    // Passes the row position as "index", which matches the order of the list
                    // stored under "chatList".
                    intent.putExtra("index",position);
                    startActivity(intent);
                }
            });

            return convertView;
        }

        class ViewHolder {
            RelativeLayout layout_item;
            TextView tv_user,tv_content,tv_time;
            LTRoundImageView iv_user;

        }
    }
}
