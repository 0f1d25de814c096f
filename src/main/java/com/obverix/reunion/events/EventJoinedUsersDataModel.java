/*
 * Carries the users who joined an event along with a count and an availability flag, all stored as
 * given; getUsers returns the stored array itself, not a copy.
 */
package com.obverix.reunion.events;

import java.io.Serializable;

public class EventJoinedUsersDataModel implements Serializable{
	
	private EventJoinedUserDetail[] users;
	private String isavailable;
	private int total;
	
	public String getIsavailable() {
		return isavailable;
	}
	public void setIsavailable(String isavailable) {
		this.isavailable = isavailable;
	}
	public int getTotal() {
		return total;
	}
	public void setTotal(int total) {
		this.total = total;
	}
	
	public EventJoinedUserDetail[] getUsers() {
		return users;
	}
	public void setUsers(EventJoinedUserDetail[] users) {
		this.users = users;
	}

}
