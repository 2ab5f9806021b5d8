/*
 * One comment: text, creator name, cover URL, creator id and creation date.
 */
package com.obvolia.blinddate.Bean;

public class NewsCommentBean {
    public String content;
    public String creatorCoverUrl;
    public String creator;
    public String createDate;
    public int createID;
}
