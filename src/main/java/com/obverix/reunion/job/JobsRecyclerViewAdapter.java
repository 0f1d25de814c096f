/*
 * Binds a list of jobs to cards that show company, title, city and how long ago the job was
 * posted. Each card's holder forwards taps on the card or its action button to a listener, with
 * the position from the last bind. The adapter keeps the list reference it is given, so its owner
 * changes that list and then calls notifyDataSetChanged. One typeface is loaded from assets in the
 * constructor and applied to the text fields both when holders are created and at every bind.
 */
package com.obverix.reunion.job;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obverix.utils.Utils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import nit.main.classes.R;

public class JobsRecyclerViewAdapter extends RecyclerView.Adapter<JobsRecyclerViewAdapter.JobsHolder> {

	private Context context;
	private JobsHolder.JobViewHolderClicks mlistener;
	private ArrayList<JobDetailDataModel> items;
	private LayoutInflater inflater;
	private Typeface typeface;

	public JobsRecyclerViewAdapter(JobsHolder.JobViewHolderClicks listener, Context context, ArrayList<JobDetailDataModel> jobs) {
		mlistener = listener;
		this.context = context;
		setItems(jobs);
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Loaded from assets each time an adapter is built, which the fragment does again on each
		// view rebuild that reuses kept jobs.
		typeface = Typeface.createFromAsset(context.getAssets(), "Roboto_Regular.ttf");

	}

	@Override
	public int getItemCount() {

		return getItems().size();
	}

	@Override
	public void onBindViewHolder(JobsHolder holder, int position) {
		// Holders are reused for other rows, so the position is refreshed at every bind, and
		// clicks report the row last bound.
		holder.position = position;
		holder.date.setTypeface(typeface);
		holder.companyName.setTypeface(typeface);
		holder.location.setTypeface(typeface);
		holder.title.setTypeface(typeface);
		JobDetailDataModel jobDetailDataModel = getItems().get(position);
		holder.companyName.setText(jobDetailDataModel.getcompany_name());
		holder.title.setText(jobDetailDataModel.getjob_title());
		// The raw date string is set first, so it stays on screen if parsing below fails.
		holder.date.setText(jobDetailDataModel.getjob_posted_on());
		holder.location.setText(jobDetailDataModel.getCity());
		Date date = null;
		try {
			// On a ParseException the trace is printed and date stays null.
			date = Utils.parseDate(jobDetailDataModel.getjob_posted_on(), "yyyy-MM-dd HH:mm:ss");
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Keep the raw posting date when it could not be parsed
		if (date == null) {
			return;
		}
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		long startTime = calendar.getTimeInMillis();
		long endTime = Calendar.getInstance().getTimeInMillis();
		// A posting time later than the device clock would give a negative difference, so it is
		// shown as "Today" instead.
		if (endTime < startTime) {
			holder.date.setText("Today");
		} else {
			holder.date.setText(Utils.getTimeDifferenceStrindBwTimes(startTime, endTime) + " ago");
		}

	}

	@Override
	public JobsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = inflater.inflate(R.layout.job_recyclr_view_item, parent, false);
		((TextView) view.findViewById(R.id.job_item_days_txt)).setTypeface(typeface);
		((TextView) view.findViewById(R.id.job_item_title_txt)).setTypeface(typeface);
		((TextView) view.findViewById(R.id.job_item_company_name_txt)).setTypeface(typeface);
		((TextView) view.findViewById(R.id.job_item_location_txt)).setTypeface(typeface);
		// viewType fills the holder's position argument. With the default single view type this is
		// 0 until onBindViewHolder sets the real position.
		return new JobsHolder(view, mlistener, viewType);
	}

	public ArrayList<JobDetailDataModel> getItems() {
		return items;
	}

	public void setItems(ArrayList<JobDetailDataModel> items) {
		this.items = items;
	}

	public static class JobsHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		TextView date, companyName, location, title;
		ImageButton actionBtn;
		JobViewHolderClicks listener;
		int position;
		LinearLayout layout;

		public JobsHolder(View view, JobViewHolderClicks listener, int position) {
			super(view);
			layout = (LinearLayout) view;
			view.setOnClickListener(this);
			this.listener = listener;
			date = (TextView) view.findViewById(R.id.job_item_days_txt);
			companyName = (TextView) view.findViewById(R.id.job_item_company_name_txt);
			location = (TextView) view.findViewById(R.id.job_item_location_txt);
			title = (TextView) view.findViewById(R.id.job_item_title_txt);
			actionBtn = (ImageButton) view.findViewById(R.id.job_item_action_btn);
			actionBtn.setOnClickListener(this);
			this.position = position;

		}

		@Override
		public void onClick(View v) {
			// The action button has its own id. A click anywhere else on the card, which reaches
			// the root view's listener, counts as a card click.
			if (v.getId() == R.id.job_item_action_btn)
				listener.onActionBtnClick(v, position);
			else
				listener.onCardClick(position);

		}

		public static interface JobViewHolderClicks {
			public void onCardClick(int pos);

			public void onActionBtnClick(View view, int pos);
		}

	}
}
