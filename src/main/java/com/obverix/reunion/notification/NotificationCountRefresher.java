/*
 * Polls the notifications web service every 30 seconds while running and turns the reply into
 * three counts for a listener. onCreate starts a Timer whose task moves to the activity's UI
 * thread and calls loadNotifications with the stored last-viewed time; onDestroy stops it. When
 * the device is online, the reply goes to handelResponse, which saves the server's updateAt, sums
 * the counts for each category and reports them through NotificationCountUpdationListener. The
 * listener is optional and can be set or replaced at any time through the setter.
 */
package com.obverix.reunion.notification;

import android.app.Activity;

import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.obverix.reunion.webServices.ReUnionWebServices;
import com.obverix.utils.Utils;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import nit.main.classes.DataStorage;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationCountRefresher {
    private Activity activity;
    private Timer timer;
    /**
     * Period in milliseconds between runs (30000 = 30 s), passed to Timer.schedule, which keeps a
     * fixed delay between runs.
     */
    private static long INTERVEAL = 30000;
    private NotificationCountUpdationListener notificationCountUpdationListener;

    public NotificationCountRefresher(Activity activity) {
        this.activity = activity;
    }
    public void onCreate(){
        // Cancelling the earlier timer first stops repeated onCreate calls from stacking several
        // polling threads.
        if(timer!= null){
            timer.cancel();
        }
        timer = new Timer();
        // Using new Date() as the first time makes the first poll run at once, then every
        // INTERVEAL ms after that.
        timer.schedule(new MyTimerTask(), new Date(),INTERVEAL);
    }
    public void onDestroy(){
        // A cancelled Timer takes no further runs and can't be rescheduled, which is why onCreate
        // always builds a new one.
        if(timer!=null){
            timer.cancel();
        }
    }
    class MyTimerTask extends TimerTask{
        @Override
        public void run() {
            // Timer runs tasks on its own background thread, so the work is posted to the UI
            // thread, where the response handler is also created.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadNotifications(DataStorage.getPreferences(activity, "lastNotificationViewedTime"));
                }
            });
        }
    }
    private void loadNotifications(String updateAt){
        // With no connection this tick does nothing and the next tick tries again.
        if (Utils.isInternetConnected(activity)) {
            ReUnionWebServices.getNotifications(DataStorage.getPreferences(activity, "college_id"),
                    DataStorage.getPreferences(activity, "id"), updateAt,
                    new JsonHttpResponseHandler(){
                        @Override
                        public void onSuccess(int statuCode, Header[] headers, JSONObject response) {
                            super.onSuccess(statuCode, headers, response);
                            handelResponse(response);
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                            // Failures go only to the superclass handler, so the listener keeps
                            // the counts it last received.
                            super.onFailure(statusCode, headers, throwable, errorResponse);
                        }
                    });

        }
    }
    protected void handelResponse(JSONObject response) {
        try {
            JSONObject result = response.getJSONObject("response");
            // Only a statuscode of "1", in any case, updates anything; any other code leaves the
            // stored time and the counts untouched.
            if (result.getString("statuscode").equalsIgnoreCase("1")) {
                DataStorage.setPreferences(activity, "notificationCountUpdationTime", result.getString("updateAt"));
                Gson gson = new Gson();
                JSONObject notificationsJsonObject = result.getJSONObject("all_notification");
                // The counts start at zero for each response, so each report replaces the earlier
                // poll's numbers and does not add to them.
                int  askcntctCount = 0, unreadMsgCount = 0, notificationCount = 0;

                // Each category is parsed from its own nested object. A missing key throws
                // JSONException, which is caught below, and then no counts are sent.
                BirthDayDetailDataModel brthday = gson.fromJson(notificationsJsonObject.getJSONObject("birthday")
                        .toString(), BirthDayDetailDataModel.class);
                MessagesDataModel newMessages = gson.fromJson(notificationsJsonObject.getJSONObject("message")
                        .toString(), MessagesDataModel.class);
                AskForContactDataModel askForContactDetail = gson.fromJson(notificationsJsonObject.getJSONObject("askforcontact")
                        .toString(), AskForContactDataModel.class);
                NotificationsFeedDataModel newEvents = gson.fromJson(notificationsJsonObject.getJSONObject("activevent")
                        .toString(), NotificationsFeedDataModel.class);
                // Birthdays and active events share one counter: a total of "2" and a
                // noofactiveevent of "3" report 5.
                if(brthday.getIsavailable().equalsIgnoreCase("yes")){
                    notificationCount+=Integer.parseInt(brthday.getTotal());
                }
                if(newMessages.getIsavailable().equalsIgnoreCase("yes")){
                    unreadMsgCount+=Integer.parseInt(newMessages.getNo_of_user());
                }
                if(askForContactDetail.getIsavailable().equalsIgnoreCase("yes")){
                    askcntctCount+=Integer.parseInt(askForContactDetail.getNo_of_user());
                }
                if(newEvents.getIsavailable().equalsIgnoreCase("yes")){
                    notificationCount+=Integer.parseInt(newEvents.getNoofactiveevent());
                }
                // The listener is called in a fixed order: combined notification count, then
                // ask-for-contact count, then unread messages.
                if(notificationCountUpdationListener!=null) {
                    notificationCountUpdationListener.updatedNotificationCount(notificationCount);
                    notificationCountUpdationListener.updateNumOfAlumnisAskPersonalDetail(askcntctCount);
                    notificationCountUpdationListener.updateNumOfUnreadMessages(unreadMsgCount);
                }
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    public NotificationCountUpdationListener getNotificationCountUpdationListener() {
        return notificationCountUpdationListener;
    }

    public void setNotificationCountUpdationListener(NotificationCountUpdationListener notificationCountUpdationListener) {
        this.notificationCountUpdationListener = notificationCountUpdationListener;
    }

    public static interface NotificationCountUpdationListener {
        void updateNumOfAlumnisAskPersonalDetail(int mAskPersonalDetailCount);

        void updateNumOfUnreadMessages(int mUnreadedMsgCount);

        void updatedNotificationCount(int notificationCount);
    }
}
