/*
 * Outgoing envelope for entering or leaving a live room, filled only through setters. Auth carries
 * a password, and Data carries the room, the user, an image path, the text and the MessageType
 * code. The field names are kept capitalized as they stand, and no getters are defined.
 */
package com.obvolia.blinddate.Bean;

//进出直播间 (MessageType 1 进入, 2 离开)
public class LiveWoshouBean {
    private AuthBean Auth;
    private DataBean Data;

    public void setAuth(AuthBean auth) {
        Auth = auth;
    }

    public void setData(DataBean data) {
        Data = data;
    }

    public static class AuthBean {
        private String Password;

        public void setPassword(String password) {
            Password = password;
        }
    }

    public static class DataBean {
        private String Img;
        private String Message;
        private int MessageType;
        private int RoomId;
        private int UserId;

        public void setImg(String img) {
            Img = img;
        }

        public void setMessage(String message) {
            Message = message;
        }

        public void setMessageType(int messageType) {
            MessageType = messageType;
        }

        public void setRoomId(int roomId) {
            RoomId = roomId;
        }

        public void setUserId(int userId) {
            UserId = userId;
        }
    }
}
