/*
 * Pairs an event type's display name with its id. Unlike the other event models it is not
 * Serializable, so it cannot be passed as a Serializable extra.
 */
package com.obverix.reunion.events;

public class EventTypeDataModel {
	private String eventtype_name;
	private String eventtype_id;

	public String getEventtype_name() {
		return eventtype_name;
	}

	public void setEventtype_name(String eventtype_name) {
		this.eventtype_name = eventtype_name;
	}

	public String getEventtype_id() {
		return eventtype_id;
	}

	public void setEventtype_id(String eventtype_id) {
		this.eventtype_id = eventtype_id;
	}
}
