package com.obverix.reunion.notification;

import com.obverix.reunion.messages.MessageListItemDataModel;

import java.io.Serializable;

/**
 * A serializable holder for a message result: availability flag and user count as strings, plus an
 * array of message items, all filled through setters.
 */
public class MessagesDataModel implements Serializable {
    private String isavailable,no_of_user;
    private MessageListItemDataModel[] message;

    public String getIsavailable() {
        return isavailable;
    }

    public void setIsavailable(String isavailable) {
        this.isavailable = isavailable;
    }

    public String getNo_of_user() {
        return no_of_user;
    }

    public void setNo_of_user(String no_of_user) {
        this.no_of_user = no_of_user;
    }

    public MessageListItemDataModel[] getMessage() {
        return message;
    }

    public void setMessage(MessageListItemDataModel[] message) {
        this.message = message;
    }
}
