package com.obverix.reunion.feed;

import java.io.Serializable;

/**
 * comment_detail of one comment, filled by Gson or built after posting a comment.
 */
public class CommentDataModel implements Serializable {
    private String comment_id;
    private String comment;
    private String date_time;

    public CommentDataModel() {
    }

    public CommentDataModel(String comment_id, String comment, String date_time) {
        this.comment_id = comment_id;
        this.comment = comment;
        this.date_time = date_time;
    }

    public String getComment() {
        return comment;
    }

    public String getDate_time() {
        return date_time;
    }
}
