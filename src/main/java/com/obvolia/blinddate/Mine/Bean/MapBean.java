/*
 * Holds two public String fields, lat and lng, kept as text rather than as numbers.
 */
package com.obvolia.blinddate.Mine.Bean;

public class MapBean {

    public String lat;
    public String lng;


}
