/*
 * Card data for a recommended user. The public fields are named as received. UserId and Height are
 * strings, while Age and the online, certification, follow and friend flags are ints.
 */
package com.obvolia.blinddate.Home.Bean;

//推荐用户
public class HomeRecommandBean {
    public String UserId;
    public String NickName;
    public String HeadImageUrl;
    public String Profile;
    public String WorkCityName;
    public String Height;
    public String Qualifications;
    public int IsOnline;
    public int IsNameCertification;
    public int IsFocus;//已关注 1
    public int IsFriend;//是好友 1
    public int Age;
}
