/*
 * One chat line: avatar URL, user name, text, time and a direction type.
 */
package com.obvolia.blinddate.Bean;

public class ChatBean {
    public String headUrl;
    public String userName;
    public String content;
    public String time;
    public int type;//1:接收  0：发送
}
