/*
 * Read-only data of one news feed entry: id, title, description, one photo and a comment number.
 * Reflection-based mapping fills it, since it has no setters.
 */
package com.obverix.reunion.feed;

import java.io.Serializable;

/**
 * feed_details of a "news" feed item, filled by Gson.
 */
public class NewsDataModel implements Serializable {
    private String news_id;
    private String news_name;
    private String news_description;
    private String news_photo1;
    /**
     * A primitive int, so a missing key reads as 0, not null.
     */
    private int comment;

    public String getNews_id() {
        return news_id;
    }

    public String getNews_name() {
        return news_name;
    }

    public String getNews_description() {
        return news_description;
    }

    public String getNews_photo1() {
        return news_photo1;
    }

    public int getComment() {
        return comment;
    }
}
