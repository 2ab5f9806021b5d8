/*
 * Ranking entry with a name, an area type, a cover URL and a year.
 */
package com.obvolia.blinddate.Bean;

public class RankBean {
    public String name;
    public int typeId; // 区域类型，1：市级、2：县级，3：乡镇级 4：村级
    public String coverUrl;
    public int year;
}
