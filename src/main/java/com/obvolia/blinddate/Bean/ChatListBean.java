/*
 * One conversation entry with its header fields and the ChatBean lines it contains.
 */
package com.obvolia.blinddate.Bean;

import java.util.List;

public class ChatListBean {
    public int chatId;
    public String headUrl;
    public String name;
    public String time;
    public String title;
    public List<ChatBean> chatBeans;
}
