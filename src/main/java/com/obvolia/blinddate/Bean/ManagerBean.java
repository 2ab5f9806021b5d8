/*
 * Record with ids, name, phone, unit name and true name; AreaId here is a String, not an int.
 */
package com.obvolia.blinddate.Bean;

public class ManagerBean {

    public int Id;
    public int User_Id;
    public String Name;
    public String PhoneNo;
    public String AreaId;
    public String UnitName;
    public String UserTrueName;

}
