/*
 * Name, value and display type triple, all stored as strings.
 */
package com.obvolia.blinddate.Bean;

public class WheresBean {

    public String name;
    public String value;
    public String displaytype;

}
