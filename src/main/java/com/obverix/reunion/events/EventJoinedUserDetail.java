/*
 * Read-only name and photo of one user who joined an event. With no setters and no explicit
 * constructor, reflection such as Gson fills it, and absent keys stay null.
 */
package com.obverix.reunion.events;

import java.io.Serializable;

/**
 * One element of event_join_by.users, filled by Gson.
 */
public class EventJoinedUserDetail implements Serializable {
	private String first_name;
	private String last_name;
	private String photo;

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
