package com.obverix.reunion.profile;

import java.io.Serializable;

/**
 * One child entry, with name, age and id all kept as strings.
 */
public class ChildDataModel implements Serializable {
	private String child_name;
	private String child_age;
	private String child_id;
	/**
	 * Defaults to false, so entries built by either constructor count as unsaved until this is set
	 * to true.
	 */
	private boolean isSavedOnServer;

	public ChildDataModel() {
	}

	public ChildDataModel(String childName, String ChildAge, String ChildId) {
		setChild_name(childName);
		setChild_age(ChildAge);
		setChild_id(ChildId);
	}

	/**
	 * @return the child_name
	 */
	public String getChild_name() {
		return child_name;
	}

	/**
	 * @param child_name the child_name to set
	 */
	public void setChild_name(String child_name) {
		this.child_name = child_name;
	}

	/**
	 * @return the child_age
	 */
	public String getChild_age() {
		return child_age;
	}

	/**
	 * @param child_age the child_age to set
	 */
	public void setChild_age(String child_age) {
		this.child_age = child_age;
	}

	/**
	 * @return the child_id
	 */
	public String getChild_id() {
		return child_id;
	}

	/**
	 * @param child_id the child_id to set
	 */
	public void setChild_id(String child_id) {
		this.child_id = child_id;
	}

	/**
	 * @return the isSavedOnServer
	 */
	public boolean isSavedOnServer() {
		return isSavedOnServer;
	}

	/**
	 * @param isSavedOnServer
	 *            the isSavedOnServer to set
	 */
	public void setSavedOnServer(boolean isSavedOnServer) {
		this.isSavedOnServer = isSavedOnServer;
	}
}
