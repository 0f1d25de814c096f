/*
 * Holds one feed entry as string fields plus an untyped details object, with one getter and one
 * setter per field and no other logic. Because it is Serializable, it can be written through Java
 * serialization, for example into Intent extras or a Bundle.
 */
package com.obverix.reunion.feed;

import java.io.Serializable;

public class FeedDataModel implements Serializable {

	private String feed_type, feed_id, feed_update_time, feed_created_date_time;
	/**
	 * Typed as Object so any payload fits, which means readers must cast it.
	 */
	private Object feed_details;
	
	public String getFeed_type() {
		return feed_type;
	}

	public void setFeed_type(String feed_type) {
		this.feed_type = feed_type;
	}

	public Object getFeed_details() {
		return feed_details;
	}

	public void setFeed_details(Object feed_details) {
		this.feed_details = feed_details;
	}

	public String getFeed_id() {
		return feed_id;
	}

	public void setFeed_id(String feed_id) {
		this.feed_id = feed_id;
	}

	public String getFeed_update_time() {
		return feed_update_time;
	}

	public void setFeed_update_time(String feed_update_time) {
		this.feed_update_time = feed_update_time;
	}

	public String getFeedCreatedDateTime() {
		return feed_created_date_time;
	}

	public void setFeedCreatedDateTime(String feed_created_date_time) {
		this.feed_created_date_time = feed_created_date_time;
	}

}
