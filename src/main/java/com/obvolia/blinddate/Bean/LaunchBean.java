/*
 * Serializable record with title, image URL, link, target and catalog ids, goto type, NewsType and
 * a Duration stored as a String.
 */
package com.obvolia.blinddate.Bean;

import java.io.Serializable;

public class LaunchBean implements Serializable {

    public String Title;
    public String ImageUrl;
    public String Link;
    public int TargetId;
    public int CatelogId;
    public int GotoType;
    public String Duration;
    public int NewsType;

}
