/*
 * Serializable list row for one article: display text, cover URL and CoverMode, like, comment and
 * store counts, and int flags such as IsLike, IsStore, IsTop and IsAdvert.
 */
package com.obvolia.blinddate.Bean;

import java.io.Serializable;

public class NewsListBean implements Serializable {

    public int Id;
    public String Title;
    public int Type;
    public int IsAdvert;
    public int CatalogId;
    public String Source;
    public String Author;
    public String PublishDate;
    public int LikeCount;
    public int CommentCount;
    public int StoreCount;
    public int IsLike;
    public int IsStore;
    public String CoverUrl;
    public int CoverMode;
    public int IsTop;

}
