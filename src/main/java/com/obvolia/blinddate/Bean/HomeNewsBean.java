/*
 * A news entry with titles, creator, a target id, and the publish date held as both PublishDate
 * and PublishDateString.
 */
package com.obvolia.blinddate.Bean;

public class HomeNewsBean {

    public String PublishDateString;
    public String Title;
    public String Creator;
    public String PublishDate;
    public String LongTitle;
    public int TargetId;

}
