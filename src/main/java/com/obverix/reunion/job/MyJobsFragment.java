/*
 * Lists the jobs the signed-in user posted, using college and user ids read from stored
 * preferences. Only full loads are made: the older-jobs call does nothing here, and the base class
 * allows pull-to-refresh only on AllJobsFragment. A card tap opens the job details. The action
 * button opens a popup with edit, which opens the job form, and delete, which after confirmation
 * reloads the list. A static invalidation flag makes onStart and view creation refetch until a
 * successful response clears it.
 */
package com.obverix.reunion.job;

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

import org.json.JSONException;
import org.json.JSONObject;

public class MyJobsFragment extends JobsListFragment {
	private ProgressDialog progressDialog;
	/**
	 * Static, so it holds across instances. When true, onStart and view creation refetch, and the
	 * base response handler clears it after success.
	 */
	public static  boolean isDdataInavlidated;


	@Override
	public void onStart() {
		super.onStart();
		// Refetches when the screen returns to the foreground while the flag is still set.
		if(isDdataInavlidated){
			loadNewJobsFromWebDervice(true);
		}
	}
	@Override
	protected void callGetNewJobsWebService(boolean initialisingLayout) {
		if (!Utils.checkInternetConnection(getActivity())) {
			// Without a connection only the error message is shown. No flag is set and the current
			// list stays as it is.
			setConctnErrorMsgVisiblity(true);
		} else {
			// Set before the call so that handelEventResponse takes the branch that replaces the
			// whole list.
			isLoadingJobWebSrvicRung = true;
			setProgressBarVisiblity(true);
			setConctnErrorMsgVisiblity(false);
			setRefreshMsgVisiblity(false);
			String collegeId = DataStorage.getPreferences(getActivity(), "college_id");
			String userId = DataStorage.getPreferences(getActivity(), "id");
			ReUnionWebServices.getMyJobs(collegeId, userId, new JsonHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, org.apache.http.Header[] headers, org.json.JSONObject response) {
					super.onSuccess(statusCode, headers, response);
					// The response is handled while the full-load flag is still true. Clearing it
					// first would make handelEventResponse match no branch and drop the jobs.
					handelEventResponse(response);
					isLoadingJobWebSrvicRung = false;
					setProgressBarVisiblity(false);
					// For example, a first load whose status is not "1" leaves the list empty, so
					// the refresh message offers a retry.
					if (jobs.size() == 0) {
						setRefreshMsgVisiblity(true);
					}
				}

				@Override
				public void onFailure(int statusCode, org.apache.http.Header[] headers, Throwable throwable, org.json.JSONObject errorResponse) {
					super.onFailure(statusCode, headers, throwable, errorResponse);
					setProgressBarVisiblity(false);
					isLoadingJobWebSrvicRung = false;
					// The list is shown again, and the error message appears only when there are
					// no earlier jobs to show.
					recyclerView.setVisibility(View.VISIBLE);
					if (jobs.size() == 0) {
						setConctnErrorMsgVisiblity(true);
					}
				};

				@Override
				public void onFailure(int statusCode, org.apache.http.Header[] headers, String responseString, Throwable throwable) {
					// A failure with a text body is routed to the JSON variant with a null body,
					// so both failures clean up the same way.
					onFailure(statusCode, headers, throwable, (JSONObject) null);
				}

			});
		}

	}

	/**
	 * This list has no paging, so the older-jobs call is empty.
	 */
	@Override
	protected void callGetOldJobsWebService() {

	}
	private void deleteJob(final int pos) {
		if (Utils.checkInternetConnection(getActivity())) {
			String collegeId = DataStorage.getPreferences(getActivity(), "college_id");
			progressDialog = ProgressDialog.show(getActivity(), "", "Deleting Event...");
			ReUnionWebServices.deleteMyJob(collegeId, DataStorage.getPreferences(getActivity(), "id"), jobs.get(pos).getjob_id(), new JsonHttpResponseHandler() {
				int jobPosition;
				{
					jobPosition = pos;
				}
				@Override
				public void onSuccess(int statusCode, org.apache.http.Header[] headers, org.json.JSONObject response) {
					super.onSuccess(statusCode, headers, response);
					try {
						JSONObject jsnRes = response.getJSONObject("response");
						if (jsnRes.getString("statuscode").equalsIgnoreCase("1")) {
							progressDialog.dismiss();
							AllJobsFragment.isDdataInavlidated = true;
							isDdataInavlidated = true;
							Utils.showAlertActivity("Job deleted successfully.", getActivity(), new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									loadNewJobsFromWebDervice(true);
								}
							});
						} else {
							progressDialog.dismiss();
							tryAgainToDeletJob(jobPosition);
						}
					} catch (JSONException e) {
						progressDialog.dismiss();
						tryAgainToDeletJob(jobPosition);
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(int statusCode, org.apache.http.Header[] headers, Throwable throwable, org.json.JSONObject errorResponse) {
					super.onFailure(statusCode, headers, throwable, errorResponse);
					progressDialog.dismiss();
					tryAgainToDeletJob(jobPosition);
				};
			});
		}
	}
	private void tryAgainToDeletJob(final int jobPosition) {
		Utils.showAlertActivity("Connection Error try again ?", getActivity(), "Try again", "Cancel", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case DialogInterface.BUTTON_POSITIVE:
					deleteJob(jobPosition);
					break;
				}
			}
		});
	}
	@Override
	public void onActionBtnClick(View view, final int pos) {
		PopupMenu popupMenu = new PopupMenu(getActivity(), view);
		popupMenu.inflate(R.menu.my_jobs_item_action);
		popupMenu.show();
		popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(MenuItem item) {
				switch (item.getItemId()) {
				case R.id.my_jobs_item_action_edit:
					Intent intent = new Intent(getActivity(), AddNewJobActivity.class);
					// Edit passes the job itself plus FROM_EDIT_JOB, so the job form opens with
					// this job's data.
					intent.putExtra("data", jobs.get(pos));
					intent.putExtra("comingFrom", Constants.FROM_EDIT_JOB);
					getActivity().startActivity(intent);
					break;
				case R.id.my_jobs_item_action_delete:
					// The listener runs a full fetch, replacing the list once the delete dialog is
					// answered.
					JobsFragment.deleteMyJob(getActivity(), false, jobs.get(pos).getjob_id(), new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							callGetNewJobsWebService(true);
						}
					});
					break;

				default:
					break;
				}
				// Every item, including unknown ids, is reported as handled.
				return true;
			}
		});
	}

	@Override
	public void onCardClick(int pos) {
		super.onCardClick(pos);
		Intent intent = new Intent(getActivity(), JobDetailActivity.class);
		// pos is the adapter position from the last bind. It is sent under "positionInLis" along
		// with the job and FROM_MY_JOBS.
		intent.putExtra("data", jobs.get(pos));
		intent.putExtra("positionInLis", pos);
		intent.putExtra("comingFrom", Constants.FROM_MY_JOBS);
		getActivity().startActivity(intent);
	}

}
