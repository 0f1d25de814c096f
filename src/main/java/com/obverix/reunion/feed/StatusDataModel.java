/*
 * Read-only data of one status feed entry: its id, text and photo, plus the author's id, name and
 * own photo, and a comment number. Reflection-based mapping fills every field.
 */
package com.obverix.reunion.feed;

import java.io.Serializable;

/**
 * feed_details of a "status" feed item, filled by Gson.
 */
public class StatusDataModel implements Serializable {
    private String status_id;
    private String status_description;
    /**
     * Photo of the status itself, kept apart from user_photo, which belongs to the author.
     */
    private String photo;
    private String created_by;
    private String first_name;
    private String last_name;
    private String user_photo;
    /**
     * A primitive int, so a reply without this key reads as 0.
     */
    private int comment;

    public String getStatus_id() {
        return status_id;
    }

    public String getStatus_description() {
        return status_description;
    }

    public String getPhoto() {
        return photo;
    }

    public String getCreated_by() {
        return created_by;
    }

    public String getFirst_name() {
        return first_name;
    }

    public String getLast_name() {
        return last_name;
    }

    public String getUser_photo() {
        return user_photo;
    }

    public int getComment() {
        return comment;
    }
}
