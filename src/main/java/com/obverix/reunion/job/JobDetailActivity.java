/*
 * Shows one job passed in through the launching Intent and, depending on where it was opened from,
 * offers edit and delete actions. onCreate inflates the layout, then initLayout reads the
 * serialized job and the "comingFrom" code, fills the text views, colours the status and shows or
 * hides the apply button. The menu is inflated only when comingFrom equals Constants.FROM_MY_JOBS.
 * Delete goes through JobsFragment.deleteMyJob, and edit hands the same model to AddNewJobActivity
 * and closes this screen. The apply button mails the job's contact address through Utils.sendMail.
 */
package com.obverix.reunion.job;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obverix.utils.Utils;

import nit.main.classes.Constants;
import nit.main.classes.R;

public class JobDetailActivity extends ActionBarActivity
{
	
	private JobDetailDataModel jobDetailDataModel;
	
	private TextView jobTitle, location, companyName,
			jobDescription, jobType, jobStatus;
	
	private Button applyForJobBtn;
	
	private int comingFrom;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.job_detail_activity);
		
		initLayout();
	}
	
	
	private void initLayout()
	{
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		Intent i = getIntent();
		// The caller must put a JobDetailDataModel under "data", because every line below reads
		// from it without a null check.
		jobDetailDataModel = (JobDetailDataModel) i.getSerializableExtra("data");
		// If the extra is absent the value is 0; it is used only in the comparison with
		// Constants.FROM_MY_JOBS in onCreateOptionsMenu.
		comingFrom = i.getIntExtra("comingFrom", 0);
		setTitle(jobDetailDataModel.getjob_title());
		
		jobTitle = (TextView) findViewById(R.id.job_detail_title_txt);
		location = (TextView) findViewById(R.id.job_detail_location_txt);
		companyName = (TextView) findViewById(R.id.job_detail_company_name_txt);
		jobDescription = (TextView) findViewById(R.id.job_detil_description_txt);
		jobType = (TextView) findViewById(R.id.job_detail_type_txt);
		jobStatus = (TextView) findViewById(R.id.job_detail_status_txt);
		
		applyForJobBtn = (Button) findViewById(R.id.job_detil_apply_for_job_btn);
		
		jobTitle.setText(jobDetailDataModel.getjob_title());
		location.setText(jobDetailDataModel.getjob_location());
		companyName.setText(jobDetailDataModel.getcompany_name());
		jobDescription.setText(jobDetailDataModel.getjob_description());
		jobType.setText(jobDetailDataModel.getJob_type());
		String status = jobDetailDataModel.getOpen_close();
		jobStatus.setText(status);
		
		// Case is ignored, so "open" or "OPEN" also count as open; any other value takes the red
		// background and hides the apply button.
		if (status.equalsIgnoreCase("Open"))
		{
			jobStatus.setBackgroundResource(R.drawable.job_status_txt_bg_green);
			applyForJobBtn.setVisibility(View.VISIBLE);
		} else
		{
			jobStatus.setBackgroundResource(R.drawable.job_status_txt_bg_red);
			applyForJobBtn.setVisibility(View.GONE);
		}
		
		
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		
		// Returning true without inflating leaves the menu empty, so edit and delete can be
		// reached only on the my-jobs path.
		if (comingFrom == Constants.FROM_MY_JOBS)
		{
			MenuInflater menuInflater = getMenuInflater();
			menuInflater.inflate(R.menu.my_job_detail, menu);
		}
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean status = true;
		switch (item.getItemId())
		{
		case android.R.id.home:
			finish();
			break;
		case R.id.job_detail_action_delete:
		
			// Passing true makes deleteMyJob finish this activity itself on success, so the
			// listener given here is not called on that path.
			JobsFragment.deleteMyJob(this, true, jobDetailDataModel.getjob_id(),
					new DialogInterface.OnClickListener()
					{
						
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							finish();
						}
					});
			break;
		
		case R.id.job_detail_action_edit:
			
			// Only the model and the FROM_EDIT_JOB code are handed over, and this screen finishes
			// right after starting the editor, so going back from the editor skips this screen.
			Intent i = new Intent(JobDetailActivity.this, AddNewJobActivity.class);
			i.putExtra("data", jobDetailDataModel);
			i.putExtra("comingFrom", Constants.FROM_EDIT_JOB);
			startActivity(i);
			finish();
			break;
		
		default:
			status = super.onOptionsItemSelected(item);
			
		}
		return status;
	}
	
	public void onApplyForJobClicked(View view)
	{
		// Wraps the single contact address in an array; the mail is sent with a fixed subject and
		// an empty body.
		String[] emailId = { jobDetailDataModel.getcontact_mail_id() };
		
		Utils.sendMail(emailId, this, "Applying for job", "");
		
	}
}
