package com.obvolia.blinddate.Home.Bean;

//活动专区 活动列表
public class ActivityAreaBean {
    public int id;
    public String title;
    public String longTitle;
    public String signBeginDate;
    public String signEndDate;
    public int subCount;
    public String coverUrl;
    public int status; // 0 未开始 1 报名中 2 报名结束 3 活动中 其他 已结束
}
