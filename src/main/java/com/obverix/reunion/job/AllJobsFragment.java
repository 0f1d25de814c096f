/*
 * A jobs list fragment that fetches the college's jobs, pulls newer entries above the first stored
 * job and older ones below the last, and adds a search box to the action bar. It shares its
 * parent's jobs, adapter, recyclerView, loading flags and isSearchedJobsOnScreen. The flag chooses
 * whether card clicks and share read searchedJobs or jobs. Search results go through
 * handelSerachedJobsResponse into the same adapter, and closing the search box puts jobs back. The
 * static isDdataInavlidated flag is set by AddNewJobActivity after a post.
 */
package com.obverix.reunion.job;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.obverix.reunion.parser.WebservicesResultParser;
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

public class AllJobsFragment extends JobsListFragment implements
		SearchView.OnQueryTextListener {
	protected Dialog progressDialog;
	/**
	 * AddNewJobActivity sets this to true after a successful post.
	 */
	public static boolean isDdataInavlidated = false;
	/**
	 * Holds the latest search results and stays null until a search succeeds with statuscode "1".
	 */
	private ArrayList<JobDetailDataModel> searchedJobs;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}

	@Override
	protected void callGetNewJobsWebService(final boolean initialisingLayout) {
		if (Utils.checkInternetConnection(getActivity())) {
			String lastStoredJobId = "";
			if (initialisingLayout) {
				isLoadingJobWebSrvicRung = true;
				setProgressBarVisiblity(true);
				setConctnErrorMsgVisiblity(false);
				setRefreshMsgVisiblity(false);
			} else {
				isLoadingNewJobWebSrvicRung = true;
				lastStoredJobId = jobs.get(0).getjob_id();
			}
			ReUnionWebServices.getNewJobs(DataStorage.getPreferences(getActivity(),
					"college_id"), DataStorage.getPreferences(getActivity(),
							"id"), lastStoredJobId, "6",
					new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONObject response) {
							super.onSuccess(statusCode, headers, response);
							// handelEventResponse merges the reply into jobs, and an empty jobs
							// list afterwards shows the refresh message.
							handelEventResponse(response);
							isLoadingJobWebSrvicRung = false;
							setProgressBarVisiblity(false);
							if (jobs.size() == 0) {
								setRefreshMsgVisiblity(true);
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								Throwable throwable, JSONObject errorResponse) {
							super.onFailure(statusCode, headers, throwable,
									errorResponse);
							setProgressBarVisiblity(false);
							isLoadingJobWebSrvicRung = false;
							// A failed pull ends too, so its spinner stops and a later pull tries
							// again; the jobs already loaded show again.
							isLoadingNewJobWebSrvicRung = false;
							// Stops any swipe-refresh animation that started this pull.
							swipeRefreshLayout.setRefreshing(false);
							recyclerView.setVisibility(View.VISIBLE);
							if (jobs.size() == 0) {
								setConctnErrorMsgVisiblity(true);
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseString, Throwable throwable) {
							onFailure(statusCode, headers, throwable, (JSONObject) null);
						}
					});
		} else {
			// Offline, only the first load shows the connection message; an offline pull does
			// nothing visible.
			if (initialisingLayout) {
				setConctnErrorMsgVisiblity(true);
			}
		}

	}

	@Override
	public void onCardClick(int pos) {
		super.onCardClick(pos);
		JobDetailDataModel jobDetailDataModel;
		if (isSearchedJobsOnScreen) {
			jobDetailDataModel = searchedJobs.get(pos);
		} else {
			jobDetailDataModel = jobs.get(pos);
		}
		Intent i = new Intent(getActivity(), JobDetailActivity.class);
		i.putExtra("data", jobDetailDataModel);
		i.putExtra("positionInLis", pos);
		i.putExtra("comingFrom", Constants.FROM_ALL_JOBS);
		getActivity().startActivity(i);
	}

	@Override
	public void onActionBtnClick(View v, final int pos) {
		PopupMenu popupMenu = new PopupMenu(getActivity(), v);
		popupMenu.inflate(R.menu.all_jobs_item_action);
		popupMenu.show();
		popupMenu
				.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(MenuItem item) {
						// Only share is handled; any other item still returns true, so the click
						// counts as consumed.
						switch (item.getItemId()) {
						case R.id.all_jobs_item_action_share:
							String title, msg;
							if (isSearchedJobsOnScreen) {
								JobDetailDataModel jobDetailDataModel = searchedJobs
										.get(pos);
								title = jobDetailDataModel.getjob_title();
								msg = jobDetailDataModel.getjob_description();
							} else {
								JobDetailDataModel jobDetailDataModel = jobs
										.get(pos);
								title = jobDetailDataModel.getjob_title();
								msg = jobDetailDataModel.getjob_description();
							}
							// The job's title and description are the text that gets shared.
							Utils.share(getActivity(), title, msg);
							break;
						}
						return true;
					}
				});
	}

	@Override
	protected void callGetOldJobsWebService() {
		if (Utils.checkInternetConnection(getActivity())) {
			isLoadingOldJobWebSrvicRung = true;
			// Older jobs are asked for below the last stored id, so this needs a non-empty jobs
			// list.
			String lastStoredJobId = jobs.get(jobs.size() - 1).getjob_id();
			Toast.makeText(getActivity(), "Loading More jobs...",
					Toast.LENGTH_SHORT).show();
			ReUnionWebServices.getOldJobs(DataStorage.getPreferences(getActivity(),
					"college_id"), DataStorage.getPreferences(getActivity(),
							"id"), lastStoredJobId, "6",
					new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONObject response) {
							super.onSuccess(statusCode, headers, response);
							handelEventResponse(response);
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								Throwable throwable, JSONObject errorResponse) {
							super.onFailure(statusCode, headers, throwable,
									errorResponse);
							// Scrolling to the end again tries again.
							isLoadingOldJobWebSrvicRung = false;
							Toast.makeText(getActivity(),
									"Connection Error", Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseString, Throwable throwable) {
							onFailure(statusCode, headers, throwable, (JSONObject) null);
						}
					});
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// The search item is always shown, and its action view is a SearchView wired to this
		// fragment's query callbacks.
		MenuItem item = menu.add("Search");
		item.setIcon(R.drawable.ic_search_white_24dp);
		item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

		SearchView sv = new SearchView(getActivity());
		sv.setOnQueryTextListener(this);
		// Closing restores the full jobs list only if search results are showing. Returning false
		// lets SearchView carry on with its own close behavior.
		sv.setOnCloseListener(new SearchView.OnCloseListener() {
			@Override
			public boolean onClose() {
				if (isSearchedJobsOnScreen) {
					adapter.setItems(jobs);
					adapter.notifyDataSetChanged();
					recyclerView.setVisibility(View.VISIBLE);
					isSearchedJobsOnScreen = false;
				}
				return false;
			}
		});
		item.setActionView(sv);
	}

	@Override
	public boolean onQueryTextChange(String newText) {
		// Typing alone never searches; a search runs only on submit.
		return false;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		// The query is trimmed before the length check, so " go " becomes "go", which is 2
		// characters, and shows the toast. True is always returned, so the submit is treated as
		// handled.
		String qryStr = query.trim();
		if (qryStr.length() >= 3) {
			callSearchJob(qryStr);
			InputMethodManager imm = (InputMethodManager) getActivity()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			// Hides the soft keyboard once the search has been sent.
			imm.toggleSoftInput(InputMethodManager.HIDE_NOT_ALWAYS, 0);
		} else {
			Toast.makeText(getActivity(), "Enter minimum three letters to search",
					Toast.LENGTH_SHORT).show();
		}
		return true;
	}

	private void callSearchJob(String qryStr) {
		// Offline, the submit does nothing.
		if (Utils.checkInternetConnection(getActivity())) {
			// The flag is set before the request, so card clicks and share read searchedJobs from
			// this point on. The list stays hidden until the reply arrives.
			isSearchedJobsOnScreen = true;
			recyclerView.setVisibility(View.INVISIBLE);
			setProgressBarVisiblity(true);
			ReUnionWebServices.searchJobs(DataStorage.getPreferences(getActivity(),
					"college_id"), qryStr,
					new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONObject response) {
							super.onSuccess(statusCode, headers, response);
							handelSerachedJobsResponse(response);
							setProgressBarVisiblity(false);
							// Found or not, the list shows again: the results, or what it showed
							// before the search, and the flag follows what it shows.
							recyclerView.setVisibility(View.VISIBLE);
							// The identity check is true only if handelSerachedJobsResponse put
							// searchedJobs into the adapter. A "no job found" reply leaves jobs in
							// place, so the flag goes back to false.
							isSearchedJobsOnScreen = adapter != null && adapter.getItems() == searchedJobs;
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								Throwable throwable, JSONObject errorResponse) {
							super.onFailure(statusCode, headers, throwable,
									errorResponse);
							setProgressBarVisiblity(false);
							recyclerView.setVisibility(View.VISIBLE);
							isSearchedJobsOnScreen = adapter != null && adapter.getItems() == searchedJobs;
							Toast.makeText(getActivity(),
									"Connection Error", Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseString, Throwable throwable) {
							onFailure(statusCode, headers, throwable, (JSONObject) null);
						}

					});
		}

	}

	/**
	 * A "statuscode" of "1" parses the "jobs" array with WebservicesResultParser, creates the
	 * adapter if none exists, and shows the results. Any other code only shows a toast and leaves
	 * the current list in place. A JSONException is printed and ignored.
	 */
	protected void handelSerachedJobsResponse(JSONObject response) {
		try {
			JSONObject rspnsObjct = response.getJSONObject("response");
			if (rspnsObjct.getString("statuscode").equalsIgnoreCase("1")) {
				JSONArray jobJsnArray = rspnsObjct.getJSONArray("jobs");
				searchedJobs = WebservicesResultParser.parseJobList(jobJsnArray
						.toString());

				if (adapter == null) {
					adapter = new JobsRecyclerViewAdapter(this, getActivity(),
							searchedJobs);
				}
				adapter.setItems(searchedJobs);
				// The adapter is attached again, which also covers the case where it was just
				// created here.
				recyclerView.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				recyclerView.setVisibility(View.VISIBLE);
			} else {
				Toast.makeText(getActivity(),
						"No Job found. Please Try with some other Text", Toast.LENGTH_LONG)
						.show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

}
