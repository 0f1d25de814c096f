/*
 * Read-only data of one eminent-alumnus feed entry: id, name, description, photo, batch and a
 * comment number. There are no setters, so reflection-based mapping fills it.
 */
package com.obverix.reunion.feed;

import java.io.Serializable;

/**
 * feed_details of an "eminent" feed item, filled by Gson.
 */
public class EminentAlumDataModel implements Serializable {
    private String eminent_id;
    private String eminent_name;
    private String eminent_description;
    private String eminent_photo;
    private String batch;
    /**
     * An int rather than a string, so a reply without this key reads as 0.
     */
    private int comment;

    public String getEminent_id() {
        return eminent_id;
    }

    public String getEminent_name() {
        return eminent_name;
    }

    public String getEminent_description() {
        return eminent_description;
    }

    public String getEminent_photo() {
        return eminent_photo;
    }

    public String getBatch() {
        return batch;
    }

    public int getComment() {
        return comment;
    }
}
