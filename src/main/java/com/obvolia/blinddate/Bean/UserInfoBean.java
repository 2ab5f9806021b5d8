/*
 * User profile record with login name, phone, avatar URL, names, remark, and int userType and
 * gender codes.
 */
package com.obvolia.blinddate.Bean;

public class UserInfoBean {
    public int userType;
    public String userName;
    public String phoneNo;
    public String headImageUrl;
    public String nickName;
    public String userTrueName;
    public String remark;
    public int gender; // 1：男 2：女
    public String enterprises; // 所属企业
}
