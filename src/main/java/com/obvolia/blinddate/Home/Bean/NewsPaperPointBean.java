/*
 * One news item on a page, with its title, target id, catalog id and type.
 */
package com.obvolia.blinddate.Home.Bean;

//版面上的一篇新闻
public class NewsPaperPointBean {
    public String title;
    public int targetId;
    public int catalogId;
    public int type;
}
