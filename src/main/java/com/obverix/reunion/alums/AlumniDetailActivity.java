/*
 * Shows the detail screen for one alum or for the user's own profile, chosen by the "comingFrom"
 * extra. onCreate runs initLayout, which reads the intent extras once and casts the "data" extra
 * to EditProfileDataModel or AlumDataModel. It then fills the header, loads the photos and builds
 * an Info tab and an Activities tab, each fed by its own argument bundle. The same comingFrom
 * value later decides whether the edit menu appears. The stored data object is handed on to the
 * edit screen, the Info tab and the conversation screen. A static dirty flag lets other code make
 * this screen close itself the next time it resumes.
 */
package com.obverix.reunion.alums;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabWidget;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.obverix.reunion.messages.ConversationActivity;
import com.obverix.reunion.messages.MessageListItemDataModel;
import com.obverix.reunion.messages.UserDetail;
import com.obverix.reunion.profile.EditProfileActivity;
import com.obverix.reunion.profile.EditProfileDataModel;
import com.obverix.utils.RoundImage;

import java.io.Serializable;

import nit.main.classes.Constants;
import nit.main.classes.DataStorage;
import nit.main.classes.R;

public class AlumniDetailActivity extends ActionBarActivity {

	private DisplayImageOptions options;
	private ImageLoader imageLoaderUniversal;
	private String comingFrm;

	private ImageView profilePic;
	private TextView name;
	private Serializable data;
	private TextView degreeTxt;
	private Typeface typeface;
	private ImageView collegeImage;
	private TextView branchTxt;
	/**
	 * Checked and cleared in onResume; while it is true, the next instance of this screen to
	 * resume finishes at once. Being static, it is shared by all instances.
	 */
	public static boolean _is_dirty = false;

	private LinearLayout messageBtn;

	/**
	 * Taken from the "position" extra, -1 when absent, and only forwarded to the Info tab.
	 */
	private int positonInList;
	private String markerId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alumni_detail_activity);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		initLayout();
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		if(AlumniDetailActivity._is_dirty)
		{
			// Clearing the flag before finishing means only the first instance to resume after it
			// is set closes.
			AlumniDetailActivity._is_dirty=false;
			this.finish();
		}
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		boolean result;
		// Only the own-profile mode gets the edit action; for any other source the base class
		// decides.
		if (comingFrm.equalsIgnoreCase(Constants.COMNG_FRM_MY_PROFILE)) {
			// Inflate the menu; this adds items to the action bar if it is
			// present.
			getMenuInflater().inflate(R.menu.my_profile_detail, menu);
			result = true;
		} else {
			result = super.onCreateOptionsMenu(menu);
		}
		return result;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
		case android.R.id.home: {
			finish();
			break;
		}
		// Hands the same profile object this screen was opened with to the edit screen; this
		// screen stays open underneath it.
		case R.id.my_profile_detail_action_edit: {
			Intent i = new Intent(AlumniDetailActivity.this,EditProfileActivity.class);
			i.putExtra("data", data);
			startActivity(i);
			break;
		}
		default: {
			result = super.onOptionsItemSelected(item);
			break;
		}
		}
		return result;
	}

	private void initLayout() {
		// All four extras are read once here and kept in fields for the menu, the tabs and the
		// message button. "comingFrom" must be present, since equalsIgnoreCase is called on it.
		data = getIntent().getSerializableExtra("data");
		positonInList = getIntent().getIntExtra("position", -1);
		comingFrm = getIntent().getStringExtra("comingFrom");
		markerId = getIntent().getStringExtra("markerId");
		String fullName, Photo, Degree, BranchTxt, alumniId;
		if (comingFrm.equalsIgnoreCase(Constants.COMNG_FRM_MY_PROFILE)) {
			// In own-profile mode "data" must be an EditProfileDataModel, or the cast throws
			// ClassCastException. The title is fixed and the message button is hidden, so
			// onMessageClicked, which casts to AlumDataModel, is not offered here.
			EditProfileDataModel myProfileDataModel = (EditProfileDataModel) data;
			fullName = myProfileDataModel.getfirst_name() + " "
					+ myProfileDataModel.getlast_name();
			setTitle("Profile");
			Photo = myProfileDataModel.getphoto();
			Degree = myProfileDataModel.getdegree();
			BranchTxt = myProfileDataModel.getbranch();
			messageBtn = (LinearLayout) findViewById(R.id.alum_detail_message_btn_layout);
			messageBtn.setVisibility(View.GONE);
			alumniId = myProfileDataModel.getalumni_id();
		} else {
			// Any other source value is treated as an alum, so "data" must be an AlumDataModel.
			// The alum's name becomes the title and the message button stays visible.
			AlumDataModel alumDataModel = (AlumDataModel) data;
			fullName = alumDataModel.getfirst_name() + " "
					+ alumDataModel.getlast_name();
			setTitle(fullName);
			Photo = alumDataModel.getphoto();
			Degree = alumDataModel.degree;
			BranchTxt = alumDataModel.branch;
			alumniId = alumDataModel.getalumni_id();
		}
		imageLoaderUniversal = ImageLoader.getInstance();
		// Grey while loading or when there is no URI, red on failure. Images are cached in memory
		// and on disk, decoded as RGB_565 (two bytes per pixel) and faded in over 300 ms.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(new ColorDrawable(Color.LTGRAY))
				.showImageForEmptyUri(new ColorDrawable(Color.LTGRAY))
				.showImageOnFail(new ColorDrawable(Color.RED))
				.cacheInMemory(true).cacheOnDisc(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.resetViewBeforeLoading(true)
				.displayer(new FadeInBitmapDisplayer(300)).build();

		typeface = Typeface.createFromAsset(getAssets(), "Roboto_Regular.ttf");
		// retrieving all views
		profilePic = (ImageView) findViewById(R.id.alum_detail_profile_img);
		collegeImage = (ImageView) findViewById(R.id.alumni_detail_clg_photo);
		name = (TextView) findViewById(R.id.alum_detail_alum_name_txt);
		degreeTxt = (TextView) findViewById(R.id.alum_detail_alum_degree_txt);
		branchTxt = (TextView) findViewById(R.id.alum_detail_alum_branch_txt);
		// setting roboto typeface for the views
		degreeTxt.setTypeface(typeface);
		branchTxt.setTypeface(typeface);
		name.setTypeface(typeface);
		// The photo is loaded without being bound to profilePic, so that view changes only in the
		// callbacks below. A loaded bitmap is scaled to 200 by 200 and wrapped in RoundImage; a
		// null bitmap or a failure shows the grey account icon instead.
		imageLoaderUniversal.loadImage(Photo, options,
				new SimpleImageLoadingListener() {

					@Override
					public void onLoadingComplete(String imageUri, View view,
							final Bitmap loadedImage) {
						super.onLoadingComplete(imageUri, view, loadedImage);
						if (loadedImage != null) {
							Bitmap b = Bitmap.createScaledBitmap(loadedImage,
									200, 200, true);
							RoundImage roundedImage = new RoundImage(b);
							profilePic.setImageDrawable(roundedImage);
						} else {
							profilePic
									.setImageResource(R.drawable.ic_account_circle_grey600_48dp);
						}
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						super.onLoadingFailed(imageUri, view, failReason);
						profilePic
								.setImageResource(R.drawable.ic_account_circle_grey600_48dp);
					}
				});

		// The college picture's URI comes from the preference stored under "college_photo". It is
		// bound straight to its view, so the grey and red placeholders from options apply there.
		imageLoaderUniversal.displayImage(
				DataStorage.getPreferences(this, "college_photo"), collegeImage,
				options, new SimpleImageLoadingListener());
		// setting the text values
		name.setText(fullName);
		degreeTxt.setText(Degree);
		branchTxt.setText(BranchTxt);
		// set up the tabs
		FragmentTabHost frgmnt_tab_host = (FragmentTabHost) findViewById(R.id.alum_detail_frgmnt_tab_host);
		frgmnt_tab_host.setup(this, getSupportFragmentManager(),
				R.id.alums_detail_tab_hst_container);
		// The Info tab receives every extra this screen got, under the same keys, while the
		// Activities tab gets only the alumni id.
		Bundle info_tab_bundle = new Bundle();
		info_tab_bundle.putSerializable("data", data);
		info_tab_bundle.putInt("position", positonInList);
		info_tab_bundle.putString("comingFrom", comingFrm);
		info_tab_bundle.putString("markerId", markerId);
		frgmnt_tab_host.addTab(frgmnt_tab_host.newTabSpec("Info")
				.setIndicator("Info"), AlumDetailInfoFragment.class,
				info_tab_bundle);
		Bundle activities_tab_bundle = new Bundle();
		activities_tab_bundle.putString("alumniId", alumniId);
		frgmnt_tab_host.addTab(frgmnt_tab_host.newTabSpec("Activities")
				.setIndicator("Activities"),
				AlumniDetailActivitiesFragment.class, activities_tab_bundle);
		// Tabs background
		TabWidget widget = frgmnt_tab_host.getTabWidget();
		widget.setBackgroundColor(Color.WHITE);

		// tab title styling
		for (int i = 0; i < frgmnt_tab_host.getTabWidget().getChildCount(); i++) {
			TextView tv = (TextView) widget.getChildAt(i).findViewById(
					android.R.id.title);
			tv.setTypeface(typeface);
			tv.setTextSize(16);
			tv.setAllCaps(false);
		}
	}

	/**
	 * Casts data to AlumDataModel, so it suits only the alum mode, where the message button is
	 * shown. It wraps the alum's id, names and photo in a UserDetail, with an empty string as the
	 * third argument, and opens the conversation screen with it.
	 */
	public void onMessageClicked(View v) {
		Intent intent = new Intent(AlumniDetailActivity.this,
				ConversationActivity.class);
		AlumDataModel data = (AlumDataModel) this.data;
		MessageListItemDataModel m = new MessageListItemDataModel();
		m.setUserdetail(new UserDetail(data.alumni_id, data.first_name, "",
				data.last_name, data.photo));
		intent.putExtra("data", m);
		startActivity(intent);
	}

}
