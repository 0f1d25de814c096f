package com.obverix.reunion.profile;

import java.io.Serializable;

/**
 * Serializable holder for an array of children plus availability and total, both kept as strings
 * rather than numbers; child stays null until set.
 */
public class AllChildData implements Serializable {
	private String isavailable;
	private String total;
	private ChildDataModel[] child;

	/**
	 * @return the isavailable
	 */
	public String getIsavailable() {
		return isavailable;
	}

	/**
	 * @param isavailable
	 *            the isavailable to set
	 */
	public void setIsavailable(String isavailable) {
		this.isavailable = isavailable;
	}

	/**
	 * @return the total
	 */
	public String getTotal() {
		return total;
	}

	/**
	 * @param total
	 *            the total to set
	 */
	public void setTotal(String total) {
		this.total = total;
	}

	/**
	 * @return the child
	 */
	public ChildDataModel[] getChild() {
		return child;
	}

	/**
	 * @param child
	 *            the child to set
	 */
	public void setChild(ChildDataModel[] child) {
		this.child = child;
	}
}
