/*
 * One conversation: chat id, the other side's display data, its messages and the unread count.
 */
package com.obvolia.blinddate.Live.Bean;

import java.util.List;

//一个会话 (Hawk "chatList")
public class ChatListBean {
    public int chatId;
    public String headUrl;
    public String name;
    public String time;
    public String title;
    public List<ChatBean> chatBeans;
    public int unread;//未读条数
}
