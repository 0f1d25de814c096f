/*
 * Pairs a notification type string with an untyped payload; the adapter switches on the string and
 * casts the payload, so "askForContactDetail" and "birthday" need a BasicUserDetailsDataMOdel and
 * "newEvent" an EventDetailsDataModel.
 */
package com.obverix.reunion.notification;

public class NotificatonItemDataModel {

	private String ntoficationType;
	private Object notificationData;

	public NotificatonItemDataModel(String ntoficationType, Object notificationData) {
		super();
		this.ntoficationType = ntoficationType;
		this.notificationData = notificationData;
	}

	public String getNtoficationType() {
		return ntoficationType;
	}

	public void setNtoficationType(String ntoficationType) {
		this.ntoficationType = ntoficationType;
	}

	public Object getNotificationData() {
		return notificationData;
	}

	public void setNotificationData(Object notificationData) {
		this.notificationData = notificationData;
	}

}
