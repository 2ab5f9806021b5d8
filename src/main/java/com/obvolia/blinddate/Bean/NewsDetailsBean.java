/*
 * Full record for one article: title, content, dates, source, preview and like counts, and several
 * int flags used in place of booleans.
 */
package com.obvolia.blinddate.Bean;

public class NewsDetailsBean {
    public int id;
    public String title;
    public String content;
    public int previewCount; // 预览次数
    public String createDate;
    public String createDateString;
    public String source; // 新闻来源
    public int isComment; // 是否支持评论0：不支持；1：支持
    public int isLike; // 是否点赞 0:未点赞；1：点赞
    public int likeCount; // 点赞次数
    public int isAudio; // 是否为音频
}
