/*
 * Incoming chat envelope: protocol, sender and receiver ids, message type, and a nested body with
 * avatar, time, name and text.
 */
package com.obvolia.blinddate.Bean;

public class ReceiveChatMessageBean {

    public String Protocol;
    public ReceiveBodyBean Body;
    public String SendUserId;
    public String ReceiveUserId;
    public int MessageType;

    public class ReceiveBodyBean {
        public String headUrl;
        public String time;
        public String name;
        public String message;
    }
}
