package com.obverix.reunion.events;

import java.io.Serializable;

/**
 * "images" block of an event: photo URLs of a past event, filled by Gson.
 */
public class PastEventPhotoDataModel implements Serializable {
	private String isavailable;
	private String[] images;

	public String getIsavailable() {
		return isavailable;
	}

	public String[] getImages() {
		return images;
	}
}
