/*
 * Read-only record of one college account of a user: ids, status, membership number, name, e-mail,
 * photo and the nested college details. It has no setters and no explicit constructor, so
 * reflection-based mapping such as Gson is what sets its fields. Any key missing from the reply
 * leaves its field null.
 */
package com.obverix.reunion.LoginSignUp;

// One element of user_detail (Facebook login with several colleges), filled by Gson
public class MultipleCollegesDataModel {
    private String college_id;
    private String status;
    private String alumni_id;
    private String membership_no;
    private String first_name;
    private String last_name;
    private String email_id;
    private String profile_photo;
    /**
     * Mapped from a nested object in the same element. It stays null when the element has no
     * college_detail.
     */
    private CollegeDetailDataModel college_detail;

    public String getCollege_id() {
        return college_id;
    }

    public String getStatus() {
        return status;
    }

    public String getAlumni_id() {
        return alumni_id;
    }

    public String getMembership_no() {
        return membership_no;
    }

    public String getFirst_name() {
        return first_name;
    }

    public String getLast_name() {
        return last_name;
    }

    public String getEmail_id() {
        return email_id;
    }

    public String getProfile_photo() {
        return profile_photo;
    }

    public CollegeDetailDataModel getCollege_detail() {
        return college_detail;
    }
}
