/*
 * Serializable holder for an outgoing message packet: Auth carries a password, and Data carries
 * the type, protocol, sender and receiver ids and a Body with message text, head URL, time and
 * name.
 */
package com.obvolia.blinddate.Mine;

import java.io.Serializable;

public class HandSendBean implements Serializable {

    public AuthBean Auth;
    public DataBean Data;

    public static class AuthBean implements Serializable {

        public String Password;
    }

    public static class DataBean implements Serializable {

        public String MessageType;
        public String Protocol;
        public SendMessageBodyBean Body;
        public String SendUserId;
        public String ReceiveUserId;
    }

    public static class SendMessageBodyBean implements Serializable {

        public String message;
        public String headUrl;
        public String time;
        public String name;
    }
}
