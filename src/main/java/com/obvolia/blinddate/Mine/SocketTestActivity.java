/*
 * Test screen for the chat socket: onCreate connects a JfSocketSdk that reports back to this
 * activity through the JfSocketEvent callbacks. On handshake the activity sends a login packet for
 * SendUserId, and the send button posts a packet from SendUserId to ReceiveUserId. Both packets
 * are serialised with GsonUtil and sent as bytes. A semaphore lets initService wait up to three
 * seconds for one of these sends, and onDestroy stops and nulls the SDK so later callbacks skip
 * sending.
 */
package com.obvolia.blinddate.Mine;

import com.obvolia.blinddate.Utils.AllUrl;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rckj.rcsocket.JfSocketEvent;
import com.rckj.rcsocket.JfSocketSdk;
import com.obvolia.blinddate.Bean.BarrageInfobean;
import com.obvolia.blinddate.Bean.LiveWoShouReciviceBean;
import com.obvolia.blinddate.Bean.ReceiveMessage;
import com.obvolia.blinddate.Public.BaseActivity;
import com.obvolia.blinddate.R;
import com.obvolia.blinddate.Utils.GsonUtil;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SocketTestActivity extends BaseActivity implements JfSocketEvent {
    private JfSocketSdk jfSockSDK;
    private TextView tv_message;
    /**
     * Starts with no permits. Only initService acquires, while each send releases one, so releases
     * made with nobody waiting pile up as permits.
     */
    final Semaphore mLoginSemphore = new Semaphore(0);//Semaphore保证当前线程阻塞
    /**
     * Fixed ids are used by both packets, so every run talks as the same sender to the same
     * receiver.
     */
    private String SendUserId ="sender01";
    private String ReceiveUserId = "receiver01";
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_socket_test);
        tv_message = findViewById(R.id.tv_message);
        RelativeLayout layout_send = findViewById(R.id.layout_send);
        layout_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMessage();
            }
        });
        initService();
    }

    private void initService() {
        jfSockSDK = new JfSocketSdk(this);
        // The settings are applied only after start succeeds. If start returns false, nothing is
        // configured and onCreate does not wait.
        if (jfSockSDK.start(AllUrl.LiveService, AllUrl.LiveHost, true)) {
            Log.i("live", "开始连接聊天室服务器");
            jfSockSDK.SetMaxMessageSize(50000);
            jfSockSDK.SetDetectInterval(5000);
            jfSockSDK.SetDetectAttempts(2);
            jfSockSDK.SetNoDelay(true);
            try {
                // Runs on the main thread inside onCreate, so the screen can stall for up to three
                // seconds. The boolean result is ignored, so a timeout simply continues.
                mLoginSemphore.tryAcquire(3, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    private void sendMessage(){
        if (jfSockSDK!=null){
            // Differs from the handshake packet by MessageType "0", Protocol "0" and a
            // ReceiveUserId.
            HandSendBean.AuthBean authBean = new HandSendBean.AuthBean();
            authBean.Password = "YOUR_SOCKET_PASSWORD";
            HandSendBean.DataBean dataBean = new HandSendBean.DataBean();
            dataBean.SendUserId = SendUserId;//发言的用户ID
            dataBean.ReceiveUserId = ReceiveUserId;//接收的用户ID
            dataBean.Protocol = "0";
            dataBean.MessageType = "0";
            HandSendBean liveSendBean = new HandSendBean();
            liveSendBean.Data = dataBean;
            liveSendBean.Auth = authBean;
            String jsonStr = GsonUtil.BeanToJson(liveSendBean);
            String utf8String = new String(jsonStr.getBytes(), StandardCharsets.UTF_8);
            Log.i("live", "发送消息" + GsonUtil.BeanToJson(dataBean));
            // getBytes() uses the platform default charset, which is UTF-8 on Android.
            jfSockSDK.send(jsonStr.getBytes());
            mLoginSemphore.release();
        }
    }

    @Override
    public boolean OnHandShake(long connId) {
        Log.i("live", "OnHandShake");
        Message msg1 = new Message();
        msg1.what = 0;
        msg1.obj = "  握手：" + connId;
        HandSocketBean.AuthBean authBean = new HandSocketBean.AuthBean();
        authBean.Password = "YOUR_SOCKET_PASSWORD";
        HandSocketBean.DataBean dataBean = new HandSocketBean.DataBean();
        dataBean.SendUserId = SendUserId;//发言的用户ID
        dataBean.MessageType = "1";
        HandSocketBean liveSendBean = new HandSocketBean();
        liveSendBean.Data = dataBean;
        liveSendBean.Auth = authBean;
        String jsonStr = GsonUtil.BeanToJson(liveSendBean);
        String utf8String = new String(jsonStr.getBytes(), StandardCharsets.UTF_8);
        Log.i("live", "发送消息" + GsonUtil.BeanToJson(dataBean));
        // Reading the field once into a local makes the null check and the send use the same
        // reference, even if onDestroy clears the field in between.
        JfSocketSdk sdk = jfSockSDK;
        if (sdk == null) {// the screen was left before the handshake
            return true;
        }
        sdk.send(jsonStr.getBytes());
        mLoginSemphore.release();
        return true;
    }

    @Override
    public boolean OnPrepareConnect(long connId) {
        return true;
    }

    @Override
    public boolean OnConnect(long connId) {
        return true;
    }

    @Override
    public boolean OnReceive(long connId, byte[] bytes, int len) {
        // The payload is only logged as UTF-8 text and is not handed to myhandler.
        String utf8String = new String(bytes, StandardCharsets.UTF_8);
        Log.i("test","收到的消息"+utf8String);
        return true;
    }

    @Override
    public boolean OnSend(long connId, byte[] bytes, int len) {
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stopping and nulling the SDK here is what lets sendMessage, OnHandShake and the what ==
        // 3 branch see that the connection is gone.
        if (jfSockSDK != null) {
            jfSockSDK.stop();
            jfSockSDK = null;
        }
        finish();
    }

    @Override
    public boolean OnClose(long connId, int operation, int errorCode) {
        return false;
    }

    /**
     * Built with the no-argument constructor while the activity is being constructed, so it is
     * bound to the main thread's Looper and handleMessage runs there.
     */
    Handler myhandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                // 这里处理接收到的消息
                if (msg.what == 0) {

                    // For what == 0, obj must be a ReceiveMessage whose message is a JSON object
                    // with UserName, SendDate and Message; a missing key throws a JSONException,
                    // which is caught below. For example, UserName "u1" with Message "hi" gives
                    // the barrage line "u1:hi".
                    ReceiveMessage receiveMessage = (ReceiveMessage) msg.obj;
                    String Channel = String.valueOf(receiveMessage.getUserCount());
                    String Message = receiveMessage.getMessage();
                    JSONObject jsonObject = new JSONObject(Message);
                    String UserName = jsonObject.getString("UserName");
                    String SendDate = jsonObject.getString("SendDate");
                    String MessageStr = jsonObject.getString("Message");
                    BarrageInfobean barrageInfobean = new BarrageInfobean();
                    barrageInfobean.setInfo(UserName+":"+MessageStr);
                    barrageInfobean.setHeadimage("");
                } else if (msg.what == 1) {
                    LiveWoShouReciviceBean receiveMessage = (LiveWoShouReciviceBean) msg.obj;
                    String Channel = String.valueOf(receiveMessage.getUserCount());
                    JSONArray list = new JSONArray(receiveMessage.getMessage());
                } else if (msg.what == 3) {
                    // The null check makes a repeated what == 3 harmless once the SDK has been
                    // stopped.
                    if (jfSockSDK!=null){
                        jfSockSDK.stop();
                        jfSockSDK = null;
                        finish();
                    }
                }
            }catch (JSONException e){
                e.printStackTrace();
            }
        }
    };
}
