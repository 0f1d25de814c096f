/*
 * Lets a user edit an existing event: the event passed in the launching Intent fills the form, the
 * user changes text, date, time, type and photo, and the edited values are posted back through
 * ReUnionWebServices. The same screen can also delete the event. onCreate builds the image options
 * and calls initLayout, which fills the fields, wires the pickers, starts the network photo load
 * and fetches the event-type list that the spinner needs. The photo flow runs camera or gallery,
 * then a crop app, then decodes the cropped file into tempProfileImage. Saving runs
 * isAllFieldsValid, then getEventData, then the update request; a successful update or delete
 * marks the event lists stale and closes the screen.
 */
package com.obverix.reunion.events;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.obverix.reunion.webServices.ReUnionWebServices;
import com.obverix.utils.Utils;
import com.obverix.utils.spinner.NothingSelectedSpinnerAdapter;

import java.io.File;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import nit.main.classes.DataStorage;
import nit.main.classes.R;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Expects an EventDetailsDataModel under the extra "data"; its date_time must parse as dd-MM-yyyy
 * HH:mm:ss, or the screen finishes during setup.
 */
public class EditEventActivity extends ActionBarActivity {

	private EditText eventTitleEdtTxt;
	private EditText locationEdtTxt;
	private EditText cityEdtTxt;
	private EditText eventDetailTxt;
	private EditText ticketFairEdtTxt;
	private EditText contactNum;

	private TextView dateTxt;
	private TextView timeTxt;

	private Button updateBtn;
	private Spinner eventTypeSpinner;

	private Calendar calendar;

	private ImageView eventImg;
	private ProgressBar imgLoadingProgrsBar;
	/**
	 * The event as received; when saving, its event id and type id are read from here, while the
	 * edited values go into a new model built by getEventData.
	 */
	private EventDetailsDataModel eventDetailDataModel;
	/**
	 * Null until the event-type request succeeds; spinner position p maps to index p - 1 here,
	 * because position 0 is the no-choice row.
	 */
	private ArrayList<EventTypeDataModel> evenTypeList;

	private Bitmap tempProfileImage; // Hold the selected Image
	private boolean isPhotoRemoved; // Set by Remove, so the update drops the stored photo

	// ///////////////////////////////////////
	// Image Loading
	// ///////////////////////////////////////

	private ImageLoader imageLoaderUniversal; // ImagLoader instance of
												// Universal Image Loader
	private DisplayImageOptions options;

	/**
	 * Target URI for a camera shot, created in MediaStore before the capture starts; a gallery
	 * pick also stores its URI here, so both flows hand the crop step the same field.
	 */
	protected Uri mCapturedImageURI;

	/**
	 * Request codes that onActivityResult uses to tell the three started activities apart.
	 */
	protected static final int PICKER_ACTIVITY = 0;
	protected static final int CAMERA_ACTIVITY = 2;
	protected static final int CROP_ACTIVITY = 3;

	/**
	 * Holds the loaded date and time, or local midnight on a picked day; stays null when the
	 * stored date was in 1970 and nothing was picked, which skips the past-date check.
	 */
	private Date selectedDate;
	/**
	 * Hour and minute are kept apart from selectedDate and merged into it only by
	 * isAllFieldsValid.
	 */
	private int selectedHour;
	private int selectedMinute;

	/**
	 * One reference reused by the type fetch, update and delete requests; each handler dismisses
	 * whatever dialog is held here at that moment.
	 */
	private ProgressDialog progressDialog;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_new_event_activity);

		// The extra must be present, because initLayout reads from this model without a null
		// check.
		eventDetailDataModel = (EventDetailsDataModel) getIntent()
				.getSerializableExtra("data");

		imageLoaderUniversal = ImageLoader.getInstance(); // Used to load image
															// from network or
															// Disc

		Drawable defaultDrawable = getResources().getDrawable(
				R.drawable.ic_photo_grey600_24dp);

		// Light gray while loading, the grey photo icon for an empty or failed URI, cached in
		// memory and on disc, and decoded as RGB_565, which uses two bytes per pixel instead of
		// the four of ARGB_8888.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(
						new ColorDrawable(android.graphics.Color.LTGRAY))
				.showImageForEmptyUri(defaultDrawable)
				.showImageOnFail(defaultDrawable).cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(true)
				.build();

		initLayout(eventDetailDataModel);

	}

	/**
	 * Fills every text field from the received event, then wires the update button, spinner, time
	 * and date pickers and the photo load. If the stored date cannot be parsed, it finishes the
	 * activity and returns before the photo load and event-type fetch are started.
	 */
	private void initLayout(EventDetailsDataModel eventDetailDataModel) {

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// Event title
		eventTitleEdtTxt = (EditText) findViewById(R.id.add_event_title_edt_txt);
		eventTitleEdtTxt.setText(eventDetailDataModel.getevent_name());

		// Location
		locationEdtTxt = (EditText) findViewById(R.id.add_event_location_edt_txt);
		locationEdtTxt.setText(eventDetailDataModel.getvenue());

		// City
		cityEdtTxt = (EditText) findViewById(R.id.add_event_city_edt_txt);
		cityEdtTxt.setText(eventDetailDataModel.getCity());

		// Event details
		eventDetailTxt = (EditText) findViewById(R.id.add_event_details_edt_txt);
		eventDetailTxt.setText(eventDetailDataModel.getevent_description());

		// Ticket fare
		ticketFairEdtTxt = (EditText) findViewById(R.id.add_event_ticket_fare_edt_txt);
		ticketFairEdtTxt.setText(eventDetailDataModel.getcharges());

		// Contact number
		contactNum = (EditText) findViewById(R.id.add_event_contact_no_edt_txt);
		contactNum.setText(eventDetailDataModel.getcontact_no());

		// Date
		dateTxt = (TextView) findViewById(R.id.add_event_date_txt);

		// Time
		timeTxt = (TextView) findViewById(R.id.add_event_time_txt);

		// Update Event Btn
		updateBtn = (Button) findViewById(R.id.event_detail_join_btn);
		updateBtn.setText(R.string.txt_update_event);
		updateBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onUpdateEventClick(v);
			}
		});

		// Select Event type
		eventTypeSpinner = (Spinner) findViewById(R.id.add_event_type_spinner);
		eventTypeSpinner.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// While no types are loaded, the touch starts a fetch and is consumed, so the
				// spinner does not open an empty dropdown; once the list is loaded, returning
				// false lets the spinner handle the touch.
				if (evenTypeList == null || evenTypeList.size() == 0) {
					initEventTypeList();
					return true;
				}
				return false;
			}
		});

		// Set event time and Date
		calendar = Calendar.getInstance();
		Date date = null;
		// On a parse failure the activity finishes, and the return skips all remaining setup.
		try {
			date = Utils.parseDate(eventDetailDataModel.getdate_time(),
					"dd-MM-yyyy HH:mm:ss");
		} catch (ParseException e) {
			finish();
			e.printStackTrace();
			return;
		}

		calendar.setTime(date);

		// A year of 1970 is read as no date set: both labels stay empty, selectedDate stays null,
		// and the calendar moves to now so the pickers open on the current moment. Example:
		// "01-01-1970 00:00:00" leaves the form blank, while "05-03-2025 18:30:00" shows 18:30 and
		// 05 Mar, 2025.
		if (calendar.get(Calendar.YEAR) == 1970) {
			date = new Date();
			calendar.setTime(date);
		} else {
			String formatedTime = Utils.formatedDate(date, "HH:mm");
			timeTxt.setText(formatedTime);
			selectedHour = calendar.get(Calendar.HOUR_OF_DAY);
			selectedMinute = calendar.get(Calendar.MINUTE);

			String formatedDate = Utils.formatedDate(date, "dd MMM, yyyy");
			selectedDate = date;
			dateTxt.setText(formatedDate);
		}

		timeTxt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Calendar.getInstance();
				// The picker opens at the hour and minute of the calendar field set during setup,
				// not at the last pick, because the calendar inside the listener is a local that
				// shadows the field.
				TimePickerDialog mTimePicker = new TimePickerDialog(
						EditEventActivity.this,
						new TimePickerDialog.OnTimeSetListener() {
							@Override
							public void onTimeSet(TimePicker timePicker,
									int selectedHour, int selectedMinute) {

								// The fixed day, 2 December 2000, only supplies a Date to format;
								// just the hour and minute are kept. The parameters shadow the
								// fields, so the fields are assigned through
								// EditEventActivity.this.
								GregorianCalendar calendar = new GregorianCalendar(
										2000, 11, 2, selectedHour, selectedMinute);
								EditEventActivity.this.selectedHour = selectedHour;
								EditEventActivity.this.selectedMinute = selectedMinute;
								Date date = calendar.getTime();
								timeTxt.setText(Utils.formatedDate(date, "HH:mm"));
							}
						}, calendar.get(Calendar.HOUR_OF_DAY),
						calendar.get(Calendar.MINUTE), true);// Yes 24 hour time
				mTimePicker.setTitle("Select Time");
				mTimePicker.show();

			}
		});

		dateTxt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DatePickerDialog mDatePicker = new DatePickerDialog(
						EditEventActivity.this,
						new DatePickerDialog.OnDateSetListener() {
							public void onDateSet(DatePicker datepicker,
									int selectedyear, int selectedmonth,
									int selectedday) {

								// The month is zero-based in both the picker and
								// GregorianCalendar. The result is local midnight on the chosen
								// day; the time is added later in isAllFieldsValid.
								GregorianCalendar calendar = new GregorianCalendar(
										selectedyear, selectedmonth, selectedday);
								Date date = new Date(calendar.getTimeInMillis());
								EditEventActivity.this.selectedDate = date;
								String formatedDate = Utils.formatedDate(date,
										"dd MMM, yyy");
								dateTxt.setText(formatedDate);
							}
						}, calendar.get(Calendar.YEAR), calendar
								.get(Calendar.MONTH), calendar
								.get(Calendar.DAY_OF_MONTH));
				mDatePicker.setTitle("Select date");
				mDatePicker.show();

			}
		});

		// Initilize ImageView for event and Loading progress bar
		eventImg = (ImageView) findViewById(R.id.add_event_img);
		imgLoadingProgrsBar = (ProgressBar) findViewById(R.id.event_detail_img_loading_prgrs_bar);

		// Start loading event image
		imageLoaderUniversal.displayImage(
				eventDetailDataModel.getevent_photo1(), eventImg, options,
				new SimpleImageLoadingListener() {
					// Each final callback hides the progress bar; cancel and failure also show a
					// short toast, and on failure the options put the grey photo icon in the view.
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
						Toast.makeText(EditEventActivity.this, "Cancelled",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						super.onLoadingFailed(imageUri, view, failReason);
						imgLoadingProgrsBar.setVisibility(View.GONE);
						Toast.makeText(EditEventActivity.this, "Failed",
								Toast.LENGTH_SHORT).show();

					}
				});

		// Fetched here as well as on a spinner touch, so the saved type can be preselected as soon
		// as the list arrives.
		initEventTypeList();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.edit_event, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.

		boolean isHandled = true;

		// Home finishes without saving; the delete item sends the delete request immediately when
		// online.
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		case R.id.edit_event_action_delete:
			deleteEvent();
			break;
		default:
			isHandled = super.onOptionsItemSelected(item);
		}

		return isHandled;
	}

	/**
	 * Does nothing when offline. While the request runs, the spinner is disabled and a progress
	 * dialog shows; a status of "1" fills evenTypeList through Gson and builds the adapter, and
	 * any other status offers a retry.
	 */
	private void initEventTypeList() {
		if (Utils.checkInternetConnection(this)) {
			progressDialog = ProgressDialog.show(this, "", "Loading...");
			eventTypeSpinner.setEnabled(false);
			ReUnionWebServices.getEventType(
					DataStorage.getPreferences(this, "college_id"),
					new JsonHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONObject response) {
							try {
								// Expected shape: an object under "response" that holds
								// "statuscode" and, on success, the "event_type" array.
								JSONObject eventTypeResponse = response.getJSONObject("response");

								if (eventTypeResponse.getString("statuscode")
										.equalsIgnoreCase("1")) {
									JSONArray eventTypeArray = eventTypeResponse.getJSONArray ("event_type");
									Gson gson = new Gson();
									EventTypeDataModel[] result = gson.fromJson(
											eventTypeArray.toString(),
											EventTypeDataModel[].class);
									evenTypeList = new ArrayList<EventTypeDataModel>(
											Arrays.asList(result));

									setEventTypeList();
								} else {
									tryAgainToFetchEventTypeList();
								}

							} catch (JSONException e) {
								// A malformed body is only logged; the dialog is still dismissed
								// below, and no retry is offered.
								e.printStackTrace();
							}
							progressDialog.dismiss();
							eventTypeSpinner.setEnabled(true);
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								Throwable throwable, JSONObject errorResponse) {
							progressDialog.dismiss();
							eventTypeSpinner.setEnabled(true);
							tryAgainToFetchEventTypeList();
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseString, Throwable throwable) {
							// A non-JSON failure is passed to the JSON overload with a null body,
							// so both paths share the cleanup and the retry prompt.
							onFailure(statusCode, headers, throwable, (JSONObject) null);
						}
					});
		}

	}

	/**
	 * Cancel closes the whole screen; Try again repeats initEventTypeList, which again does
	 * nothing if the device is still offline.
	 */
	protected void tryAgainToFetchEventTypeList() {
		Utils.showAlertActivity("Connection Error try again ?", this,
				"Try again", "Cancel", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						switch (which) {
						case DialogInterface.BUTTON_NEGATIVE:
							finish();
							break;

						case DialogInterface.BUTTON_POSITIVE:
							initEventTypeList();
							break;
						}

					}
				});
	}

	/**
	 * Builds the names array in list order, wraps the adapter so a no-choice row sits at position
	 * 0, then selects the row whose id matches the event's saved type. Example: a match at list
	 * index 2 selects spinner position 3, and getEventData later subtracts one to read index 2
	 * back.
	 */
	protected void setEventTypeList() {
		CharSequence eventType[] = new String[evenTypeList.size()];

		for (int i = 0; i < evenTypeList.size(); i++) {
			eventType[i] = evenTypeList.get(i).getEventtype_name();
		}

		ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(this,
				android.R.layout.simple_spinner_item, eventType);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		eventTypeSpinner.setPrompt("Select Event Type");
		eventTypeSpinner.setAdapter(new NothingSelectedSpinnerAdapter(adapter,
				R.layout.spinner_row_event_type, this));
		// Each non-matching entry resets the selection to 0 before the next entry is checked, so
		// the result is either the matched row or, when nothing matches, the no-choice row.
		for (int i = 0; i < evenTypeList.size(); i++) {
			if (evenTypeList.get(i).getEventtype_id()
					.equalsIgnoreCase(eventDetailDataModel.getEvent_type_id())) {
				eventTypeSpinner.setSelection (i + 1);
				break;
			}
			eventTypeSpinner.setSelection (0);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		// Camera and gallery results feed the crop step, and the cropped file is then picked up
		// under CROP_ACTIVITY; results other than RESULT_OK are ignored.
		if ((requestCode == CAMERA_ACTIVITY || requestCode == PICKER_ACTIVITY)
				&& resultCode == RESULT_OK) { // Select Image from camera or
												// gallery

			Uri imageUri;

			// Following is going to check user selected image on camera or
			// galler, accordingly assign imageUri variable
			if (requestCode == CAMERA_ACTIVITY)
				imageUri = mCapturedImageURI;
			else {
				// A gallery pick returns its URI in the Intent data, while a camera shot has
				// already been written to mCapturedImageURI and is read from there.
				imageUri = intent.getData();
				mCapturedImageURI = imageUri;
			}

			// Without a crop app, the picked image is not used at all; only the toast appears.
			if (Utils.isImageCropingAppInstalled(this)) {
				// The 1000 and 500 passed here are the same sizes that setProfileImage scales
				// every picked bitmap to.
				Intent cropIntent = Utils.getCropIntent(this, imageUri, 2, 1,
						1000, 500, true);
				startActivityForResult(cropIntent, CROP_ACTIVITY);
			} else {
				Toast.makeText(this, "Can not find image crop app",
						Toast.LENGTH_SHORT).show();
			}

		} else if (requestCode == CROP_ACTIVITY && resultCode == RESULT_OK) { // Load
																				// the
																				// cropped
																				// image
																				// file

			String tempImageToCrop = Environment.getExternalStorageDirectory()
					+ "/temporary_holder.jpg";
			// The crop output is read from this fixed path on external storage and decoded before
			// the file is deleted below.
			setProfileImage(tempImageToCrop);

			// Delete extra image file created in SdCard
			File f = new File(tempImageToCrop);
			if (f.exists()) {
				f.delete();
			}

		}
	}

	/**
	 * This method assign Bitmap from cropping to ImageView
	 * 
	 * @param intent
	 */
	public void setProfileImage(Intent intent) {
		// bundle return from cropping activity
		try {
			Bundle bundle = intent.getExtras();
			Bitmap croppedImage = (Bitmap) bundle.getParcelable("data");

			// The previous pick is recycled before it is replaced, which frees its pixel memory.
			// Missing extras or a missing "data" Bitmap throw above and fall through to the toast.
			if (tempProfileImage != null) {
				tempProfileImage.recycle();
			}

			tempProfileImage = Bitmap.createScaledBitmap(croppedImage, 1000,
					500, true);

			// Stop loading image from Network
			imageLoaderUniversal.stop();
			// The loader was stopped just before this line, so a pending network load cannot
			// replace the picked bitmap in the view.
			imgLoadingProgrsBar.setVisibility(View.INVISIBLE);

			eventImg.setImageBitmap(tempProfileImage);
		} catch (Exception e) {
			// Sometimes Crop App dont send Bitmap as Bundle, for this case
			// show Message
			Toast.makeText(this, "Unable to select Image", Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * Decodes the file at full size and scales it to 1000 by 500. If the file is missing or cannot
	 * be decoded, decodeFile returns null, the scaling throws, and the toast shows instead.
	 */
	public void setProfileImage(String path) {
		try {
			BitmapFactory.Options bitmapOption = new BitmapFactory.Options();
			bitmapOption.inPreferredConfig = Bitmap.Config.RGB_565;
			Bitmap bitmap = BitmapFactory.decodeFile(path);
			tempProfileImage = Bitmap.createScaledBitmap(bitmap, 1000, 500, true);

			// Stop loading image from Network
			imageLoaderUniversal.stop();
			imgLoadingProgrsBar.setVisibility(View.INVISIBLE);

			eventImg.setImageBitmap(tempProfileImage);
		} catch (Exception e) {
			Toast.makeText(this, "Unable to select Image", Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * Offers three choices. Camera creates a MediaStore entry for the output and starts the
	 * capture; Gallery starts a pick for any image type; Remove clears the picked bitmap and shows
	 * the placeholder icon. Camera and Gallery both end in onActivityResult.
	 */
	public void onAddImageClick(View v) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCancelable(true);
		builder.setTitle("Take Pic From...");
		builder.setInverseBackgroundForced(true);

		builder.setPositiveButton("Camera", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				ContentValues values = new ContentValues();
				values.put(MediaStore.Images.Media.TITLE,
						"temporary_holder.jpg");
				// The URI must exist before the capture starts, because the camera writes to
				// EXTRA_OUTPUT and onActivityResult reads the shot from this field.
				mCapturedImageURI = getContentResolver().insert(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
				Intent intentPicture = new Intent(
						android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
				intentPicture.putExtra(MediaStore.EXTRA_OUTPUT, mCapturedImageURI);
				startActivityForResult(intentPicture, CAMERA_ACTIVITY);
			}
		});

		builder.setNegativeButton("Gallery", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
				photoPickerIntent.setType("image/*");
				startActivityForResult(photoPickerIntent, PICKER_ACTIVITY);
			}
		});

		builder.setNeutralButton("Remove", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// After Remove, tempProfileImage is null, so getEventData sends an empty photo.
				if (tempProfileImage != null) {
					tempProfileImage.recycle();
					tempProfileImage = null;
				}
				// Stays true even if a new photo is picked afterwards; getEventData checks the
				// picked bitmap first, so the new photo still wins.
				isPhotoRemoved = true;

				// Stop loading image from Network
				imageLoaderUniversal.stop();
				imgLoadingProgrsBar.setVisibility(View.INVISIBLE);

				eventImg.setImageResource(R.drawable.ic_photo_grey600_24dp);
			}
		});

		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Checks run in order and stop at the first failure, each with its own alert. The optional
	 * fields (location, city and contact) pass when empty but must meet a minimum length once
	 * filled. The method also writes selectedHour and selectedMinute into selectedDate, so the
	 * past-date check compares both date and time.
	 */
	private boolean isAllFieldsValid() {
		// Example: picking today at 09:30 while the clock reads 10:00 compares as earlier than now
		// and fails with Invalid date. A stored 1970 date with no pick leaves selectedDate null
		// and skips that check.
		if (selectedDate != null) {
			selectedDate.setHours(selectedHour);
			selectedDate.setMinutes(selectedMinute);
		}
		if (eventTitleEdtTxt.getText ().toString ().trim ().length () < 1
				|| eventDetailTxt.getText ().toString ().trim ().length () < 1) {

			Utils.showAlertActivity("Please fill all mandatory fields.", this);
			return false;
		} else if (eventTypeSpinner.getSelectedItemPosition() == 0
				|| eventTypeSpinner.getSelectedItemPosition() == -1) {
			// Position 0 is the no-choice row, and -1 means nothing is selected, as happens when
			// the type list never loaded and no adapter was set.
			Utils.showAlertActivity("Select Event Type.", this);
			eventTypeSpinner.requestFocus();
			return false;
		} else if (eventTitleEdtTxt.getText().toString().trim().length() < 4) {

			Utils.showAlertActivity(
					"Event title must be at least 4 characters long.", this);
			eventTitleEdtTxt.requestFocus();
			return false;
		} else if (locationEdtTxt.getText().toString().trim().length() > 0
				&& locationEdtTxt.getText().toString().trim().length() < 5) {

			Utils.showAlertActivity(
					"Location must be at least 5 characters long.", this);
			locationEdtTxt.requestFocus();
			return false;
		} else if (cityEdtTxt.getText().toString().trim().length() > 0
				&& cityEdtTxt.getText().toString().trim().length() < 2) {

			Utils.showAlertActivity("City must be at least 2 characters long.",
					this);
			cityEdtTxt.requestFocus();
			return false;
		} else if (eventDetailTxt.getText().toString().trim().length() < 10) {

			Utils.showAlertActivity(
					"Event Detail must be at least 10 characters long.", this);
			eventDetailTxt.requestFocus();
			return false;
		} else if (contactNum.getText().toString().trim().length() > 0
				&& contactNum.getText().toString().trim().length() < 4) {

			Utils.showAlertActivity(
					"Contact number must be at least 4 characters long.", this);
			contactNum.requestFocus();
			return false;
		} else if (selectedDate != null && selectedDate.compareTo(new Date()) < 0) {

			Utils.showAlertActivity("Invalid date.", this);
			contactNum.requestFocus();
			return false;
		}
		return true;
	}

	/**
	 * Does nothing when offline. Sends the college id, the stored "id" preference and the event
	 * id. Status "1" sets the static isDdataInavlidated flag on the three event fragments and
	 * closes the screen once the success alert is acknowledged; any other status, an unreadable
	 * body or a failure offers a retry.
	 */
	private void deleteEvent() {

		if (Utils.checkInternetConnection(this)) {
			String collegeID = DataStorage.getPreferences(EditEventActivity.this,
					"college_id");

			progressDialog = ProgressDialog.show (this, "", "Deleting Event...");
			ReUnionWebServices.deleteEvent(collegeID,
					DataStorage.getPreferences(this, "id"),
					eventDetailDataModel.getevent_id(),
					new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONObject response) {
							super.onSuccess(statusCode, headers, response);

							try {
								response = response.getJSONObject("response");

								if (response.getString("statuscode").equalsIgnoreCase(
										"1")) {
									progressDialog.dismiss();
									UpcomingEventsFragment.isDdataInavlidated = true;
									PastEventsFragment.isDdataInavlidated = true;
									MyEventsFragment.isDdataInavlidated = true;
									Utils.showAlertActivity(
											"Event deleted successfully.",
											EditEventActivity.this,
											new DialogInterface.OnClickListener() {

												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													finish();
												}
											});
								} else {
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
						public void onFailure(int statusCode, Header[] headers,
								Throwable throwable, JSONObject errorResponse) {
							super.onFailure(statusCode, headers, throwable,
									errorResponse);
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
	 * Validation runs first, then the connection check, then getEventData; a null model means the
	 * date and time labels could not be parsed together. The view argument is never read, which is
	 * why the retry path can pass null.
	 */
	public void onUpdateEventClick(View view) {

		if (isAllFieldsValid()) {
			if (Utils.checkInternetConnection(this)) {
				String collegeID = DataStorage.getPreferences(EditEventActivity.this,
						"college_id");

				EventDetailsDataModel eventData = getEventData();

				if (eventData == null) {
					Utils.showAlertActivity("Date Time Format Error", this);
				} else {
					progressDialog = ProgressDialog.show(this, "", "Updating Event...");
					// Sends the original event id as its own argument, alongside the new model
					// that also carries that id.
					ReUnionWebServices.updateEvent(collegeID,
							DataStorage.getPreferences(this, "id"),
							eventDetailDataModel.getevent_id(), eventData,
							new JsonHttpResponseHandler() {
								@Override
								public void onSuccess(int statusCode,
										Header[] headers, JSONObject response) {
									super.onSuccess(statusCode, headers, response);

									try {
										response = response.getJSONObject("response");
										if (response.getString("statuscode")
												.equalsIgnoreCase("1")) {
											progressDialog.dismiss();
											// Same stale marking as after a delete; here the
											// screen closes immediately with a toast instead of
											// waiting for an alert.
											UpcomingEventsFragment.isDdataInavlidated = true;
											PastEventsFragment.isDdataInavlidated = true;
											MyEventsFragment.isDdataInavlidated = true;
											Toast.makeText(EditEventActivity.this,
													"Event Updated Successuflly",
													Toast.LENGTH_SHORT).show();
											finish();
										} else {
											progressDialog.dismiss();
											tryAgainToUpdateEvent();
										}

									} catch (JSONException e) {
										progressDialog.dismiss();
										tryAgainToUpdateEvent();
										e.printStackTrace();
									}

								}

								@Override
								public void onFailure(int statusCode,
										Header[] headers, Throwable throwable,
										JSONObject errorResponse) {
									super.onFailure(statusCode, headers, throwable,
											errorResponse);
									progressDialog.dismiss();
									tryAgainToUpdateEvent();
								}

								@Override
								public void onFailure(int statusCode, Header[] headers,
										String responseString, Throwable throwable) {
									onFailure(statusCode, headers, throwable, (JSONObject) null);
								}

							});
				}
			}
		}
	}

	/**
	 * Only Try again is handled: it revalidates and rebuilds the model from the current form, so
	 * any edits made in the meantime are sent. Cancel just closes the dialog and keeps the screen
	 * open.
	 */
	private void tryAgainToUpdateEvent() {
		Utils.showAlertActivity("Connection Error try again ?", this,
				"Try again", "Cancel", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						switch (which) {

						case DialogInterface.BUTTON_POSITIVE:
							onUpdateEventClick(null);
							break;
						}

					}
				});
	}

	/**
	 * Try again sends the same delete request again; Cancel only closes the dialog.
	 */
	private void tryAgainToDeletEvent() {
		Utils.showAlertActivity("Connection Error try again ?", this,
				"Try again", "Cancel", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						switch (which) {

						case DialogInterface.BUTTON_POSITIVE:
							deleteEvent();
							break;
						}

					}
				});
	}

	/**
	 * Builds a fresh model from the form instead of editing the received one, and takes only the
	 * event id from the original. Returns null if the date and time labels cannot be parsed
	 * together. It is called only after isAllFieldsValid, so a type row is always selected.
	 */
	private EventDetailsDataModel getEventData() {
		EventDetailsDataModel dataModel = new EventDetailsDataModel();

		// A photo is attached only when the user picked a new one; the photo loaded from the
		// network is never sent back. After Remove an empty photo is sent to drop it.
		if (tempProfileImage != null && !tempProfileImage.isRecycled()) {
			dataModel.setevent_photo1(Utils.getConvertImageToByte(tempProfileImage));
		} else if (isPhotoRemoved) {
			dataModel.setevent_photo1("");
		}

		dataModel.setevent_id(eventDetailDataModel.getevent_id());
		dataModel.setevent_name(eventTitleEdtTxt.getText().toString().trim());
		dataModel.setvenue(locationEdtTxt.getText().toString().trim());
		// The creator name is rebuilt from the stored first and last names, joined by one space.
		dataModel.setevent_created_by(DataStorage.getPreferences(this, "alumFirstName")
				+ " "
				+ DataStorage.getPreferences(this, "alumLastName"));
		// date_time is left out only when both labels are empty, as they are when the stored date
		// was in 1970 and none was picked. If only one holds text, the parse below fails and the
		// user is asked for both.
		if (timeTxt.getText().toString().length() > 0
				|| dateTxt.getText().toString().length() > 0) {
			try {

				// The two labels are joined with no separator to fit the joined pattern. Example:
				// "05 Mar, 2025" and "18:30" give "05 Mar, 202518:30", which is sent as
				// "05-03-2025 18:30:00".
				Date dateTime = Utils.parseDate(
						dateTxt.getText().toString()
								+ timeTxt.getText().toString(), "dd MMM, yyyyHH:mm");
				String formatedDateTime = Utils.formatedDate(dateTime,
						"dd-MM-yyyy HH:mm:ss");
				dataModel.setdate_time(formatedDateTime);
			} catch (ParseException e) {
				Utils.showAlertActivity("Select Time and Date", this);
				return null;
			}
		}
		dataModel.setevent_description(eventDetailTxt.getText().toString().trim());
		dataModel.setcharges(ticketFairEdtTxt.getText().toString().trim());
		dataModel.setcontact_no(contactNum.getText().toString().trim());
		dataModel.setCity(cityEdtTxt.getText().toString().trim());
		// Subtracting one turns the spinner position back into a list index, skipping the
		// no-choice row at position 0.
		dataModel
				.setEvent_type_id(evenTypeList.get (
						eventTypeSpinner.getSelectedItemPosition() - 1).getEventtype_id());

		return dataModel;
	}
}
