/*
 * Holds one alum's profile as plain string fields. It is Serializable so that a whole record can
 * travel in a fragment's argument Bundle under the "data" key and be read back by the detail
 * screen. Most fields are public and also have getters and setters that read or write that same
 * field, so either path changes the same state. Nothing is validated, and no field has a starting
 * value except indexInList, so every string stays null until something sets it.
 */
package com.obverix.reunion.alums;

import java.io.Serializable;

public class AlumDataModel implements Serializable{

	/**
	 * The detail fragment compares this with "" without trimming. Only an exactly empty value
	 * shows "Not available", and a whitespace-only value is displayed as is.
	 */
	public String email_id;
	public String password;
	/**
	 * Kept as a string in whatever format the source supplies; no parsing or date checks happen
	 * here.
	 */
	public String date_of_birth;
	public String gender;
	/**
	 * Sent as the target alum id when a personal-info request is posted, so it must be set before
	 * that request is made.
	 */
	public String alumni_id;
	public String first_name;
	public String last_name;
	public String nick_name;
	public String mobile_no;
	public String city;
	public String address;
	public String marital_status;
	public String spouse_name;
	/**
	 * Stored as a string, so leading zeros or letters are kept exactly as given.
	 */
	public String pin_code;
	
	public String membership_no;
	/**
	 * Read together with friend_request: only the exact text "2~approved" (case ignored) lets the
	 * detail screen reveal personal contact info.
	 */
	public String status;
	public String branch;
	public String degree;
	public String roll_no;
	public String batch;
	public String college_name;
	
	/**
	 * The detail screen trims company and job_title before choosing its wording, so
	 * whitespace-only values count as missing.
	 */
	public String company;
	public String job_title;
	public String work_specialization;
	public String work_address;
	public String work_email_id;
	public String work_phone_no;	
	public String photo;
	/**
	 * Unlike most fields, these two are private and reachable only through
	 * getCurrent_lat/getCurrent_log and their setters; they are kept as strings, not numbers.
	 */
	private String current_lat;
	private String current_log;
	
	/**
	 * Free text that the detail screen trims and shows, or replaces with "Not available" when
	 * nothing remains after trimming.
	 */
	private String info;
	
	
	/**
	 * Matched case-insensitively against "1~sent" to mean a personal-info request was already
	 * made; any other value, including an empty one, lets the user send a new request.
	 */
	public String getfriend_request() {
		return friend_request;
	}
	public void setfriend_request(String friend_request) {
		this.friend_request = friend_request;
	}
	public String friend_request;
	
	public String getalumni_id() {
		return alumni_id;
	}
	public void setalumni_id(String alumni_id) {
		this.alumni_id = alumni_id;
	}
	public String getfirst_name() {
		return first_name;
	}
	public void setfirst_name(String first_name) {
		this.first_name = first_name;
	}
	public String getlast_name() {
		return last_name;
	}
	public void setlast_name(String last_name) {
		this.last_name = last_name;
	}
	public String getnick_name() {
		return nick_name;
	}
	public void setnick_name(String nick_name) {
		this.nick_name = nick_name;
	}
	public String getpassword() {
		return password;
	}
	public void setpassword(String password) {
		this.password = password;
	}
	public String getmembership_no() {
		return membership_no;
	}
	public void setmembership_no(String membership_no) {
		this.membership_no = membership_no;
	}
	public String getstatus() {
		return status;
	}
	public void setstatus(String status) {
		this.status = status;
	}
	public String getbranch() {
		return branch;
	}
	public void setbranch(String branch) {
		this.branch = branch;
	}
	public String getdegree() {
		return degree;
	}
	public void setdegree(String degree) {
		this.degree = degree;
	}
	public String getroll_no() {
		return roll_no;
	}
	public void setroll_no(String roll_no) {
		this.roll_no = roll_no;
	}
	public String getbatch() {
		return batch;
	}
	public void setbatch(String batch) {
		this.batch = batch;
	}
	public String getcollege_name() {
		return college_name;
	}
	public void setcollege_name(String college_name) {
		this.college_name = college_name;
	}
	public String getcompany() {
		return company;
	}
	public void setcompany(String company) {
		this.company = company;
	}
	public String getjob_title() {
		return job_title;
	}
	public void setjob_title(String job_title) {
		this.job_title = job_title;
	}
	public String getwork_specialization() {
		return work_specialization;
	}
	public void setwork_specialization(String work_specialization) {
		this.work_specialization = work_specialization;
	}
	public String getwork_address() {
		return work_address;
	}
	public void setwork_address(String work_address) {
		this.work_address = work_address;
	}
	public String getwork_email_id() {
		return work_email_id;
	}
	public void setwork_email_id(String work_email_id) {
		this.work_email_id = work_email_id;
	}
	public String getwork_phone_no() {
		return work_phone_no;
	}
	public void setwork_phone_no(String work_phone_no) {
		this.work_phone_no = work_phone_no;
	}
	public String getphoto() {
		return photo;
	}
	public void setphoto(String photo) {
		this.photo = photo;
	}
	public String getemail_id() {
		return email_id;
	}
	public void setemail_id(String email_id) {
		this.email_id = email_id;
	}
	public String getdate_of_birth() {
		return date_of_birth;
	}
	public void setdate_of_birth(String date_of_birth) {
		this.date_of_birth = date_of_birth;
	}
	public String getgender() {
		return gender;
	}
	public void setgender(String gender) {
		this.gender = gender;
	}
	public String getmobile_no() {
		return mobile_no;
	}
	public void setmobile_no(String mobile_no) {
		this.mobile_no = mobile_no;
	}
	public String getcity() {
		return city;
	}
	public void setcity(String city) {
		this.city = city;
	}
	public String getaddress() {
		return address;
	}
	public void setaddress(String address) {
		this.address = address;
	}
	public String getmarital_status() {
		return marital_status;
	}
	public void setmarital_status(String marital_status) {
		this.marital_status = marital_status;
	}
	public String getspouse_name() {
		return spouse_name;
	}
	public void setspouse_name(String spouse_name) {
		this.spouse_name = spouse_name;
	}
	public String getpin_code() {
		return pin_code;
	}
	public void setpin_code(String pin_code) {
		this.pin_code = pin_code;
	}
	
	/**
	 * Starts at -1, below every real list position (0 and up), so an index that was never assigned
	 * can be told apart from the first row.
	 */
	public int indexInList=-1;
	public String getCurrent_lat() {
		return current_lat;
	}
	public void setCurrent_lat(String current_lat) {
		this.current_lat = current_lat;
	}
	public String getCurrent_log() {
		return current_log;
	}
	public void setCurrent_log(String current_log) {
		this.current_log = current_log;
	}
	public String getInfo() {
		return info;
	}
	public void setInfo(String info) {
		this.info = info;
	}	
	
	/**
	 * Each link is trimmed by the detail screen without a null check, so it must be non-null
	 * before that screen is shown.
	 */
	private String facebook;
	private String twitter;
	private String instagram;
	
	public String getFacebook() {
		return facebook;
	}
	public void setFacebook(String facebook) {
		this.facebook = facebook;
	}
	public String getTwitter() {
		return twitter;
	}
	public void setTwitter(String twitter) {
		this.twitter = twitter;
	}
	public String getInstagram() {
		return instagram;
	}
	public void setInstagram(String instagram) {
		this.instagram = instagram;
	}
}
