/*
 * Stand-in for the rcsocket chat client library (com.rckj.rcsocket), written for this app: a TCP client
 * whose messages are framed as a 4-byte big-endian length followed by that many bytes. A reader thread
 * connects and makes the callbacks; a single writer thread sends, so no caller blocks on network I/O.
 */
package com.rckj.rcsocket;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

public class JfSocketSdk {
    public static final int OP_RECEIVE = 1, OP_SEND = 2, OP_CLOSE = 3;
    private static final AtomicLong IDS = new AtomicLong();

    private final JfSocketEvent listener;
    private final long connId = IDS.incrementAndGet();
    private final AtomicBoolean stopped = new AtomicBoolean();
    private final ExecutorService writer = Executors.newSingleThreadExecutor(r -> daemon(r, "rcsocket-writer"));
    private volatile Socket socket;
    private DataOutputStream out;
    private volatile int maxMessageSize, detectInterval, detectAttempts;
    private volatile boolean noDelay;
    /** What ended the connection: OP_RECEIVE (end of stream or read error) unless a write failed or stop() was called. */
    private volatile int closeOp = OP_RECEIVE;

    public JfSocketSdk(JfSocketEvent listener) {
        this.listener = listener;
    }

    /** Connects on a new thread (3 s timeout) and waits for the result; on success that thread makes the callbacks. */
    public boolean start(String host, int port, boolean flag) {
        CountDownLatch done = new CountDownLatch(1);
        daemon(() -> {
            Socket s = new Socket();
            DataInputStream in;
            try {
                s.setTcpNoDelay(true);
                s.connect(new InetSocketAddress(host, port), 3000);
                in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
                out = new DataOutputStream(new BufferedOutputStream(s.getOutputStream()));
                socket = s;
            } catch (IOException e) {
                close(s);
                return;
            } finally {
                done.countDown();
            }
            read(in);
        }, "rcsocket-reader").start();
        try {
            done.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return socket != null;
    }

    private void read(DataInputStream in) {
        int error = 0;
        try {
            listener.OnPrepareConnect(connId);
            listener.OnConnect(connId);
            listener.OnHandShake(connId);
            for (;;) {
                int len = in.readInt();
                if (len < 0) {
                    throw new IOException("bad frame length " + len);
                }
                byte[] data = new byte[len];
                in.readFully(data);
                listener.OnReceive(connId, data, len);
            }
        } catch (EOFException e) {
            // the server closed the connection
        } catch (IOException e) {
            error = 1;
        } finally {
            close(socket);
            stopped.set(true);
            writer.shutdown();
            listener.OnClose(connId, closeOp, closeOp == OP_CLOSE ? 0 : error);
        }
    }

    public void SetMaxMessageSize(int size) {
        maxMessageSize = size;
    }

    public void SetDetectInterval(int millis) {
        detectInterval = millis;
    }

    public void SetDetectAttempts(int attempts) {
        detectAttempts = attempts;
    }

    public void SetNoDelay(boolean on) {
        noDelay = on;
    }

    /** Queues one message for the writer thread; ignored when not connected or stopped. */
    public boolean send(byte[] data) {
        if (socket == null || stopped.get()) {
            return false;
        }
        try {
            writer.execute(() -> {
                try {
                    out.writeInt(data.length);
                    out.write(data);
                    out.flush();
                    listener.OnSend(connId, data, data.length);
                } catch (IOException e) {
                    closeOp = OP_SEND;
                    close(socket);
                }
            });
            return true;
        } catch (RejectedExecutionException e) {
            return false;
        }
    }

    /** Closes the connection after the messages already queued are written; safe to call more than once. */
    public void stop() {
        if (stopped.compareAndSet(false, true)) {
            closeOp = OP_CLOSE;
            try {
                writer.execute(() -> close(socket));
            } catch (RejectedExecutionException e) {
                // the reader already closed it
            }
            writer.shutdown();
        }
    }

    private static void close(Socket s) {
        try {
            if (s != null) {
                s.close();
            }
        } catch (IOException ignored) {
            // already closed
        }
    }

    private static Thread daemon(Runnable r, String name) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        return t;
    }
}
