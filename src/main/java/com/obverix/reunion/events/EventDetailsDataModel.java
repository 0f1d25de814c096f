/*
 * Holds one event record as plain string, int and nested-object fields, each read and written only
 * through its own getter and setter, with no checks or conversion. The four photos are separate
 * fields rather than a list. The joined-user summary and the past-event images are nested models.
 * The class is Serializable, so a whole record can be passed between screens as one object, as
 * long as its nested models serialize too.
 */
package com.obverix.reunion.events;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class EventDetailsDataModel implements Serializable{

	/**
	 * The field names use underscore style. If Gson maps this class with its default naming, each
	 * name must match its JSON key exactly, so renaming a field changes which key fills it.
	 */
	private String event_name;
	private String event_description;
	private String venue;
	private String contact_no;
	private String event_created_by;
	private String event_id;
	/**
	 * Charges and the attending count are kept as text, so callers must parse them before doing
	 * any arithmetic.
	 */
	private String charges;
	private String no_of_member_coming;
	private String event_photo1;
	private String event_photo2;
	private String event_photo3;
	private String event_photo4;
	private String event_type;
	private String city;
	private String status;
	private String first_name;
	private String last_name;
	private String user_photo;
	/**
	 * Nested summary of who joined, holding the user array, a total and an availability flag; it
	 * stays null until set.
	 */
	private EventJoinedUsersDataModel event_join_by;
	/**
	 * join_status and comment are ints, so a record where they were never set reads them as 0
	 * rather than null.
	 */
	private int join_status;
	private int comment;
	private String alumni_id;
	private String event_status;
    private PastEventPhotoDataModel images;

	/**
	 * These accessors sit above the event_type_id declaration, which Java allows for fields.
	 */
	public String getEvent_type_id() {
		return event_type_id;
	}

	public void setEvent_type_id(String event_type_id) {
		this.event_type_id = event_type_id;
	}

	private String event_type_id;
	@Expose
    private String date_time;
    /**
     * The getter and setter names keep the raw field spelling (getdate_time, not getDateTime), so
     * tools that rely on JavaBean naming will not match them to the field.
     */
    public String getdate_time(){
    	return date_time;
    }
    
    public String getevent_name(){
    	return event_name;
    }
    
    public String getevent_description(){
    	return event_description;
    }
    
    public String getevent_photo1(){
    	return event_photo1;
    }
    
    public String getevent_photo2(){
    	return event_photo2;
    }
    
    public String getevent_photo3(){
    	return event_photo3;
    }
    
    public String getevent_photo4(){
    	return event_photo4;
    }
    
    public String getvenue(){
    	return venue;
    }
    
    public String getcontact_no(){
    	return contact_no;
    }
    
    public String getevent_created_by(){
    	return event_created_by;
    }
    
    public String getevent_id(){
    	return event_id;
    }
    
    public String getcharges(){
    	return charges;
    }
    
    public String getno_of_member_coming(){
    	return no_of_member_coming;
    }
    
    /**
     * Stored as given; no date parsing or format check happens here.
     */
    public void setdate_time(String time){
    	date_time =  time;
    }
    
    public void setevent_name(String event_name){
    	this.event_name =  event_name;
    }
    
    public void setevent_description(String event_description){
    	this.event_description =  event_description;
    }
    
    public void setevent_photo1(String event_photo1){
    	this.event_photo1 =  event_photo1;
    }
    
    public void setevent_photo2(String event_photo2){
    	this.event_photo2 =  event_photo2;
    }
    
    public void setevent_photo3(String event_photo3){
    	this.event_photo3 =  event_photo3;
    }
    
    public void setevent_photo4(String event_photo4){
    	this.event_photo4 =  event_photo4;
    }
    
    public void setvenue(String venue){
    	this.venue =  venue;
    }
    
    public void setcontact_no(String contact_no){
    	this.contact_no =  contact_no;
    }
    
    public void setevent_created_by(String event_created_by){
    	this.event_created_by =  event_created_by;
    }
    
    public void setevent_id(String event_id){
    	this.event_id =  event_id;
    }
    
    public void setcharges(String charges){
    	this.charges =  charges;
    }
    
    public void setno_of_member_coming(String no_of_member_coming){
    	this.no_of_member_coming =  no_of_member_coming;
    }

    public String getEvent_type() {
        return event_type;
    }

    public void setEvent_type(String event_type) {
        this.event_type = event_type;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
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

    public EventJoinedUsersDataModel getEvent_join_by() {
        return event_join_by;
    }

    public void setEvent_join_by(EventJoinedUsersDataModel event_join_by) {
        this.event_join_by = event_join_by;
    }

    public int getJoin_status() {
        return join_status;
    }

    public void setJoin_status(int join_status) {
        this.join_status = join_status;
    }

    public int getComment() {
        return comment;
    }

    public void setComment(int comment) {
        this.comment = comment;
    }

    public String getAlumni_id() {
        return alumni_id;
    }

    public void setAlumni_id(String alumni_id) {
        this.alumni_id = alumni_id;
    }

    public String getEvent_status() {
        return event_status;
    }

    public void setEvent_status(String event_status) {
        this.event_status = event_status;
    }

    /**
     * Returns the stored reference, so changes made to the returned model also show up in this
     * record.
     */
    public PastEventPhotoDataModel getImages() {
        return images;
    }

    public void setImages(PastEventPhotoDataModel images) {
        this.images = images;
    }
}
