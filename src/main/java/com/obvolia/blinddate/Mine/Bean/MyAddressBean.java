/*
 * Serializable pair of an int city id and a String city name.
 */
package com.obvolia.blinddate.Mine.Bean;

import java.io.Serializable;

public class MyAddressBean implements Serializable{

    public int CityId;
    public String CityName;


}
