/*
 * Live broadcast reservation item: room, start time, title, cover, reservation count and whether
 * this user has reserved.
 */
package com.obvolia.blinddate.Live.Bean;

//直播预约
public class LiveBean {
    public int Id;
    public int LiveRoomId;
    public String BeginDate;
    public String Title;
    public int IsReserve; // 1 已预约
    public int ReserveCount;
    public String CoverUrl;
}
