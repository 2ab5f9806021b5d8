/*
 * Public-field record for one person entry, combining profile strings with int counters such as
 * CommentsCount, FansCount and ConnectCount.
 */
package com.obvolia.blinddate.Bean;

public class DoctorBean {

    public int Id;
    public String HeadImageUrl;
    public String Name;
    public String Level;
    public String Position;
    public String Speciality;
    public String Type;
    public int AreaId;
    public int CommentsCount;
    public int IsRecommend;
    public String UserTrueName;
    public int UserId;
    public String UserInfo;
    public int FansCount;
    public int IsFans;
    public int ConnectCount;

}
