package com.obvolia.blinddate.Live.Bean;

//一条聊天消息
public class ChatBean {
    public String headUrl;
    public String userName;
    public String content;
    public String time;
    public int type;//1:自己发送  2:对方发送  3:拉黑提示
    public int messageType = 1;//1:文字  2:图片  3:视频  4:语音 (只收发文字的页面不设置, 即文字)
    public int isPlaying;//语音是否在播放 0/1
}
