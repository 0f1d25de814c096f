/*
 * Displays the list of upcoming events on top of the inherited events-list base class. It opens an
 * event's details when a card is tapped, shares an event from a popup menu, and loads more events
 * from the web service. The first load and refreshes go through callGetNewEventWebService, which
 * anchors on the first loaded event's id. Older pages go through callGetOldEventWebService, which
 * anchors on the last loaded event's id. Both hand replies to the inherited handelEventResponse,
 * tagged as START, NEW or OLD. Every per-item method uses isSearchedEventsOnScr to choose between
 * searchedEvents and events, so an index always refers to the list currently shown.
 */
package com.obverix.reunion.events;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.obverix.reunion.webServices.ReUnionWebServices;
import com.obverix.utils.Utils;

import nit.main.classes.Constants;
import nit.main.classes.DataStorage;
import nit.main.classes.R;

import org.apache.http.Header;
import org.json.JSONObject;

public class UpcomingEventsFragment extends EventsListFrgmnt {

    /**
     * Intent extra key under which onCardClick sends the tapped row's index.
     */
    public static final String POSITION_IN_LIST = "positionInList";
    /**
     * Static, so every instance of this fragment shares one value.
     */
    public static boolean isDdataInavlidated = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Takes the item from the list that is on screen and tags the intent with the matching
     * Constants source. The detail screen therefore receives the item, the list it came from and
     * its index in that list.
     */
    @Override
    public void onCardClick(int pos) {
        Intent intent = new Intent(getActivity(), EventDetailActivity.class);
        EventDetailsDataModel eventDetailsDataModel = null;
        if (isSearchedEventsOnScr) {
            eventDetailsDataModel = searchedEvents.get(pos);
            intent.putExtra("comingFrom", Constants.FROM_SEARCHED_EVENTS);
        } else {
            eventDetailsDataModel = events.get(pos);
            intent.putExtra("comingFrom", Constants.FROM_UPCOMING_EVENTS);
        }
        intent.putExtra("data", eventDetailsDataModel);
        intent.putExtra(POSITION_IN_LIST, pos);
        getActivity().startActivity(intent);
    }

    /**
     * Writes the join status into whichever list is on screen and returns false when the index is
     * past its end.
     */
    public boolean setJoinStatus(int positionInList, int joinStatus) {
        // A null list also returns false. For example, with 3 events on screen, position 3 fails
        // the size check and nothing changes.
        if (isSearchedEventsOnScr && searchedEvents != null && searchedEvents.size() > positionInList) {
            searchedEvents.get(positionInList).setJoin_status(joinStatus);
            return true;
        } else if (!isSearchedEventsOnScr && events != null && events.size() > positionInList) {
            events.get(positionInList).setJoin_status(joinStatus);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Without a connection, only the initial load shows the connection error, and a refresh
     * request does nothing. With initialisingLayout true the request is START and sends an empty
     * anchor id. Otherwise it is NEW and anchors on the first loaded event.
     */
    @Override
    protected void callGetNewEventWebService(final boolean initialisingLayout) {

        if (!Utils.checkInternetConnection(getActivity())) {
            if (initialisingLayout)
                setConctnErrorMsgVisiblity(true);
        } else {
            String firstEventId = "";
            final EventWebSrvcType websrvcTyp;

            if (initialisingLayout) {
                isLoadEvntWebSercRung = true;
                setProgressBarVisiblity(true);
                websrvcTyp = EventWebSrvcType.START;
                setConctnErrorMsgVisiblity(false);
                setRefreshMsgVisiblity(false);
            } else {
                isLoadNewEvntWebServcRng = true;
                // Reads index 0, so the NEW path expects at least one event to be loaded already.
                firstEventId = events.get(0).getevent_id();
                websrvcTyp = EventWebSrvcType.NEW;
            }

            // The user id and college id are read from stored preferences at call time, so each
            // request uses the values stored now.
            ReUnionWebServices.getNewUpComingEvents(DataStorage.getPreferences(getActivity(), "id"),
                    DataStorage.getPreferences(getActivity(), "college_id"),
                    firstEventId, "6", new JsonHttpResponseHandler() {

                        // Keeps the request kind so the callbacks below know whether they answer a
                        // START call or a NEW call.
                        EventWebSrvcType eventWebSrvcTyp;

                        {
                            eventWebSrvcTyp = websrvcTyp;
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                            super.onSuccess(statusCode, headers, response);

                            // Parsing and list updates happen in the inherited
                            // handelEventResponse. Afterwards the spinner is hidden, and if the
                            // list is still empty the refresh message is shown instead of a blank
                            // area.
                            handelEventResponse(response, eventWebSrvcTyp);

                            setProgressBarVisiblity(false);
                            if (events.size() == 0)
                                setRefreshMsgVisiblity(true);
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                            super.onFailure(statusCode, headers, throwable, errorResponse);
                            Toast.makeText(getActivity(), "Connection error", Toast.LENGTH_SHORT).show();

                            // On START the flag is cleared, and the connection error shows only
                            // when nothing is loaded, so rows already on screen stay visible. On
                            // NEW the swipe spinner stops and the NEW flag is cleared.
                            switch (eventWebSrvcTyp) {
                                case START:
                                    isLoadEvntWebSercRung = false;
                                    if (events.size() == 0)
                                        setConctnErrorMsgVisiblity(true);
                                    break;
                                case NEW:
                                    swipeRefreshLayout.setRefreshing(false);
                                    isLoadNewEvntWebServcRng = false;
                            }

                            setProgressBarVisiblity(false);
                        }

                        // Failures with a string body are routed to the JSON overload with a null
                        // body, so both kinds of failure share one cleanup path.
                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                            onFailure(statusCode, headers, throwable, (JSONObject) null);
                        }
                    }
            );
        }
    }

    /**
     * The popup acts only on the share item, but any selected item is reported as handled by
     * returning true. The list is chosen when the item is tapped, not when the menu opens.
     */
    @Override
    public void onActionBtnClick(View view, final int pos) {
        PopupMenu popupMenu = new PopupMenu(getActivity(), view);
        popupMenu.inflate(R.menu.all_jobs_item_action);
        popupMenu.show();
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.all_jobs_item_action_share:
                        String subject;
                        String body;
                        EventDetailsDataModel eventDetailDataModel;

                        if (isSearchedEventsOnScr)
                            eventDetailDataModel = searchedEvents.get(pos);
                        else
                            eventDetailDataModel = events.get(pos);

                        // The event name becomes the share subject and its description becomes the
                        // body.
                        subject = eventDetailDataModel.getevent_name();
                        body = eventDetailDataModel.getevent_description();
                        Utils.share(getActivity(), subject, body);
                }
                return true;
            }
        });
    }

    /**
     * Pages older events by anchoring on the last loaded event's id, which it reads from the last
     * index, so at least one event must be loaded. With no connection nothing is requested and no
     * message is shown.
     */
    @Override
    protected void callGetOldEventWebService() {
        if (Utils.checkInternetConnection(getActivity())) {
            isLoadOldEvntWebServcRng = true;

            String lastEventId = events.get(events.size() - 1).getevent_id();
            Toast.makeText(getActivity(), "Loading more events...", Toast.LENGTH_SHORT).show();

            ReUnionWebServices.getOldUpComingEvents(DataStorage.getPreferences(getActivity(), "id"),
                    DataStorage.getPreferences(getActivity(), "college_id"),
                    lastEventId, "6", new JsonHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                            super.onSuccess(statusCode, headers, response);

                            // The OLD kind tells handelEventResponse that this reply is an older
                            // page. No flag or spinner is reset here on success.
                            handelEventResponse(response, EventWebSrvcType.OLD);
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                            super.onFailure(statusCode, headers, throwable, errorResponse);
                            setProgressBarVisiblity(false);
                            Toast.makeText(getActivity(), "Connection error", Toast.LENGTH_SHORT).show();
                            // Cleared on failure so the older-page request is no longer marked as
                            // running and can be made again.
                            isLoadOldEvntWebServcRng = false;
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                            onFailure(statusCode, headers, throwable, (JSONObject) null);
                        }
                    }
            );
        }
    }
}
