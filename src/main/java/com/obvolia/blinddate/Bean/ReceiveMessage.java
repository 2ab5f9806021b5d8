/*
 * Public-field holder for a received live-room comment; it has the same shape as the enter and
 * leave holder, with getters for the user count and the text.
 */
package com.obvolia.blinddate.Bean;

//直播间收到的评论
public class ReceiveMessage {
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
