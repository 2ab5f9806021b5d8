/*
 * Plain holder for one barrage line in a live room: the text in info and the sender's head image
 * path in headimage, each with a getter and setter.
 */
package com.obvolia.blinddate.Bean;

//直播间弹幕
public class BarrageInfobean {
    private String info;
    private String headimage;

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getHeadimage() {
        return headimage;
    }

    public void setHeadimage(String headimage) {
        this.headimage = headimage;
    }
}
