/*
 * Public-field holder for a received enter or leave message in a live room; only the user count
 * and the message text have getters.
 */
package com.obvolia.blinddate.Bean;

//直播间进出消息
public class LiveWoShouReciviceBean {
    public int MessageType;
    public int UserCount;
    public String Message;

    public int getUserCount() {
        return UserCount;
    }

    public String getMessage() {
        return Message;
    }
}
