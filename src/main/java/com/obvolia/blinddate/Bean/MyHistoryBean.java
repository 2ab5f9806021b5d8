/*
 * Minimal record pairing an int Id with a Name string.
 */
package com.obvolia.blinddate.Bean;

public class MyHistoryBean {
    public int Id;
    public String Name;
}
