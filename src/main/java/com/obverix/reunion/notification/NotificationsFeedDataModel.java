/*
 * Carries the active-events block of the notifications reply: an availability flag, an event count
 * and the array of event entries, all kept as sent.
 */
package com.obverix.reunion.notification;

import java.io.Serializable;

/**
 * Active-events block ("activevent") of the notifications reply, filled by Gson.
 */
public class NotificationsFeedDataModel implements Serializable {
    private String isavailable, noofactiveevent;
    /**
     * Stays null when the reply has no activeeventdetail key, since Gson leaves absent fields at
     * their default.
     */
    private NotificationsEventDataModel[] activeeventdetail;

    public String getIsavailable() {
        return isavailable;
    }

    public String getNoofactiveevent() {
        return noofactiveevent;
    }

    public NotificationsEventDataModel[] getActiveeventdetail() {
        return activeeventdetail;
    }
}
