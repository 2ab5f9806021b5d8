/*
 * Flat holder of a user's profile as public fields, with no methods. Some numeric-looking values
 * are ints, such as Gender, OnlySon and HasBuyCar. Others are Strings, such as Height, Weight and
 * Income, so callers must convert them before doing any arithmetic.
 */
package com.obvolia.blinddate.Mine.Bean;

public class UserInfoAllBean {

    public int User_Id;
    public String NickName;
    public String HeadImageUrl;
    public String CoverVideo;
    public int Gender;
    public String Marital;
    public String Birthday;
    public String Height;
    public String Weight;
    public String BloodType;
    public String Constellation;
    public String NativePlace;
    public String Income;
    public String Qualifications;
    public String UnitType;
    public int OnlySon;
    public int HasChildren;
    public int HasBuyRoom;
    public int HasBuyCar;
    public String Schools;
    public String Nation;
    public String Zodiac;
    public String Vocation;
    public String UnitName;
    public String WorkCityName;
    public String Hobbys;
    public int WordCityId;
    /**
     * These four Audit-prefixed fields repeat the names NickName, HeadImageUrl, CoverVideo and
     * Marital, each as a separate value beside the unprefixed one.
     */
    public String AuditNickName;
    public String AuditHeadImageUrl;
    public String AuditCoverVideo;
    public String AuditMarital;
    /**
     * The C-prefixed block repeats many profile fields, such as Marital, Height and Income, as
     * separate values. CAge has no unprefixed counterpart in this class.
     */
    public int CAge;
    public String CMarital;
    public String CHeight;
    public String CBloodType;
    public String CConstellation;
    public String CNativePlace;
    public String CIncome;
    public int COnlySon;
    public int CHasChildren;
    public int CHasBuyRoom;
    public int CHasBuyCar;
    public String CVocation;
    public String CWorkCityName;
    public String CNation;
    public String Profile;
    public String CZodiac;
    public String CQualifications;
    public int CWordCityId;

}
