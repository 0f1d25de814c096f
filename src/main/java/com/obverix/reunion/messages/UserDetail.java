/*
 * Read-only profile of one user: id, first, middle and last name, and photo. Reflection-based
 * mapping uses the empty constructor, while the five-argument constructor builds an entry in code.
 * middle_name is stored, but only the other four fields have getters.
 */
package com.obverix.reunion.messages;

import java.io.Serializable;

/**
 * The other user of a conversation, or the writer of a comment; filled by Gson.
 */
public class UserDetail implements Serializable {
    private String alumni_id;
    private String first_name;
    /**
     * Stored by both paths but not exposed by any getter here.
     */
    private String middle_name;
    private String last_name;
    private String photo;

    public UserDetail() {
    }

    public UserDetail(String alumni_id, String first_name, String middle_name, String last_name, String photo) {
        this.alumni_id = alumni_id;
        this.first_name = first_name;
        this.middle_name = middle_name;
        this.last_name = last_name;
        this.photo = photo;
    }

    public String getAlumni_id() {
        return alumni_id;
    }

    public String getFirst_name() {
        return first_name;
    }

    public String getLast_name() {
        return last_name;
    }

    public String getPhoto() {
        return photo;
    }
}
