/*
 * A form that either posts a new job or edits an existing one, chosen by the "comingFrom" intent
 * extra read in initLayout. initLayout binds the text fields and two spinners, and in edit mode
 * fills them from the serialized "data" extra. onPostJobClick checks the form with
 * isAllFieldsValid and builds a JobDetailDataModel with getJobData. It then sends that model
 * through ReUnionWebServices.postNewJob or hands it to JobsFragment.UpdateJob. A successful post
 * clears the form, flags both job lists as stale through their static fields, and finishes; a
 * failed post offers a dialog that runs onPostJobClick again.
 */
package com.obverix.reunion.job;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.obverix.reunion.webServices.ReUnionWebServices;
import com.obverix.utils.Utils;
import com.obverix.utils.spinner.NothingSelectedSpinnerAdapter;

import nit.main.classes.Constants;
import nit.main.classes.DataStorage;
import nit.main.classes.R;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddNewJobActivity extends ActionBarActivity {

	private Button postJobBtn;
	private EditText jobTitleEdtTxt, locationEdtTxt, contactNum, cityNameEdtTxt,
			jobDescriptionEdtTxt, emailAddrsEdtTxt;
	
	private EditText comapnyNameEdtTxt;
	private ProgressDialog progressDialog;

	protected static final int PICKER_ACTIVITY = 0;
	protected static final int CAMERA_ACTIVITY = 2;
	protected static final int CROP_ACTIVITY = 3;
	/**
	 * These labels fill the status spinner, are matched case-insensitively against a stored job's
	 * status, and are the exact text getJobData sends.
	 */
	public static final String OPEN = "Open", CLOSED = "Closed";
	/**
	 * The job type spinner shows these labels, and getJobData sends the selected label as the job
	 * type.
	 */
	private static final String FULL_TIME = "Full Time",FREELANCER = "Freelance";
	private Spinner jobTypeSpnr,jobStatusSpnr;

	/**
	 * -1 when the extra is missing, so any value other than FROM_EDIT_JOB is handled as a new
	 * post.
	 */
	private int comingFrm;
	/**
	 * Set only in edit mode; it supplies the job id to getJobData and to the delete action, and
	 * updateJob replaces it with the edited form data.
	 */
	private JobDetailDataModel jobDetailDataModel;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_new_job_activity);

		initLayout();
	}

	private void initLayout() {
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		comingFrm = getIntent().getIntExtra("comingFrom", -1);

		postJobBtn = (Button) findViewById(R.id.add_job_post_job_btn);
		jobTitleEdtTxt = (EditText) findViewById(R.id.add_job_title_edt_txt);
		locationEdtTxt = (EditText) findViewById(R.id.add_job_location_edt_txt);
		jobDescriptionEdtTxt = (EditText) findViewById(R.id.add_job_descrition_edt_txt);
		cityNameEdtTxt = (EditText) findViewById(R.id.add_job_city_edt_txt);
		emailAddrsEdtTxt = (EditText) findViewById(R.id.add_job_email_edt_txt);
		comapnyNameEdtTxt = (EditText) findViewById(R.id.add_job_company_edt_txt);
		jobTypeSpnr = (Spinner) findViewById(R.id.add_job_spinner_type);
		jobStatusSpnr = (Spinner) findViewById(R.id.add_job_spinner_job_status);
		
		CharSequence[] dataJobType={FULL_TIME,FREELANCER};
		ArrayAdapter<CharSequence> adapter= new ArrayAdapter<CharSequence>(this,android.R.layout.simple_spinner_item, dataJobType);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		jobTypeSpnr.setPrompt("Select Job Type");
		// The wrapper shifts the real choices down one place, so "Full Time" is position 1 and
		// "Freelance" is position 2; isAllFieldsValid rejects position 0.
		jobTypeSpnr.setAdapter(
		        new NothingSelectedSpinnerAdapter(
		                adapter,
		                R.layout.spinner_row_job_type,
		                AddNewJobActivity.this));
		
		
		CharSequence[] dataJobStatus = {OPEN,CLOSED};
		ArrayAdapter<CharSequence> adapterJobStatus= new ArrayAdapter<CharSequence>(this,android.R.layout.simple_spinner_item, dataJobStatus);
		adapterJobStatus.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		jobStatusSpnr.setPrompt("Job Status");
		jobStatusSpnr.setAdapter(
				new NothingSelectedSpinnerAdapter(
		                adapterJobStatus,
		                R.layout.spinner_row_job_status,
		                AddNewJobActivity.this));
		

		// 3: opened to edit an existing job
		if (comingFrm == Constants.FROM_EDIT_JOB) {
			setTitle(R.string.title_activity_edit_job);

			// Edit mode needs this extra; without it the getters below would throw a
			// NullPointerException.
			jobDetailDataModel = (JobDetailDataModel) getIntent()
					.getSerializableExtra("data");

			jobTitleEdtTxt.setText(jobDetailDataModel.getjob_title());
			locationEdtTxt.setText(jobDetailDataModel.getjob_location());
			comapnyNameEdtTxt.setText(jobDetailDataModel.getcompany_name());
			jobDescriptionEdtTxt.setText(jobDetailDataModel.getjob_description());
			cityNameEdtTxt.setText(jobDetailDataModel.getCity());
			emailAddrsEdtTxt.setText(jobDetailDataModel.getcontact_mail_id());

			postJobBtn.setText(R.string.txt_update_job);
			
			// position 0 is the "nothing selected" row
			if(jobDetailDataModel.getJob_type().equalsIgnoreCase(FULL_TIME)){
				jobTypeSpnr.setSelection(1);
			} else if(jobDetailDataModel.getJob_type().equalsIgnoreCase(FREELANCER)){
				jobTypeSpnr.setSelection(2);
			}
			
			if(jobDetailDataModel.getOpen_close().equalsIgnoreCase(OPEN)){
				jobStatusSpnr.setSelection(1);
			} else if(jobDetailDataModel.getOpen_close().equalsIgnoreCase(CLOSED)){
				jobStatusSpnr.setSelection(2);
			}
			
			
		}else{
			// A new post starts both spinners on the placeholder row, so the user must choose each
			// one before validation passes.
			jobStatusSpnr.setSelection(0);
			jobTypeSpnr.setSelection(0);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		boolean isReturned = false;
		// The edit_job menu, which holds the delete action, appears only in edit mode; a new post
		// keeps the default menu.
		if (comingFrm == Constants.FROM_EDIT_JOB) {
			getMenuInflater().inflate(R.menu.edit_job, menu);
			isReturned = true;
		} else {
			isReturned = super.onCreateOptionsMenu(menu);
		}
		return isReturned;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		case R.id.edit_job_action_delete:
			// The listener finishes this screen when the delete dialog is clicked, and the id
			// comes from the job passed in the intent.
			JobsFragment.deleteMyJob(this, true,
					jobDetailDataModel.getjob_id(), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					});
			break;
		default:
			handled = super.onOptionsItemSelected(item);
		}
		return handled;
	}

	/**
	 * Any of the six trimmed text fields left empty gives one "fill all" alert. Otherwise the
	 * checks run in a fixed order and stop at the first failure, which shows an alert and focuses
	 * that field. For example, a 3-letter title with a bad email reports only the title.
	 */
	private boolean isAllFieldsValid() {
		boolean valid = false;
		JobDetailDataModel jobData = getJobData();

		if (jobData.getjob_title().length() >= 1
				&& jobData.getjob_location().length() >= 1
				&& jobData.getcompany_name().length() >= 1
				&& jobData.getCity().length() >= 1
				&& jobData.getjob_description().length() >= 1
				&& jobData.getcontact_mail_id().length() >= 1) {
			if (jobData.getjob_title().length() < 4) {
				Utils.showAlertActivity(
						"Job title must be at least 4 characters long.", this);
				jobTitleEdtTxt.requestFocus();
			} else if (jobData.getjob_location().length() < 5) {
				Utils.showAlertActivity(
						"Location must be at least 5 characters long.", this);
				locationEdtTxt.requestFocus();
			} else if (jobData.getcompany_name().length() < 3) {
				Utils.showAlertActivity(
						"Company name must be at least 3 characters long.", this);
				comapnyNameEdtTxt.requestFocus();
			} else if (jobData.getCity().length() < 2) {
				Utils.showAlertActivity(
						"City name must be at least 2 characters long.", this);
				cityNameEdtTxt.requestFocus();
			}  else if (jobTypeSpnr.getSelectedItemPosition() == 0) {
				Utils.showAlertActivity("Select Job Type.", this);
				jobTypeSpnr.requestFocus();
			} else if (jobData.getjob_description().length() < 10) {
				Utils.showAlertActivity(
						"Job description must be at least 10 characters long.", this);
				jobDescriptionEdtTxt.requestFocus();
			} else if(jobStatusSpnr.getSelectedItemPosition() == 0){
				Utils.showAlertActivity("Select Job Status.", this);
				jobStatusSpnr.requestFocus();
			} else if ((emailAddrsEdtTxt.getText().toString()).trim().length() < 4
					|| !(Utils.emailValidator(emailAddrsEdtTxt.getText()
							.toString().trim()))) {
				Utils.showAlertActivity("Enter a valid E mail address.", this);
				emailAddrsEdtTxt.requestFocus();
			} else {
				valid = true;
			}
		} else {
			Utils.showAlertActivity("Please fill all mandatory fields.", this);
		}
		return valid;
	}

	/**
	 * The mode picks the action. The retry dialog calls this with a null View, which neither
	 * branch reads.
	 */
	public void onPostJobClick(View v) {
		if (comingFrm == Constants.FROM_EDIT_JOB) {
			updateJob();
		} else {
			postJob();
		}
	}

	private void clearAllFields() {
		jobTitleEdtTxt.setText("");
		locationEdtTxt.setText("");
		jobDescriptionEdtTxt.setText("");

		comapnyNameEdtTxt.setText("");
		jobTypeSpnr.setSelection(0);
		jobStatusSpnr.setSelection(0);

		cityNameEdtTxt.setText("");
		emailAddrsEdtTxt.setText("");

	}

	/**
	 * Cancel only closes the dialog. "Try again" reruns the whole post path, validation included,
	 * on the fields, which were left untouched after the failure.
	 */
	private void tryAgainToPostJob() {
		Utils.showAlertActivity("Connection Error try again ?", this,
				"Try again", "Cancel", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case DialogInterface.BUTTON_POSITIVE:
							onPostJobClick(null);
							break;
						default:
							break;
						}
					}
				});
	}

	/**
	 * Each call builds a new model from the current form. Text values are trimmed, and the job id
	 * is copied only in edit mode.
	 */
	private JobDetailDataModel getJobData() {
		JobDetailDataModel jobData = new JobDetailDataModel();
		if (comingFrm == Constants.FROM_EDIT_JOB) {
			jobData.setjob_id(jobDetailDataModel.getjob_id());
		}
		jobData.setjob_title(jobTitleEdtTxt.getText().toString().trim());
		jobData.setjob_location(locationEdtTxt.getText().toString().trim());
		jobData.setjob_description(jobDescriptionEdtTxt.getText().toString().trim());

		jobData.setcompany_name(comapnyNameEdtTxt.getText().toString().trim());
		// Type and status come from the text of the selected row, so a real choice sends its
		// label, for example "Open" or "Full Time".
		jobData.setOpen_close(((TextView)jobStatusSpnr.getSelectedView()).getText().toString() );
		jobData.setJob_type(((TextView)jobTypeSpnr.getSelectedView()).getText().toString() );

		jobData.setCity(cityNameEdtTxt.getText().toString().trim());
		jobData.setcontact_mail_id(emailAddrsEdtTxt.getText().toString().trim());

		return jobData;
	}

	private void postJob() {
		if (isAllFieldsValid()) {
			if (Utils.checkInternetConnection(this)) {
				// The college id and the signed-in user's id come from stored preferences and go
				// to the server with the job.
				String clgId = DataStorage.getPreferences(this,
						"college_id");
				String staffId = DataStorage.getPreferences(this, "id");

				JobDetailDataModel jobData = getJobData();
				if (jobData == null) {
					Utils.showAlertActivity("Date Time Format Error", this);
				} else {
					// The dialog stays up until one of the callbacks below dismisses it.
					progressDialog = ProgressDialog.show(this, "", "Posting Job...");

					ReUnionWebServices.postNewJob(clgId, staffId, jobData,
							new JsonHttpResponseHandler() {
								@Override
								public void onSuccess(int statusCode,
										Header[] headers, JSONObject response) {
									super.onSuccess(statusCode, headers,
											response);
									try {
										// Only a "statuscode" of "1" inside the "response" object
										// counts as success. Any other code, or a missing key,
										// goes to the retry dialog.
										if (response.getJSONObject("response")
												.getString("statuscode")
												.equalsIgnoreCase("1")) {
											clearAllFields();
											progressDialog.dismiss();
											// These static flags tell both job lists that their
											// data is out of date after the new post.
											AllJobsFragment.isDdataInavlidated = true;
											MyJobsFragment.isDdataInavlidated = true;
											Toast.makeText(
													AddNewJobActivity.this, "Job successfully posted",
													Toast.LENGTH_SHORT).show();
											finish();
										} else {
											progressDialog.dismiss();
											tryAgainToPostJob();
										}
									} catch (JSONException e) {
										progressDialog.dismiss();
										tryAgainToPostJob();
										e.printStackTrace();
									}
								}

								@Override
								public void onFailure(int statusCode,
										Header[] headers, Throwable throwable,
										JSONObject errorResponse) {
									super.onFailure(statusCode, headers,
											throwable, errorResponse);
									progressDialog.dismiss();
									tryAgainToPostJob();
								}

								// A text body, a JSON array on success, or a JSON array error all
								// go to the JSON-object failure handler, so each one dismisses the
								// dialog and offers a retry.
								@Override
								public void onFailure(int statusCode, Header[] headers,
										String responseString, Throwable throwable) {
									onFailure(statusCode, headers, throwable, (JSONObject) null);
								}

								@Override
								public void onSuccess(int statusCode, Header[] headers,
										JSONArray response) {
									onFailure(statusCode, headers, null, (JSONObject) null);
								}

								@Override
								public void onFailure(int statusCode, Header[] headers,
										Throwable throwable, JSONArray errorResponse) {
									onFailure(statusCode, headers, throwable, (JSONObject) null);
								}
							});
				}

			}
		}
	}

	/**
	 * The edited data, carrying the original job id, is stored back in jobDetailDataModel, and
	 * JobsFragment.UpdateJob sends it. This path shows no progress dialog and does no connection
	 * check here.
	 */
	private void updateJob() {
		if (isAllFieldsValid()) {
			jobDetailDataModel = getJobData();
			JobsFragment.UpdateJob(this, jobDetailDataModel);
		}
	}
}
