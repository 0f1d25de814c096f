/*
 * Shows a notification list built from one service reply. Birthday rows come first, then
 * active-event rows. On view creation it sends the last-viewed time saved by the previous status-1
 * reply. Each such reply stores the new updateAt, replaces the list and adapter, and registers
 * this fragment for both kinds of row click. Birthday rows send a message and disappear on
 * success, also marking MessageFragment's data invalid. Event rows open EventDetailActivity. A
 * static instance gives callers one shared fragment until its view is destroyed.
 */
package com.obverix.reunion.notification;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.obverix.reunion.alums.BasicUserDetailsDataMOdel;
import com.obverix.reunion.events.EventDetailActivity;
import com.obverix.reunion.events.EventDetailsDataModel;
import com.obverix.reunion.messages.MessageFragment;
import com.obverix.reunion.webServices.ReUnionWebServices;
import com.obverix.utils.Utils;

import java.util.ArrayList;

import nit.main.classes.Constants;
import nit.main.classes.DataStorage;
import nit.main.classes.R;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Notification list built from the birthday and active-event blocks of the service response.
 */
public class NotificationFragment extends Fragment implements
        NotificationsListAdapter.BirthDayWishViewHolder.BirthdayWishItemClickListner,
        NotificationsListAdapter.EventItemViewHolder.NotificationItemClickListener {
    private RecyclerView recyclerView;
    private NotificationsListAdapter adapter;
    /**
     * Null until the first status-1 reply. After that, both click handlers index into it by
     * adapter position.
     */
    private ArrayList<NotificatonItemDataModel> notificationsArray;
    private static NotificationFragment _instance;
    /**
     * Shared by birthday-message requests, and replaced on each tap.
     */
    private ProgressDialog progressDialog;

    /**
     * Public so the system can make the fragment again after a turn or a restore.
     */
    public NotificationFragment() {
    }

    /**
     * Lazily creates one shared instance. onDestroyView clears it, so the next call builds a new
     * fragment.
     */
    public static NotificationFragment getInstance() {
        if (_instance == null) {
            _instance = new NotificationFragment();
        }
        return _instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.notifications_fragment,
                container, false);
        initLayout(view);
        return view;
    }

    /**
     * Only the default stop handling runs. No request is cancelled here.
     */
    @Override
    public void onStop() {
        super.onStop();
    }

    private void initLayout(View v) {
        recyclerView = (RecyclerView) v
                .findViewById(R.id.notifications_recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        // The stored last-viewed time is sent as updateTime.
        loadNotifications(DataStorage.getPreferences(getActivity(), "lastNotificationViewedTime"));
    }

    /**
     * On the first view creation notificationsArray is still null, so being offline means no
     * request at all.
     */
    private void loadNotifications(String updateTime) {
        // The request is skipped only when offline with nothing loaded yet; once items exist, it
        // is attempted even offline.
        if (!Utils.checkInternetConnection(getActivity())
                && (notificationsArray == null || notificationsArray.size() == 0)) {
        } else {
            // Stays hidden until a status-1 response sets the adapter. onFailure and other status
            // codes leave it hidden.
            recyclerView.setVisibility(View.INVISIBLE);
            // college_id and id are read from stored preferences at the moment of the call.
            ReUnionWebServices
                    .getNotifications(
                            DataStorage.getPreferences(getActivity(),
                                    "college_id"), DataStorage.getPreferences(
                                    getActivity(), "id"),updateTime,
                            new JsonHttpResponseHandler() {
                                @Override
                                public void onSuccess(int statusCode,
                                                      Header[] headers, JSONObject response) {
                                    // The base call comes first. All parsing and list building
                                    // happen in handelResponse.
                                    super.onSuccess(statusCode, headers,
                                            response);
                                    handelResponse(response);
                                }

                                @Override
                                public void onFailure(int statusCode,
                                                      Header[] headers, Throwable throwable,
                                                      JSONObject errorResponse) {
                                    // A failure reaches only the base handler: no toast and no
                                    // retry.
                                    super.onFailure(statusCode, headers,
                                            throwable, errorResponse);
                                }
                            });
        }
    }

    protected void handelResponse(JSONObject response) {
        try {
            JSONObject result = response.getJSONObject("response");
            // statuscode is compared as the string "1", case-insensitively.
            if (result.getString("statuscode").equalsIgnoreCase("1")) {
                // Both keys get the server's updateAt, so the next load sends this response's
                // time.
                DataStorage.setPreferences(getActivity(), "notificationCountUpdationTime", result.getString("updateAt"));
                // Both preferences are written before the blocks are parsed. A reply with a valid
                // updateAt but a missing birthday block still moves the stored time forward, while
                // the list stays hidden.
                DataStorage.setPreferences(getActivity(), "lastNotificationViewedTime", result.getString("updateAt"));
                Gson gson = new Gson();
                JSONObject notificationsJsonObject = result.getJSONObject("all_notification");
                // Both blocks must be JSON objects. Otherwise getJSONObject throws, and the method
                // ends in the catch with no new list.
                BirthDayDetailDataModel brthday = gson.fromJson(
                        notificationsJsonObject.getJSONObject("birthday")
                                .toString(), BirthDayDetailDataModel.class);
                NotificationsFeedDataModel newEvents = gson.fromJson(notificationsJsonObject.getJSONObject("activevent")
                        .toString(), NotificationsFeedDataModel.class);
                ArrayList<NotificatonItemDataModel> notificationsLis = new ArrayList<NotificatonItemDataModel>();
                // A block adds items only when isavailable equals "yes", ignoring case. Birthday
                // items always come before event items.
                if (brthday.getIsavailable().equalsIgnoreCase("yes")) {
                    BasicUserDetailsDataMOdel[] birthdayUsers = brthday.getUsers();
                    // Each birthday user becomes one row typed "birthday" that carries the user
                    // model itself. onSendMsgClick later casts that model back.
                    for (BasicUserDetailsDataMOdel basicUserDetailsDataMOdel : birthdayUsers) {
                        notificationsLis.add(new NotificatonItemDataModel("birthday", basicUserDetailsDataMOdel));
                    }
                }
                // Example: 2 birthdays and 3 events give birthday rows at positions 0 and 1 and
                // event rows at positions 2 to 4.
                if (newEvents.getIsavailable().equalsIgnoreCase("yes")) {
                    NotificationsEventDataModel[] activeEvents = newEvents.getActiveeventdetail();
                    for (NotificationsEventDataModel newEventsData : activeEvents) {
                        // Only the inner feed_details object is kept for each event.
                        // OnNotificationItemClick casts it back to EventDetailsDataModel.
                        EventDetailsDataModel eventDetails = newEventsData.getFeed_details();
                        notificationsLis.add(new NotificatonItemDataModel("newEvent", eventDetails));
                    }
                }
                // An empty result still replaces the adapter, which clears the earlier items.
                if (notificationsLis.size() == 0){
                    Toast.makeText(getActivity(),"New notification not found",Toast.LENGTH_SHORT).show();
                }
                // The field and the new adapter are handed the same list object.
                notificationsArray = notificationsLis;
                adapter = new NotificationsListAdapter(notificationsArray, getActivity());
                // Listeners must be set on every new adapter, because the previous adapter is
                // dropped.
                adapter.setBirthdayWishClickListner(this);
                adapter.setEventsClickListener(this);
                recyclerView.setVisibility(View.VISIBLE);
                recyclerView.setAdapter(adapter);
                refersh();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The background thread only schedules the work; post() runs notifyDataSetChanged on the
     * view's thread.
     */
    private void refersh() {
        // A new thread is started on each call. It ends as soon as the Runnable has been queued.
        Thread t = new Thread() {

            @Override
            public void run() {
                recyclerView.post(new Runnable() {

                    @Override
                    public void run() {
                        // Reads the adapter field when the post runs, so it uses the newest
                        // adapter if another reply arrived in between.
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        };
        t.start();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the shared instance lets getInstance create a fresh fragment next time.
        _instance = null;
    }

    @Override
    public void onSendMsgClick(int position, String msg) {
        // When offline, the tap does nothing here.
        if (Utils.checkInternetConnection(getActivity())) {
            // Copied to a final local so the anonymous handler can remove this row when the reply
            // arrives.
            final int itemPosition = position;
            // The row's data is cast to the user model to get the friend's alumni_id, so this path
            // is for birthday rows.
            String friendId = ((BasicUserDetailsDataMOdel) notificationsArray.get(position).getNotificationData()).getAlumni_id();
            progressDialog = ProgressDialog.show(getActivity(), "", "Loading...");
            ReUnionWebServices.sendBirthdayMessage(DataStorage.getPreferences(getActivity(), "college_id"),
                    DataStorage.getPreferences(getActivity(), "id"), friendId, msg,
                    new JsonHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                            progressDialog.dismiss();
                            try {
                                // Here statuscode is read as an int and compared with 1, unlike
                                // the string comparison in handelResponse.
                                if (response.getJSONObject("response").getInt("statuscode") == 1) {
                                    Toast.makeText(getActivity(), "Message Sent", Toast.LENGTH_SHORT).show();
                                    // A static flag on MessageFragment, set because a new message
                                    // now exists.
                                    MessageFragment.isDdataInavlidated = true;
                                    // Removes by the position captured at tap time. For example,
                                    // tapping row 1 of [A, B, C] leaves [A, C], and the full
                                    // notifyDataSetChanged redraws every row.
                                    notificationsArray.remove(itemPosition);
                                    adapter.notifyDataSetChanged();
                                } else {
                                    Toast.makeText(getActivity(), "Message Sending failed", Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                            // Every failure variant ends here: the dialog is dismissed and a toast
                            // is shown.
                            progressDialog.dismiss();
                            Toast.makeText(getActivity(), "Connection Error", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                            // Not the expected object: told as a failure.
                            onFailure(statusCode, headers, null, (JSONObject) null);
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                            // Array error bodies take the single failure path.
                            onFailure(statusCode, headers, throwable, (JSONObject) null);
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                            // Plain-text failures take the single failure path too.
                            onFailure(statusCode, headers, throwable, (JSONObject) null);
                        }
                    });
        }
    }

    @Override
    public void OnNotificationItemClick(int position, String type) {
        // The row's data is cast to the event model. The type argument is not read in this method.
        EventDetailsDataModel eventDetailsDataModel = (EventDetailsDataModel) notificationsArray.get(position).getNotificationData();
        Intent intent = new Intent(getActivity(), EventDetailActivity.class);
        // The stored user id is compared with the event's alumni_id, ignoring case. Only on a
        // match is the FROM_MY_EVENTS extra added; otherwise no comingFrom extra is sent.
        if (DataStorage.getPreferences(getActivity(), "id").equalsIgnoreCase(eventDetailsDataModel.getAlumni_id())) {
            intent.putExtra("comingFrom", Constants.FROM_MY_EVENTS);
        }
        // The whole event model goes along as the Serializable extra "data".
        intent.putExtra("data", eventDetailsDataModel);
        startActivity(intent);
    }
}
