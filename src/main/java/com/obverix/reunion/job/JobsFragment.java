/*
 * Hosts two tabs, All Jobs and My Jobs, and provides static helpers that delete or update a job on
 * the server from any Activity. Deletion runs confirmToDeletJob, then deleteJob, and on a network
 * failure, a JSON error or any statuscode other than "1" it calls tryAgainToDeletJob, which
 * re-enters deleteJob when the user picks Try again. Updating loops the same way between UpdateJob
 * and tryAgainToUpdateJob, but only on a network failure or a JSON error. Both success paths set
 * the static isDdataInavlidated flags on AllJobsFragment and MyJobsFragment. Requests carry the
 * college id and user id read from DataStorage preferences.
 */
package com.obverix.reunion.job;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabWidget;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.obverix.reunion.webServices.ReUnionWebServices;
import com.obverix.utils.Utils;

import nit.main.classes.DataStorage;
import nit.main.classes.R;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class JobsFragment extends Fragment
{
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		// Reuses the events layout and its tab host ids; the tab tags "Upcoming" and "Past" only
		// identify the tabs and differ from the labels shown.
		View view = inflater.inflate(R.layout.events_fragment_layout,
				container, false);
		FragmentTabHost tabHost = (FragmentTabHost) view
				.findViewById(R.id.events_frg_frgmnt_tab_host);
		// setup must run before addTab, and the child fragment manager keeps the tab fragments
		// nested inside this fragment.
		tabHost.setup(getActivity(), getChildFragmentManager(),
				R.id.event_frg_tab_hst_container);
		
		TabWidget tabWidget = tabHost.getTabWidget();
		tabWidget.setBackgroundColor(Color.WHITE);
				
		tabHost.addTab(tabHost.newTabSpec("Upcoming")
				.setIndicator("All Jobs"), AllJobsFragment.class, null);
		
		tabHost.addTab(tabHost.newTabSpec("Past").setIndicator("My Jobs"),
				MyJobsFragment.class, null);
		
		return view;
	}
	
	/**
	 * Always asks for confirmation first. No request is sent unless the user presses Yes.
	 */
	public static void deleteMyJob(Activity activity, boolean finishActivity, String jobId,
			DialogInterface.OnClickListener deletListener)
	{
		
		// The listener is called only when finishActivity is false and the server returns
		// statuscode "1", and it receives a null dialog and a which value of 0.
		confirmToDeletJob(activity, finishActivity, jobId, deletListener);
	}
	
	private static void deleteJob(final Activity activity, final boolean finishActivity,
			final String jobId,
			final DialogInterface.OnClickListener deletListener)
	{
		// Without a connection the method returns with no dialog, toast or callback.
		if (Utils.checkInternetConnection(activity))
		{
			String collegeId = DataStorage.getPreferences(activity,
					"college_id");
			// Every outcome below dismisses this dialog before it shows a toast or alert or
			// finishes the activity.
			final ProgressDialog progressDialog = ProgressDialog.show(activity,
					"", "Deleting Event...");
			ReUnionWebServices.deleteMyJob(collegeId, DataStorage
					.getPreferences(activity, "id"), jobId,
					new JsonHttpResponseHandler() {
						final OnClickListener listener = deletListener;
						
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONObject responce)
						{
							super.onSuccess(statusCode, headers, responce);
							try
							{
								String status = responce.getJSONObject(
										"response").getString("statuscode");
								if (status.equalsIgnoreCase("1"))
								{
									progressDialog.dismiss();
									// The flags are set only on success; a failed delete leaves
									// both unchanged.
									AllJobsFragment.isDdataInavlidated = true;
									MyJobsFragment.isDdataInavlidated = true;
									
									Toast.makeText(activity,
											"Job deleted successfully",
											Toast.LENGTH_SHORT).show();
									
									if (finishActivity)
									{
										activity.finish();
									} else
									{
										// The dialog argument is null here, so a listener passed
										// to deleteMyJob must not use it; the listener in
										// JobDetailActivity only calls finish.
										listener.onClick(null, 0);
										
									}
									
								} else
								{
									// A reply that parses but has a status other than "1" is
									// handled like a network failure and offers a retry.
									progressDialog.dismiss();
									tryAgainToDeletJob(activity, finishActivity, jobId,
											listener);
								}
								
							} catch (JSONException e)
							{
								progressDialog.dismiss();
								tryAgainToDeletJob(activity, finishActivity, jobId,
										listener);
								e.printStackTrace();
								
							}
						}
						
						@Override
						public void onFailure(int statusCode, Header[] headers,
								Throwable throwable, JSONObject errorResponse)
						{
							super.onFailure(statusCode, headers, throwable,
									errorResponse);
							progressDialog.dismiss();
							// A retry reuses the original arguments, so the same listener and
							// finishActivity choice carry over to the next attempt.
							tryAgainToDeletJob(activity, finishActivity, jobId, listener);
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseString, Throwable throwable)
						{
							// Forwards text replies to the JSON overload with a null body, so both
							// kinds of failure dismiss the dialog and offer a retry.
							onFailure(statusCode, headers, throwable, (JSONObject) null);
						}
					});
		}
	}

	private static void tryAgainToDeletJob(final Activity activity, final boolean finishActivity,
			final String jobId,
			final DialogInterface.OnClickListener listener)
	{
		// Only Try again acts; Cancel drops the delete without calling the listener.
		Utils.showAlertActivity("Connection Error try again ?", activity,
				"Try again", "Cancel", new OnClickListener()
				{
					
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						switch (which)
						{
						case DialogInterface.BUTTON_POSITIVE:
							deleteJob(activity, finishActivity, jobId, listener);
							break;
						default:
							break;
						}
						
					}
				});
	}
	
	private static void confirmToDeletJob(final Activity activity, final boolean finishActivity,
			final String jobId,
			final DialogInterface.OnClickListener listener)
	{
		
		Utils.showAlertActivity("Do you really want to delete this job ?",
				activity, "Yes", "No", new OnClickListener()
				{
					
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						switch (which)
						{
						case DialogInterface.BUTTON_POSITIVE:
							// After this first Yes, later retries go straight to deleteJob through
							// tryAgainToDeletJob without asking again.
							deleteJob(activity, finishActivity, jobId, listener);
							break;
						default:
							break;
						}
						
					}
				});
	}
	
	public static void UpdateJob(final Activity activity,
			final JobDetailDataModel jobDetail)
	{
		
		// Without a connection the call returns silently and the activity stays open.
		if (Utils.checkInternetConnection(activity))
		{
			String collegeId = DataStorage.getPreferences(activity,
					"college_id");
			
			// The null check runs only after the connectivity check, so a null model while offline
			// shows nothing.
			if (jobDetail == null)
			{
				Utils.showAlertActivity("Date Time Format Error", activity);
			} else
			{
				final ProgressDialog progressDialog = ProgressDialog.show(
						activity, "", "Posting Job...");
				ReUnionWebServices.updateMyJob(collegeId, DataStorage
						.getPreferences(activity, "id"), jobDetail,
						new JsonHttpResponseHandler() {
							@Override
							public void onSuccess(int statusCode,
									Header[] headers, JSONObject responce)
							{
								super.onSuccess(statusCode, headers, responce);
								try
								{
									String status = responce.getJSONObject(
											"response").getString("statuscode");
									if (status.equalsIgnoreCase("1"))
									{
										
										// Both list flags are set before the activity finishes,
										// and only on a "1" status.
										AllJobsFragment.isDdataInavlidated = true;
										MyJobsFragment.isDdataInavlidated = true;
										
										progressDialog.dismiss();
										Toast.makeText(activity,
												"Job Successfully Updated.",
												Toast.LENGTH_SHORT).show();
										
										activity.finish();
										
									} else
									{
										// Unlike delete, a status other than "1" is not retried;
										// it only shows an alert and leaves the activity open.
										progressDialog.dismiss();
										Utils.showAlertActivity(
														"No Data Field Affected",
														activity);
									}
								} catch (JSONException e)
								{
									progressDialog.dismiss();
									// A reply that can't be parsed is retried like a network
									// failure.
									tryAgainToUpdateJob(activity, jobDetail);
									e.printStackTrace();
								}
							}

							@Override
							public void onFailure(int statusCode,
									Header[] headers, Throwable throwable,
									JSONObject errorResponse)
							{
								super.onFailure(statusCode, headers, throwable,
										errorResponse);
								progressDialog.dismiss();
								tryAgainToUpdateJob(activity, jobDetail);
							}

							@Override
							public void onFailure(int statusCode, Header[] headers,
									String responseString, Throwable throwable)
							{
								onFailure(statusCode, headers, throwable, (JSONObject) null);
							}
						});
			}
		}
	}

	private static void tryAgainToUpdateJob(final Activity activity,
			final JobDetailDataModel jobDetail)
	{
		Utils.showAlertActivity("Connection Error try again ?", activity,
				"Try again", "Cancel", new OnClickListener()
				{
					
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						switch (which)
						{
						case DialogInterface.BUTTON_POSITIVE:
							// The retry re-enters UpdateJob, which checks connectivity and reads
							// the ids again, so a retry while still offline does nothing.
							UpdateJob(activity, jobDetail);
							break;
						default:
							break;
						}
					}
				});
	}
}
