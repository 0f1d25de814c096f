/*
 * Shows one page of a walkthrough as a single full-size help image chosen by page index.
 */
package com.obverix.reunion.LoginSignUp;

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
 * One walkthrough page. The page index passed in, kept in the arguments so that a page made again
 * after a turn or a restore keeps it, decides which help image this fragment shows.
 */
public class WalkThroughScreenItem extends Fragment{
	private int number;
	/**
	 * Both screen sizes are filled only by the two-argument constructor. A fragment rebuilt
	 * through the no-argument constructor leaves them at 0.
	 */
	private int heightPixels;
	private int widthPixels;
	private ImageView helpiimageView;
	public WalkThroughScreenItem(int pageNumber,Activity activity) {
		 Bundle arguments = new Bundle();
		 arguments.putInt("number", pageNumber);
		 setArguments(arguments);
		 DisplayMetrics displayMetrics = new DisplayMetrics();
		 activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		 widthPixels = displayMetrics.widthPixels;
		 heightPixels = displayMetrics.heightPixels;
		 
	}
	/**
	 * The system uses this constructor when it recreates the fragment. The arguments bundle it
	 * restores still carries the page number.
	 */
	public WalkThroughScreenItem() {
	}
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.help_item_layout, container, false);
		initLayout(view);
		return view;
	}
	private void initLayout(View view) {

		helpiimageView = (ImageView)view.findViewById(R.id.help_item_image);
		// Reading the index from the arguments, not from a field, is what lets a recreated page
		// show the right image. Bundle.getInt gives 0 for a missing key, which selects the feed
		// image.
		number = getArguments().getInt("number");
		// Pick the help image for this walkthrough page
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
		// An index outside 0 to 7 leaves the image view with whatever the layout gives it.
		default:
			break;
		}
		
	}
	
}
