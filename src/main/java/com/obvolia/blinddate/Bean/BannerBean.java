/*
 * Data holder for one banner entry: public title, image URL and link strings plus integer id,
 * catalog, target and goto type fields.
 */
package com.obvolia.blinddate.Bean;

public class BannerBean {

    public int Id;
    public String Title;
    public String ImageUrl;
    public String Link;
    public int CatelogId;
    public int TargetId;
    public int GotoType;

}
