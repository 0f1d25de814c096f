/*
 * Shows a scrolling feed of mixed items (status, eminent alumni, job, alumni speak, news, event)
 * loaded page by page from the web service. A full load through loadNewFeedFromWebSrvc runs on
 * first view creation, on resume while _is_dirty is set, on swipe refresh and on a tap on the
 * error or refresh message; older pages load through loadOldFeedFromWebSrvc when the list is
 * scrolled to its end. Both requests feed handelFeedResponse, which parses each entry into a model
 * by its feed_type and either replaces or appends to the shared feeds list. The adapter calls back
 * with a position and type, which index feeds to open details, comments, sharing or event joining.
 */
package com.obverix.reunion.feed;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.obverix.reunion.events.EventDetailActivity;
import com.obverix.reunion.events.EventDetailsDataModel;
import com.obverix.reunion.events.EventJoinPaymentActivity;
import com.obverix.reunion.events.EventPaymentDetailModel;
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

public class FeedFragment extends Fragment implements FeedRecyclerViewAdapter.FeedJobHolder.FeedViewHolderClicks,
		View.OnClickListener {

	/**
	 * Appended to every message built by onShareClick.
	 */
	public static final String SHARE_TEXT = "Don't wait for next Reunion. "
			+ "Click here https://play.google.com/store/apps"
			+ "/details?id=nit.main.classes and reunite now.";

	/**
	 * Static, so it is shared by every instance. When it is true at onResume a full reload runs,
	 * and a successful full load clears it.
	 */
	public static boolean _is_dirty = false;
	private RecyclerView recyclerView;
	private ArrayList<FeedDataModel> feeds;
	private FeedRecyclerViewAdapter adapter;
	private LinearLayoutManager layoutManager;
	/**
	 * Request guards: isLoadNewFeedWebSrvcRung marks a full load that shows the progress bar,
	 * isRefreshFeedWebSrvcRung marks a swipe refresh, and isLoadOldFeedWebSrvcRung marks an
	 * older-page load. A successful full load also clears the older-page flag so that a late older
	 * page is dropped.
	 */
	private boolean isDataAlreadyLoaded, isLoadNewFeedWebSrvcRung,
			isLoadOldFeedWebSrvcRung, isRefreshFeedWebSrvcRung;
	private ProgressBar progressBar;
	private RelativeLayout connectionErrorMsgLayout;
	private LinearLayout refreshMsgLaout;
	private ProgressDialog progressDialog;
	private SwipeRefreshLayout swipeRefreshLayout;

	/**
	 * Values matched against each entry's feed_type in handelFeedResponse and passed back by the
	 * adapter's click callbacks to pick the model class to cast to.
	 */
	public static interface FeedType {
		String STATUS = "status";
		String EMINENT_ALUM = "eminent";
		String JOB = "job";
		String ALUM_SPEAK = "alumspeak";
		String NEWS = "news";
		String EVENT = "event";
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		MenuItem menuItem = menu.add("Status");
		menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		menuItem.setIcon(R.drawable.ic_mode_edit_white_24dp);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Starts the status editor whichever item was chosen; the fragment adds only the one
		// "Status" item.
		Intent intent = new Intent(getActivity(), UpdateStatusActivity.class);
		getActivity().startActivity(intent);
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
		// called.
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.feed_fragment_layout, container, false);
		initLayout(view);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (_is_dirty) {
			// Called with refreshingList false, so the list is hidden behind the progress bar
			// until the new page arrives.
			loadNewFeedFromWebSrvc("", false);
		}
	}

	/**
	 * Binds the views and listeners. feeds survives view rebuilds, so a rebuilt view either waits
	 * for a running load, starts the first load, or reattaches the list it already holds.
	 */
	private void initLayout(View view) {
		progressBar = (ProgressBar) view.findViewById(R.id.feeds_frgmnt_progressBar);
		refreshMsgLaout = (LinearLayout) view.findViewById(R.id.feeds_frgmnt_refresh_msg);
		connectionErrorMsgLayout = (RelativeLayout) view
				.findViewById(R.id.feeds_frgmnt_connection_error_msg);

		refreshMsgLaout.setOnClickListener(this);
		connectionErrorMsgLayout.setOnClickListener(this);

		recyclerView = (RecyclerView) view.findViewById(R.id.feeds_frgmnt_recycler_view);
		layoutManager = new LinearLayoutManager(getActivity());
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.addItemDecoration(new SimpleItemDecoration(
				20, 20, 10, 10));
		
		swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.feeds_swipe_to_refresh);
		swipeRefreshLayout.setColorSchemeResources(android.R.color.white);
		swipeRefreshLayout.setProgressBackgroundColor(R.color.action_bar_bg_color_home);
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				// A refresh starts only when no full load or refresh is running and something is
				// already listed. Otherwise the spinner is stopped here, because no response
				// callback would clear it.
				if (isLoadNewFeedWebSrvcRung == false && isRefreshFeedWebSrvcRung == false) {
					
					if(feeds.size() > 0)
					loadNewFeedFromWebSrvc("", true);
					else
						swipeRefreshLayout.setRefreshing(false);
				}
				else
					swipeRefreshLayout.setRefreshing(false);
			}
		});

		recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				int totalItemCount = layoutManager.getItemCount();
				int visibleCount = layoutManager.getChildCount();
				int pastVisibleItem = layoutManager.findFirstVisibleItemPosition();
				// True once the last item is on screen. Example: 10 items loaded, 4 visible
				// starting at position 6, so 4 + 6 = 10 >= 10 and an older page is requested.
				if ((visibleCount + pastVisibleItem) >= totalItemCount) {
					if (!isLoadOldFeedWebSrvcRung) {
						// The older page is keyed on the update time of the last listed item.
						String feedUpdateTime = feeds.get(feeds.size() - 1).getFeed_update_time();
						loadOldFeedFromWebSrvc(feedUpdateTime);
					}
				}
			}
		});

		if (feeds == null) {
			feeds = new ArrayList<>();
		}

		// The view was rebuilt while a full load was still running. Its response will set the
		// adapter and show the list, so only the spinner is shown now.
		if (isLoadNewFeedWebSrvcRung) {
			recyclerView.setVisibility(View.INVISIBLE);
			setProgressBarVisiblity(true);
		}
		else if (isDataAlreadyLoaded == false) {
			// Only the very first view creation fetches. Later rebuilds reuse the list already
			// held.
			loadNewFeedFromWebSrvc("", false);
		} else {
			// A new adapter is needed because the RecyclerView is new, even though the list is
			// reused.
			adapter = new FeedRecyclerViewAdapter(this, getActivity(), feeds);
			recyclerView.setAdapter(adapter);
		}
	}

	/**
	 * In refresh mode the list stays visible and the swipe spinner shows progress. In the other
	 * mode the progress bar is shown and both message layouts are hidden. Each caller in this
	 * class passes an empty firstFeedId, and the page size is 10.
	 */
	private void loadNewFeedFromWebSrvc(String firstFeedId, final boolean refreshingList) {
		if (Utils.checkInternetConnection(getActivity()) == false) {
			// Offline: the error layout appears only if there is nothing listed to fall back on.
			// The flags are not touched because no request starts.
			if (feeds.size() == 0) {
				setConctnErrorMsgVisiblity(true);
			}
			return;
		} else {
			if (refreshingList) {
				isRefreshFeedWebSrvcRung = true;
			} else {
				isLoadNewFeedWebSrvcRung = true;
				setProgressBarVisiblity(true);
				setConctnErrorMsgVisiblity(false);
				setRefreshMsgVisiblity(false);
			}
		}

		ReUnionWebServices.getNewFeeds(
				DataStorage.getPreferences(getActivity(), "id"),
				DataStorage.getPreferences(getActivity(), "college_id"),
				firstFeedId,
				"10",
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						swipeRefreshLayout.setRefreshing(false);
						// handelFeedResponse may show the progress bar and hide the list while it
						// rebuilds them, so the bar is hidden only after it returns.
						handelFeedResponse(response, true);

						setProgressBarVisiblity(false);
						isLoadNewFeedWebSrvcRung = false;
						isRefreshFeedWebSrvcRung = false;

						// The reply succeeded but left the list empty, for example a non-1
						// statuscode on a first load, so the tap-to-refresh message is offered.
						if (feeds.size() == 0) {
							setRefreshMsgVisiblity(true);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable, errorResponse);
						swipeRefreshLayout.setRefreshing(false);
						setProgressBarVisiblity(false);
						isLoadNewFeedWebSrvcRung = false;
						isRefreshFeedWebSrvcRung = false;
						if (feeds.size() == 0) {
							setConctnErrorMsgVisiblity(true);
						}
						Toast.makeText(getActivity(),
								"Connection Error\nUnable To Load Feeds", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						// A non-JSON failure body goes through the JSON failure handler with a
						// null body, so both failure kinds share one cleanup path.
						onFailure(statusCode, headers, throwable, (JSONObject) null);
					}
				});	
	}

	/**
	 * Goes offline without a message or any flag change. Otherwise it marks the older-page load as
	 * running before the request, which stops the scroll listener from sending a second one.
	 */
	private void loadOldFeedFromWebSrvc(String lastUpdateTime) {
		if (Utils.checkInternetConnection(getActivity())) {
			isLoadOldFeedWebSrvcRung = true;
			Toast.makeText(getActivity(),
					"Loading More Feeds...", Toast.LENGTH_SHORT).show();
		} else {
			return;
		}

		ReUnionWebServices.getOldFeeds(
				DataStorage.getPreferences(getActivity(), "id"),
				DataStorage.getPreferences(getActivity(), "college_id"),
				lastUpdateTime,
				"10",
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						// A full reload clears this flag. An older-page response that
						// arrives after that is dropped instead of being appended to the new list.
						if (isLoadOldFeedWebSrvcRung) {
							handelFeedResponse(response, false);
						}
					}
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable, errorResponse);
						// A full load that has finished in the meantime has cleared the flag, and
						// then this failure is ignored.
						if (isLoadOldFeedWebSrvcRung) {
							isLoadOldFeedWebSrvcRung = false;
							Toast.makeText(getActivity(),
									"Connection Error\nUnable To Load More Feeds", Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						onFailure(statusCode, headers, throwable, (JSONObject) null);
					}
				});
	}

	/**
	 * Expects a "response" object holding an integer "statuscode" and, when it is 1, a
	 * "feed_detail" array. Each entry carries feed_type, a feed_details object, feed_id,
	 * feed_update_time and feed_created_date_time. isNewFeed true replaces the list; false appends
	 * to it.
	 */
	private void handelFeedResponse(JSONObject jsonObject, boolean isNewFeed) {
		JSONObject response;
		try {
			response = jsonObject.getJSONObject("response");
			int statusCode = response.getInt("statuscode");

			if (statusCode == 1) {
				if (isNewFeed) {
					setProgressBarVisiblity(true);
					recyclerView.setVisibility(View.INVISIBLE);
				}

				JSONArray feedJsonArray = response.getJSONArray("feed_detail");
				// Entries are collected apart from feeds, so a JSONException partway through
				// leaves the shown list unchanged.
				ArrayList<FeedDataModel> additionaleeds = new ArrayList<FeedDataModel>(
						feedJsonArray.length());
				Gson gson = new Gson();

				for (int i = 0; i < feedJsonArray.length(); i++) {

					JSONObject feedObj = feedJsonArray.getJSONObject(i);
					String feedType = feedObj.getString("feed_type");
					// Gson works on a string here, so each detail object is turned back into text
					// before it is mapped onto its model class.
					JSONObject feedJsonObj = feedObj.getJSONObject("feed_details");
					FeedDataModel feedDataModel = new FeedDataModel();

					switch (feedType) {
					case FeedType.STATUS:

						feedDataModel.setFeed_type(feedType);
						StatusDataModel statusDataModel = gson.fromJson(
								feedJsonObj.toString(), StatusDataModel.class);
						feedDataModel.setFeed_details(statusDataModel);
						break;
					case FeedType.EMINENT_ALUM:
						feedDataModel.setFeed_type(FeedType.EMINENT_ALUM);
						EminentAlumDataModel eminentDataModel =
						gson.fromJson(
						feedJsonObj.toString(),
						EminentAlumDataModel.class);
						feedDataModel.setFeed_details(eminentDataModel);
						break;
					case FeedType.ALUM_SPEAK:
						feedDataModel.setFeed_type(FeedType.ALUM_SPEAK);
						AlumspeakDataModel alumSpeakDetail = gson.fromJson(
								feedJsonObj.toString(), AlumspeakDataModel.class);
						feedDataModel.setFeed_details(alumSpeakDetail);
						break;
					case FeedType.JOB:
						feedDataModel.setFeed_type(FeedType.JOB);
						JobDetailDataModel jobDetail = gson.fromJson(
								feedJsonObj.toString(), JobDetailDataModel.class);
						feedDataModel.setFeed_details(jobDetail);
						break;
					case FeedType.NEWS:
						feedDataModel.setFeed_type(FeedType.NEWS);
						NewsDataModel newsDetail = gson.fromJson(
								feedJsonObj.toString(), NewsDataModel.class);
						feedDataModel.setFeed_details(newsDetail);
						break;
					case FeedType.EVENT:
						feedDataModel.setFeed_type(FeedType.EVENT);
						EventDetailsDataModel eventDetail = gson.fromJson(
								feedJsonObj.toString(), EventDetailsDataModel.class);
						feedDataModel.setFeed_details(eventDetail);
						break;
					default:
						// Unknown feed types are skipped
						continue;
					}
					// Reached only for recognised types, because the default case skips the rest
					// of the loop. Example: of 3 entries with one unrecognised type, 2 are added.
					feedDataModel.setFeed_id(feedObj.getString("feed_id"));
					feedDataModel.setFeed_update_time(feedObj.getString("feed_update_time"));
					feedDataModel.setFeedCreatedDateTime(feedObj.getString("feed_created_date_time"));
					additionaleeds.add(feedDataModel);
				}
				
				if (isNewFeed) {
					// A fresh adapter is bound to the new list object. The append branch below
					// relies on that adapter still holding the same list when it calls
					// notifyDataSetChanged.
					feeds = additionaleeds;
					adapter = new FeedRecyclerViewAdapter(this, getActivity(), feeds);
					recyclerView.setAdapter(adapter);
					recyclerView.setVisibility(View.VISIBLE);
					isDataAlreadyLoaded = true;
					_is_dirty = false;
					// Cleared so that an older-page response still in flight is dropped rather
					// than appended after the new first page.
					isLoadOldFeedWebSrvcRung = false;
					Toast.makeText(getActivity(), "Feed Updated", Toast.LENGTH_SHORT).show();
				} else {
					feeds.addAll(additionaleeds);
					adapter.notifyDataSetChanged();
					isLoadOldFeedWebSrvcRung = false;
				}
			} else {
				// A statuscode other than 1 changes nothing in the list and does not clear any
				// flag itself.
				Toast.makeText(getActivity(), "No New Feed Found", Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Toast.makeText(getActivity(), "Oops Something Wrong Goes Here\nPlease Try Again", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onCardClick(int pos, String feedType) {

		String alumId = DataStorage.getPreferences(getActivity(), "id");

		switch (feedType) {
		case FeedType.EMINENT_ALUM:

			Intent eminentAlumIntent = new Intent(getActivity(), FeedDetailActivity.class);
			EminentAlumDataModel eminentAlumDataModel =
			(EminentAlumDataModel) feeds.get(pos).getFeed_details();
			eminentAlumIntent.putExtra("data", eminentAlumDataModel);
			eminentAlumIntent.putExtra(FeedDetailActivity.FEED_TYPE, FeedType.EMINENT_ALUM);
			getActivity().startActivity(eminentAlumIntent);

			break;
		case FeedType.STATUS:

			Intent statusIntent = new Intent(getActivity(), FeedDetailActivity.class);
			StatusDataModel statusDataModel =
			(StatusDataModel) feeds.get(pos).getFeed_details();
			statusIntent.putExtra("data", statusDataModel);
			statusIntent.putExtra(FeedDetailActivity.FEED_TYPE, FeedType.STATUS);
			getActivity().startActivity(statusIntent);

			break;

		case FeedType.ALUM_SPEAK:

			Intent alumSpeakIntent = new Intent(getActivity(), FeedDetailActivity.class);
			AlumspeakDataModel alumSpkDataModel =
			(AlumspeakDataModel) feeds.get(pos).getFeed_details();
			alumSpeakIntent.putExtra("data", alumSpkDataModel);
			alumSpeakIntent.putExtra(FeedDetailActivity.FEED_TYPE, FeedType.ALUM_SPEAK);
			getActivity().startActivity(alumSpeakIntent);

			break;

		case FeedType.JOB:

			JobDetailDataModel dataModel = (JobDetailDataModel) feeds.get(pos).getFeed_details();

			Intent jobDetailIntent = new Intent(getActivity(), JobDetailActivity.class);
			jobDetailIntent.putExtra("data", dataModel);

			// A posting by the signed-in user, whose id is stored under "id" and compared ignoring
			// case, opens in my-jobs mode; any other opens in all-jobs mode.
			if (alumId.equalsIgnoreCase(dataModel.getAlumni_id())) {
				jobDetailIntent.putExtra("comingFrom", Constants.FROM_MY_JOBS);
			} else {
				jobDetailIntent.putExtra("comingFrom", Constants.FROM_ALL_JOBS);
			}
			getActivity().startActivity(jobDetailIntent);

			break;

		case FeedType.NEWS:

			Intent newsIntent = new Intent(getActivity(), FeedDetailActivity.class);
			NewsDataModel newsDataModel =
			(NewsDataModel) feeds.get(pos).getFeed_details();
			newsIntent.putExtra("data", newsDataModel);
			newsIntent.putExtra(FeedDetailActivity.FEED_TYPE, FeedType.NEWS);
			getActivity().startActivity(newsIntent);

			break;
		case FeedType.EVENT:
			Intent eventDetailEntent = new Intent(getActivity(), EventDetailActivity.class);
			EventDetailsDataModel eventDetailsDataModel =
			(EventDetailsDataModel) feeds.get(pos).getFeed_details();

			// Only events created by the signed-in user get a comingFrom extra; other events are
			// started without one.
			if (alumId.equalsIgnoreCase(eventDetailsDataModel.getAlumni_id())) {
				eventDetailEntent.putExtra("comingFrom", Constants.FROM_MY_EVENTS);
			}
			eventDetailEntent.putExtra("data", eventDetailsDataModel);
			getActivity().startActivity(eventDetailEntent);
			break;
		default:
			break;
		}
	}

	@Override
	public void onCommentClick(int pos, String feedType) {
		switch (feedType) {
		case FeedType.STATUS:
			StatusDataModel statusDataModel =
			(StatusDataModel) feeds.get(pos).getFeed_details();
			showComments(statusDataModel.getStatus_id(), FeedType.STATUS);
			break;

		case FeedType.EMINENT_ALUM:
			EminentAlumDataModel eminentAlumDataModel =
			(EminentAlumDataModel) feeds.get(pos).getFeed_details();
			showComments(eminentAlumDataModel.getEminent_id(), FeedType.EMINENT_ALUM);
			break;

		case FeedType.JOB:
			JobDetailDataModel jobDataModel =
			(JobDetailDataModel) feeds.get(pos).getFeed_details();
			showComments(jobDataModel.getjob_id(), FeedType.JOB);
			break;

		case FeedType.ALUM_SPEAK:
			AlumspeakDataModel alumSpkDataModel =
			(AlumspeakDataModel) feeds.get(pos).getFeed_details();
			showComments(alumSpkDataModel.getAlumspeak_id(), FeedType.ALUM_SPEAK);
			break;

		case FeedType.NEWS:
			NewsDataModel newsDataModel =
			(NewsDataModel) feeds.get(pos).getFeed_details();
			showComments(newsDataModel.getNews_id(), FeedType.NEWS);
			break;

		case FeedType.EVENT:
			EventDetailsDataModel eventDetails =
			(EventDetailsDataModel) feeds.get(pos).getFeed_details();
			showComments(eventDetails.getevent_id(), FeedType.EVENT);
			break;

		default:
			break;
		}
	}

	private void showComments(String commentOnId, String commentOnType) {
		// The child fragment manager ties the dialog to this fragment rather than to the activity.
		FragmentTransaction fragmentTransaction =
				getChildFragmentManager().beginTransaction();
		fragmentTransaction.setCustomAnimations(
				R.anim.frag_slide_in_anim,
				R.anim.frag_slide_out_left_to_right);
		CommentDialog.getInstance(
				getActivity(),
				commentOnId, commentOnType).show(fragmentTransaction, "Comment");
	}

	@Override
	public void onShareClick(int pos, String feedType) {
		// Each type supplies its own subject and body. An unrecognised type keeps both empty
		// before the share text is added.
		String subject = "";
		String postMsg = "";

		switch (feedType) {
		case FeedType.EMINENT_ALUM:
			EminentAlumDataModel eminentAlumDataModel =
			(EminentAlumDataModel) feeds.get(pos).getFeed_details();
			subject = eminentAlumDataModel.getEminent_name();
			postMsg = eminentAlumDataModel.getEminent_description();
			break;
		case FeedType.STATUS:
			StatusDataModel statusDataModel =
			(StatusDataModel) feeds.get(pos).getFeed_details();
			subject = statusDataModel.getCreated_by();
			postMsg = statusDataModel.getStatus_description();
			break;
		case FeedType.ALUM_SPEAK:
			AlumspeakDataModel alumSpkDataModel =
			(AlumspeakDataModel) feeds.get(pos).getFeed_details();
			subject = alumSpkDataModel.getAlumspeak_name();
			postMsg = alumSpkDataModel.getAlumspeak_message();
			break;

		case FeedType.JOB:
			JobDetailDataModel jobDataModel =
			(JobDetailDataModel) feeds.get(pos).getFeed_details();
			subject = jobDataModel.getjob_title();
			postMsg = jobDataModel.getjob_description();
			break;

		case FeedType.NEWS:
			NewsDataModel newsDataModel =
			(NewsDataModel) feeds.get(pos).getFeed_details();
			subject = newsDataModel.getNews_name();
			postMsg = newsDataModel.getNews_description();
			break;

		case FeedType.EVENT:
			EventDetailsDataModel eventDetails =
			(EventDetailsDataModel) feeds.get(pos).getFeed_details();
			subject = eventDetails.getevent_name();
			postMsg = eventDetails.getevent_description();
			break;

		default:
			break;
		}

		// Appending the google play store url to the message
		postMsg += "\n" + SHARE_TEXT;
		// postMsg already ends with SHARE_TEXT, so it is never empty at this point.
		if (subject.length() > 0 || postMsg.length() > 0) {
			Utils.share(getActivity(), subject, postMsg);
		}

	}

	/**
	 * Does nothing until initLayout has bound the bar. GONE is used rather than INVISIBLE so the
	 * bar takes no layout space when hidden.
	 */
	protected void setProgressBarVisiblity(boolean visible) {
		if (progressBar != null) {
			if (visible) {
				progressBar.setVisibility(View.VISIBLE);
			} else {
				progressBar.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * A positive charge opens the payment screen; an empty or zero charge asks for a head count
	 * and joins directly. Example: "250" goes to payment, "0" or "" goes to the dialog, and "12.5"
	 * or "abc" fails Long.parseLong and shows "Invalid Charges".
	 */
	public void onJoinNowClick(final EventDetailsDataModel eventDetailDataModel) {

		try {

			String charge = eventDetailDataModel.getcharges().trim();
			long eventCharges = 0;

			if (charge.length() > 0) {
				eventCharges = Long.parseLong(charge);
			}

			if (charge.length() > 0 && eventCharges > 0) {

				EventPaymentDetailModel eventPaymentDetailModel = new EventPaymentDetailModel();
				eventPaymentDetailModel.setCust_email(DataStorage.getPreferences(getActivity(), "email_id"));

				// The customer name is the stored first and last names joined with one space.
				StringBuilder nameTxt = new StringBuilder();
				nameTxt.append(DataStorage.getPreferences(getActivity(), "alumFirstName"));
				nameTxt.append(" ");
				nameTxt.append(DataStorage.getPreferences(getActivity(), "alumLastName"));

				eventPaymentDetailModel.setCust_name(nameTxt.toString());
				eventPaymentDetailModel.setEvent_id(eventDetailDataModel.getevent_id());
				eventPaymentDetailModel.setEvent_name(eventDetailDataModel.getevent_name());
				// The raw, untrimmed charge string is passed on as the ticket price.
				eventPaymentDetailModel.setTicket_price(eventDetailDataModel.getcharges());

				Intent paymentIntent = new Intent(getActivity(), EventJoinPaymentActivity.class);
				paymentIntent.putExtra("data", eventPaymentDetailModel);
				startActivity(paymentIntent);

			} else {
				// Free event: ask for the number of people coming
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

				builder.setMessage("Enter the number of people coming");
				builder.setTitle("Number of Coming Member");

				final EditText text = new EditText(getActivity());
				text.setInputType(InputType.TYPE_CLASS_NUMBER);
				// With numeric input and at most 4 characters, the head count is at most 9999.
				int maxLength = 4;    // declaring edit text characters limit...
				InputFilter[] filters = new InputFilter[1];
				filters[0] = new InputFilter.LengthFilter(maxLength);
				text.setFilters(filters);

				builder.setView(text);

				builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						int numOfMemCmng;
						try {
							// Empty or unparsable input becomes 0, and the check below treats 0 as
							// invalid.
							numOfMemCmng = Integer.parseInt(text.getText().toString().trim());
						} catch (NumberFormatException e) {
							numOfMemCmng = 0;
						}

						if (numOfMemCmng > 0) {
							callJoinEventWebService(numOfMemCmng, eventDetailDataModel.getevent_id());
						} else {
							Toast.makeText(getActivity(), "Invalid Number", Toast.LENGTH_SHORT).show();
						}
					}
				});
				builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Do nothing
					}
				});

				AlertDialog alert = builder.create();
				alert.show();
			}
		} catch (NumberFormatException e1) {
			Toast.makeText(getActivity(), "Invalid Charges", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Offline it returns before the progress dialog is created. Otherwise the dialog is kept in a
	 * field so that the response callbacks can dismiss it.
	 */
	private void callJoinEventWebService(int numOfMemberComing, String eventId) {

		if (!Utils.checkInternetConnection(getActivity())) {
			return;
		}

		String collegeId = DataStorage.getPreferences(getActivity(), "college_id");
		progressDialog = ProgressDialog.show(getActivity(), "", "Joining Event...");

		ReUnionWebServices.joinEvent(
				collegeId,
				DataStorage.getPreferences(getActivity(), "id"),
				eventId,
				numOfMemberComing,
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						try {
							JSONObject jsonRes = response.getJSONObject("response");
							String statusCode1 = jsonRes.getString("statuscode");

							// The status code is read and compared as a string here, unlike the
							// integer read in handelFeedResponse.
							if (statusCode1.equalsIgnoreCase("1")) {
								progressDialog.dismiss();
								Toast.makeText(getActivity(), "Joined Event successfully.",
										Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(getActivity(), "Unable To Join Event",
										Toast.LENGTH_SHORT).show();
								progressDialog.dismiss();
							}
						} catch (JSONException e) {
							// The dialog is dismissed on a malformed body as well, so it does not
							// stay on screen.
							progressDialog.dismiss();
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable, errorResponse);
						progressDialog.dismiss();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						// A non-JSON failure goes through the same dismiss logic with a null body.
						onFailure(statusCode, headers, throwable, (JSONObject) null);
					}
				});
	}

	@Override
	public void onJoinEventClick(int pos, String feedType) {
		EventDetailsDataModel eventDetailsDataModel =
		(EventDetailsDataModel) feeds.get(pos).getFeed_details();
		onJoinNowClick(eventDetailsDataModel);
	}

	private void setConctnErrorMsgVisiblity(boolean visible) {
		if (visible) {
			connectionErrorMsgLayout.setVisibility(View.VISIBLE);
		} else {
			connectionErrorMsgLayout.setVisibility(View.GONE);
		}
	}

	private void setRefreshMsgVisiblity(boolean visible) {
		if (visible) {
			refreshMsgLaout.setVisibility(View.VISIBLE);
		} else {
			refreshMsgLaout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.feeds_frgmnt_connection_error_msg:
			setConctnErrorMsgVisiblity(false);
			loadNewFeedFromWebSrvc("", false);
			break;

		case R.id.feeds_frgmnt_refresh_msg:
			setRefreshMsgVisiblity(false);
			loadNewFeedFromWebSrvc("", false);
			break;

		default:
			break;
		}
	}
}
