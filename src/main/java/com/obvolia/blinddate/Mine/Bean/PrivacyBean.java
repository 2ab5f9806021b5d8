/*
 * Holds one int per Show-prefixed field plus a UserId, with no methods. Every field is an int
 * defaulting to 0, so a flag that is never set reads as 0.
 */
package com.obvolia.blinddate.Mine.Bean;

public class PrivacyBean {

    public int ShowOnlySon;
    public int ShowUnitType;
    public int ShowBloodType;
    public int ShowHobbys;
    public int ShowConstellation;
    public int ShowZodiac;
    public int ShowSchools;
    public int ShowNation;
    public int ShowVocation;
    public int ShowHasChildren;
    public int ShowHasBuyCar;
    public int ShowHasBuyRoom;
    public int ShowWeight;
    public int UserId;

}
