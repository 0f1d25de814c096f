/*
 * Holds one active event of the notifications reply, wrapping the event details object that Gson
 * fills from the feed_details key.
 */
package com.obverix.reunion.notification;

import com.obverix.reunion.events.EventDetailsDataModel;

import java.io.Serializable;

/**
 * One element of activeeventdetail, filled by Gson.
 */
public class NotificationsEventDataModel implements Serializable {
    private EventDetailsDataModel feed_details;

    public EventDetailsDataModel getFeed_details() {
        return feed_details;
    }
}
