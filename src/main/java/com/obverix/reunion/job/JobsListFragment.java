/*
 * Shows a list of jobs in a recycler view, with a progress bar, pull-to-refresh, a "refresh"
 * message and a connection-error message, and decides on each view creation whether to fetch jobs
 * or reuse the list it already holds. Subclasses supply the network calls for newer and older
 * jobs. handelEventResponse then checks the loading flags in order (full load, newer jobs, older
 * jobs) to decide whether parsed jobs replace the list, go on its front, or go on its end. Each
 * subclass also has a static invalidation flag that forces a refetch, and a successful response
 * clears it. Tapping either message hides it and starts a fresh full load.
 */
package com.obverix.reunion.job;

import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.obverix.reunion.parser.WebservicesResultParser;

import java.util.ArrayList;

import nit.main.classes.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class JobsListFragment extends Fragment implements JobsRecyclerViewAdapter.JobsHolder.JobViewHolderClicks, View.OnClickListener {
	protected RecyclerView recyclerView;
	protected JobsRecyclerViewAdapter adapter;
	protected ArrayList<JobDetailDataModel> jobs;
	protected ProgressBar progressBar;
	protected LinearLayoutManager layoutManager;
	/**
	 * isLoadingJobWebSrvicRung marks a full load and the two others a fetch of newer or older
	 * jobs. isDataAlreadyLoaded lets a recreated view reuse jobs without a call.
	 * isSearchedJobsOnScreen blocks pull-to-refresh.
	 */
	protected boolean isDataAlreadyLoaded, isLoadingJobWebSrvicRung, isLoadingNewJobWebSrvicRung, isLoadingOldJobWebSrvicRung, isSearchedJobsOnScreen;
	protected SwipeRefreshLayout swipeRefreshLayout;
	private LinearLayout refreshMsgLaout;
	private RelativeLayout connectionErrorMsgLayout;
	private ImageButton addNewEvent;
	protected ImageButton addNewJob;

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View inflateView = inflater.inflate(R.layout.job_list_activity, container, false);
		initLayout(inflateView);
		return inflateView;
	}

	private void initLayout(View view) {
		progressBar = (ProgressBar) view.findViewById(R.id.jobs_progressBar);
		refreshMsgLaout = (LinearLayout) view.findViewById(R.id.jobs_frgmnt_refresh_msg);
		connectionErrorMsgLayout = (RelativeLayout) view.findViewById(R.id.jobs_frgmnt_connection_error_msg);
		refreshMsgLaout.setOnClickListener(this);
		connectionErrorMsgLayout.setOnClickListener(this);
		// Fields outlive onDestroyView, so the list is created only once and a recreated view
		// keeps the jobs already loaded.
		if (jobs == null) {
			jobs = new ArrayList<JobDetailDataModel>();
		}
		recyclerView = (RecyclerView) view.findViewById(R.id.jobs_recycler_view);
		swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.jobs_swipe_refresh);
		swipeRefreshLayout.setColorSchemeResources(android.R.color.white);
		swipeRefreshLayout.setProgressBackgroundColor(R.color.action_bar_bg_color_home);
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Pull-to-refresh only fetches newer jobs on the all-jobs list
				if (JobsListFragment.this instanceof AllJobsFragment && !isSearchedJobsOnScreen && !isLoadingJobWebSrvicRung) {
					// With no jobs yet, or a newer-jobs call already running, the spinner is
					// stopped at once and no second call starts.
					if (!isLoadingNewJobWebSrvicRung && jobs.size() > 0) {
						callGetNewJobsWebService(false);
					} else {
						swipeRefreshLayout.setRefreshing(false);
					}
				} else {
					swipeRefreshLayout.setRefreshing(false);
				}
			}
		});

		layoutManager = new LinearLayoutManager(getActivity());
		recyclerView.setLayoutManager(layoutManager); // set LayoutManager to
														// RecyclerView
		recyclerView.setItemAnimator(new DefaultItemAnimator());

		// Reads the theme's list divider. The TypedArray is recycled only after the drawable has
		// been taken from it.
		TypedArray typedArray = getActivity().obtainStyledAttributes(null, new int[] { android.R.attr.listDivider });
		Drawable mDivider = typedArray.getDrawable(0);
		typedArray.recycle();
		recyclerView.addItemDecoration(new SimpleItemDecoration(20, 20, 30, 30, mDivider));
		recyclerView.setHasFixedSize(false);

		// Only the all-jobs list pages in older jobs when scrolled to the end.
		if (this instanceof AllJobsFragment)
			recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {

				@Override
				public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
					int totalItemCount = layoutManager.getItemCount();
					int visibleCount = layoutManager.getChildCount();
					int pastVisibleItem = layoutManager.findFirstVisibleItemPosition();

					// End check, for example 20 items, 5 on screen, first visible at 15: 5 + 15 >=
					// 20, so it fires. With an empty list the first position is -1, so -1 + 0
					// never reaches 0. Scroll events keep arriving at the end, so the
					// isLoadingOldJobWebSrvicRung check decides whether another call starts.
					if ((visibleCount + pastVisibleItem) >= totalItemCount) {
						// End has been reached
						if (!isLoadingOldJobWebSrvicRung) {
							callGetOldJobsWebService();
						}
					}
				}

				@Override
				public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
					super.onScrollStateChanged(recyclerView, newState);
				}
			});
		addNewEvent = (ImageButton) view.findViewById(R.id.job_list_add_job_btn);
		addNewEvent.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the job form with no extras, unlike the edit path in MyJobsFragment, which
				// passes the job and a coming-from value.
				Intent intent = new Intent(getActivity(), AddNewJobActivity.class);
				getActivity().startActivity(intent);
			}
		});

		// If a full load is still running when the view is rebuilt, only the progress state is
		// restored and the pending response fills the list. Otherwise a set invalidation flag, or
		// no earlier load, forces a fetch, and a new adapter is attached over the kept jobs only
		// when neither applies.
		if (isLoadingJobWebSrvicRung) {
			recyclerView.setVisibility(View.INVISIBLE);
			progressBar.setVisibility(View.VISIBLE);
		} else {
			if (this instanceof AllJobsFragment && AllJobsFragment.isDdataInavlidated) {
				loadNewJobsFromWebDervice(true);
			} else if (this instanceof MyJobsFragment && MyJobsFragment.isDdataInavlidated) {
				loadNewJobsFromWebDervice(true);
			} else {
				if (!isDataAlreadyLoaded) {
					loadNewJobsFromWebDervice(true);
				} else {
					adapter = new JobsRecyclerViewAdapter(this, getActivity(), jobs);
					recyclerView.setAdapter(adapter);
				}
			}
		}
	}

	protected void loadNewJobsFromWebDervice(boolean initialisingLayout) {
		// The list stays hidden until a response or failure handler makes it visible again.
		recyclerView.setVisibility(View.INVISIBLE);
		callGetNewJobsWebService(initialisingLayout);
	}

	protected void loadOldJobsFromWebDervice() {
		callGetOldJobsWebService();
		recyclerView.setVisibility(View.INVISIBLE);
	}

	protected abstract void callGetNewJobsWebService(boolean initialisingLayout);

	protected abstract void callGetOldJobsWebService();

	/**
	 * Status "1" is success. Any other status shows the list again, ends a refresh or shows a
	 * toast. A JSONException is printed and ends a refresh or paging, and the list shows again.
	 */
	protected void handelEventResponse(JSONObject jsonObject) {
		try {
			JSONObject response = jsonObject.getJSONObject("response");
			if (response.getString("statuscode").equalsIgnoreCase("1")) {
				JSONArray jobJsnArray = response.getJSONArray("jobs");
				ArrayList<JobDetailDataModel> loadedJobs = WebservicesResultParser.parseJobList(jobJsnArray.toString());
				// A full load replaces the list wholesale. The adapter is reused if one exists,
				// but it is attached again because a rebuilt view has a new recycler view.
				if (isLoadingJobWebSrvicRung) {
					jobs = loadedJobs;
					if (adapter == null) {
						adapter = new JobsRecyclerViewAdapter(this, getActivity(), jobs);
					}
					adapter.setItems(jobs);
					recyclerView.setAdapter(adapter);
					adapter.notifyDataSetChanged();
					recyclerView.setVisibility(View.VISIBLE);
					isDataAlreadyLoaded = true;
					isLoadingJobWebSrvicRung = false;
				} else if (isLoadingNewJobWebSrvicRung) {
					swipeRefreshLayout.setRefreshing(false);
					isLoadingNewJobWebSrvicRung = false;
					// Newer jobs go in at index 0. Older jobs, below, are appended at the current
					// size.
					jobs.addAll(0, loadedJobs);
					adapter.notifyDataSetChanged();
					Toast.makeText(getActivity(), "Jobs List Updated", Toast.LENGTH_SHORT).show();

				} else if (isLoadingOldJobWebSrvicRung) {
					isLoadingOldJobWebSrvicRung = false;
					jobs.addAll(jobs.size(), loadedJobs);
					adapter.notifyDataSetChanged();
				}
					// Runs after any of the three branches, so a successful response of any kind
					// clears the invalidation flag.
					if (this instanceof AllJobsFragment && AllJobsFragment.isDdataInavlidated) {
						AllJobsFragment.isDdataInavlidated = false;
					} else if (this instanceof MyJobsFragment && MyJobsFragment.isDdataInavlidated) {
						MyJobsFragment.isDdataInavlidated = false;
					}
			} else {
				if (isLoadingJobWebSrvicRung) {
					// The jobs already loaded show again; the caller ends the load and shows the
					// refresh message when there are none.
					recyclerView.setVisibility(View.VISIBLE);
				} else if (isLoadingNewJobWebSrvicRung) {
					swipeRefreshLayout.setRefreshing(false);
					isLoadingNewJobWebSrvicRung = false;
					Toast.makeText(getActivity(), "No New Job", Toast.LENGTH_SHORT).show();

				} else if (isLoadingOldJobWebSrvicRung) {
					Toast.makeText(getActivity(), "No More Jobs", Toast.LENGTH_SHORT).show();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// Only the newer and older flags are cleared here. The full-load flag is cleared by
			// the subclass's callback after this method returns.
			isLoadingNewJobWebSrvicRung = isLoadingOldJobWebSrvicRung = false;
			swipeRefreshLayout.setRefreshing(false);
			recyclerView.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Does nothing. Subclasses override it to react to a card tap.
	 */
	@Override
	public void onCardClick(int pos) {

	}

	protected void setProgressBarVisiblity(boolean visible) {
		// progressBar is null until the view is inflated, so calls that arrive earlier are
		// ignored.
		if (progressBar != null) {
			if (visible)
				progressBar.setVisibility(View.VISIBLE);
			else
				progressBar.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Search state is dropped with the view, so pull-to-refresh works again on the next view.
		isSearchedJobsOnScreen = false;
	}

	protected void setConctnErrorMsgVisiblity(boolean visible) {
		if (visible) {
			// GONE also frees the message's layout space, which INVISIBLE would keep.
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
		// Both messages recover the same way: hide the message, then start a full load, which
		// hides the list until it finishes.
		switch (v.getId()) {
		case R.id.jobs_frgmnt_connection_error_msg:
			setConctnErrorMsgVisiblity(false);
			loadNewJobsFromWebDervice(true);
			break;
		case R.id.jobs_frgmnt_refresh_msg:
			setRefreshMsgVisiblity(false);
			loadNewJobsFromWebDervice(true);
			break;
		default:
			break;
		}
	}
}
