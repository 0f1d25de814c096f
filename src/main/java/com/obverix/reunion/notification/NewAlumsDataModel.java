package com.obverix.reunion.notification;

import com.obverix.reunion.alums.BasicUserDetailsDataMOdel;

import java.io.Serializable;

/**
 * A serializable holder for new alumni: availability flag and a batch count as strings, plus an
 * array of basic user details, each set and read through plain accessors.
 */
public class NewAlumsDataModel implements Serializable {
    private String isavailable,new_in_my_bacth;
    private BasicUserDetailsDataMOdel[] somedetail;

    public BasicUserDetailsDataMOdel[] getSomedetail() {
        return somedetail;
    }

    public void setSomedetail(BasicUserDetailsDataMOdel[] somedetail) {
        this.somedetail = somedetail;
    }

    public String getNew_in_my_bacth() {
        return new_in_my_bacth;
    }

    public void setNew_in_my_bacth(String new_in_my_bacth) {
        this.new_in_my_bacth = new_in_my_bacth;
    }

    public String getIsavailable() {
        return isavailable;
    }

    public void setIsavailable(String isavailable) {
        this.isavailable = isavailable;
    }

}
