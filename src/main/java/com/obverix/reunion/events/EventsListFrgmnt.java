/*
 * Shows a list of events in a two-column grid for the subclasses, which supply the calls that
 * fetch newer and older events and the card-click handling. Pull-to-refresh asks for newer events,
 * and scrolling to the end asks for older ones. A search action swaps the grid's contents for
 * server search results. handelEventResponse merges each parsed response into the shared events
 * list according to its EventWebSrvcType: prepend, append or replace. A set of boolean flags stops
 * requests from overlapping and tracks whether search results are on screen. Each time the view is
 * created, initLayout decides whether to wait on a running load, reload, or reuse the events this
 * instance already holds.
 */
package com.obverix.reunion.events;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.obverix.reunion.parser.WebservicesResultParser;
import com.obverix.reunion.webServices.ReUnionWebServices;
import com.obverix.utils.Utils;

import java.util.ArrayList;

import nit.main.classes.DataStorage;
import nit.main.classes.R;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class EventsListFrgmnt extends Fragment implements EventsRecyclerViewAdapter.EventsHolder.ViewHolderClicks, SearchView.OnQueryTextListener, View.OnClickListener {
    protected RecyclerView recyclerView;
    private GridLayoutManager gridLayoutManager;
    protected ImageButton addNewEvent;

    /**
     * Main list, held on the fragment instance so it outlives view recreation; NEW prepends to it,
     * OLD appends to it, and START replaces the reference.
     */
    protected ArrayList<EventDetailsDataModel> events;
    /**
     * Last search result; while a search is on screen the adapter shows this list instead of
     * events, and a failed search compares the adapter's list to it by identity.
     */
    protected ArrayList<EventDetailsDataModel> searchedEvents;

    /**
     * While true, initLayout only shows the progress bar and starts no load; a parsed START
     * response clears it whether or not events came back.
     */
    protected boolean isLoadEvntWebSercRung;
    /**
     * Guards the scroll listener against sending a second older-events request; cleared when an
     * OLD response returns events.
     */
    protected boolean isLoadOldEvntWebServcRng;
    /**
     * Guards pull-to-refresh against overlapping newer-events requests; any NEW response that
     * parses clears it.
     */
    protected boolean isLoadNewEvntWebServcRng;
    /**
     * Set after the first successful START, so later view recreation reuses events instead of
     * reloading them.
     */
    protected boolean isStartUpDataAlreadyLoaded;
    /**
     * True from the start of a search until the search view closes, a search fails with no earlier
     * result on screen, or the view is destroyed; while true, refresh and scroll paging do
     * nothing.
     */
    protected boolean isSearchedEventsOnScr;

    protected EventsRecyclerViewAdapter adapter;
    protected SwipeRefreshLayout swipeRefreshLayout;
    protected ProgressBar progressBar;
    private LinearLayout refreshMsgLaout;
    private RelativeLayout connectionErrorMsgLayout;

    /**
     * Passed to handelEventResponse to choose how a response is merged and which flag it clears.
     */
    public enum EventWebSrvcType {
        NEW,//this types will be used for getting new events from server
        OLD,//this types will be used for getting old events from server
        START,//this types will be used for getting initial events(where no event is being loaded) from server
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the fragment's onCreateOptionsMenu is never called, and the search item is
        // never added.
        setHasOptionsMenu(true);
        isLoadEvntWebSercRung = false;
        isStartUpDataAlreadyLoaded = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View inflatedView = inflater.inflate(R.layout.events_upcoming_frgmnt, container, false);
        initLayout(inflatedView);
        return inflatedView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        MenuItem item = menu.add("Search");
        item.setIcon(R.drawable.ic_search_white_24dp);
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        // The SearchView is built in code and set as the item's action view, so the item expands
        // into a search field whose submit and change callbacks come to this fragment.
        SearchView searchView = new SearchView(getActivity());
        searchView.setOnQueryTextListener(this);
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                if (isSearchedEventsOnScr) {
                    // No adapter exists yet when neither the list nor a search has loaded.
                    if (adapter != null) {
                        adapter.setItems(events);
                        adapter.notifyDataSetChanged();
                    }
                    recyclerView.setVisibility(View.VISIBLE);
                    isSearchedEventsOnScr = false;
                }
                // Returning false lets SearchView carry out its default close behaviour.
                return false;
            }
        });
        item.setActionView(searchView);
    }

    @Override
    public void onActionBtnClick(View view, int pos) {

    }

    //on enter of search
    @Override
    public boolean onQueryTextSubmit(String query) {
        // Trimming first means surrounding spaces don't count: "  ab " becomes "ab", length 2,
        // which gets the toast instead of a request.
        query = query.trim();
        //query must be of min three characters
        if (query.length() >= 3) {
            callSearchEvent(query);
            //toggle the soft keyboard
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        } else {
            Toast.makeText(getActivity(), "Enter minimum three letters to search", Toast.LENGTH_SHORT).show();
        }
        // Returning true marks the submit as handled in both branches, including the too-short
        // case.
        return true;
    }

    @Override
    public boolean onQueryTextChange(String query) {
        // Typing alone never searches; only a submit does.
        return false;
    }

    public abstract void onCardClick(int position);

    protected void initLayout(View inflatedView) {
        progressBar = (ProgressBar) inflatedView.findViewById(R.id.events_upcoming_progressBar);
        refreshMsgLaout = (LinearLayout) inflatedView.findViewById(R.id.events_up_coming_frgmnt_refresh_msg);
        connectionErrorMsgLayout = (RelativeLayout) inflatedView.findViewById(R.id.events_up_coming_frgmnt_connection_error_msg);
        refreshMsgLaout.setOnClickListener(this);
        connectionErrorMsgLayout.setOnClickListener(this);
        // Keeps the list this instance already holds when the view is recreated, so the final else
        // branch below can show it without a request.
        if (events == null) {
            events = new ArrayList<>();
        }
        swipeRefreshLayout = (SwipeRefreshLayout) inflatedView.findViewById(R.id.events_swipe_refresh);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.white);
        swipeRefreshLayout.setProgressBackgroundColor(R.color.action_bar_bg_color_home);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh applies only to the upcoming and past subclasses and never while search
                // results are shown; every other path stops the spinner at once so it does not
                // keep spinning.
                if (((EventsListFrgmnt.this instanceof PastEventsFragment) || (EventsListFrgmnt.this instanceof UpcomingEventsFragment)) && !isSearchedEventsOnScr) {
                    // With an empty list there is nothing to be newer than, so a request goes out
                    // only once events holds something and no NEW request is already running.
                    if (!isLoadNewEvntWebServcRng && events.size() > 0) {
                        callGetNewEventWebService(false);
                    } else {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                } else {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });

        recyclerView = (RecyclerView) inflatedView.findViewById(R.id.events_up_coming_recycler_view);
        gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        gridLayoutManager.setSmoothScrollbarEnabled(true);
        recyclerView.setLayoutManager(gridLayoutManager);

        if ((this instanceof UpcomingEventsFragment || this instanceof PastEventsFragment)) {
            recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    int totalItemCount = gridLayoutManager.getItemCount();
                    int visibleCount = gridLayoutManager.getChildCount();
                    int pastVisibleItem = gridLayoutManager.findFirstVisibleItemPosition();
                    // Loads older events once the last item is on screen: with 20 items, the first
                    // visible at 16 and 4 children, 4 + 16 = 20 >= 20. With an empty list the
                    // first visible position is -1, so 0 + -1 never reaches 0.
                    if ((visibleCount + pastVisibleItem) >= totalItemCount && !isLoadOldEvntWebServcRng && !isSearchedEventsOnScr) {
                        callGetOldEventWebService();
                    }
                }

                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                }
            });
        }
        addNewEvent = (ImageButton) inflatedView.findViewById(R.id.events_up_coming_add_event_btn);
        addNewEvent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), AddNewEventActivity.class);
                getActivity().startActivity(intent);
            }
        });
        //if a load is already running, only show the progress bar until it finishes
        if (isLoadEvntWebSercRung) {
            recyclerView.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);
        } else if (this instanceof UpcomingEventsFragment && UpcomingEventsFragment.isDdataInavlidated) {
            loadNewEventFromWebDervice(true);
        } else if (this instanceof PastEventsFragment && PastEventsFragment.isDdataInavlidated) {
            loadNewEventFromWebDervice(true);
        } else if (!isStartUpDataAlreadyLoaded) {
            loadNewEventFromWebDervice(true);
        } else {
            adapter = new EventsRecyclerViewAdapter(EventsListFrgmnt.this, getActivity(), events);
            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * Hides the list until data comes back; the START branch of handelEventResponse makes it
     * visible again.
     */
    protected void loadNewEventFromWebDervice(boolean initialisingLayout) {
        callGetNewEventWebService(initialisingLayout);
        recyclerView.setVisibility(View.INVISIBLE);
    }

    protected void loadOldEventFromWebDervice() {
        callGetOldEventWebService();
        recyclerView.setVisibility(View.INVISIBLE);
    }

    protected abstract void callGetNewEventWebService(boolean initialisingLayout);

    protected abstract void callGetOldEventWebService();

    /**
     * Without a connection the call does nothing and shows no message. Otherwise search mode is
     * entered and the list hidden before the request, which sends the college and user ids read
     * from stored preferences.
     */
    protected void callSearchEvent(String searchTxt) {
        if (Utils.checkInternetConnection(getActivity())) {
            isSearchedEventsOnScr = true;
            recyclerView.setVisibility(View.INVISIBLE);
            setProgressBarVisiblity(true);
            ReUnionWebServices.getSearchEvents(DataStorage.getPreferences(getActivity(), "college_id"), DataStorage.getPreferences(getActivity(), "id"), searchTxt, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    handelSerachedEventsResponse(response);
                    // The progress bar is hidden only after the result is applied, on both the
                    // found and not-found paths.
                    setProgressBarVisiblity(false);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    setProgressBarVisiblity(false);
                    Toast.makeText(getActivity(), "Connection error", Toast.LENGTH_SHORT).show();
                    // The list shown before this search comes back, with the search mode that
                    // goes with it.
                    recyclerView.setVisibility(View.VISIBLE);
                    // A failed first search turns search mode off, while a failed repeat search
                    // keeps it on, because the earlier results are still in the adapter.
                    isSearchedEventsOnScr = adapter != null && adapter.getItems() == searchedEvents;
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    // Text failures are routed to the JSON failure handler with a null body, so
                    // both kinds of failure restore the screen the same way.
                    onFailure(statusCode, headers, throwable, (JSONObject) null);
                }
            });
        }
    }

    /**
     * Only a statuscode of "1", compared as text and ignoring case, counts as found. When nothing
     * is found the list stays hidden and search mode stays on until the search view is closed,
     * which shows the main list again.
     */
    protected void handelSerachedEventsResponse(JSONObject jsonObject) {
        JSONObject response;
        try {
            response = jsonObject.getJSONObject("response");
            if (response.getString("statuscode").equalsIgnoreCase("1")) {
                JSONArray eventsJsonArray = response.getJSONArray("event_detail");
                searchedEvents = WebservicesResultParser.parseEvents(eventsJsonArray.toString());
                // The adapter may not exist yet if a search is submitted before any list load has
                // finished.
                if (adapter == null) {
                    adapter = new EventsRecyclerViewAdapter(EventsListFrgmnt.this, getActivity(), searchedEvents);
                }
                adapter.setItems(searchedEvents);
                recyclerView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                recyclerView.setVisibility(View.VISIBLE);
            } else {
                Toast.makeText(getActivity(), "No event found. Please try with some other text", Toast.LENGTH_LONG).show();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Reads event_detail from the "response" wrapper and merges it by type; a statuscode other
     * than "1" only resets flags and shows a message. A JSONException, such as from a missing key,
     * is logged and the progress bar is hidden.
     */
    protected void handelEventResponse(JSONObject response, EventWebSrvcType eventWebSrvcType) {
        ArrayList<EventDetailsDataModel> loadedEvents;
        JSONObject result;

        try {
            result = response.getJSONObject("response");
            if (result.getString("statuscode").equalsIgnoreCase("1")) {

                JSONArray eventsJsonArray = result.getJSONArray("event_detail");
                loadedEvents = WebservicesResultParser.parseEvents(eventsJsonArray.toString());
                switch (eventWebSrvcType) {
                    //if the events came on a pull to refresh, add them at the start of the events arraylist
                    case NEW:
                        swipeRefreshLayout.setRefreshing(false);
                        isLoadNewEvntWebServcRng = false;
                        //add the new event in the first point of the arraylist
                        events.addAll(0, loadedEvents);
                        adapter.setItems(events);
                        recyclerView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                        Toast.makeText(getActivity(), "Events list updated", Toast.LENGTH_SHORT).show();
                        break;
                    //if the events came on a scroll, add them at the end of the events arraylist
                    case OLD:
                        isLoadOldEvntWebServcRng = false;
                        //add the old event after on the last point of the arraylist
                        events.addAll(events.size(), loadedEvents);
                        adapter.notifyDataSetChanged();
                        break;
                    //if coming from onCreate of the fragment or from a configuration change
                    case START:
                        // The list reference is replaced, not filled, so the adapter has to be
                        // pointed at the new list before it is notified.
                        events = loadedEvents;
                        if (adapter == null) {
                            adapter = new EventsRecyclerViewAdapter(EventsListFrgmnt.this, getActivity(), events);
                        }
                        adapter.setItems(events);
                        recyclerView.setAdapter(adapter);
                        recyclerView.setVisibility(View.VISIBLE);
                        adapter.notifyDataSetChanged();
                        isStartUpDataAlreadyLoaded = true;
                        isLoadEvntWebSercRung = false;
                        break;
                }
                // The matching subclass's static invalidation flag is cleared only after a
                // successful parse, which stops initLayout forcing reloads; each response clears
                // at most one flag.
                if ((this instanceof UpcomingEventsFragment) && UpcomingEventsFragment.isDdataInavlidated) {
                    UpcomingEventsFragment.isDdataInavlidated = false;
                } else if ((this instanceof PastEventsFragment) && PastEventsFragment.isDdataInavlidated) {
                    PastEventsFragment.isDdataInavlidated = false;
                } else if ((this instanceof MyEventsFragment) && MyEventsFragment.isDdataInavlidated) {
                    MyEventsFragment.isDdataInavlidated = false;
                }
            } else {
                switch (eventWebSrvcType) {
                    case NEW:
                        swipeRefreshLayout.setRefreshing(false);
                        isLoadNewEvntWebServcRng = false;
                        Toast.makeText(getActivity(), "No new event", Toast.LENGTH_SHORT).show();
                        break;
                    case OLD:
                        Toast.makeText(getActivity(), "No more events", Toast.LENGTH_SHORT).show();
                        break;
                    case START:
                        Toast.makeText(getActivity(), "No event found", Toast.LENGTH_SHORT).show();
                        isLoadEvntWebSercRung = false;
                        break;
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
            setProgressBarVisiblity(false);
        }
    }

    /**
     * The null check covers calls made before initLayout has found the bar; INVISIBLE keeps the
     * bar's space, unlike the GONE used for the message layouts.
     */
    protected void setProgressBarVisiblity(boolean visible) {
        if (progressBar != null) {
            if (visible) {
                progressBar.setVisibility(View.VISIBLE);
            } else {
                progressBar.setVisibility(View.INVISIBLE);
            }

        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Search mode ends with the view, so a recreated view starts on the main events list.
        isSearchedEventsOnScr = false;
    }

    protected void setConctnErrorMsgVisiblity(boolean visible) {
        if (visible) {
            connectionErrorMsgLayout.setVisibility(View.VISIBLE);
        } else {
            connectionErrorMsgLayout.setVisibility(View.GONE);
        }
    }

    protected void setRefreshMsgVisiblity(boolean visible) {
        if (visible) {
            refreshMsgLaout.setVisibility(View.VISIBLE);
        } else {
            refreshMsgLaout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Both message layouts retry the same way: the message is hidden and a fresh first load
        // starts, which hides the list until data arrives.
        switch (v.getId()) {
            case R.id.events_up_coming_frgmnt_refresh_msg:
                setRefreshMsgVisiblity(false);
                loadNewEventFromWebDervice(true);
                break;
            case R.id.events_up_coming_frgmnt_connection_error_msg:
                setConctnErrorMsgVisiblity(false);
                loadNewEventFromWebDervice(true);
                break;
        }
    }
}
