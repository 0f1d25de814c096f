/*
 * Serializable model holding only a private availability flag string, with no accessors.
 */
package com.obverix.reunion.notification;

import java.io.Serializable;

public class ActiveEventsDataModel implements Serializable {

    private String isavailable;
}
