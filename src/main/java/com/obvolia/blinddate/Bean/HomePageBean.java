/*
 * Profile summary with identity and location fields, a boolean sex, and int counters for follows,
 * fans, mutual, works, supports, needs, services and loves.
 */
package com.obvolia.blinddate.Bean;

public class HomePageBean {

    public int id;
    public String nickName;
    public boolean sex;
    public int follows;
    public int fans;
    public int mutual;
    public String signName;
    public String province;
    public String city;
    public int worksNum;
    public int supports;
    public int needsNum;
    public int serviceNum;
    public int loveNum;

}
