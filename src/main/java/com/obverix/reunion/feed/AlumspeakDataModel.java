/*
 * Holds one alumspeak entry: its id, name, message, photo, batch, contact number and two date
 * strings. It also holds a status, a comment count and the name parts and photo of the user tied
 * to it. Every field except the comment count is a String and stays null until its setter is
 * called. The accessors only read and write their field, with no checks or conversions. Because it
 * implements Serializable, a whole instance can be written and read back with Java serialization.
 */
package com.obverix.reunion.feed;

import java.io.Serializable;

public class AlumspeakDataModel implements Serializable {
    private String alumspeak_id;
    private String alumspeak_name;
    private String alumspeak_message;
    private String alumspeak_photo;
    private String alumspeak_batch;
    private String contact_no;
    private String news_upload_date;
    private String date;
    private String status;
    /**
     * A primitive int, so an instance whose count was never set reports 0 rather than null.
     */
    private int comment;
    private String first_name;
    private String middle_name;
    private String last_name;
    private String user_photo;

    public String getAlumspeak_id() {
        return alumspeak_id;
    }

    public void setAlumspeak_id(String alumspeak_id) {
        this.alumspeak_id = alumspeak_id;
    }

    public String getAlumspeak_name() {
        return alumspeak_name;
    }

    public void setAlumspeak_name(String alumspeak_name) {
        this.alumspeak_name = alumspeak_name;
    }

    public String getAlumspeak_message() {
        return alumspeak_message;
    }

    public void setAlumspeak_message(String alumspeak_message) {
        this.alumspeak_message = alumspeak_message;
    }

    public String getAlumspeak_photo() {
        return alumspeak_photo;
    }

    public void setAlumspeak_photo(String alumspeak_photo) {
        this.alumspeak_photo = alumspeak_photo;
    }

    public String getAlumspeak_batch() {
        return alumspeak_batch;
    }

    public void setAlumspeak_batch(String alumspeak_batch) {
        this.alumspeak_batch = alumspeak_batch;
    }

    public String getContact_no() {
        return contact_no;
    }

    public void setContact_no(String contact_no) {
        this.contact_no = contact_no;
    }

    public String getNews_upload_date() {
        return news_upload_date;
    }

    public void setNews_upload_date(String news_upload_date) {
        this.news_upload_date = news_upload_date;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getFirst_name() {
        return first_name;
    }

    public void setFirst_name(String first_name) {
        this.first_name = first_name;
    }

    public String getMiddle_name() {
        return middle_name;
    }

    public void setMiddle_name(String middle_name) {
        this.middle_name = middle_name;
    }

    public String getLast_name() {
        return last_name;
    }

    public void setLast_name(String last_name) {
        this.last_name = last_name;
    }

    public String getUser_photo() {
        return user_photo;
    }

    public void setUser_photo(String user_photo) {
        this.user_photo = user_photo;
    }

    /**
     * Returns 0 until setComment is called, because the field is a primitive.
     */
    public int getComment() {
        return comment;
    }

    public void setComment(int comment) {
        this.comment = comment;
    }
}
