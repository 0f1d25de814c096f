/*
 * Shows the details of one event passed in through the launching Intent and lets the user join it,
 * or edit or delete it. onCreate reads the serialized model and the comingFrom code and builds two
 * image-loading option sets. initLayout then fills the text views and uses comingFrom and the
 * event status to choose between the join button and the past-event photo strip; it also loads the
 * banner and up to five attendee photos. Joining sends paid events to the payment screen and
 * otherwise asks for a head count and posts it, while deleting posts to the server and flags the
 * event lists for reload. Failed join or delete requests offer a retry dialog that re-enters the
 * same flow, and both requests share the progressDialog field.
 */
package com.obverix.reunion.events;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.InputFilter;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.obverix.reunion.webServices.ReUnionWebServices;
import com.obverix.utils.RoundImage;
import com.obverix.utils.Utils;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import nit.main.classes.Constants;
import nit.main.classes.DataStorage;
import nit.main.classes.R;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Nearly every step reads eventDetailDataModel, so it must be assigned before initLayout runs.
 */
public class EventDetailActivity extends ActionBarActivity {
	private EventDetailsDataModel eventDetailDataModel;
	private TextView eventNameTxt, descriptionTxt, venueTxt, fareTxt,contctNumTxt, dateAndVenueTxt, timeAndDateTxt, statusTxt;
	private Button joinNowBtn;
	/**
	 * Screen code sent by the caller and compared against the Constants FROM_UPCOMING_EVENTS,
	 * FROM_PAST_EVENTS and FROM_MY_EVENTS values; it is 0 when the extra is missing.
	 */
	private int comingFrom;
	private Typeface typeface;
	private Calendar calendar;
	private ImageLoader imageLoaderUniversal;
	/**
	 * options is used only for the event banner; optionsForUserPhoto is used for the past-event
	 * photo cards and the attendee photos.
	 */
	private DisplayImageOptions options, optionsForUserPhoto;
	private ProgressBar imgLoadingProgrsBar;
	private ImageView eventImageView;
	private HorizontalScrollView horizontalListView;
	private ProgressDialog progressDialog;
	private Drawable defaultIconDrawable;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.event_detail_new_activity);
		Intent intent = getIntent();
		// The caller must store the model under "data"; without it the model is null and
		// initLayout fails on its first getter.
		eventDetailDataModel = (EventDetailsDataModel) intent.getSerializableExtra("data");
		comingFrom = intent.getIntExtra("comingFrom", 0);

		imageLoaderUniversal = ImageLoader.getInstance();
		// This one drawable serves as the empty and failure placeholder for user photos, and
		// setNumOfJoinies also converts it to a fallback bitmap.
		defaultIconDrawable = getResources().getDrawable(R.drawable.ic_account_box_grey);
		// Photo options show grey while loading and the default icon for an empty URL or a
		// failure. They downsample by powers of two in RGB_565 to save memory and fade the result
		// in over 300 ms.
		optionsForUserPhoto = new DisplayImageOptions.Builder()
				.showImageOnLoading(new ColorDrawable(Color.LTGRAY))
				.showImageForEmptyUri(defaultIconDrawable)
				.showImageOnFail(defaultIconDrawable)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.resetViewBeforeLoading(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.displayer(new FadeInBitmapDisplayer(300))
				.build();
		// Banner options show grey while loading or for an empty URL and red on failure; no scale
		// type or displayer is set, so the library defaults apply.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(new ColorDrawable(Color.LTGRAY))
				.showImageForEmptyUri(new ColorDrawable(Color.LTGRAY))
				.showImageOnFail(new ColorDrawable(Color.RED))
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.resetViewBeforeLoading(true)
				.build();
		initLayout(eventDetailDataModel);
	}
	private void initLayout(EventDetailsDataModel eventDetailDataModel) {
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		setTitle(eventDetailDataModel.getevent_name());
		typeface = Typeface.createFromAsset(getAssets(), "Roboto_Regular.ttf");
		eventNameTxt = (TextView) findViewById(R.id.event_detail_title);
		eventNameTxt.setTypeface(typeface);
		eventNameTxt.setText(eventDetailDataModel.getevent_name());

		calendar = Calendar.getInstance();
		String formatedDate;
		Date date = null;
		// Characters 11 to 15 of a "dd-MM-yyyy HH:mm:ss" string are the HH:mm part, e.g.
		// "25-12-2015 18:30:00" gives "18:30"; a string shorter than 16 characters throws here,
		// before parsing.
		String txtTime = eventDetailDataModel.getdate_time().substring(11, 16);

		try {
			// An unparseable date closes the screen and returns at once, so no later step reads
			// the null date.
			date = Utils.parseDate(eventDetailDataModel.getdate_time(), "dd-MM-yyyy HH:mm:ss");
		} catch (ParseException e1) {
			finish();
			e1.printStackTrace();
			return;
		}
		// The calendar supplies the day name, minute, hour and year read below.
		calendar.setTime(date);
		formatedDate = Utils.formatedDate(date, "dd MMMM, yyyy");

		dateAndVenueTxt = (TextView) findViewById(R.id.event_detail_date_venue);
		dateAndVenueTxt.setTypeface(typeface);
		dateAndVenueTxt.setText(formatedDate+", "+eventDetailDataModel.getCity());

		descriptionTxt = (TextView) findViewById(R.id.event_detail_description_txt);
		descriptionTxt.setTypeface(typeface);
		descriptionTxt.setText(eventDetailDataModel.getevent_description());


		venueTxt = (TextView) findViewById(R.id.event_detail_venue_txt);
		venueTxt.setTypeface(typeface);
		venueTxt.setText(eventDetailDataModel.getvenue());


		timeAndDateTxt = (TextView) findViewById(R.id.event_detail_time_and_date_txt);
		timeAndDateTxt.setTypeface(typeface);

		// Locale.US keeps the day name in English whatever the device language.
		String dayName = calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.US);
		formatedDate = Utils.formatedDate(date, "dd MMMM yyyy");

		// Compute minutes
		int minute = calendar.get(Calendar.MINUTE);
		String minuteString = minute+"";
		// Pads single-digit minutes, e.g. 5 becomes "05", so the time reads 9:05 and not 9:5.
		if (minuteString.length()<2) {
			minuteString = "0"+minute;
		}

		calendar.get(Calendar.AM_PM);
		String amPmText = "";

		// HOUR_OF_DAY runs 0 to 23 and amPmText is empty, so the time is in 24-hour form, e.g.
		// "18:30, Friday, 25 December 2015".
		timeAndDateTxt.setText(calendar.get(Calendar.HOUR_OF_DAY)+":"+minuteString+amPmText+", "+dayName+", "+formatedDate);

		// A parsed year of 1970 replaces the whole time-and-date text with a not-available label.
		if (calendar.get(Calendar.YEAR) == 1970) 
			timeAndDateTxt.setText("Not Available");

		fareTxt = (TextView) findViewById(R.id.event_detail_fare_txt);
		fareTxt.setTypeface(typeface);
		fareTxt.setText(eventDetailDataModel.getcharges());

		contctNumTxt = (TextView) findViewById(R.id.event_detail_contact_txt);
		contctNumTxt.setTypeface(typeface);
		String contactNo = eventDetailDataModel.getcontact_no();
		// An empty or one-character contact number shows a placeholder instead.
		if (contactNo.length()>1) {
			contctNumTxt.setText(contactNo);
		} else {
			contctNumTxt.setText("Not Avaliable");
		}

		statusTxt = (TextView) findViewById(R.id.event_detail_status_txt);
		statusTxt.setTypeface(typeface);
		statusTxt.setText(eventDetailDataModel.getStatus());
		joinNowBtn = (Button) findViewById(R.id.event_detail_join_btn);
		joinNowBtn.setTypeface(typeface);

		// Upcoming events show the join button pinned to the bottom, and past events hide it and
		// show the photo strip. Any other source decides by whether event_status is "completed",
		// ignoring case.
		if (comingFrom == Constants.FROM_UPCOMING_EVENTS) {
			joinNowBtn.setVisibility(View.VISIBLE);
			joinNowBtn.setText(R.string.txt_join_now);
			// The rule is added to the button's existing RelativeLayout params, and they are set
			// back so the layout applies the change.
			RelativeLayout.LayoutParams layoutParams = ( android.widget.RelativeLayout.LayoutParams) joinNowBtn.getLayoutParams();
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			joinNowBtn.setLayoutParams(layoutParams);
		} else if(comingFrom == Constants.FROM_PAST_EVENTS) {
			joinNowBtn.setVisibility(View.GONE);
			setEventMomemtsImages();
		} else {
			if (eventDetailDataModel.getEvent_status().equalsIgnoreCase("completed")) {
				joinNowBtn.setVisibility(View.GONE);
				setEventMomemtsImages();
			} else {
				joinNowBtn.setVisibility(View.VISIBLE);
				joinNowBtn.setText(R.string.txt_join_now);
				RelativeLayout.LayoutParams layoutParams = ( android.widget.RelativeLayout.LayoutParams) joinNowBtn.getLayoutParams();
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				joinNowBtn.setLayoutParams(layoutParams);
			}
		}

		imgLoadingProgrsBar = (ProgressBar) findViewById(R.id.event_detail_img_loading_prgrs_bar);
		eventImageView = (ImageView) findViewById(R.id.event_detail_img);
		// The banner's progress bar appears on start and hides on complete, cancel or failure, so
		// it does not stay visible once loading ends.
		imageLoaderUniversal.displayImage(eventDetailDataModel.getevent_photo1(), eventImageView, options, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				super.onLoadingStarted(imageUri, view);
				imgLoadingProgrsBar.setVisibility(View.VISIBLE);
			}
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				super.onLoadingComplete(imageUri, view, loadedImage);
				imgLoadingProgrsBar.setVisibility(View.GONE);
			}
			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				super.onLoadingCancelled(imageUri, view);
				imgLoadingProgrsBar.setVisibility(View.GONE);
			}
			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				super.onLoadingFailed(imageUri, view, failReason);
				imgLoadingProgrsBar.setVisibility(View.GONE);
			}
		});

		// The attendee row is filled only when isavailable is "yes"; otherwise the layout keeps
		// its default visibility.
		EventJoinedUsersDataModel eventJoinBy = this.eventDetailDataModel.getEvent_join_by();
		if (eventJoinBy.getIsavailable().equalsIgnoreCase("yes")) {
			setNumOfJoinies(eventJoinBy);
		}
	}

	
	/**
	 * Each photo card's tag holds its URL, and an empty tag opens nothing. A view with no tag
	 * throws inside the try, and that exception, like any other here, is ignored.
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			try{
				String imgUrl = (String) v.getTag();
				if (imgUrl.length()>0) {
					Intent intent = new Intent(EventDetailActivity.this, ImageViewActivity.class);
					intent.putExtra(ImageViewActivity.IMAGE_URL, imgUrl);
					
					startActivity(intent);
				}
			}catch(Exception e){}
		}
	};
	
	/**
	 * Fills the photo strip only when the model has an images object whose isavailable is "yes",
	 * and otherwise hides the strip. Each URL inflates one image_card, which is added in array
	 * order.
	 */
	private void setEventMomemtsImages() {
		horizontalListView = (HorizontalScrollView) findViewById(R.id.event_detail_closed_event_images_horizontal_view);
		PastEventPhotoDataModel imagesDataModel = eventDetailDataModel.getImages();
		if (imagesDataModel != null && imagesDataModel.getIsavailable().equalsIgnoreCase("yes")) {
			horizontalListView.setVisibility(View.VISIBLE);
			LinearLayout imageLayout = (LinearLayout) horizontalListView.findViewById(R.id.event_detail_closed_event_images_layout);
			String[] imagesUrls = imagesDataModel.getImages();

			LayoutInflater layoutInflator = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			for (int i = 0; i < imagesUrls.length; i++) {
				View view = layoutInflator.inflate(R.layout.image_card, imageLayout, false);
				final ImageView cardImageView = (ImageView) view.findViewById(R.id.image_view_card_view_img);
				// The tag is read back by onClickListener; string concatenation turns a null URL
				// into the text "null".
				cardImageView.setTag(""+imagesUrls[i]);
				cardImageView.setOnClickListener(onClickListener);
				imageLayout.addView(view);
				imageLoaderUniversal.displayImage(imagesUrls[i], cardImageView, optionsForUserPhoto, new SimpleImageLoadingListener () {
					// The instance initializer copies the captured card view into a field, so the
					// callbacks draw into that specific card.
					ImageView imageView ;
					{
						imageView = cardImageView;
					}
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

						int width = loadedImage.getWidth();
						int height = loadedImage.getHeight();
						if (width != height) {
							if (width>height) {
								Bitmap.createScaledBitmap(loadedImage, width, width, true);
							} else {
								Bitmap.createScaledBitmap(loadedImage, height, height, true);
							}
						}
						imageView.setImageBitmap(loadedImage);
					}
					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						// A failed card turns red, the same failure colour the banner uses.
						imageView.setImageDrawable(new ColorDrawable(Color.RED));
					}
				});
			}
		} else {
			horizontalListView.setVisibility(View.GONE);
		}
	}


	/**
	 * Shows the attendee layout and fills its five fixed photo slots in order, with any attendees
	 * beyond five shown as a count.
	 */
	private void setNumOfJoinies(EventJoinedUsersDataModel eventJoinedUsersDataModel) {
		View joiniesLayout = findViewById(R.id.event_detail_joinies_layout);
		EventJoinedUserDetail[] joinies = eventJoinedUsersDataModel.getUsers();
		joiniesLayout.setVisibility(View.VISIBLE);
		ImageView[] joiniesImageView = new ImageView[5];
		joiniesImageView[0] = (ImageView) joiniesLayout.findViewById(R.id.event_detail_joinies_1_img);
		joiniesImageView[1] = (ImageView) joiniesLayout.findViewById(R.id.event_detail_joinies_2_img);
		joiniesImageView[2] = (ImageView) joiniesLayout.findViewById(R.id.event_detail_joinies_3_img);
		joiniesImageView[3] = (ImageView) joiniesLayout.findViewById(R.id.event_detail_joinies_4_img);
		joiniesImageView[4] = (ImageView) joiniesLayout.findViewById(R.id.event_detail_joinies_5_img);

		// Stops at five or at the array length, e.g. 3 attendees fill slots 0 to 2 and the other
		// slots keep the layout's visibility.
		for (int i = 0; i <joinies.length &&  i <5; i++) {
			final ImageView userPhoto = joiniesImageView[i];
			userPhoto.setVisibility(View.VISIBLE);
			imageLoaderUniversal.displayImage(joinies[i].getPhoto(), userPhoto, optionsForUserPhoto,new SimpleImageLoadingListener() {
				ImageView imageView;
				{
					imageView = userPhoto;
				}
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					// A null bitmap is replaced with the default icon, so RoundImage always
					// receives a bitmap.
					if (loadedImage == null ) {
						loadedImage = Utils.drawableToBitmap(defaultIconDrawable);
					}
					RoundImage roundImage;
					int width = loadedImage.getWidth();
					int height = loadedImage.getHeight();
					// A non-square bitmap is stretched to a square of its longer side before
					// rounding, e.g. 120x80 becomes 120x120.
					if (width != height) {
						if (width>height) {
							loadedImage = Bitmap.createScaledBitmap(loadedImage, width, width, true);
						} else {
							loadedImage = Bitmap.createScaledBitmap(loadedImage, height, height, true);
						}
						roundImage = new RoundImage(loadedImage);
					} else {
						roundImage = new RoundImage(loadedImage);
					}
					imageView.setImageDrawable(roundImage);
				}

				@Override
				public void onLoadingFailed(String imageUri, View view,FailReason failReason) {
					imageView.setImageDrawable(new ColorDrawable(Color.RED));
				}
			});
		}
		// For example, 8 attendees show five photos and the text "3+".
		if (joinies.length > 5) {
			TextView moreJoioiesCount = (TextView) joiniesLayout.findViewById(R.id.event_detail_more_joinies_txt);
			moreJoioiesCount.setVisibility(View.VISIBLE);
			moreJoioiesCount.setText((joinies.length-5)+"+");
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Only events opened from the user's own list get the edit and delete actions; the method
		// returns true in every case.
		if (comingFrom == Constants.FROM_MY_EVENTS) {
			getMenuInflater().inflate(R.menu.my_event_detail, menu);
		}
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean isItemClicked = true;
		switch (item.getItemId()) {
		// The home arrow closes this screen.
		case android.R.id.home:
			finish();
			break;
		case R.id.my_event_action_delete:
			deleteThisEvent();
			break;
		case R.id.my_event_action_edit:
			 // The editor receives the same model under "data", and this screen finishes, so going
			 // back from the editor does not return to these details.
			 Intent intent = new Intent(EventDetailActivity.this, EditEventActivity.class);
			intent.putExtra("data", eventDetailDataModel);
			startActivity(intent);
			finish();
			break;
		default:
			isItemClicked = super.onOptionsItemSelected(item);
			break;
		}
		return isItemClicked;
	}
	/**
	 * The view argument is never read, so the retry dialog can call this with null.
	 */
	public void onJoinNowClick(View view) {
		try {
			String charges = eventDetailDataModel.getcharges().trim();
			long eventCharges=0;
			// Empty charges count as free. "250" leads to the payment screen, "" or "0" to the
			// head-count dialog, and "abc" or "12.5" to a NumberFormatException and the Invalid
			// Charges toast.
			if (charges.length() > 0) {
				eventCharges = Long.parseLong(charges);
			}
			if (charges.length() > 0 && eventCharges>0) {
				EventPaymentDetailModel eventPaymentDetailModel = new EventPaymentDetailModel();
				eventPaymentDetailModel.setCust_email(DataStorage.getPreferences(this, "email_id"));
				// The customer name is the stored first and last names joined by one space.
				String nameTxt = DataStorage.getPreferences(this, "alumFirstName") +" " +DataStorage.getPreferences(this, "alumLastName");
				eventPaymentDetailModel.setCust_name(nameTxt);
				eventPaymentDetailModel.setEvent_id(eventDetailDataModel.getevent_id());
				eventPaymentDetailModel.setEvent_name(eventDetailDataModel.getevent_name());
				eventPaymentDetailModel.setTicket_price(eventDetailDataModel.getcharges());
				Intent intent = new Intent(EventDetailActivity.this, EventJoinPaymentActivity.class);
				intent.putExtra("data", eventPaymentDetailModel);
				startActivity(intent);
				
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage("Enter the number of people coming");
				builder.setTitle("Number of Coming Member");

				final EditText text = new EditText(this);
				text.setInputType(InputType.TYPE_CLASS_NUMBER);
				// Numeric input capped at 4 characters limits the count to 9999, which fits in an
				// int, so parseInt below cannot overflow.
				int maxLength = 4;
				InputFilter[] FilterArray = new InputFilter[1];
				FilterArray[0] = new InputFilter.LengthFilter(maxLength);
				text.setFilters(FilterArray);
				
				builder.setView(text);
				
				builder.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								String numOfmembersComingString = text.getText().toString();
								// An empty entry or "0" falls through to the Invalid Number toast;
								// a positive count calls the service and returns before the toast.
								if (numOfmembersComingString.length()>0) {
									int numOfMemCmngCount = Integer.parseInt(text.getText().toString().trim());
									if (numOfMemCmngCount > 0) {
										callJoinEventWebService(numOfMemCmngCount);
										return;
									}
								}
								Toast.makeText(EventDetailActivity.this, "Invalid Number", Toast.LENGTH_SHORT).show();
							}
						});
				builder.setNegativeButton("Cancel",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
							}
						});
				AlertDialog dialog = builder.create();
				dialog.show();
			}
		} catch (NumberFormatException e) {
			Toast.makeText(EventDetailActivity.this, "Invalid Charges", Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * Does nothing at all when Utils.checkInternetConnection reports no connection.
	 */
	private void callJoinEventWebService(int numOfMemberComing) {
		if (Utils.checkInternetConnection(this)) {
			String collegeId = DataStorage.getPreferences(this,
					"college_id");
			// The progressDialog field is shared with deleteThisEvent, and every response path
			// below dismisses it.
			progressDialog = ProgressDialog.show(this, "", "Joining Event...");

			ReUnionWebServices.joinEvent(collegeId, DataStorage.getPreferences(this,"id"), eventDetailDataModel.getevent_id(), numOfMemberComing, new JsonHttpResponseHandler(){
				@Override
				public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
					super.onSuccess(statusCode, headers, response);
					try {
						String status_code = response.getJSONObject("response").getString("statuscode");
						// Status "1" sets join_status to 1 on the local model only. Any other code
						// shows a toast with no retry offer.
						if(status_code.equalsIgnoreCase("1")){
							progressDialog.dismiss();
							eventDetailDataModel.setJoin_status(1);
							Toast.makeText(EventDetailActivity.this, "Joined Event successfully.", Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(EventDetailActivity.this, "Unable To Join Event", Toast.LENGTH_SHORT).show();
							progressDialog.dismiss();
						}
					} catch (JSONException e) {
						progressDialog.dismiss();
						tryAgainToJoinEvent();
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,Throwable throwable, JSONObject errorResponse) {
					super.onFailure(statusCode, headers, throwable,errorResponse);
					progressDialog.dismiss();
					tryAgainToJoinEvent();
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
						String responseString, Throwable throwable) {
					// A failure with a plain-text body is forwarded to the JSON overload with
					// null, so both failure kinds dismiss the dialog and offer a retry.
					onFailure(statusCode, headers, throwable, (JSONObject) null);
				}
			});
		}
	}
	
	private void deleteThisEvent() {
		if (Utils.checkInternetConnection(this)) {
			String collegeId = DataStorage.getPreferences(this,"college_id");
			progressDialog = ProgressDialog.show(this, "", "Deleting Event...");
			
			ReUnionWebServices.deleteEvent(collegeId, DataStorage.getPreferences(this,"id"), eventDetailDataModel.getevent_id(), new JsonHttpResponseHandler(){
				@Override
				public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
					super.onSuccess(statusCode, headers, response);
					try {
						String status_code = response.getJSONObject("response").getString("statuscode");
						if(status_code.equalsIgnoreCase("1")){
							progressDialog.dismiss();
							// Sets the static isDdataInavlidated flag on all three event list
							// fragments; the screen finishes only after the user acknowledges the
							// alert.
							UpcomingEventsFragment.isDdataInavlidated = true;
							PastEventsFragment.isDdataInavlidated = true;
							MyEventsFragment.isDdataInavlidated = true;
							Utils.showAlertActivity("Event deleted successfully.", EventDetailActivity.this, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									EventDetailActivity.this.finish();
								}
							});
						} else {
							// Unlike join, a non-"1" status here offers a retry.
							progressDialog.dismiss();
							tryAgainToDeletEvent();
						}
					} catch (JSONException e) {
						progressDialog.dismiss();
						tryAgainToDeletEvent();
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,Throwable throwable, JSONObject errorResponse) {
					super.onFailure(statusCode, headers, throwable,errorResponse);
					progressDialog.dismiss();
					tryAgainToDeletEvent();
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
						String responseString, Throwable throwable) {
					onFailure(statusCode, headers, throwable, (JSONObject) null);
				}
			});
		}
	}
	/**
	 * Only the positive button reruns deleteThisEvent, which rechecks the connection and opens a
	 * new progress dialog; Cancel just closes the alert.
	 */
	private void tryAgainToDeletEvent() {
		Utils.showAlertActivity("Connection Error try again ?", this, "Try again", "Cancel", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which){
				case AlertDialog.BUTTON_POSITIVE:
					deleteThisEvent();
					break;
				}

			}
		});
	}
	private void tryAgainToJoinEvent() {
		Utils.showAlertActivity("Connection Error try again ?", this, "Try again", "Cancel", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which){
				case AlertDialog.BUTTON_POSITIVE:
					// The retry restarts from onJoinNowClick, so the charges check and the
					// head-count prompt run again instead of resending the earlier count.
					onJoinNowClick(null);
					break;
				}
			}
		});
	}
}
