/*
 * Comment payload for the live room, filled only through setters: sender name and id, text, a Type
 * code and the send date. It is the content that LiveMessage's Message field holds as JSON.
 */
package com.obvolia.blinddate.Live.Bean;

//直播间评论内容
public class Litlemessagebean {
    private String UserName;
    private String Message;
    private int Type; // 0 用户评论 2 离开房间
    private String UserId;
    private String SendDate;

    public void setUserName(String userName) {
        UserName = userName;
    }

    public void setMessage(String message) {
        Message = message;
    }

    public void setType(int type) {
        Type = type;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    public void setSendDate(String sendDate) {
        SendDate = sendDate;
    }
}
