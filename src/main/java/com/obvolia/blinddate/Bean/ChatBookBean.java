package com.obvolia.blinddate.Bean;

public class ChatBookBean {
    public String name; // 姓名
    public String headUrl; // 头像
    public String time; // 时间
    public String remark; // 备注
    public int chatId; // 聊天Id
}
