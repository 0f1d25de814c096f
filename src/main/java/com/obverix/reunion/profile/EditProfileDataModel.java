/*
 * Keeps the signed-in alumnus's profile as plain strings plus child data, with accessors whose
 * names follow the reply's underscore keys. Only some fields have setters; alumni_id, email_id,
 * degree, branch and all_child have getters alone, so they get values only from deserialization
 * and stay null in a model built with new. The class is Serializable so the whole model can travel
 * as the "data" intent extra that EditProfileActivity reads back with getSerializableExtra.
 */
package com.obverix.reunion.profile;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Own profile: filled by Gson from profile_detail, edited by the EditProfile parts and sent by
 * ReUnionWebServices.updateProfile.
 */
public class EditProfileDataModel implements Serializable {
	/**
	 * No setter, so only a deserialized model has this value; a model built for saving leaves it
	 * null.
	 */
	private String alumni_id;
	private String first_name;
	private String last_name;
	private String email_id;
	/**
	 * After a successful save, EditProfileActivity checks this for null to decide whether to store
	 * the photo value returned in the reply.
	 */
	private String photo;
	private String degree;
	private String branch;
	private String company;
	private String job_title;
	private String work_phone_no;
	private String work_email_id;
	private String work_address;
	private String address;
	private String mobile_no;
	private String gender;
	private String marital_status;
	/**
	 * Kept as text; this class enforces no date format, so whatever the edit parts write is sent
	 * unchanged.
	 */
	private String date_of_birth;
	private String info;
	private String facebook;
	private String twitter;
	private String instagram;
	/**
	 * Read-only here: no setter exists, so it is filled only when Gson builds the model from the
	 * reply.
	 */
	private AllChildData all_child;
	/**
	 * Each map holds one child's fields as string pairs; this class fixes neither the keys nor the
	 * number of entries.
	 */
	private ArrayList<HashMap<String, String>> child;

	public String getalumni_id() {
		return alumni_id;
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

	public String getemail_id() {
		return email_id;
	}

	public String getphoto() {
		return photo;
	}

	public void setphoto(String photo) {
		this.photo = photo;
	}

	public String getdegree() {
		return degree;
	}

	public String getbranch() {
		return branch;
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

	public String getwork_phone_no() {
		return work_phone_no;
	}

	public void setwork_phone_no(String work_phone_no) {
		this.work_phone_no = work_phone_no;
	}

	public String getwork_email_id() {
		return work_email_id;
	}

	public void setwork_email_id(String work_email_id) {
		this.work_email_id = work_email_id;
	}

	public String getwork_address() {
		return work_address;
	}

	public void setwork_address(String work_address) {
		this.work_address = work_address;
	}

	public String getaddress() {
		return address;
	}

	public void setaddress(String address) {
		this.address = address;
	}

	public String getmobile_no() {
		return mobile_no;
	}

	public void setmobile_no(String mobile_no) {
		this.mobile_no = mobile_no;
	}

	public String getgender() {
		return gender;
	}

	public void setgender(String gender) {
		this.gender = gender;
	}

	public String getmarital_status() {
		return marital_status;
	}

	public void setmarital_status(String marital_status) {
		this.marital_status = marital_status;
	}

	public String getdate_of_birth() {
		return date_of_birth;
	}

	public void setdate_of_birth(String date_of_birth) {
		this.date_of_birth = date_of_birth;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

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

	public AllChildData getAll_child() {
		return all_child;
	}

	public ArrayList<HashMap<String, String>> getChild() {
		return child;
	}

	/**
	 * Replaces the list reference outright instead of merging it into the existing list.
	 */
	public void setChild(ArrayList<HashMap<String, String>> child) {
		this.child = child;
	}
}
