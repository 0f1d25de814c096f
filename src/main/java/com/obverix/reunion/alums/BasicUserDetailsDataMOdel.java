package com.obverix.reunion.alums;

import java.io.Serializable;

/**
 * Short user entry (birthday and contact request lists), filled by Gson.
 */
public class BasicUserDetailsDataMOdel implements Serializable {

	private String alumni_id;
	private String first_name;
	private String last_name;
	private String photo;

	public String getAlumni_id() {
		return alumni_id;
	}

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
