/*
 * Hosts the main screen: a navigation drawer whose list is fed by DrawerAdapter, and a frame
 * container into which a fragment is swapped for the chosen drawer position. onCreate finds the
 * views and builds the drawer items from resource arrays. It then opens the feed, may show a
 * rate-us prompt and registers with NotificationCountRefresher; the refresher's callbacks push new
 * counts into the adapter and refresh the drawer. Drawer row clicks and the badge click handlers
 * all route through showFrag, except the logout position, which clears stored login data and
 * returns to the login screen. The refresher is created in onCreate and released in onDestroy.
 */
package com.obverix.reunion.home;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.obverix.reunion.LoginSignUp.LoginActivity;
import com.obverix.reunion.alums.AlumniDetailActivity;
import com.obverix.reunion.alums.AlumsFragment;
import com.obverix.reunion.events.EventsFragment;
import com.obverix.reunion.feed.FeedFragment;
import com.obverix.reunion.job.JobsFragment;
import com.obverix.reunion.messages.MessageFragment;
import com.obverix.reunion.notification.AskForPersonalDetailFragment;
import com.obverix.reunion.notification.NotificationCountRefresher;
import com.obverix.reunion.notification.NotificationFragment;
import com.obverix.reunion.parser.WebservicesResultParser;
import com.obverix.reunion.payment.PaymentFragment;
import com.obverix.reunion.profile.EditProfileDataModel;
import com.obverix.reunion.rateUs.RateUsDialog;
import com.obverix.reunion.settings.SettingsActivity;
import com.obverix.reunion.webServices.ReUnionWebServices;
import com.obverix.utils.FacebookWrapper;
import com.obverix.utils.Utils;

import java.util.HashMap;

import nit.main.classes.Constants;
import nit.main.classes.DataStorage;
import nit.main.classes.R;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity extends ActionBarActivity implements Constants,
		NotificationCountRefresher.NotificationCountUpdationListener {

	private DrawerLayout drawerLayout;
	private ListView drawerListView;
	private ActionBarDrawerToggle drawerToggle;
	private String[] drawerItemsTitles;
	private NotificationCountRefresher notificationCountRefresher;
	HashMap<String, Object> notifications;

	protected boolean firstTime;

	/**
	 * The platform calls this overload only for activities that persist across reboots. The
	 * single-Bundle onPostCreate below performs the same sync in the usual case.
	 */
	@Override
	public void onPostCreate(Bundle savedInstanceState,
			PersistableBundle persistentState) {
		super.onPostCreate(savedInstanceState, persistentState);
		// Sync the toggle state after onRestoreInstanceState has occurred.
		drawerToggle.syncState();
	}

	@Override
	public void onConfigurationChanged
	(Configuration newConfig) {
		
		super.onConfigurationChanged(newConfig);
		// The toggle must see configuration changes so that its indicator matches the new
		// configuration.
		drawerToggle.onConfigurationChanged(newConfig);
	}

	private DrawerAdapter drawerAdapter;
	public static int actionBarColor;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		// Must run before the adapter and toggle are built, because both use drawerListView and
		// drawerLayout.
		setRefrences();

		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		drawerAdapter = new DrawerAdapter(this, getNavigationItemsList());
		drawerListView.setAdapter(drawerAdapter);
		// All three counters start at 0, so row 0 shows no badges until the refresher reports
		// counts.
		drawerAdapter.setAskPersonalDetailCount(0);
		drawerAdapter.setNotificationsCount(0);
		drawerAdapter.setUnreadMessageCount(0);

		drawerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) 
			{
				// After clearing stored data, starts LoginActivity and finishes this activity so
				// it is removed from the task.
				if(position == POS_LOGOUT){
					onLogOutClick();
					Intent loginActivityIntent = new Intent(HomeActivity.this, LoginActivity.class);
					startActivity(loginActivityIntent);
					finish();
				}else{
					showFrag(position);
				}
				// Runs for every click, logout included.
				drawerLayout.closeDrawers();
			}
		});
		new Toolbar(this).setNavigationIcon(R.drawable.ic_account_box_white_48dp);

		// Ties the action-bar home button to the drawer; both accessibility strings use the same
		// resource.
		drawerToggle = new ActionBarDrawerToggle(this, drawerLayout,
				R.string.hello_world,
				R.string.hello_world) {
			@Override
			public void onDrawerSlide(View drawerView, float slideOffset) {
				super.onDrawerSlide(drawerView, slideOffset);
				if (firstTime) {

					supportInvalidateOptionsMenu();
					firstTime = false;
				}
			}

			
			@Override
			public void onDrawerOpened(View drawerView) {
				super.onDrawerOpened(drawerView);
				// Re-runs getView for the visible rows when the drawer opens. This re-inflates the
				// notification row and starts a new profile photo load.
				drawerAdapter.notifyDataSetChanged();
			}
			
			/** Called when a drawer has settled in a completely closed state. */
			@Override
			public void onDrawerClosed(View drawerView) {
				super.onDrawerClosed(drawerView);
				supportInvalidateOptionsMenu();
			}
		};

		drawerLayout.setDrawerListener(drawerToggle);
		showFrag(POS_FEED);
		showRateUsDialog();
		// Count updates arrive through the three NotificationCountUpdationListener methods at the
		// end of this class, with this activity registered as the listener.
		notificationCountRefresher = new NotificationCountRefresher(this);
		notificationCountRefresher.onCreate();
		notificationCountRefresher.setNotificationCountUpdationListener(this);
	}
	
	/*
	 * Rate us .
	 */
	private void showRateUsDialog() {
		
		// The prompt logic runs only while the stored "rateUs" value is 0. The open counter is
		// tested before it is incremented, so the dialog appears on the opens that read 0, 3, 6
		// and so on: the first open and then every third one.
		if(DataStorage.getPreferencesInteger(this,"rateUs") == 0 ){
			int numOfTimesAppOpened = DataStorage.getPreferencesInteger(this,"NumberOfTimesAddOpened");
			if(numOfTimesAppOpened % 3 == 0){
				RateUsDialog.getInstance(this).show(getSupportFragmentManager(), "Rate Us");
			}
			DataStorage.setPreferencesInteger(this,"NumberOfTimesAddOpened" , numOfTimesAppOpened + 1);
		}
	}
	
	public void onSettingsClick(View view){
		Intent intent = new Intent(this, SettingsActivity.class);
		startActivity(intent);
		drawerLayout.closeDrawers();
	}
	
	/**
	 * Clears the unread badge locally. Passing 0 leaves MessageFragment's invalidation flag as it
	 * was.
	 */
	public void onMessageClick(View view){
		showFrag(POS_MESSAGES);
		drawerLayout.closeDrawers();
		updateNumOfUnreadMessages(0);
	}
	
	public void onNotificatiosClick(View view){
		showFrag(POS_NOTIFICATIOS);
		drawerLayout.closeDrawers();
		updatedNotificationCount(0);
	}
	
	public void onAskPersonalDetailsAlumnisClick(View view){
		showFrag(POS_ASK_PERSONAL_DETAIL);
		drawerLayout.closeDrawers();
		updateNumOfAlumnisAskPersonalDetail(0);
	}	
	
	private ProgressDialog progressDialog;
	/**
	 * Closes the drawer, shows a "Loading..." dialog and requests the user's profile. The dialog
	 * is dismissed in the success callback and in both failure callbacks.
	 */
	public void onprofileClick(View view) {
		drawerLayout.closeDrawers();
		progressDialog = new ProgressDialog(HomeActivity.this);
		progressDialog = ProgressDialog.show(HomeActivity.this, "", "Loading...");
		ReUnionWebServices.getProfile(DataStorage.getPreferences(this, "college_id"),
				DataStorage.getPreferences(this, "id"),
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						// A missing or mistyped key throws JSONException, which is printed and
						// swallowed; the dialog is still dismissed because dismiss comes after the
						// try.
						try {
							handelMyProfileResponse(response);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						progressDialog.dismiss();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						progressDialog.dismiss();
						super.onFailure(statusCode, headers, responseString,
								throwable);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						progressDialog.dismiss();
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
					}

				});
		// Runs right after the request is sent, not after the response arrives.
		drawerAdapter.notifyDataSetChanged();
	}
	
	private void handelMyProfileResponse(JSONObject response) throws JSONException 
	{
		JSONObject result = response.getJSONObject("response");
		// Only statuscode 1 is treated as success; any other value does nothing and shows no
		// message.
		if(result.getInt("statuscode") == 1)
		{
			JSONArray profileDetailAry = result.getJSONArray("profile_detail");
			EditProfileDataModel profileDetail[] = WebservicesResultParser.parseMyProfileDetailArray(profileDetailAry.toString());
			// Opens the detail screen only when exactly one profile is parsed; zero or several
			// entries open nothing.
			if(profileDetail.length  == 1){
				Intent intent = new Intent(this, AlumniDetailActivity.class);
				intent.putExtra("data", profileDetail[0]);
				intent.putExtra("comingFrom", COMNG_FRM_MY_PROFILE);
				startActivity(intent);
			}
		}
	}



	@Override
	protected void onStart() {
		super.onStart();

	}

	/**
	 * Titles and icons come from two parallel resource arrays indexed by position, and the length
	 * of the titles array sets the item count. An icon missing at index i gives the resource id
	 * -1.
	 */
	private NavigationDrawerItem[] getNavigationItemsList() {

		drawerItemsTitles = this.getResources().getStringArray(
				R.array.drawer_items_string_array);
		TypedArray drwaerItemsIcon = this.getResources().obtainTypedArray(
				R.array.drawer_items_icons);
		NavigationDrawerItem drawerItems[] = new NavigationDrawerItem[drawerItemsTitles.length];
		for (int i = 0; i < drawerItemsTitles.length; i++) {
			drawerItems[i] = new NavigationDrawerItem(drawerItemsTitles[i],
					drwaerItemsIcon.getResourceId(i, -1));
		}
		// A TypedArray must be recycled after use; its values are already copied into the items by
		// this point.
		drwaerItemsIcon.recycle();
		return drawerItems;
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Sync the toggle state after onRestoreInstanceState has occurred.
		drawerToggle.syncState();
	}

	private void setRefrences() {
		drawerListView = (ListView) findViewById(R.id.drawer_list);
		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.home, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Pass the event to ActionBarDrawerToggle, if it returns
		// true, then it has handled the app icon touch event
		if (drawerToggle.onOptionsItemSelected(item)) {
			return true;
		}
		// Handle your other action bar items...
		int id = item.getItemId();

		if (id == R.id.action_settings) {
			 Utils.getImage(this);
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Maps a drawer position to a fragment. When the case's tag lookup finds a fragment that is
	 * already added, that one is reused; otherwise a new one is created. A position with no
	 * matching case leaves fragment null, so nothing is shown.
	 */
	public void showFrag(int position) 
	{
		FragmentManager fm = getSupportFragmentManager();
		Fragment fragment = null;
		String tag = null;
		String title = null;
		switch (position) {// ask for personal details
		case POS_ASK_PERSONAL_DETAIL:
			fragment = fm.findFragmentByTag("AskPersonalDetail");
			if(fragment == null){
				fragment = new AskForPersonalDetailFragment();
			}
			title = "Request For Personal Detail";
			break;

		case POS_NOTIFICATIOS:// notifications
			fragment = NotificationFragment.getInstance();
			title = "Notification";
			break;

		case POS_MESSAGES:// messages
			fragment = fm.findFragmentByTag("Messages");
			tag = "Messages";
			if(fragment == null)
			fragment = new MessageFragment();
			title = "Inbox";
			break;

		case POS_PROFILE: // profile
			fragment = fm.findFragmentByTag("MyProfile");
			if(fragment == null)
				fragment = new Fragment();
			// Requires position to be within drawerItemsTitles, which getNavigationItemsList fills
			// during onCreate before the first showFrag call.
			title = drawerItemsTitles[position];
			break;

		case POS_FEED: // feeds
			fragment = fm.findFragmentByTag("FEED");
			tag = "FEED";
			if(fragment == null)
				fragment = new FeedFragment();
			title = drawerItemsTitles[position];
			break;

		case POS_EVENTS: // events
			fragment = fm.findFragmentByTag("Events");
			tag = "Events";
			if(fragment == null)
				fragment = new EventsFragment();
			title = drawerItemsTitles[position];
			break;

		case POS_JOBS: // jobs
			fragment = fm.findFragmentByTag("Jobs");
			tag = "Jobs";
			if(fragment == null)
				fragment = new JobsFragment();
			title = drawerItemsTitles[position];
			break;

		case POS_ALUMS: // alums
			fragment = fm.findFragmentByTag("Alums");
			tag = "Alums";
			if(fragment == null)
				fragment = new AlumsFragment();
			title = drawerItemsTitles[position];
			break;

		case POS_PAYMENT: // payment and exchange
			fragment = fm.findFragmentByTag("MyProfile");
			if(fragment == null)
				fragment = new PaymentFragment();
			title = drawerItemsTitles[position];
			break;
		}
		if (fragment != null) 
		{
			setActionbarTitle(title);
			FragmentTransaction fragmentTransaction = fm.beginTransaction();
			fragmentTransaction.setCustomAnimations(R.anim.frag_slide_in_anim, R.anim.frag_slide_out_left_to_right);
			// replace swaps out whatever is in the container and registers the fragment under the
			// case's tag, which may be null. addToBackStack records the transaction under the same
			// tag.
			fragmentTransaction.replace(R.id.home_frame_container,fragment, tag).addToBackStack(tag).commit();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();

	}

	public void setActionbarTitle(String title) {
		getSupportActionBar().setTitle(title);
	}

	/**
	 * Clears the stored login fields and the last notification view by writing empty strings, then
	 * logs out of Facebook.
	 */
	private void onLogOutClick() {
		DataStorage.setPreferences(this, "alumFirstName", "");
		DataStorage.setPreferences(this, "alumLastName", "");
		DataStorage.setPreferences(this, "id", "");
		DataStorage.setPreferences(this, "membershipno", "");
		DataStorage.setPreferences(this, "college_id", "");
		DataStorage.setPreferences(this, "college_name", "");
		DataStorage.setPreferences(this, "college_photo", "");
		DataStorage.setPreferences(this, "lastNotificationViewedTime", "");
		FacebookWrapper.fb_logout(this);
	}

	@Override
	public void onBackPressed() {
		// Finishes the activity directly, so the back key does not pop the entries that showFrag
		// added to the back stack.
		finish();
	}

	@Override
	public Intent getParentActivityIntent() {
		// Returning null gives this activity no parent for up navigation; the home button is
		// handled by the toggle in onOptionsItemSelected.
		return null;
	}

	@Override
	protected void onDestroy() {
		// Guarded because the refresher is assigned only near the end of onCreate.
		if (notificationCountRefresher != null) {
			notificationCountRefresher.onDestroy();
		}
		super.onDestroy();
	}

	@Override
	public void updatedNotificationCount(int notificationsCount) {
		
		// Guarded against callbacks that arrive before the adapter exists. Each updater stores the
		// value and then notifies, which re-inflates row 0 with the new badge.
		if(drawerAdapter != null){
			drawerAdapter.setNotificationsCount(notificationsCount);
			drawerAdapter.notifyDataSetChanged();
		}

	}

	@Override
	public void updateNumOfAlumnisAskPersonalDetail(
			int askPersonalDetailAlumniCount) {

		if(drawerAdapter != null){
			drawerAdapter.setAskPersonalDetailCount(askPersonalDetailAlumniCount);
			drawerAdapter.notifyDataSetChanged();
		}

	}

	@Override
	public void updateNumOfUnreadMessages(int unreadMessageCount) {
		// A positive count sets MessageFragment's static invalidation flag. A count of 0, as sent
		// by onMessageClick, leaves the flag unchanged.
		if(unreadMessageCount > 0){
			MessageFragment.isDdataInavlidated = true;
		}

		if(drawerAdapter != null){
			drawerAdapter.setUnreadMessageCount(unreadMessageCount);
			drawerAdapter.notifyDataSetChanged();
		}
	}
	
}
