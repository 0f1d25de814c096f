/*
 * Holds one chat message, with id, text, time and status all kept as strings. The no-argument
 * constructor lets reflection such as Gson fill it, and the four-argument one builds a message in
 * code. There are no setters, so values stay as first set.
 */
package com.obverix.reunion.messages;

import java.io.Serializable;

/**
 * One chat message; status is "sent" or "received". Filled by Gson or built after sending.
 */
public class ChatDataModel implements Serializable {
    private String message_id;
    private String message;
    private String datetime;
    private String status;

    public ChatDataModel() {
    }

    public ChatDataModel(String message_id, String message, String datetime, String status) {
        this.message_id = message_id;
        this.message = message;
        this.datetime = datetime;
        this.status = status;
    }

    public String getMessage_id() {
        return message_id;
    }

    public String getMessage() {
        return message;
    }

    public String getDatetime() {
        return datetime;
    }

    public String getStatus() {
        return status;
    }
}
