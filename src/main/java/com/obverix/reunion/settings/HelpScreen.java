/*
 * An activity that pages through the help images. A ViewPager backed by SimplePageAdapter holds
 * PAGE_COUNT HelpItemFragment pages, one per position, and a CirclePageIndicator bound to it marks
 * the current page with filled dots. Pressing up in the action bar closes the activity instead of
 * starting a parent screen.
 */
package com.obverix.reunion.settings;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.DisplayMetrics;

import com.viewpagerindicator.CirclePageIndicator;

import nit.main.classes.R;

public class HelpScreen extends ActionBarActivity {
	/**
	 * Has to stay in step with HelpItemFragment's switch, which handles 0 to 7; a larger count
	 * would add pages matching no case.
	 */
	private static int PAGE_COUNT = 8;

	private ViewPager viewPager;
	private int widthPixels;
	private int heightPixels;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help_screen_layout);

		initLayout();

		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

		widthPixels = displaymetrics.widthPixels;
		heightPixels = displaymetrics.heightPixels;
	}

	// This function is to implement the back button while back in single screen layout
	@Override
	public Intent getParentActivityIntent() {
		finish();
		// Returning no parent intent leaves nothing to start; the finish call above already closes
		// help.
		return null;
	}

	private void initLayout() {
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);

		viewPager = (ViewPager) findViewById(R.id.help_screen_activity_pager);
		// FragmentPagerAdapter keeps each page it creates in the support fragment manager, so
		// getItem runs once per position while that page is kept.
		viewPager.setAdapter(new SimplePageAdapter(getSupportFragmentManager()));

		CirclePageIndicator circlePageIndicator = (CirclePageIndicator) findViewById(R.id.help_screen_activity_view_pager_indicator);
		// Binds the dots to the pager and starts them on the first page, matching the pager's own
		// start.
		circlePageIndicator.setViewPager(viewPager, 0);

		// Set the radius of the indicators (dots at the bottom of the pager)
		float density = getResources().getDisplayMetrics().density;
		// setRadius takes pixels, so 4 dp is scaled by density: at a density of 2.0 each dot has
		// an 8 px radius.
		circlePageIndicator.setRadius(4 * density);

		circlePageIndicator.setFillColor(getResources().getColor(R.color.action_bar_bg_color_home));

	}

	private class SimplePageAdapter extends FragmentPagerAdapter {

		public SimplePageAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return PAGE_COUNT;
		}

		@Override
		public Fragment getItem(int position) {
			// The position becomes the page's argument, and the activity lets the page read the
			// display size.
			return new HelpItemFragment(position, HelpScreen.this);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Titles run TAB0 to TAB7; the circle indicator draws dots and does not show them.
			return "TAB" + position;
		}
	}
}
