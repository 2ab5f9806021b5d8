/*
 * Plain mutable holder for a user's profile fields, all stored as public strings with no
 * behaviour.
 */
package com.obvolia.blinddate.Public.Bean;

public class LoginInfoBean {

    public String name;
    public String sex;
    public String birthday;
    public String city;
    public String cityId;

    public String income;
    public String education;
    public String marray;
    public String height;

    public String company;       }
