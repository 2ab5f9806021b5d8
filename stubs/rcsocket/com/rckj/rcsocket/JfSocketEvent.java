/*
 * Stand-in for the rcsocket chat client library (com.rckj.rcsocket), written for this app:
 * the callbacks JfSocketSdk makes on its own threads (never on the main thread).
 */
package com.rckj.rcsocket;

public interface JfSocketEvent {
    boolean OnPrepareConnect(long connId);

    boolean OnConnect(long connId);

    boolean OnHandShake(long connId);

    boolean OnSend(long connId, byte[] data, int len);

    /** One complete message per call; data is exactly len bytes. */
    boolean OnReceive(long connId, byte[] data, int len);

    /** Called once when the connection ends; operation is OP_RECEIVE, OP_SEND or OP_CLOSE (stop()), errorCode 0 for a clean end. */
    boolean OnClose(long connId, int operation, int errorCode);
}
