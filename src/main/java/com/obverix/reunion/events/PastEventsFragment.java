/*
 * Lists completed events: the first page on load, newer events on refresh and older events when
 * paging, through the completed-events web calls keyed by the stored id and college_id. Each
 * request tags its response with an EventWebSrvcType before handing it to the inherited
 * handelEventResponse: START for the first page, NEW for refresh and OLD for paging. Each request
 * also sets an inherited running flag, which its failure callback clears. Cards open
 * EventDetailActivity, and the action menu shares an event's name and description.
 */
package com.obverix.reunion.events;

import android.content.Intent;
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

public class PastEventsFragment extends EventsListFrgmnt {

    /**
     * Public and static so other classes can mark this list stale; MyEventsFragment sets it to
     * true after a successful delete.
     */
    public static boolean isDdataInavlidated = false;

    @Override
    public void onCardClick(int pos) {
        Intent i = new Intent(getActivity(),EventDetailActivity.class);
        EventDetailsDataModel eventDetailsDataModel;

        if(isSearchedEventsOnScr){
            eventDetailsDataModel = searchedEvents.get(pos);
            i.putExtra("comingFrom", Constants.FROM_SEARCHED_EVENTS);
        }else {
            eventDetailsDataModel = events.get(pos);
            i.putExtra("comingFrom", Constants.FROM_PAST_EVENTS);
        }
        i.putExtra("data", eventDetailsDataModel);
        getActivity().startActivity(i);
    }

    @Override
    public void onActionBtnClick(View view, final int pos) {
        PopupMenu popupMenu = new PopupMenu(getActivity(),view);
        popupMenu.inflate(R.menu.all_jobs_item_action);
        popupMenu.show();

        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                switch (menuItem.getItemId()){
                    case R.id.all_jobs_item_action_share:
                        EventDetailsDataModel eventDetailDataModel;
                        // Picks from the same list as onCardClick, so the position matches the
                        // card that was tapped.
                        if(isSearchedEventsOnScr){
                            eventDetailDataModel = searchedEvents.get(pos);
                        }else{
                            eventDetailDataModel = events.get(pos);
                        }
                        String subject = eventDetailDataModel.getevent_name();
                        String body = eventDetailDataModel.getevent_description();

                        Utils.share(getActivity(),subject,body);
                        break;
                }
                return true;
            }
        });
    }

    /**
     * When initialisingLayout is true, this is the first load with the progress bar shown. When it
     * is false, this is a refresh anchored on the first listed event's id, so events must not be
     * empty in that case.
     */
    @Override
    protected void callGetNewEventWebService(boolean initialisingLayout) {
        if(!Utils.checkInternetConnection(getActivity())){
            // When offline during a refresh, nothing is shown and no flag is changed.
            if(initialisingLayout) {
                setConctnErrorMsgVisiblity(true);
            }

        }else{
            // Stays empty for the first load, which has no anchor event.
            String firstEventId = "";
            final EventWebSrvcType websrvcTyp;

            if(initialisingLayout){
                isLoadEvntWebSercRung = true;
                setProgressBarVisiblity(true);
                websrvcTyp = EventWebSrvcType.START;
                setConctnErrorMsgVisiblity(false); // making this field in-visible
                setRefreshMsgVisiblity(false); // hiding the refresh message
            }else{
                isLoadNewEvntWebServcRng = true;
                firstEventId = events.get(0).getevent_id();
                websrvcTyp = EventWebSrvcType.NEW;
            }

            ReUnionWebServices.getNewCompletedEvents(DataStorage.getPreferences(getActivity(),"id"),
                    DataStorage.getPreferences(getActivity(),"college_id"), firstEventId,"6",new JsonHttpResponseHandler() {
                        // The request kind is copied into the handler so that the failure callback
                        // clears the matching running flag and stops the swipe-refresh spinner
                        // only for a refresh.
                        EventWebSrvcType eventWebSrvcTyp;

                        {
                            eventWebSrvcTyp = websrvcTyp;
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                            super.onSuccess(statusCode, headers, response);
                            handelEventResponse(response,eventWebSrvcTyp);
                            setProgressBarVisiblity(false);
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                            super.onFailure(statusCode, headers, throwable, errorResponse);
                            Toast.makeText(getActivity(),"Connection error",Toast.LENGTH_SHORT).show();
                            // This handler only ever receives START or NEW, so those are the two
                            // cases handled.
                            switch (eventWebSrvcTyp){
                                case NEW:
                                    swipeRefreshLayout.setRefreshing(false);
                                    isLoadNewEvntWebServcRng = false;
                                    break;
                                case START:
                                    isLoadEvntWebSercRung = false;
                                    break;
                            }
                            setProgressBarVisiblity(false);
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                            onFailure(statusCode, headers, throwable, (JSONObject) null);
                        }
                    });
        }
    }

    @Override
    protected void callGetOldEventWebService() {
        // When offline, nothing happens and no flag is set.
        if(Utils.checkInternetConnection(getActivity())){
            isLoadOldEvntWebServcRng =true;
            // The request is anchored on the id of the last listed event, so events must not be
            // empty when this runs.
            String lastEventId = events.get(events.size() - 1).getevent_id();
            Toast.makeText(getActivity(),"Loading more events...",Toast.LENGTH_SHORT).show();
            ReUnionWebServices.getOldCompletedEvents(DataStorage.getPreferences(getActivity(),"id"),
                    DataStorage.getPreferences(getActivity(),"college_id"),lastEventId
                    ,"6",new JsonHttpResponseHandler(){
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                            super.onSuccess(statusCode, headers, response);
                            handelEventResponse(response,EventWebSrvcType.OLD);
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                            super.onFailure(statusCode, headers, throwable, errorResponse);
                            // On failure the progress bar is hidden and the old-page running flag
                            // is cleared; a success leaves both to handelEventResponse.
                            setProgressBarVisiblity(false);
                            isLoadOldEvntWebServcRng = false;
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                            onFailure(statusCode, headers, throwable, (JSONObject) null);
                        }
                    });
        }
    }
}
