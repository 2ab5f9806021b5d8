package com.obvolia.blinddate.Video.Bean;

//动态内容
public class DynamicContentBean {
    public String Images; //图片地址 多张以逗号分割
    public String Description;
}
