/*
 * Serializable holder shaped like HandSendBean but without protocol or body: an Auth password plus
 * message type, sender id and receiver id.
 */
package com.obvolia.blinddate.Mine;

import java.io.Serializable;

public class HandSocketBean implements Serializable {

    public AuthBean Auth;
    public DataBean Data;

    public static class AuthBean implements Serializable {

        public String Password;
    }

    public static class DataBean implements Serializable {

        public String MessageType;
        public String SendUserId;
        public String ReceiveUserId;
    }
}
