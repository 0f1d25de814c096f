/*
 * Mutable bean of all sign-up values, with years and flags also held as strings. SignUpActivity
 * sets the names, the e-mail and, for a typed sign-up, the password. SignUpFrgB.getFieldsValue
 * then adds its own values before the model is posted. Every field starts null, and each setter
 * stores its argument without any check, so any field left unset stays null.
 */
package com.obverix.reunion.LoginSignUp;

// Values of both sign-up steps, sent by ReUnionWebServices.SignUp
public class SignUpDataModel {
    /**
     * SignUpActivity itself never sets this field. It sets only the names, e-mail and password.
     */
    private String college_id;
    private String first_name;
    private String last_name;
    private String email_id;
    /**
     * Stays null for a Facebook sign-up, because SignUpActivity skips setPassword when
     * signUpWithFb is true.
     */
    private String password;
    private String mobile_no;
    private String photo;
    private String company;
    private String job_title;
    private String work_phone_no;
    private String work_email_id;
    private String college_name;
    /**
     * Both batch years are plain text. Nothing here checks that the start year is not after the
     * end year.
     */
    private String batch_from_year;
    private String batch_to_year;
    private String degree;
    private String branch;
    /**
     * A flag kept as a string. This class only stores whatever value the caller passes in.
     */
    private String is_faculty;
    /**
     * Also a string flag, stored exactly as given.
     */
    private String present_past;

    public String getCollege_id() {
        return college_id;
    }

    public void setCollege_id(String college_id) {
        this.college_id = college_id;
    }

    public String getFirst_name() {
        return first_name;
    }

    public void setFirst_name(String first_name) {
        this.first_name = first_name;
    }

    public String getLast_name() {
        return last_name;
    }

    public void setLast_name(String last_name) {
        this.last_name = last_name;
    }

    public String getEmail_id() {
        return email_id;
    }

    public void setEmail_id(String email_id) {
        this.email_id = email_id;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getMobile_no() {
        return mobile_no;
    }

    public void setMobile_no(String mobile_no) {
        this.mobile_no = mobile_no;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getJob_title() {
        return job_title;
    }

    public void setJob_title(String job_title) {
        this.job_title = job_title;
    }

    public String getWork_phone_no() {
        return work_phone_no;
    }

    public void setWork_phone_no(String work_phone_no) {
        this.work_phone_no = work_phone_no;
    }

    public String getWork_email_id() {
        return work_email_id;
    }

    public void setWork_email_id(String work_email_id) {
        this.work_email_id = work_email_id;
    }

    public String getCollege_name() {
        return college_name;
    }

    public void setCollege_name(String college_name) {
        this.college_name = college_name;
    }

    public String getBatch_from_year() {
        return batch_from_year;
    }

    public void setBatch_from_year(String batch_from_year) {
        this.batch_from_year = batch_from_year;
    }

    public String getBatch_to_year() {
        return batch_to_year;
    }

    public void setBatch_to_year(String batch_to_year) {
        this.batch_to_year = batch_to_year;
    }

    public String getDegree() {
        return degree;
    }

    public void setDegree(String degree) {
        this.degree = degree;
    }

    public String getBranch() {
        return branch;
    }

    public void setBranch(String branch) {
        this.branch = branch;
    }

    public String getIs_faculty() {
        return is_faculty;
    }

    public void setIs_faculty(String is_faculty) {
        this.is_faculty = is_faculty;
    }

    public String getPresent_past() {
        return present_past;
    }

    public void setPresent_past(String present_past) {
        this.present_past = present_past;
    }
}
