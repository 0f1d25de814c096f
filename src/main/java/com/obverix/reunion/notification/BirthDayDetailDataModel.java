/*
 * A serializable holder for a birthday result: availability and total as strings, plus the users.
 * The birthday message screen reads it from its intent extra "data" and needs users to be
 * non-null.
 */
package com.obverix.reunion.notification;

import com.obverix.reunion.alums.BasicUserDetailsDataMOdel;

import java.io.Serializable;

public class BirthDayDetailDataModel implements Serializable{
private String isavailable,total;

    public String getIsavailable() {
        return isavailable;
    }

    public void setIsavailable(String isavailable) {
        this.isavailable = isavailable;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public BasicUserDetailsDataMOdel[] getUsers() {
        return users;
    }

    public void setUsers(BasicUserDetailsDataMOdel[] users) {
        this.users = users;
    }

    private BasicUserDetailsDataMOdel[] users;
}
