/*
 * Carries one post of a feed as plain public fields. Content holds a JSON string that its comment
 * maps to DynamicContentBean, and the Is* flags are ints.
 */
package com.obvolia.blinddate.Video.Bean;

//一条动态 (热门/好友动态列表的行)
public class DynamicBean {
    public int Id;
    public int CreateID;
    public String Content; //JSON字符串: DynamicContentBean
    public String CreateDate;
    public int LikeCount;
    public int IsLike;
    public int IsFollow;
    public int IsNameCertification;
    public String HeadImageUrl;
    public String TNickName; //备注名
    public String NickName;
    public String NativePlace;
    public int Age;
    public String Height;
    public String Qualifications;
}
