/*
 * Entry for the city list: id, display name, pinyin spelling and a hot flag, all read through
 * getters.
 */
package com.obvolia.blinddate.Home.Bean;

//城市 (城市列表)
public class City {
    public int id;
    public String name;
    public String pinyin;
    public boolean hot;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPinyin() {
        return pinyin;
    }

    public boolean isHot() {
        return hot;
    }
}
