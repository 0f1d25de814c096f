/*
 * Converts JSON array text from the web services into arrays or ArrayLists of the app's data
 * models using Gson. Each method creates its own Gson instance and keeps no state, so the methods
 * are independent and can be called in any order. The ArrayList variants copy the parsed array
 * into a new list that callers can grow or shrink, unlike the fixed-size view that Arrays.asList
 * returns.
 */
package com.obverix.reunion.parser;

import com.google.gson.Gson;
import com.obverix.reunion.LoginSignUp.MultipleCollegesDataModel;
import com.obverix.reunion.alums.AlumDataModel;
import com.obverix.reunion.events.EventDetailsDataModel;
import com.obverix.reunion.feed.CommentMetaDataModel;
import com.obverix.reunion.job.JobDetailDataModel;
import com.obverix.reunion.messages.ChatDataModel;
import com.obverix.reunion.messages.MessageListItemDataModel;
import com.obverix.reunion.profile.EditProfileDataModel;

import java.util.ArrayList;
import java.util.Arrays;

public class WebservicesResultParser {
	
	public static ArrayList<EventDetailsDataModel> parseEvents(String data) {
		Gson gson = new Gson();
		EventDetailsDataModel[] eventDetails = gson.fromJson(data, EventDetailsDataModel[].class);
		// If Gson returns null, as it does for empty input, Arrays.asList throws
		// NullPointerException here; the array-returning methods pass that null on to the caller
		// instead.
		return new ArrayList<EventDetailsDataModel>(Arrays.asList(eventDetails));
	}
	
	
	public static MultipleCollegesDataModel[] parseMultipleColleges(String data) {
		Gson gson = new Gson();
		return gson.fromJson(data, MultipleCollegesDataModel[].class);
	}
	
	public static ArrayList<AlumDataModel> parseAlumsArrayList(String data) {
		Gson gson = new Gson();
		AlumDataModel[] alumsArray = gson.fromJson(data, AlumDataModel[].class);
		return new ArrayList<AlumDataModel>(Arrays.asList(alumsArray));
	}
	
	/**
	 * Same parsing as parseAlumsArrayList, but it returns the raw array, which is null for empty
	 * input.
	 */
	public static AlumDataModel[] parseAlumsArray(String data) {
		Gson gson = new Gson();
		return gson.fromJson(data, AlumDataModel[].class);
	}
	
	public static ArrayList<JobDetailDataModel> parseJobList(String data) {
		Gson gson = new Gson();
		JobDetailDataModel[] jobs = gson.fromJson(data, JobDetailDataModel[].class);
		return new ArrayList<JobDetailDataModel>(Arrays.asList(jobs));
	}
	
	public static EditProfileDataModel[] parseMyProfileDetailArray(String data) {
		Gson gson = new Gson();
		return gson.fromJson(data, EditProfileDataModel[].class);
	}
	public static MessageListItemDataModel[] parseMessagesArray(String data) {
		Gson gson = new Gson();
		return gson.fromJson(data, MessageListItemDataModel[].class);
	}
	
	public static ArrayList<ChatDataModel> parseConversationArray(String data) {
		Gson gson = new Gson();
		ChatDataModel[] conversation = gson.fromJson(data, ChatDataModel[].class);
		return new ArrayList<ChatDataModel>(Arrays.asList(conversation));
	}
	
	public static ArrayList<CommentMetaDataModel> parseCommentsArray(String data) {
		Gson gson = new Gson();
		CommentMetaDataModel[] comments = gson.fromJson(data, CommentMetaDataModel[].class);
		return new ArrayList<CommentMetaDataModel>(Arrays.asList(comments));
	}
}
