/*
 * Serializable holder of public fields with no behaviour; the ids and LikesCount default to 0 and
 * the String fields to null until assigned.
 */
package com.obvolia.blinddate.Mine.Bean;

import java.io.Serializable;

public class MyLikeBean implements Serializable{

    public int Id;
    public String HeadImageUrl;
    public String Creator;
    public String NickName;
    public String Content;
    public String LikesImages;
    public String CreateDate;
    public int CreateID;
    public int MomentsId;
    public int LikesCount;

}
