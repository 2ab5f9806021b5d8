/*
 * Outgoing live-room comment envelope, filled only through setters. Auth carries a password. Data,
 * named SendMessageBean, carries the room id, user id, message type, image path and the message
 * text. It mirrors the enter and leave envelope, with capitalized field names kept as they stand.
 */
package com.obvolia.blinddate.Live.Bean;

//直播间评论
public class LiveMessage {
    private AuthBean Auth;
    private SendMessageBean Data;

    public void setAuth(AuthBean auth) {
        Auth = auth;
    }

    public void setData(SendMessageBean data) {
        Data = data;
    }

    public static class AuthBean {
        private String Password;

        public void setPassword(String password) {
            Password = password;
        }
    }

    public static class SendMessageBean {
        private int RoomId;
        private int UserId;
        private int MessageType;
        private String Img;
        private String Message; // Litlemessagebean 的 json

        public void setRoomId(int roomId) {
            RoomId = roomId;
        }

        public void setUserId(int userId) {
            UserId = userId;
        }

        public void setMessageType(int messageType) {
            MessageType = messageType;
        }

        public void setImg(String img) {
            Img = img;
        }

        public void setMessage(String message) {
            Message = message;
        }
    }
}
