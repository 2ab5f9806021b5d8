/*
 * Public fields for a version record; isForce, isMaster, os and appType are ints defaulting to 0,
 * while version and the other texts are Strings.
 */
package com.obvolia.blinddate.Mine.Bean;

public class VersionBean {

    public String url;
    public String createDate;
    public String description;
    public int isForce;
    public int isMaster;
    public String version;
    public int os;
    public int appType;


}
