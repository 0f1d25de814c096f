package com.obverix.reunion.notification;

import com.obverix.reunion.feed.FeedDataModel;

import java.io.Serializable;

/**
 * A serializable holder for new active events: availability flag and event count as strings, plus
 * an array of feed items.
 */
public class NewActiveEventsDataModel implements Serializable {
    private String isavailable,noofactiveevent;
    private FeedDataModel[] activeeventdetail;

    public String getIsavailable() {
        return isavailable;
    }

    public void setIsavailable(String isavailable) {
        this.isavailable = isavailable;
    }

    public String getNoofactiveevent() {
        return noofactiveevent;
    }

    public void setNoofactiveevent(String noofactiveevent) {
        this.noofactiveevent = noofactiveevent;
    }
}
