/*
 * Lists the events that belong to the current user and lets the user open, edit or delete them.
 * Events come from the my-events web service, keyed by the stored college_id and id preferences.
 * The fragment relies on inherited list state: events, searchedEvents, isSearchedEventsOnScr, and
 * helpers that show or hide the progress bar, the connection error and the refresh message.
 * Deleting an event runs through a progress dialog, a success alert or a retry prompt. A
 * successful delete marks the upcoming and past lists stale through their static flags.
 */
package com.obverix.reunion.events;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;
import android.view.View;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.obverix.reunion.webServices.ReUnionWebServices;
import com.obverix.utils.Utils;

import nit.main.classes.Constants;
import nit.main.classes.DataStorage;
import nit.main.classes.R;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class MyEventsFragment extends EventsListFrgmnt {

    /**
     * Static, so it is shared by every instance and can be set from other classes without a
     * reference to this fragment.
     */
    public static boolean isDdataInavlidated = false; // when "true", the events are reloaded from the web service on start.

    /**
     * Kept as a field so the delete callbacks, which run after deleteEvent returns, can dismiss
     * the dialog it opened.
     */
    private ProgressDialog progressDialog;

    @Override
    public void onStart() {
        super.onStart();

        if(isDdataInavlidated){ // if this is equal to true  im reloading the data from web service.
            loadNewEventFromWebDervice(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * When offline, the connection error appears only if nothing is listed, so an already filled
     * list stays on screen. When online, the running flag is set here and cleared again in both
     * the success and the failure callback.
     */
    @Override
    protected void callGetNewEventWebService(boolean initialisingLayout) { //by calling this method im filling up the data for the first time.
        if(!Utils.checkInternetConnection(getActivity())){
            if(events.size() ==0) {
                setConctnErrorMsgVisiblity(true);
            }
        }else{
            isLoadEvntWebSercRung = true;
            setProgressBarVisiblity(true);
            setConctnErrorMsgVisiblity(false); // making this field in-visible
            setRefreshMsgVisiblity(false); // hiding the refresh message
            // The arguments are college_id first, then id, both read from stored preferences.
            ReUnionWebServices.get_my_events(DataStorage.getPreferences(getActivity(),"college_id"), DataStorage.getPreferences(getActivity(),"id"),new JsonHttpResponseHandler(){
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    handelEventResponse(response, EventWebSrvcType.START);
                    isLoadEvntWebSercRung = false;
                    setProgressBarVisiblity(false);
                    // Once the response has been handled, an empty list shows the refresh message
                    // instead of a blank screen.
                    if(events.size() == 0){
                        setRefreshMsgVisiblity(true);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    setProgressBarVisiblity(false);
                    isLoadEvntWebSercRung = false;
                    // If a request fails while events are already shown, they are kept and only
                    // the progress bar is hidden.
                    if(events.size() == 0){
                        setConctnErrorMsgVisiblity(true);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    // Responses that are not JSON are routed into the JSON overload with a null
                    // body, so both kinds of failure share one path.
                    onFailure(statusCode, headers, throwable, (JSONObject) null);
                }
            });
        }
    }

    /**
     * Loading older pages does nothing for this list.
     */
    @Override
    protected void callGetOldEventWebService() {

    }

    /**
     * pos indexes searchedEvents while search results are on screen and events otherwise. The
     * comingFrom extra tells EventDetailActivity which list the event came from.
     */
    @Override
    public void onCardClick(int pos) {
        Intent i = new Intent(getActivity(),EventDetailActivity.class);
        EventDetailsDataModel eventDetailsDataModel;

        if(isSearchedEventsOnScr){
            eventDetailsDataModel = searchedEvents.get(pos);
            i.putExtra("comingFrom", Constants.FROM_SEARCHED_EVENTS);
        }else {
            eventDetailsDataModel = events.get(pos);
            i.putExtra("comingFrom", Constants.FROM_MY_EVENTS);
        }
        i.putExtra("data", eventDetailsDataModel);
        getActivity().startActivity(i);
    }

    @Override
    public void onActionBtnClick(final View view, final int pos) {
        // The edit and delete menu is offered only for the user's own list, not for search
        // results, because both actions index into events.
        if(!isSearchedEventsOnScr) {
            PopupMenu popupMenu = new PopupMenu(getActivity(), view);
            popupMenu.inflate(R.menu.event_card_action);
            popupMenu.show();

            popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem menuItem) {
                    switch (menuItem.getItemId()) {
                        case R.id.event_card_action_edit:
                            Intent intent = new Intent(getActivity(), EditEventActivity.class);
                            intent.putExtra("data",events.get(pos));
                            getActivity().startActivity(intent);
                            break;
                        case R.id.event_card_action_delete:
                            deleteEvent(pos);
                            break;
                    }
                    return true;
                }
            });
        }
    }

    /**
     * Nothing happens without a connection. The event id is looked up from events when the request
     * is built, and pos is copied into the handler so a retry targets the same position.
     */
    private void deleteEvent(final int pos){
        if(Utils.checkInternetConnection(getActivity())){
            String collegeId = DataStorage.getPreferences(getActivity(),"college_id");
            progressDialog = ProgressDialog.show(getActivity(),"","Deleting Event...");

            ReUnionWebServices.deleteEvent(collegeId, DataStorage.getPreferences(getActivity(),"id"),events.get(pos).getevent_id(),new JsonHttpResponseHandler(){
                int eventPosition;
                {
                    eventPosition = pos;
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    try {
                        // The server signals success with statuscode "1" inside the response
                        // object, compared case-insensitively. Any other value, or a missing field
                        // that throws JSONException, is treated as a failure and offers a retry.
                        if(response.getJSONObject("response").getString("statuscode").equalsIgnoreCase("1")){
                            progressDialog.dismiss();
                            // Marks the upcoming and past event lists stale through their own
                            // static flags, the same mechanism this fragment uses for itself.
                            UpcomingEventsFragment.isDdataInavlidated = true;
                            PastEventsFragment.isDdataInavlidated = true;
                            Utils.showAlertActivity("Event deleted successfully.",getActivity(),new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // This list reloads only after the user clicks the success
                                    // alert's button.
                                    loadNewEventFromWebDervice(true);
                                }
                            });
                        }else{
                            progressDialog.dismiss();
                            tryAgainToDeletEvent(eventPosition);
                        }
                    } catch (JSONException e) {
                        progressDialog.dismiss();
                        tryAgainToDeletEvent(eventPosition);
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    progressDialog.dismiss();
                    tryAgainToDeletEvent(eventPosition);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    onFailure(statusCode, headers, throwable, (JSONObject) null);
                }
            });
        }
    }

    /**
     * Only the positive button repeats the delete, for the same position; other buttons trigger
     * nothing further here.
     */
    private void tryAgainToDeletEvent(final int eventPosition){
        Utils.showAlertActivity("Connection Error try again ?",getActivity(),"Try again","Cancel",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which){
                    case DialogInterface.BUTTON_POSITIVE:
                        deleteEvent(eventPosition);
                        break;
                }
            }
        });
    }
}
