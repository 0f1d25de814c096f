/*
 * Plain holder for one college entry. ForgotPasswordActivity builds an array of these from the
 * college_detail JSON array with Gson, shows each getCollegeName in its spinner, and sends the
 * chosen getCollegeId with the reset request.
 */
package com.obverix.reunion.LoginSignUp;

// used conversed from  JSon File to JAVA pojo class
public class CollegeDetailDataModel {
    /**
     * Gson fills these by field name, so each name must match its JSON key exactly; a field whose
     * key is absent keeps its default null.
     */
    private String college_id;
    private String college_name;
    private String est_date;
    private String image;

    public CollegeDetailDataModel() {

    }

    public CollegeDetailDataModel(String collegeId, String collegeName) {
        college_id = collegeId;
        college_name = collegeName;
    }

    public String getCollegeId() {
        return college_id;
    }

    public void setCollegeId(String collegeId) {
        this.college_id = collegeId;
    }

    public String getCollegeName() {
        return college_name;
    }

    public void setCollegeName(String collegeName) {
        this.college_name = collegeName;
    }

    public String getEst_date() {
        return est_date;
    }

    public void setEst_date(String est_date) {
        this.est_date = est_date;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
