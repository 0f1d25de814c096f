/*
 * Serializable model of the askforcontact part of the notifications reply. Gson fills it by field
 * name, so isavailable, no_of_user and requested_user must keep the spelling of the JSON keys.
 */
package com.obverix.reunion.notification;

import com.obverix.reunion.alums.BasicUserDetailsDataMOdel;

import java.io.Serializable;

public class AskForContactDataModel implements Serializable{

    /**
     * Compared with yes, ignoring case, before requested_user is read.
     */
    private String isavailable;
    private String no_of_user;
    private BasicUserDetailsDataMOdel[] requested_user;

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

    public BasicUserDetailsDataMOdel[] getRequested_user() {
        return requested_user;
    }

    public void setRequested_user(BasicUserDetailsDataMOdel[] requested_user) {
        this.requested_user = requested_user;
    }
}
