/*
 * One newspaper page: its number label and the news items placed on it.
 */
package com.obvolia.blinddate.Home.Bean;

import java.util.List;

//报纸的一个版面
public class NewsPaperBean {
    public String numString;
    public List<NewsPaperPointBean> points;
}
