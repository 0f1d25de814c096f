/*
 * Shows one feed item full screen, using two Intent extras: the item under "data" and its kind
 * under FEED_TYPE. initLayout chooses the model class from the kind, casts the item to that class
 * and reads a title, a description and a photo URL from it. It then fills the views, sets the
 * action bar title and loads the photo, keeping a progress bar visible while the load runs.
 * Pressing Up closes this activity.
 */
package com.obverix.reunion.feed;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.Serializable;

import nit.main.classes.R;

public class FeedDetailActivity extends ActionBarActivity {
	
	/**
	 * Extra key for the item kind. The value must be eminent, alumspeak, news or status for any
	 * content to be read.
	 */
	public static String FEED_TYPE = "feedType";
	private String feedType;
	private TextView title, description;
	private DisplayImageOptions options;
	private ImageView photo;
	private Typeface typeface;
	private ImageLoader imageLoaderUniversal;
	private ProgressBar imgLoadingProgrsBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feed_detail_layout);
		initLayout();
	}
	
	private void initLayout() {
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		String tempTitle = null, tempDescription = null, photoUrl = null;
		Intent intent = getIntent();
		Serializable data = intent.getSerializableExtra("data");
		feedType = intent.getStringExtra(FEED_TYPE);
		// Switching on a String throws NullPointerException when the kind extra is absent. The
		// item must also be of the class that matches its kind, or the cast throws
		// ClassCastException.
		switch (feedType) {
		case "eminent":
			EminentAlumDataModel eminentAlumDataModel = (EminentAlumDataModel) data;
			// The title is the name followed by the batch in brackets, so name X with batch Y
			// gives "X (Y)". A null name shows as "null" instead of throwing.
			tempTitle = new StringBuilder(String.valueOf(eminentAlumDataModel.getEminent_name())).append(" (").append(eminentAlumDataModel.getBatch()).append(")").toString();
			tempDescription = eminentAlumDataModel.getEminent_description();
			photoUrl = eminentAlumDataModel.getEminent_photo();
			break;
		case "alumspeak":
			AlumspeakDataModel alumspeakDataModel = (AlumspeakDataModel) data;
			tempTitle = new StringBuilder(String.valueOf(alumspeakDataModel.getAlumspeak_name())).append(" (").append(alumspeakDataModel.getAlumspeak_batch()).append(")").toString();
			tempDescription = alumspeakDataModel.getAlumspeak_message();
			photoUrl = alumspeakDataModel.getAlumspeak_photo();
			break;
		case "news":
			NewsDataModel newsDataModel = (NewsDataModel) data;
			tempTitle = newsDataModel.getNews_name();
			tempDescription = newsDataModel.getNews_description();
			photoUrl = newsDataModel.getNews_photo1();
			break;
		case "status":
			StatusDataModel statusDataModel = (StatusDataModel) data;
			tempTitle = new StringBuilder(String.valueOf(statusDataModel.getFirst_name())).append(" ").append(statusDataModel.getLast_name()).toString();
			tempDescription = statusDataModel.getStatus_description();
			photoUrl = statusDataModel.getPhoto();
			break;
		}
		// An unknown kind, a null description, or a null news name leaves a null here. finish()
		// only requests that the activity close, so the view setup below still runs once.
		if(tempTitle == null || tempDescription == null){
			finish();
		}
		this.title = (TextView) findViewById(R.id.feed_detail_title);
		this.description = (TextView) findViewById(R.id.feed_detail_description_txt);
		photo = (ImageView) findViewById(R.id.feed_detail_img);
		imgLoadingProgrsBar = ((ProgressBar)findViewById(R.id.feed_detail_img_loading_prgrs_bar));
		typeface = Typeface.createFromAsset(getAssets(), "Roboto_Regular.ttf");
		imageLoaderUniversal = ImageLoader.getInstance();
		// Photo options: light grey while loading or when the URL is empty, solid red on failure,
		// cached in memory and on disk, decoded as RGB_565, and faded in over 300 ms.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(new ColorDrawable(Color.LTGRAY))
		.showImageForEmptyUri(new ColorDrawable(Color.LTGRAY))
		.showImageOnFail(new ColorDrawable(Color.RED))
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.resetViewBeforeLoading(true)
		.displayer(new FadeInBitmapDisplayer(300))
		.build();
		
		this.title.setTypeface(typeface);
		this.description.setTypeface(typeface);
		
		
		setTitle(tempTitle);
		this.title.setText(tempTitle);
		this.description.setText(tempDescription);
		// The progress bar is hidden when a load completes, is cancelled or fails, so it is gone
		// however the load ends.
		imageLoaderUniversal.displayImage(photoUrl, photo, options, new SimpleImageLoadingListener() {
			
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				super.onLoadingStarted(imageUri, view);
				imgLoadingProgrsBar.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {
				super.onLoadingComplete(imageUri, view, loadedImage);
				imgLoadingProgrsBar.setVisibility(View.GONE);
			}
			
			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				super.onLoadingCancelled(imageUri, view);
				imgLoadingProgrsBar.setVisibility(View.GONE);
			}
			
			@Override
			public void onLoadingFailed(String imageUri, View view,
					FailReason failReason) {
				super.onLoadingFailed(imageUri, view, failReason);
				imgLoadingProgrsBar.setVisibility(View.GONE);
			}
		});
		
	}
	
	/**
	 * finish() closes this screen when Up is pressed, and the superclass still builds and returns
	 * the parent intent for the framework.
	 */
	@Override
	public Intent getSupportParentActivityIntent() {
		finish();
		return super.getSupportParentActivityIntent();
	}

}
