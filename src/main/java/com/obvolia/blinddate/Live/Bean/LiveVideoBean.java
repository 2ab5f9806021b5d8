/*
 * Replay video item: title, duration text and playable URL.
 */
package com.obvolia.blinddate.Live.Bean;

//直播回看
public class LiveVideoBean {
    public String Title;
    public String Duration;
    public String Url;
}
