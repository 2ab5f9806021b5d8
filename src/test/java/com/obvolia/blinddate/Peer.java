package com.obvolia.blinddate;

import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obvolia.blinddate.Mine.HandSendBean;
import com.obvolia.blinddate.Mine.HandSocketBean;
import com.obvolia.blinddate.Utils.GsonUtil;
import com.rckj.rcsocket.JfSocketEvent;
import com.rckj.rcsocket.JfSocketSdk;

import server.StandInServer;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The other user's phone in a chat test: a chat socket client logged in as that user. */
class Peer implements JfSocketEvent {
    private final String userId;
    private final JfSocketSdk socket = new JfSocketSdk(this);
    /**
     * Counted down in OnHandShake once the login frame is written; the constructor waits at most 5
     * s and ignores whether the wait timed out.
     */
    private final CountDownLatch loggedIn = new CountDownLatch(1);
    /**
     * Filled from the socket callback in OnReceive and read by next() on the test thread, so a
     * blocking queue is shared between the two threads.
     */
    final BlockingQueue<JsonObject> received = new LinkedBlockingQueue<>();

    Peer(String userId) throws InterruptedException {
        this.userId = userId;
        // start must report true or the test fails here, before any wait.
        assertTrue(socket.start("127.0.0.1", 9900, true));
        loggedIn.await(5, TimeUnit.SECONDS);
        // Up to 100 checks 50 ms apart, about 5 s in all; if the server never reports the user
        // online, the loop just ends and the constructor returns.
        for (int i = 0; i < 100 && !StandInServer.start().online(userId); i++) {
            Thread.sleep(50);
        }
    }

    /**
     * Builds a chat frame (MessageType "0") with a fixed sender name, head image path and time,
     * the given protocol and the receiver id. The Auth bean is left empty, and GsonUtil serializes
     * the whole bean.
     */
    void send(String to, String protocol, String message) {
        HandSendBean.SendMessageBodyBean body = new HandSendBean.SendMessageBodyBean();
        body.message = message;
        body.name = "快乐的小熊";
        body.headUrl = "Upload/Images/Head/4.png";
        body.time = "2024-06-01 12:00:00";
        HandSendBean bean = new HandSendBean();
        bean.Auth = new HandSendBean.AuthBean();
        bean.Data = new HandSendBean.DataBean();
        bean.Data.MessageType = "0";
        bean.Data.Protocol = protocol;
        bean.Data.Body = body;
        bean.Data.SendUserId = userId;
        bean.Data.ReceiveUserId = to;
        socket.send(GsonUtil.BeanToJson(bean).getBytes(StandardCharsets.UTF_8));
    }

    /** Joins a live room as this user (a live-room frame: integer MessageType 1 and RoomId). */
    void joinRoom(int roomId) {
        // Written by hand so MessageType and RoomId are JSON numbers; userId is inserted unquoted,
        // e.g. roomId 7 and userId "2" give {"Data":{"MessageType":1,"RoomId":7,"UserId":2}}.
        socket.send(("{\"Data\":{\"MessageType\":1,\"RoomId\":" + roomId + ",\"UserId\":" + userId + "}}").getBytes(StandardCharsets.UTF_8));
    }

    /** The next message relayed to this user, while the app's main thread runs. */
    JsonObject next() throws InterruptedException {
        JsonObject frame = null;
        // Up to 200 rounds of a main-looper idle plus a 50 ms poll, about 10 s. Idling each round
        // lets work the app posted to its main thread run before the next frame is awaited.
        for (int i = 0; i < 200 && frame == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            frame = received.poll(50, TimeUnit.MILLISECONDS);
        }
        assertTrue("no message for user " + userId, frame != null);
        return frame;
    }

    void stop() {
        socket.stop();
    }

    @Override
    public boolean OnPrepareConnect(long connId) {
        return true;
    }

    @Override
    public boolean OnConnect(long connId) {
        return true;
    }

    /**
     * Logs in as soon as the handshake completes: a frame with MessageType "1" and this userId,
     * then the latch is released.
     */
    @Override
    public boolean OnHandShake(long connId) {
        HandSocketBean login = new HandSocketBean();
        login.Auth = new HandSocketBean.AuthBean();
        login.Data = new HandSocketBean.DataBean();
        login.Data.MessageType = "1";
        login.Data.SendUserId = userId;
        socket.send(GsonUtil.BeanToJson(login).getBytes(StandardCharsets.UTF_8));
        loggedIn.countDown();
        return true;
    }

    @Override
    public boolean OnSend(long connId, byte[] data, int len) {
        return false;
    }

    @Override
    public boolean OnReceive(long connId, byte[] data, int len) {
        // The bytes are decoded as UTF-8 and parsed as one JSON object; len is not used, so the
        // whole array is taken as the frame.
        received.add(JsonParser.parseString(new String(data, StandardCharsets.UTF_8)).getAsJsonObject());
        return true;
    }

    @Override
    public boolean OnClose(long connId, int operation, int errorCode) {
        return false;
    }
}
