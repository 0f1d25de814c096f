/*
 * Shows one alumnus's activity as a paged list, fetched from a web service ten items at a time.
 * The first page loads when the view is built. A swipe asks for items newer than the first held
 * item, and scrolling to the end asks for items older than the last item's update time. All three
 * replies go through one parser that builds typed items and then replaces, prepends to or appends
 * to the shared list. Busy flags stop each kind of request from running twice, and the adapter
 * routes card, comment and share taps back here by position.
 */
package com.obverix.reunion.alums;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.obverix.reunion.events.EventDetailActivity;
import com.obverix.reunion.events.EventDetailsDataModel;
import com.obverix.reunion.feed.AlumspeakDataModel;
import com.obverix.reunion.feed.CommentDialog;
import com.obverix.reunion.feed.EminentAlumDataModel;
import com.obverix.reunion.feed.FeedDataModel;
import com.obverix.reunion.feed.FeedDetailActivity;
import com.obverix.reunion.feed.FeedRecyclerViewAdapter;
import com.obverix.reunion.feed.NewsDataModel;
import com.obverix.reunion.feed.StatusDataModel;
import com.obverix.reunion.job.JobDetailActivity;
import com.obverix.reunion.job.JobDetailDataModel;
import com.obverix.reunion.job.SimpleItemDecoration;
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
 * Holds the list, its adapter and the request flags as instance fields, so they persist while the
 * fragment instance lives even when its view is destroyed and rebuilt. Acts as the adapter's click
 * listener; every handler looks up the tapped item's typed details by position in the list.
 */
public class AlumniDetailActivitiesFragment extends Fragment implements
        FeedRecyclerViewAdapter.FeedJobHolder.FeedViewHolderClicks {

    /**
     * Key under which the caller must put the alumnus id in the arguments bundle; onCreateView
     * reads the bundle without a null check.
     */
    public static final String ALUMNI_ID = "alumniId";
    private ProgressBar progressBar;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Display order of the adapter: the first item is the newest and is the anchor for a refresh;
     * the last item is the oldest and is the anchor for loading older pages.
     */
    private ArrayList<FeedDataModel> feeds;
    private FeedRecyclerViewAdapter adapter;

    /**
     * Set only after the first successful page is parsed; initLayout checks it to decide whether
     * to fetch or simply bind the items already held.
     */
    private boolean isDataAlreadyLoaded;
    /**
     * True while the first-page request is in flight; a view rebuilt during that time shows only
     * the spinner and leaves binding to the reply.
     */
    private boolean isLoadNewFeedWebSrvcRung;
    /**
     * True while a swipe refresh is in flight; the parser reads it to decide whether to put the
     * returned items ahead of the held ones.
     */
    private boolean isRefreshFeedWebSrvcRung;
    /**
     * True from the moment an older page is requested until it is handled; blocks repeated
     * requests from scroll events, and clearing it makes a late older-page reply be ignored.
     */
    private boolean isLoadOldFeedWebSrvcRung;
    private String alumniId;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Reads the id before initLayout, because initLayout may start the first request and that
        // request sends this id.
        View view = inflater.inflate(R.layout.feed_fragment_layout, container, false);
        alumniId = getArguments().getString(ALUMNI_ID);
        initLayout(view);
        return view;
    }

    private void initLayout(View view) {

        progressBar = (ProgressBar) view.findViewById(R.id.feeds_frgmnt_progressBar);
        recyclerView = (RecyclerView) view.findViewById(R.id.feeds_frgmnt_recycler_view);

        // The items outlive the view, so a view made again shows those already loaded.
        if (feeds == null) {
            feeds = new ArrayList<>();
        }
        // A fresh layout manager for each new view; the scroll listener below reads positions from
        // this field.
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.addItemDecoration(new SimpleItemDecoration(20, 20, 10, 10));

        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.feeds_swipe_to_refresh);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.white);
        swipeRefreshLayout.setProgressBackgroundColor(R.color.action_bar_bg_color_home);

        // A swipe re-requests the newest items, using the id of the first held item as the anchor,
        // but only when no first-page or refresh request is already running and the list has at
        // least one item.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                if (!isLoadNewFeedWebSrvcRung && !isRefreshFeedWebSrvcRung) {
                    if (feeds.size() > 0) {
                        loadNewActivitiesFromWebSrvc(feeds.get(0).getFeed_id(), true);
                    }
                } else {
                    // Another new-items request is already running, so the gesture's spinner is
                    // stopped at once instead of starting a second request.
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });

        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                super.onScrolled(recyclerView, dx, dy);
                int totalItemCount = layoutManager.getItemCount();
                int visibleCount = layoutManager.getChildCount();
                int pastVisibleItem = layoutManager.findFirstVisibleItemPosition();

                // True when the last item is on screen. Example: 10 items, first visible position
                // 6 and 4 children gives 6 + 4 = 10 >= 10, so an older page is requested. With an
                // empty list the first visible position is -1, so -1 >= 0 is false and the empty
                // list is never indexed.
                if (visibleCount + pastVisibleItem >= totalItemCount) {
                    if (!isLoadOldFeedWebSrvcRung) {
                        // The anchor is the update time of the oldest held item, so the server
                        // returns items older than it.
                        loadOldFeedFromWebSrvc(feeds.get(feeds.size() - 1).getFeed_update_time());
                    }
                }
            }
        });

        // Three cases. A first-page request still in flight means this view was rebuilt while
        // waiting, so the list is hidden and the spinner shown until the reply binds an adapter.
        // With nothing loaded yet, the first page is fetched with an empty anchor id. Otherwise
        // the held items are bound straight to a new adapter.
        if (isLoadNewFeedWebSrvcRung) {
            recyclerView.setVisibility(View.INVISIBLE);
            setProgressBarVisiblity(true);
        } else if (!isDataAlreadyLoaded) {
            loadNewActivitiesFromWebSrvc("", false);
        } else {
            adapter = new FeedRecyclerViewAdapter(this, getActivity(), feeds);
            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * refreshingList chooses which flag marks the request. A swipe already shows its own spinner,
     * while the first load shows the central progress bar. Without a connection nothing is sent
     * and no flag is set. The page size "10" is sent as a string.
     */
    private void loadNewActivitiesFromWebSrvc(String lastActivityId, boolean refreshingList) {
        if (Utils.checkInternetConnection(getActivity())) {
            if (refreshingList) {
                isRefreshFeedWebSrvcRung = true;
            } else {
                isLoadNewFeedWebSrvcRung = true;
                setProgressBarVisiblity(true);
            }
            ReUnionWebServices.getNewActivity(DataStorage.getPreferences(getActivity(), "college_id"),
                    alumniId, lastActivityId, "10", new JsonHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                            super.onSuccess(statusCode, headers, response);
                            // Parsing happens before the flags are cleared because
                            // handelFeedResponse reads isRefreshFeedWebSrvcRung to decide between
                            // prepending and replacing; clearing it first would make a refresh
                            // discard the held items.
                            swipeRefreshLayout.setRefreshing(false);
                            handelFeedResponse(response, true);
                            setProgressBarVisiblity(false);
                            isLoadNewFeedWebSrvcRung = false;
                            isRefreshFeedWebSrvcRung = false;
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                            // A failure with a text body is passed on to the JSON overload with a
                            // null body, so both failure paths share one cleanup.
                            onFailure(statusCode, headers, throwable, (JSONObject) null);
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                            super.onFailure(statusCode, headers, throwable, errorResponse);
                            // A reply that comes after the screen has gone is dropped.
                            if (getActivity() == null) {
                                return;
                            }
                            // Both flags are cleared so that a later swipe, or a rebuilt view, can
                            // try again.
                            swipeRefreshLayout.setRefreshing(false);
                            setProgressBarVisiblity(false);
                            isLoadNewFeedWebSrvcRung = false;
                            isRefreshFeedWebSrvcRung = false;
                            Toast.makeText(getActivity(), "Connection error\nUnable to load activities", Toast.LENGTH_SHORT).show();
                        }
                    });
        }
    }

    // load feed older than given updateTime
    private void loadOldFeedFromWebSrvc(String updateTime) {
        if (Utils.checkInternetConnection(getActivity())) {
            // The flag is set before sending so that scroll events arriving during the request do
            // not start another one.
            isLoadOldFeedWebSrvcRung = true;
            Toast.makeText(getActivity(), "Loading more activities...", Toast.LENGTH_SHORT).show();
            ReUnionWebServices.getOldActivity(DataStorage.getPreferences(getActivity(), "college_id"),
                    alumniId, updateTime,
                    "10", new JsonHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                            super.onSuccess(statusCode, headers, response);
                            // If a first-page or refresh reply cleared the flag while this request
                            // was pending, the list has been replaced since the request was sent,
                            // so this older page is dropped.
                            if (isLoadOldFeedWebSrvcRung) {
                                handelFeedResponse(response, false);
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                            onFailure(statusCode, headers, throwable, (JSONObject) null);
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                            super.onFailure(statusCode, headers, throwable, errorResponse);
                            // A failure is reported only if the request is still counted as
                            // pending and the fragment is still attached.
                            if (isLoadOldFeedWebSrvcRung && getActivity() != null) {
                                isLoadOldFeedWebSrvcRung = false;
                                Toast.makeText(getActivity(), "Connection wrror\n" +
                                        "Unable to load more activities", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        }
    }

    // isNewFeed true if feed loaded on load or refresh
    private void handelFeedResponse(JSONObject jsonObject, boolean isNewFeed) {
        // A reply that comes after the screen has gone is dropped.
        if (getActivity() == null) {
            return;
        }
        try {
            JSONObject response = jsonObject.getJSONObject("response");
            if (response.getInt("statuscode") == 1) {

                // For first-page and refresh replies the list is hidden behind the spinner while
                // the new adapter is built; it is shown again once the adapter is bound.
                if (isNewFeed) {
                    setProgressBarVisiblity(true);
                    recyclerView.setVisibility(View.INVISIBLE);
                }

                JSONArray feedJsonArray = response.getJSONArray("feed_detail");
                // Items are collected into a separate list first, so a JSONException partway
                // through leaves the held list untouched.
                ArrayList<FeedDataModel> additionaleeds = new ArrayList<>(feedJsonArray.length());
                Gson gson = new Gson();
                for (int i = 0; i < feedJsonArray.length(); i++) {
                    JSONObject feedObj = feedJsonArray.getJSONObject(i);
                    String feedType = feedObj.getString("feed_type");
                    JSONObject feedJsonObj = feedObj.getJSONObject("feed_details");
                    FeedDataModel feedDataModel = new FeedDataModel();
                    // The type string selects the model class; Gson parses the details object
                    // through its JSON text into that class, and the item's feed type is set to
                    // the matching constant.
                    switch (feedType) {
                        case FeedType.JOB:
                            feedDataModel.setFeed_type(FeedType.JOB);
                            JobDetailDataModel jobDetail = gson.fromJson(feedJsonObj.toString(), JobDetailDataModel.class);
                            feedDataModel.setFeed_details(jobDetail);
                            break;
                        case FeedType.ALUM_SPEAK:
                            feedDataModel.setFeed_type(FeedType.ALUM_SPEAK);
                            AlumspeakDataModel alumSpeakDetail = gson.fromJson(feedJsonObj.toString(), AlumspeakDataModel.class);
                            feedDataModel.setFeed_details(alumSpeakDetail);
                            break;
                        case FeedType.NEWS:
                            feedDataModel.setFeed_type(FeedType.NEWS);
                            NewsDataModel newsDetail = gson.fromJson(feedJsonObj.toString(), NewsDataModel.class);
                            feedDataModel.setFeed_details(newsDetail);
                            break;
                        case FeedType.EMINENT_ALUM:
                            feedDataModel.setFeed_type(FeedType.EMINENT_ALUM);
                            EminentAlumDataModel eminentDataModel = gson.fromJson(feedJsonObj.toString(), EminentAlumDataModel.class);
                            feedDataModel.setFeed_details(eminentDataModel);
                            break;
                        case FeedType.STATUS:
                            feedDataModel.setFeed_type(FeedType.STATUS);
                            StatusDataModel statusDataModel = gson.fromJson(feedJsonObj.toString(), StatusDataModel.class);
                            feedDataModel.setFeed_details(statusDataModel);
                            break;
                        case FeedType.EVENT:
                            feedDataModel.setFeed_type(FeedType.EVENT);
                            EventDetailsDataModel eventDetail = gson.fromJson(feedJsonObj.toString(), EventDetailsDataModel.class);
                            feedDataModel.setFeed_details(eventDetail);
                            break;
                        default:
                            // unknown feed types are skipped
                            continue;
                    }
                    // Read only for recognised types, after the switch; these values supply the
                    // anchors for later refresh (feed_id) and older-page (feed_update_time)
                    // requests.
                    feedDataModel.setFeed_id(feedObj.getString("feed_id"));
                    feedDataModel.setFeed_update_time(feedObj.getString("feed_update_time"));
                    feedDataModel.setFeedCreatedDateTime(feedObj.getString("feed_created_date_time"));
                    additionaleeds.add(feedDataModel);
                }

                if (isNewFeed) {
                    // The initial load replaces the whole list with the returned page; a swipe
                    // refresh puts the newer items returned ahead of those held. Either binds a
                    // fresh adapter.
                    if (isRefreshFeedWebSrvcRung) {
                        additionaleeds.addAll(feeds);
                    }
                    feeds = additionaleeds;
                    adapter = new FeedRecyclerViewAdapter(this, getActivity(), feeds);
                    recyclerView.setAdapter(adapter);
                    recyclerView.setVisibility(View.VISIBLE);
                    isDataAlreadyLoaded = true;
                    // Clearing this flag makes any older-page reply still in flight be ignored,
                    // because its items would belong to the list that was just replaced.
                    isLoadOldFeedWebSrvcRung = false;
                    Toast.makeText(getActivity(), "Activities list updated", Toast.LENGTH_SHORT).show();
                } else {
                    // Appends to the same list object the current adapter was built with, so a
                    // change notification is enough to show the new items without binding a new
                    // adapter.
                    feeds.addAll(additionaleeds);
                    adapter.notifyDataSetChanged();
                    isLoadOldFeedWebSrvcRung = false;
                }
            } else {
                Toast.makeText(getActivity(), "New acitivity not found", Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), "Oops Something Wrong Goes Here\nPlease Try Again", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens the detail screen for the tapped item. The cast in each case relies on the parser
     * having stored the model class that matches the item's type. The signed-in user's id from
     * preferences is compared with the item's alumni id to choose the mode for jobs and events.
     */
    @Override
    public void onCardClick(int pos, String feedType) {

        String alumId = DataStorage.getPreferences(getActivity(), "id");
        Intent feedDetailsIntent;
        switch (feedType) {

            case FeedType.EMINENT_ALUM:
                feedDetailsIntent = new Intent(getActivity(), FeedDetailActivity.class);
                EminentAlumDataModel eminentAlumDataModel = (EminentAlumDataModel) feeds.get(pos).getFeed_details();
                feedDetailsIntent.putExtra("data", eminentAlumDataModel);
                feedDetailsIntent.putExtra(FeedDetailActivity.FEED_TYPE, FeedType.EMINENT_ALUM);
                getActivity().startActivity(feedDetailsIntent);
                break;

            case FeedType.STATUS:
                feedDetailsIntent = new Intent(getActivity(), FeedDetailActivity.class);
                StatusDataModel statusDataModel = (StatusDataModel) feeds.get(pos).getFeed_details();
                feedDetailsIntent.putExtra("data", statusDataModel);
                feedDetailsIntent.putExtra(FeedDetailActivity.FEED_TYPE, FeedType.STATUS);
                getActivity().startActivity(feedDetailsIntent);
                break;

            case FeedType.ALUM_SPEAK:
                feedDetailsIntent = new Intent(getActivity(), FeedDetailActivity.class);
                AlumspeakDataModel alumSpkDataModel = (AlumspeakDataModel) feeds.get(pos).getFeed_details();
                feedDetailsIntent.putExtra("data", alumSpkDataModel);
                feedDetailsIntent.putExtra(FeedDetailActivity.FEED_TYPE, FeedType.ALUM_SPEAK);
                getActivity().startActivity(feedDetailsIntent);
                break;

            case FeedType.JOB:
                JobDetailDataModel dataModel = (JobDetailDataModel) feeds.get(pos).getFeed_details();
                feedDetailsIntent = new Intent(getActivity(), JobDetailActivity.class);
                feedDetailsIntent.putExtra("data", dataModel);
                // A job posted by the signed-in user opens in the "my jobs" mode; any other job
                // opens in the "all jobs" mode.
                if (alumId.equalsIgnoreCase(dataModel.getAlumni_id())) {
                    feedDetailsIntent.putExtra("comingFrom", Constants.FROM_MY_JOBS);
                } else {
                    feedDetailsIntent.putExtra("comingFrom", Constants.FROM_ALL_JOBS);
                }
                getActivity().startActivity(feedDetailsIntent);
                break;

            case FeedType.NEWS:
                feedDetailsIntent = new Intent(getActivity(), FeedDetailActivity.class);
                NewsDataModel newsDataModel = (NewsDataModel) feeds.get(pos).getFeed_details();
                feedDetailsIntent.putExtra("data", newsDataModel);
                feedDetailsIntent.putExtra(FeedDetailActivity.FEED_TYPE, FeedType.NEWS);
                getActivity().startActivity(feedDetailsIntent);
                break;

            case FeedType.EVENT:
                Intent eventDetailEntent = new Intent(getActivity(), EventDetailActivity.class);
                EventDetailsDataModel eventDetailsDataModel = (EventDetailsDataModel) feeds.get(pos).getFeed_details();
                // Only the user's own events get a comingFrom extra; other events are opened
                // without one.
                if (alumId.equalsIgnoreCase(eventDetailsDataModel.getAlumni_id())) {
                    eventDetailEntent.putExtra("comingFrom", Constants.FROM_MY_EVENTS);
                }
                eventDetailEntent.putExtra("data", eventDetailsDataModel);
                getActivity().startActivity(eventDetailEntent);
                break;
        }
    }

    /**
     * Each type keeps its own id field, so the type selects which getter supplies the id the
     * comment dialog is opened for. A type not listed here opens nothing.
     */
    @Override
    public void onCommentClick(int pos, String feedType) {
        String commentOnID = "";
        switch (feedType) {
            case FeedType.EMINENT_ALUM:
                EminentAlumDataModel eminentAlumDataModel = (EminentAlumDataModel) feeds.get(pos).getFeed_details();
                commentOnID = eminentAlumDataModel.getEminent_id();
                showComments(commentOnID, FeedType.EMINENT_ALUM);
                break;
            case FeedType.STATUS:
                StatusDataModel statusDataModel = (StatusDataModel) feeds.get(pos).getFeed_details();
                commentOnID = statusDataModel.getStatus_id();
                showComments(commentOnID, FeedType.STATUS);
                break;
            case FeedType.ALUM_SPEAK:
                AlumspeakDataModel alumSpkDataModel = (AlumspeakDataModel) feeds.get(pos).getFeed_details();
                commentOnID = alumSpkDataModel.getAlumspeak_id();
                showComments(commentOnID, FeedType.ALUM_SPEAK);
                break;
            case FeedType.JOB:
                JobDetailDataModel jobDataModel = (JobDetailDataModel) feeds.get(pos).getFeed_details();
                commentOnID = jobDataModel.getjob_id();
                showComments(commentOnID, FeedType.JOB);
                break;
            case FeedType.NEWS:
                NewsDataModel newsDataModel = (NewsDataModel) feeds.get(pos).getFeed_details();
                commentOnID = newsDataModel.getNews_id();
                showComments(commentOnID, FeedType.NEWS);
                break;
            case FeedType.EVENT:
                EventDetailsDataModel eventDetails = (EventDetailsDataModel) feeds.get(pos).getFeed_details();
                commentOnID = eventDetails.getevent_id();
                showComments(commentOnID, FeedType.EVENT);
                break;
        }
    }

    /**
     * Uses the child fragment manager, so the dialog is owned by this fragment. The slide
     * animations are set on the transaction that shows the dialog, under the tag "Comment".
     */
    private void showComments(String commentOnId, String commentOnType) {
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.setCustomAnimations(R.anim.frag_slide_in_anim, R.anim.frag_slide_out_left_to_right);
        CommentDialog.getInstance(getActivity(), commentOnId, commentOnType).show(ft, "Comment");
    }

    /**
     * Picks a title-like subject and a description-like body for each type. Share is launched only
     * when at least one of them is non-empty, so a type not listed here, which leaves both empty,
     * shares nothing.
     */
    @Override
    public void onShareClick(int pos, String feedType) {

        String subject = "";
        String body = "";
        switch (feedType) {
            case FeedType.EMINENT_ALUM:
                EminentAlumDataModel eminentAlumDataModel = (EminentAlumDataModel) feeds.get(pos).getFeed_details();
                subject = eminentAlumDataModel.getEminent_name();
                body = eminentAlumDataModel.getEminent_description();
                break;
            case FeedType.STATUS:
                StatusDataModel statusDataModel = (StatusDataModel) feeds.get(pos).getFeed_details();
                subject = statusDataModel.getCreated_by();
                body = statusDataModel.getStatus_description();
                break;
            case FeedType.ALUM_SPEAK:
                AlumspeakDataModel alumSpkDataModel = (AlumspeakDataModel) feeds.get(pos).getFeed_details();
                subject = alumSpkDataModel.getAlumspeak_name();
                body = alumSpkDataModel.getAlumspeak_message();
                break;
            case FeedType.JOB:
                JobDetailDataModel jobDataModel = (JobDetailDataModel) feeds.get(pos).getFeed_details();
                subject = jobDataModel.getjob_title();
                body = jobDataModel.getjob_description();
                break;
            case FeedType.NEWS:
                NewsDataModel newsDataModel = (NewsDataModel) feeds.get(pos).getFeed_details();
                subject = newsDataModel.getNews_name();
                body = newsDataModel.getNews_description();
                break;
            case FeedType.EVENT:
                EventDetailsDataModel eventDetails = (EventDetailsDataModel) feeds.get(pos).getFeed_details();
                subject = eventDetails.getevent_name();
                body = eventDetails.getevent_description();
                break;
        }
        if (subject.length() > 0 || body.length() > 0)
            Utils.share(getActivity(), subject, body);
    }

    // all feed types
    public interface FeedType {

        String EVENT = "event";
        String ALUM_SPEAK = "alumspeak";
        String EMINENT_ALUM = "eminent";
        String STATUS = "status";
        String NEWS = "news";
        String JOB = "job";
    }

    /**
     * Join taps do nothing in this list.
     */
    @Override
    public void onJoinEventClick(int pos, String feedType) {

    }

    /**
     * Null check because the callbacks may run when the bar is not assigned; hiding uses
     * INVISIBLE, so the bar keeps its place in the layout.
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
}
