/*
 * Shows the stored list of one-to-one chat conversations and keeps it current from a socket
 * connection. On each resume the fragment reloads the list persisted in Hawk under "chatList",
 * drops conversations with no messages, and opens a new JfSocketSdk connection, waiting up to
 * three seconds for the handshake. The handshake callback sends a login message and, a second
 * later, one offline-message request per stored conversation. Replies arrive in OnReceive and are
 * merged on the UI thread by saveChatDatas, which rewrites the Hawk list after every message. The
 * inner adapter renders each conversation with its unread count and latest-message preview, and
 * onDestroy stops the connection.
 */
package com.obvolia.blinddate.Live;

import com.obvolia.blinddate.Utils.AllUrl;

import android.app.Activity;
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
import com.obvolia.blinddate.Bean.LiveWoShouReciviceBean;
import com.obvolia.blinddate.Bean.ReceiveChatMessageBean;
import com.obvolia.blinddate.Bean.ReceiveMessage;
import com.obvolia.blinddate.Bean.ReceiveOfflineChatMessageBean;
import com.obvolia.blinddate.Live.Bean.ChatBean;
import com.obvolia.blinddate.Live.Bean.ChatListBean;
import com.obvolia.blinddate.Mine.HandSocketBean;
import com.obvolia.blinddate.Mine.MessageActivity;
import com.obvolia.blinddate.Public.BaseFragment;
import com.obvolia.blinddate.Public.WebActivity;
import com.obvolia.blinddate.R;
import com.obvolia.blinddate.Utils.GsonUtil;
import com.squareup.picasso.Picasso;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own socket listener: the JfSocketSdk built in initService calls back into
 * OnConnect, OnHandShake, OnReceive and the other callbacks below.
 */
public class LiveFragment extends BaseFragment implements JfSocketEvent{
    private View view;
    private ListView listView;
    private ChatListViewAdapt adapt;
    /**
     * The adapter holds this same list object, so in-place changes from saveChatDatas need only
     * notifyDataSetChanged, while assigning a new list here also needs a new adapter.
     */
    private List<ChatListBean> chatListBeans;
    /**
     * Starts with zero permits, so the tryAcquire in initService waits until OnHandShake releases
     * one after sending the login message, or until three seconds pass.
     */
    final Semaphore mLoginSemphore = new Semaphore(0);
    /**
     * Replaced on every resume and set to null in onDestroy, so callbacks copy it into a local and
     * check for null before sending.
     */
    private JfSocketSdk jfSockSDK;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_live, container,false);
        initViews();
        // Views must exist first, because setUpDatas sets the adapter on listView.
        setUpDatas();
        return view;
    }

    private void initViews() {
        listView = view.findViewById(R.id.list_view);
        View headerView= LayoutInflater.from(getActivity()).inflate(R.layout.message_header_view, null);
        // The header row takes list position 0, but the row click listeners use the adapter's own
        // position, so the header does not shift the index they send.
        listView.addHeaderView(headerView);
        RelativeLayout layout_item = headerView.findViewById(R.id.layout_item);
        layout_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(),MessageActivity.class);
                startActivity(intent);
            }
        });
    }

    private void setUpDatas() {
        // A missing key gives null, which is treated as an empty list.
        List<ChatListBean> list = Hawk.get("chatList");
        if(list == null){
            list = new ArrayList<>();
        }
        chatListBeans = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            ChatListBean bean = list.get(i);
            Log.i("i","头像"+bean.headUrl);
            // Conversations without any message are dropped; for example, three stored entries
            // where one has an empty chatBeans become two, and the filtered list is written back
            // so storage matches the screen.
            if(bean.chatBeans.size() > 0)
            chatListBeans.add(bean);
        }
        Hawk.put("chatList",chatListBeans);
        if(chatListBeans != null){
            adapt = new ChatListViewAdapt(chatListBeans);
            listView.setAdapter(adapt);
            adapt.notifyDataSetChanged();
        }
    }

    private void initService() {
        if (jfSockSDK != null) {// the connection of the last resume: stop it before the new one
            jfSockSDK.stop();
        }
        // This fragment is passed as the event listener, so every callback below belongs to this
        // connection.
        jfSockSDK = new JfSocketSdk(this);
        // Configuration and the wait happen only when start reports success; otherwise the method
        // returns at once.
        if(jfSockSDK.start(AllUrl.LiveService,AllUrl.LiveHost,true)){
            Log.i("live","开始连接聊天室服务器");
            jfSockSDK.SetMaxMessageSize(50000);
            jfSockSDK.SetDetectInterval(5000);
            jfSockSDK.SetDetectAttempts(2);
            jfSockSDK.SetNoDelay(true);
            try {
                // Blocks the calling thread for at most three seconds, and execution continues the
                // same way whether or not the handshake arrived in time.
                mLoginSemphore.tryAcquire(3, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
    Handler myhandler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            try {
                if (msg.what == 0) {
                    ReceiveMessage info = (ReceiveMessage) msg.obj;
                    String usercount = String.valueOf(info.getUserCount());
                    String data = info.getMessage();
                    JSONObject object = new JSONObject(data);
                    String userName = object.getString("UserName");
                    String sendDate = object.getString("SendDate");
                    String sendMessage = object.getString("Message");
                    BarrageInfobean bean = new BarrageInfobean();
                    bean.setInfo(userName + ":" + sendMessage);
                    bean.setHeadimage("");
                } else if (msg.what == 1) {
                    LiveWoShouReciviceBean info = (LiveWoShouReciviceBean) msg.obj;
                    String usercount = String.valueOf(info.getUserCount());
                    String data = info.getMessage();
                    JSONArray list = new JSONArray(data);

                } else if(msg.what == 3){
                    // Stops and forgets the connection, the same cleanup that onDestroy does.
                    if (jfSockSDK != null) {
                        jfSockSDK.stop();
                        jfSockSDK = null;
                    }
                }
            }catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
    };
    @Override
    public boolean OnConnect(long connectId) {
        return true;
    }

    @Override
    public boolean OnHandShake(long connectId) {
        Log.i("live", "OnHandShake");
        Message msg = new Message();
        msg.what = 0;
        msg.obj = "  "+ "握手："+connectId;
        // The login payload is an auth block plus data with MessageType "1" and uid as sender.
        // GsonUtil serializes it, and it is sent as bytes in the platform default charset.
        HandSocketBean.AuthBean authBean = new HandSocketBean.AuthBean();
        authBean.Password = "SOCKET_PASSWORD_PLACEHOLDER";
        HandSocketBean.DataBean dataBean = new HandSocketBean.DataBean();
        dataBean.SendUserId = String.valueOf(uid);
        dataBean.MessageType = "1";
        HandSocketBean handSocketBean = new HandSocketBean();
        handSocketBean.Data = dataBean;
        handSocketBean.Auth = authBean;
        String json = GsonUtil.BeanToJson(handSocketBean);
        Log.i("live","握手消息");
        // Copied to a local so the null check and the send use the same object even if onDestroy
        // clears the field meanwhile.
        JfSocketSdk sdk = jfSockSDK;
        if (sdk == null) {// the screen was left before the handshake
            return true;
        }
        sdk.send(json.getBytes());
        // Wakes initService's tryAcquire only after the login message has gone out.
        mLoginSemphore.release();

        //延迟发送离线消息
        Timer timer = new Timer();
        // One-shot timer: after 1000 ms it cancels itself, which ends its thread, and requests
        // offline messages on the timer thread rather than the UI thread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                sendAllOfflineMessage();
            }
        }, 1000);
        return true;
    }

    /**
     * Reads the stored list, not chatListBeans, and sends one request per conversation with its
     * chatId as receiver. With no stored list, nothing is sent.
     */
    private void sendAllOfflineMessage() {
        List<ChatListBean> list = Hawk.get("chatList");
        if(list == null){
            list = new ArrayList<>();
        }else {
            for (int i = 0; i < list.size(); i++) {
                ChatListBean bean = list.get(i);
                sendOfflineMessage(String.valueOf(bean.chatId));
            }
        }
    }

    /**
     * Uses the same auth and data envelope as the login, but with MessageType "3" and a
     * ReceiveUserId. OnReceive treats any payload without a Protocol field as a reply of this
     * kind.
     */
    private void sendOfflineMessage(String userId) {
        HandSocketBean.AuthBean authBean = new HandSocketBean.AuthBean();
        authBean.Password = "SOCKET_PASSWORD_PLACEHOLDER";
        HandSocketBean.DataBean dataBean = new HandSocketBean.DataBean();
        dataBean.SendUserId = String.valueOf(uid);
        dataBean.ReceiveUserId = userId;
        dataBean.MessageType = "3";
        HandSocketBean handSocketBean = new HandSocketBean();
        handSocketBean.Data = dataBean;
        handSocketBean.Auth = authBean;
        String json = GsonUtil.BeanToJson(handSocketBean);
        Log.i("live","握手消息");
        JfSocketSdk sdk = jfSockSDK;
        if (sdk != null) {// null once the screen is destroyed
            sdk.send(json.getBytes());
        }
        mLoginSemphore.release();
    }

    @Override
    public boolean OnPrepareConnect(long connectId) {
        return true;
    }

    @Override
    public boolean OnReceive(long connectId, byte[] bufReceive, int lengReceive) {

        // The whole buffer is decoded as UTF-8 and first parsed as a live chat message. Whether
        // its Protocol field is set decides the branch.
        String temp = new String(bufReceive, StandardCharsets.UTF_8);

        Log.i("test","list收到的消息"+temp);

        final ReceiveChatMessageBean receiveMessage = GsonUtil.GsonToBean(temp,ReceiveChatMessageBean.class);
        // getActivity is null once the fragment is detached, and the message is then dropped
        // without being stored.
        Activity activity = getActivity();
        if (activity == null) {
            return true; // the screen was left before the message came
        }
        // The list and adapter are changed only on the UI thread, through runOnUiThread.
        if(receiveMessage.Protocol != null){
            Log.i("test","list收到的正常消息"+temp);
            //单聊
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateChatDatas(receiveMessage);
                }
            });


        }else {
            Log.i("test","list收到的离线消息"+temp);
            // The same text is parsed again as an offline reply whose Data.Body is a list of JSON
            // strings, each holding one message.
            final ReceiveOfflineChatMessageBean offlineChatMessageBean = GsonUtil.GsonToBean(temp, ReceiveOfflineChatMessageBean.class);
            if(offlineChatMessageBean.Data.Body != null && offlineChatMessageBean.Data.Body.size() > 0){
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        for (int i = 0; i < offlineChatMessageBean.Data.Body.size(); i++) {
                            // Each body string is parsed separately. Protocol "0", "5" and "6" map
                            // to messageType 1, 2 and 3, and anything else maps to 4, the same as
                            // in updateChatDatas; type is always 2 for received messages.
                            ReceiveOfflineChatMessageBean.MessageBodyBean bean = GsonUtil.GsonToBean(offlineChatMessageBean.Data.Body.get(i), ReceiveOfflineChatMessageBean.MessageBodyBean.class);
                            Log.i("i","消息h--" + bean.Body.message);
                            if(bean.Protocol.equals("0")){
                                saveChatDatas(bean.SendUserId,bean.Body.headUrl,bean.Body.name,bean.Body.time,bean.Body.message,2,1);
                            }else if(bean.Protocol.equals("5")){
                                saveChatDatas(bean.SendUserId,bean.Body.headUrl,bean.Body.name,bean.Body.time,bean.Body.message,2,2);
                            }else if(bean.Protocol.equals("6")){
                                saveChatDatas(bean.SendUserId,bean.Body.headUrl,bean.Body.name,bean.Body.time,bean.Body.message,2,3);
                            }else {
                                saveChatDatas(bean.SendUserId,bean.Body.headUrl,bean.Body.name,bean.Body.time,bean.Body.message,2,4);
                            }
                            // The list is refreshed once per stored message, not once per reply.
                            adapt.notifyDataSetChanged();
                        }
                    }
                });
            }
        }
        return true;
    }
    /**
     * Protocol "5", for example, stores messageType 2, which the adapter previews with its image
     * label. This must run on the UI thread because it changes the adapter's list.
     */
    private void updateChatDatas(final ReceiveChatMessageBean receiveMessage) {
        if(receiveMessage.Protocol.equals("0")){
            saveChatDatas(receiveMessage.SendUserId,receiveMessage.Body.headUrl,receiveMessage.Body.name,receiveMessage.Body.time, receiveMessage.Body.message,2,1);
        }else if(receiveMessage.Protocol.equals("5")){
            saveChatDatas(receiveMessage.SendUserId,receiveMessage.Body.headUrl,receiveMessage.Body.name,receiveMessage.Body.time,receiveMessage.Body.message,2,2);
        }else if(receiveMessage.Protocol.equals("6")){
            saveChatDatas(receiveMessage.SendUserId,receiveMessage.Body.headUrl,receiveMessage.Body.name,receiveMessage.Body.time, receiveMessage.Body.message,2,3);
        }else {
            saveChatDatas(receiveMessage.SendUserId,receiveMessage.Body.headUrl,receiveMessage.Body.name,receiveMessage.Body.time, receiveMessage.Body.message,2,4);
        }
        adapt.notifyDataSetChanged();
    }
    /**
     * Merges one message into chatListBeans by sender id and persists the whole list. sendUserId
     * must parse as an integer, or Integer.valueOf throws NumberFormatException.
     */
    private void saveChatDatas(String sendUserId, String headUrl, String name, String time, String message,int type,int messageType) {
        int dataIndex = -1;
        // The loop has no break, so with repeated ids the last match wins; -1 means the sender has
        // no conversation yet.
        for (int i = 0; i < chatListBeans.size(); i++) {
            if(chatListBeans.get(i).chatId == Integer.valueOf(sendUserId).intValue()){
                dataIndex = i;
            }
        }
        // A new sender becomes a conversation at the top of the list, with unread set to 1 and a
        // single message.
        if(dataIndex == -1){
            ChatListBean bean = new ChatListBean();
            bean.chatId = Integer.valueOf(sendUserId);
            bean.headUrl = headUrl;
            bean.name = name;
            bean.time = time;
            bean.title = message;
            bean.chatBeans = new ArrayList<>();
            bean.unread = 1;

            ChatBean chatBean = new ChatBean();
            chatBean.type = type;
            chatBean.headUrl = headUrl;
            chatBean.content = message;
            chatBean.time = time;
            chatBean.userName = name;
            chatBean.messageType = messageType;//1->文本消息 2-> 图片消息 3-> 视频消息 4-> 语音消息

            bean.chatBeans.add(0,chatBean);

            chatListBeans.add(0,bean);
        }else {
            // An existing conversation keeps its place. Its header fields take the newest values,
            // unread rises by one (for example 3 becomes 4), and the message is appended at the
            // end, where the adapter reads its preview.
            ChatListBean bean = chatListBeans.get(dataIndex);
            bean.headUrl = headUrl;
            bean.title = message;
            bean.time = time;
            bean.name = name;
            bean.unread++;
            ChatBean chatBean = new ChatBean();
            chatBean.type = type;
            chatBean.headUrl = headUrl;
            chatBean.content = message;
            chatBean.time = time;
            chatBean.userName = name;
            chatBean.messageType = messageType;//1->文本消息 2-> 图片消息 3-> 视频消息 4-> 语音消息
            bean.chatBeans.add(chatBean);
            chatListBeans.set(dataIndex,bean);
        }
        // Written after every message, so the next read of "chatList" in setUpDatas, onResume or
        // sendAllOfflineMessage sees it.
        Hawk.put("chatList",chatListBeans);
    }

    @Override
    public boolean OnSend(long connectId, byte[] bufSend, int lengSend) {
        Log.i("i","消息发送");
        return false;
    }

    @Override
    public boolean OnClose(long connectId, int code, int wsCode) {
        Log.i("i","list消息关闭");
        return false;
    }


    /**
     * Binds each ChatListBean to a recycled row built from item_chat_list.
     */
    class ChatListViewAdapt extends BaseAdapter {
        private List<ChatListBean> list;
        public ChatListViewAdapt(List<ChatListBean> list){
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
            // Positions double as ids, so an id changes whenever a new conversation is inserted at
            // index 0.
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // Rows are inflated once and their child views cached in a ViewHolder stored as the
            // tag, so recycled rows skip the lookups.
            if (view == null){
                view = LayoutInflater.from(getActivity()).inflate(R.layout.item_chat_list,null);
                holder = new ViewHolder();
                holder.tv_time = view.findViewById(R.id.tv_time);
                holder.tv_content = view.findViewById(R.id.tv_content);
                holder.tv_user = view.findViewById(R.id.tv_user);
                holder.layout_item = view.findViewById(R.id.layout_item);
                holder.layout_unread = view.findViewById(R.id.layout_unread);
                holder.tv_unread = view.findViewById(R.id.tv_unread);
                holder.iv_user = view.findViewById(R.id.iv_user);
                view.setTag(holder);
            }else {
                holder = (ViewHolder) view.getTag();
            }
            ChatListBean bean = list.get(position);
            holder.tv_user.setText(bean.name);
            holder.tv_time.setText(bean.time);
            // The badge shows only for a positive count. Otherwise it is cleared and hidden, so a
            // recycled row keeps no old number.
            if(bean.unread > 0){
                holder.tv_unread.setText(String.valueOf(bean.unread));
                holder.layout_unread.setVisibility(View.VISIBLE);
            }else {
                holder.tv_unread.setText("");
                holder.layout_unread.setVisibility(View.GONE);
            }
            // The preview comes from the last message. A list ending with messageType 3 shows the
            // video label instead of text, and an empty list falls back to title.
            if(bean.chatBeans.size() > 0){
                ChatBean chatBean = bean.chatBeans.get(bean.chatBeans.size() - 1);
                if(chatBean.messageType == 1){
                    holder.tv_content.setText(chatBean.content);
                }else if(chatBean.messageType == 2){
                    holder.tv_content.setText("[图片]");
                }else if(chatBean.messageType == 3){
                    holder.tv_content.setText("[视频]");
                }else {
                    holder.tv_content.setText("[语音]");
                }
            }else {
                holder.tv_content.setText(bean.title);
            }
            Log.i("i","头像"+bean.headUrl);
            // headUrl is appended to AllUrl.HOST, and a failed load shows user_icon.
            Picasso.with(getActivity()).load(AllUrl.HOST+bean.headUrl).error(R.mipmap.user_icon).into(holder.iv_user);
            // Listeners are set again on every bind, so a recycled row opens the conversation it
            // now shows, not an earlier one.
            holder.iv_user.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(),WebActivity.class);
                    intent.putExtra("url",AllUrl.WebHOST + "static/html/userMessage/user.html");
                    intent.putExtra("userid", String.valueOf(bean.chatId));
                    intent.putExtra("title","用户详情");
                    startActivity(intent);
                }
            });
            holder.layout_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(),ChatRoomActivity.class);
                    // Only the row position is passed, as "index", not the chatId.
                    intent.putExtra("index",position);
                    startActivity(intent);
                }
            });
            return view;
        }
        class ViewHolder{
            TextView tv_time;
            TextView tv_content;
            TextView tv_user;
            RelativeLayout layout_item;
            RelativeLayout layout_unread;
            TextView tv_unread;
            ImageView iv_user;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        initService();

        List<ChatListBean> list = Hawk.get("chatList");
        if(list == null){
            list = new ArrayList<>();
        }
        chatListBeans = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            ChatListBean bean = list.get(i);
            if(bean.chatBeans.size() > 0)
                chatListBeans.add(bean);
        }
        Hawk.put("chatList",chatListBeans);
        if(chatListBeans != null){
            // A new adapter is needed because chatListBeans now refers to a new list.
            adapt = new ChatListViewAdapt(chatListBeans);
            listView.setAdapter(adapt);
            adapt.notifyDataSetChanged();
        }

        adapt.notifyDataSetChanged();
        Log.i("i","list消息状态onResume");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Once the field is null, later callbacks and the timer's offline requests skip sending.
        if (jfSockSDK != null) {
            jfSockSDK.stop();
            jfSockSDK = null;
        }
        mLoginSemphore.release();
        Log.i("i","list消息断开");
    }
}
