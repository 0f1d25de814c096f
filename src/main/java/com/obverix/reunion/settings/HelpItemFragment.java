/*
 * Displays one help image for the pager in HelpScreen. The two-argument constructor also reads the
 * screen size from the given activity into fields; onCreateView inflates the item layout and
 * initLayout fills its image view from the stored page number.
 */
package com.obverix.reunion.settings;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import nit.main.classes.R;

/**
 * One help page of the pager; the number, kept in the arguments so that a page made again after a
 * turn or a restore keeps it, chooses which drawable is shown.
 */
public class HelpItemFragment extends Fragment {

	/**
	 * Page index; only 0 to 7 match a case below, and any other value leaves the image view as the
	 * layout defines it.
	 */
	private int number;
	/**
	 * Screen size in pixels from the constructor; an instance made through the empty constructor
	 * keeps 0 in both.
	 */
	private int widthPixels;
	private int heightPixels;
	private ImageView helpiimageView;

	/**
	 * Empty form for the framework to recreate the page; the page number still comes back through
	 * the saved arguments.
	 */
	public HelpItemFragment() {
	}

	public HelpItemFragment(int number, Activity activity) {
		Bundle arguments = new Bundle();
		arguments.putInt("number", number);
		setArguments(arguments);

		DisplayMetrics displaymetrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

		widthPixels = displaymetrics.widthPixels;
		heightPixels = displaymetrics.heightPixels;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.help_item_layout, container, false);

		initLayout(view);

		return view;
	}

	private void initLayout(View view) {
		helpiimageView = (ImageView) view.findViewById(R.id.help_item_image);
		number = getArguments().getInt("number");

		// For example, pager position 3 shows my_events_help, and positions 4 and 6 both show
		// all_jobs_help.
		switch (number) {
		case 0:
			helpiimageView.setImageResource(R.drawable.feed_help);
			break;

		case 1:
			helpiimageView.setImageResource(R.drawable.upcoming_events_help);
			break;

		case 2:
			helpiimageView.setImageResource(R.drawable.past_events_help);
			break;

		case 3:
			helpiimageView.setImageResource(R.drawable.my_events_help);
			break;

		case 4:
			helpiimageView.setImageResource(R.drawable.all_jobs_help);
			break;

		case 5:
			helpiimageView.setImageResource(R.drawable.my_jobs_help);
			break;

		case 6:
			helpiimageView.setImageResource(R.drawable.all_jobs_help);
			break;

		case 7:
			helpiimageView.setImageResource(R.drawable.settings_help);
			break;
		}
	}

}
