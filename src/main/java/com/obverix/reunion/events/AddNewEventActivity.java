/*
 * Shows a form for creating an event and posts it to the ReUnion web service. When the screen is
 * created it wires the text fields and the date and time pickers, then loads the event types for
 * the spinner, using the college id held in DataStorage. A header image can come from the camera
 * or the gallery; it is passed through a crop activity and then decoded from a file on external
 * storage. Posting validates the form, builds an EventDetailsDataModel and sends it. On success it
 * flags three event fragments to reload and closes. The listeners share the picked date and time,
 * the current bitmap, the loaded type list and a single progress dialog field.
 */
package com.obverix.reunion.events;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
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

public class AddNewEventActivity extends ActionBarActivity {

	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult to tell
	 * camera, gallery and crop results apart.
	 */
	protected static final int PICKER_ACTIVITY = 0,CAMERA_ACTIVITY = 2,CROP_ACTIVITY=3;
	/**
	 * The image to be cropped. The Camera option sets it before launch so the camera app writes to
	 * that MediaStore entry. A gallery result replaces it with the URI the picker returns.
	 */
	protected Uri mCapturedImageURI;
	
	private ImageView eventImg;
	/**
	 * The bitmap shown in eventImg. getEventData sends it only while it is non-null and not
	 * recycled, so Remove recycles it and sets it to null.
	 */
	private Bitmap tempProfileImage;
	/**
	 * Types parsed from the service, in server order. Spinner position p shows element p - 1,
	 * because the adapter adds a placeholder row at position 0.
	 */
	private ArrayList<EventTypeDataModel> evenTypeList;
	private Spinner eventTypeSpinner;
	private EditText eventDetailTxt,ticketFairEdtTxt,eventTitleEdtTxt,locationEdtTxt,cityEdtTxt,contactNum;
	private ProgressDialog progressDialog;
	private TextView timeTxt,dateTxt;
	/**
	 * selectedDate holds midnight of the picked day. selectedHour and selectedMinute come from the
	 * time picker and stay 0 until a time is picked; isAllFieldsValid merges the three values.
	 */
	private Date selectedDate;
	private int selectedHour,selectedMinute;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_new_event_activity);
		initLayout();
	}

	private void initLayout() {
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		eventTitleEdtTxt = (EditText) findViewById(R.id.add_event_title_edt_txt);
		locationEdtTxt = (EditText) findViewById(R.id.add_event_location_edt_txt);
		eventDetailTxt = (EditText) findViewById(R.id.add_event_details_edt_txt);
		ticketFairEdtTxt = (EditText) findViewById(R.id.add_event_ticket_fare_edt_txt);
		cityEdtTxt = (EditText) findViewById(R.id.add_event_city_edt_txt);
		contactNum = (EditText) findViewById(R.id.add_event_contact_no_edt_txt);

		eventImg = (ImageView) findViewById(R.id.add_event_img);

		eventTypeSpinner = (Spinner) findViewById(R.id.add_event_type_spinner);
		// If the types have not loaded, a touch starts a new fetch and returns true to consume the
		// event, so an empty dropdown never opens.
		eventTypeSpinner.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean consumeEvent = false;
				if(evenTypeList == null || evenTypeList.size() == 0){
					initEventTypeList();
					consumeEvent = true;					
				}
				
				return consumeEvent;
			}
		});
		
		timeTxt = (TextView) findViewById(R.id.add_event_time_txt);
		timeTxt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The picker opens at the current hour and minute in 24-hour mode.
				Calendar mcurrentTime = Calendar.getInstance();
				int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
				int minute = mcurrentTime.get(Calendar.MINUTE);
				TimePickerDialog mTimePicker;
				mTimePicker = new TimePickerDialog(AddNewEventActivity.this, new TimePickerDialog.OnTimeSetListener() {
				    @Override
				    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
				    	// Only hour and minute matter here; the fixed day just gives
				    	// Utils.formatedDate a full Date. For example, picking 9:05 shows "09:05".
				    	// getEventData later reads this text back with the "HH:mm" part of its
				    	// pattern.
				    	GregorianCalendar cal = new GregorianCalendar(2000, 11, 2, selectedHour, selectedMinute);
				    	AddNewEventActivity.this.selectedHour = selectedHour;
				    	AddNewEventActivity.this.selectedMinute = selectedMinute;
				    	Date date = new Date(cal.getTimeInMillis());	
				        timeTxt.setText(Utils.formatedDate(date, "HH:mm"));
				    }
				}, hour, minute, true);//Yes 24 hour time
				mTimePicker.setTitle("Select Time");
				mTimePicker.show();
			}
		});
		
		dateTxt = (TextView) findViewById(R.id.add_event_date_txt);
		dateTxt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Calendar mcurrentDate=Calendar.getInstance();
		        int mYear=mcurrentDate.get(Calendar.YEAR);
		        int mMonth=mcurrentDate.get(Calendar.MONTH);
		        int mDay=mcurrentDate.get(Calendar.DAY_OF_MONTH);
		        DatePickerDialog mDatePicker=new DatePickerDialog(AddNewEventActivity.this, new DatePickerDialog.OnDateSetListener() {
		        public void onDateSet(DatePicker datepicker, int selectedyear, int selectedmonth, int selectedday) {
		        // The month arrives zero-based from DatePicker, as GregorianCalendar expects. The
		        // calendar has no time fields set, so the Date is midnight local time. The
		        // displayed text must keep the "dd MMM, y" shape that getEventData parses back.
		        GregorianCalendar cal = new GregorianCalendar(selectedyear,selectedmonth,selectedday);
		        AddNewEventActivity.this.selectedDate = new Date(cal.getTimeInMillis());
		        String formatedDate = Utils.formatedDate(selectedDate, "dd MMM, yyy");
		        dateTxt.setText( formatedDate);
		        }
		        },mYear, mMonth, mDay);
		        mDatePicker.setTitle("Select Date");                               
		        mDatePicker.show();  
			}
		});
		
		initEventTypeList();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean valueToRturn = false;
		switch (item.getItemId()) {
		// The action bar up arrow closes this screen rather than navigating to a parent.
		case android.R.id.home:
			finish();
			valueToRturn = true;
			break;		
		default:
			valueToRturn = super.onOptionsItemSelected(item);
			break;
		}					
		return valueToRturn;
	}

	/**
	 * Runs only when Utils.checkInternetConnection reports a connection. Otherwise nothing
	 * happens, the list stays empty, and the next spinner touch tries again. The spinner is
	 * disabled while the request is pending and re-enabled on every shown outcome.
	 */
	private void initEventTypeList() {
		if(Utils.checkInternetConnection(AddNewEventActivity.this)){			
			progressDialog = ProgressDialog.show(AddNewEventActivity.this, "", "Loading...");
			eventTypeSpinner.setEnabled(false);
			ReUnionWebServices.getEventType(DataStorage.getPreferences(AddNewEventActivity.this, "college_id"),
					new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONObject response) {
							try {
								JSONObject eventTypeResponse = response.getJSONObject("response");
								// Any statuscode other than "1" is treated as a failed load, and
								// the retry dialog is offered.
								if (eventTypeResponse.getString("statuscode").equalsIgnoreCase("1")) {
									JSONArray eventTypeArray = eventTypeResponse.getJSONArray("event_type");
									Gson gson = new Gson();

									// Gson maps each object in event_type onto EventTypeDataModel.
									// The list is rebuilt in full, so a reload replaces the
									// earlier types rather than adding to them.
									EventTypeDataModel[] myEventType = gson.fromJson(eventTypeArray.toString(),
											EventTypeDataModel[].class);									
									evenTypeList = new ArrayList<EventTypeDataModel>(Arrays.asList(myEventType));
									setEventTypeList();
									
								} else {
									tryAgainToFetchEventTypeList();
								}
							} catch (JSONException e) {
								// A malformed body is only logged. The dialog is still dismissed
								// below, and the list keeps its earlier value.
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
							// A non-JSON error body goes to the JSON overload with a null body, so
							// both failure kinds dismiss the dialog and offer a retry.
							onFailure(statusCode, headers, throwable, (JSONObject) null);
						}
					});
		}
	}
	
	/**
	 * Try again repeats the fetch. Cancel finishes the activity.
	 */
	protected void tryAgainToFetchEventTypeList() {
		Utils.showAlertActivity("Connection Error try again ?", AddNewEventActivity.this, "Try again", "Cancel", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case DialogInterface.BUTTON_POSITIVE:
					initEventTypeList();
					break;
					
				case DialogInterface.BUTTON_NEGATIVE:
					finish();
					break;

				default:
					break;
				}
			}
		});
	}

	/**
	 * Names are copied in list order, so array index i matches evenTypeList index i.
	 * NothingSelectedSpinnerAdapter wraps the plain adapter with R.layout.spinner_row_event_type
	 * as the extra row. setSelection(0) leaves that placeholder selected, so the user must choose
	 * a type before validation passes.
	 */
	protected void setEventTypeList() {
		CharSequence [] eventType = new String[evenTypeList.size()];
		for (int i = 0; i < evenTypeList.size(); i++) {
			eventType[i] = evenTypeList.get(i).getEventtype_name();
		}
		
		ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(
				AddNewEventActivity.this, android.R.layout.simple_spinner_item,
				eventType);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);	
		eventTypeSpinner.setPrompt("Select Event Type");
		eventTypeSpinner.setAdapter(new NothingSelectedSpinnerAdapter(adapter, R.layout.spinner_row_event_type, AddNewEventActivity.this));
		eventTypeSpinner.setSelection(0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// For a camera result, the URI was stored before launch, because the camera writes to
		// EXTRA_OUTPUT and data may carry no URI. For a gallery result, the URI comes from data.
		// Either image goes to the crop intent; if Utils finds no crop app, only a toast is shown
		// and the image is dropped.
		if ((requestCode == CAMERA_ACTIVITY || requestCode == PICKER_ACTIVITY)
				&& resultCode == Activity.RESULT_OK) {
			Uri imageUri = mCapturedImageURI;
			if (requestCode != CAMERA_ACTIVITY) {
				imageUri = data.getData();
				mCapturedImageURI = imageUri;
			}			
			if(Utils.isImageCropingAppInstalled(AddNewEventActivity.this)){
				Intent intent = Utils.getCropIntent(AddNewEventActivity.this, imageUri, 2, 1, 1000, 500, true);
				startActivityForResult(intent, CROP_ACTIVITY);
			}else{
				Toast.makeText(AddNewEventActivity.this, "Can not find image crop app", Toast.LENGTH_SHORT).show();
			}

		}				
		else if(requestCode == CROP_ACTIVITY && resultCode == Activity.RESULT_OK){
			// The crop result is read from this fixed file, not from the returned Intent. The file
			// is deleted after decoding, because the decoded bitmap no longer needs it.
			String path = Environment.getExternalStorageDirectory() + "/temporary_holder.jpg";

			setProfileImage(path);
			File file = new File(path);
			if (file.exists()) {
				file.delete();
			}
		}
	}

	/**
	 * Takes the bitmap from the result's "data" extra, recycles any earlier bitmap, and scales the
	 * new one to 1000 x 500. Any exception, including a missing extra, is reported as a toast
	 * instead of being thrown.
	 */
	public void setProfileImage(Intent data) {
		try {
			BitmapFactory.decodeFile("temporary_holder.jpg");
			Bitmap returnedBitmap = data.getExtras().getParcelable("data");
			if(tempProfileImage != null){
				tempProfileImage.recycle();
			}
			tempProfileImage= Bitmap.createScaledBitmap(returnedBitmap, 1000, 500, true);			
			eventImg.setImageBitmap(tempProfileImage);
		} catch (Exception e1) {
			Toast.makeText(AddNewEventActivity.this, "Unable to select Image",
					Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Decodes the cropped file straight into tempProfileImage and shows it. Exceptions are
	 * reported as the same toast as the Intent overload.
	 */
	public void setProfileImage(String path) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			tempProfileImage = BitmapFactory.decodeFile(path);
			
			eventImg.setImageBitmap(tempProfileImage);
		} catch (Exception e1) {
			Toast.makeText(AddNewEventActivity.this, "Unable to select Image",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Builds the image source dialog. Remove is added only when a live bitmap exists, so it never
	 * offers to recycle a null or already-recycled image.
	 */
	public void onAddImageClick(View v) {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				AddNewEventActivity.this);
		builder.setCancelable(true);
		builder.setTitle("Take Picture From...");
		builder.setInverseBackgroundForced(true);
		builder.setPositiveButton("Camera", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// A MediaStore row titled with this name supplies a content URI for the camera to
				// write into. The same URI is later passed to the crop intent.
				String fileName = "temporary_holder.jpg";
				ContentValues values = new ContentValues();
				values.put(MediaStore.Images.Media.TITLE, fileName);

				mCapturedImageURI = getContentResolver().insert(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
				Intent intentPicture = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				intentPicture.putExtra(MediaStore.EXTRA_OUTPUT, mCapturedImageURI);
				startActivityForResult(intentPicture, CAMERA_ACTIVITY);

			}
		});
		

		builder.setNegativeButton("Gallery", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
				photoPickerIntent.setType("image/*");
				startActivityForResult(photoPickerIntent, PICKER_ACTIVITY);
			}
		});
		
		if(tempProfileImage != null && !tempProfileImage.isRecycled()){			
			builder.setNeutralButton("Remove", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The placeholder icon is restored, and the field is set to null so
					// getEventData sends no photo.
					eventImg.setImageResource(R.drawable.ic_photo_grey600_24dp);
					tempProfileImage.recycle();
					tempProfileImage = null;
				}
			});
		}

		AlertDialog alert = builder.create();
		alert.show();
	}
	
	/**
	 * Each failure shows an alert, focuses the field and returns false; only the first failing
	 * rule is reported. Title and details are required. Location, city and contact are checked
	 * only when non-empty, so leaving them blank passes.
	 */
	private boolean  isAllFieldsValid(){
		boolean isValid = false;
		if(selectedDate != null){
			// The picked time is written into selectedDate in place before the past-date check, so
			// the check compares a full date-time. If no time was picked, hour and minute are 0.
			// Picking today's date with no time therefore gives midnight, which is earlier than
			// now, and it is rejected as invalid.
			selectedDate.setHours(selectedHour);
			selectedDate.setMinutes(selectedMinute);
		}
		if(eventTitleEdtTxt.getText().toString().trim().length() >= 1 && eventDetailTxt.getText().toString().trim().length() >= 1){
			// Position 0 is the placeholder row, meaning no type was chosen; -1 means the type list
			// never loaded.
			if(eventTypeSpinner.getSelectedItemPosition() <= 0){
				Utils.showAlertActivity("Select Event Type.", AddNewEventActivity.this);
				eventTypeSpinner.requestFocus();
			}else if(eventTitleEdtTxt.getText().toString().trim().length() < 4 || eventTitleEdtTxt.getText().toString().trim().length() > 100){
				Utils.showAlertActivity("Event title must be at least 4 characters long.", AddNewEventActivity.this);
				eventTitleEdtTxt.requestFocus();	
			}else if(locationEdtTxt.getText().toString().trim().length() > 0 && locationEdtTxt.getText().toString().trim().length() < 5){				
				Utils.showAlertActivity("Location must be at least 5 characters long.", AddNewEventActivity.this);
				locationEdtTxt.requestFocus();	
			}else if(cityEdtTxt.getText().toString().trim().length() > 0 && cityEdtTxt.getText().toString().trim().length() < 2){					
				Utils.showAlertActivity("City must be at least 2 characters long.", AddNewEventActivity.this);
				cityEdtTxt.requestFocus();	
			}else if(eventDetailTxt.getText().toString().trim().length() < 10){					
				Utils.showAlertActivity("Event Detail must be at least 10 characters long.", AddNewEventActivity.this);
				eventDetailTxt.requestFocus();	
			}else if(contactNum.getText().toString().trim().length() > 0 && contactNum.getText().toString().trim().length() < 4){
				Utils.showAlertActivity("Contact number must be at least 4 characters long.", AddNewEventActivity.this);
				contactNum.requestFocus();					
			} else if(selectedDate != null && selectedDate.compareTo(new Date()) < 0){
				Utils.showAlertActivity("Invalid date.", AddNewEventActivity.this);
				contactNum.requestFocus();
			}else{
				isValid = true;
			}
		}else{
			Utils.showAlertActivity("Please fill all mandatory fields.", AddNewEventActivity.this);
		}
		return isValid;
	}
		
	/**
	 * The View argument is not read, which is why tryAgainToPostEvent can pass null. Every call
	 * validates again, so a retry re-checks the form. When offline, the click does nothing.
	 */
	public void onPostEventClick(View view){
		if(isAllFieldsValid()){
			if(Utils.checkInternetConnection(AddNewEventActivity.this)){
				String collegeId = DataStorage.getPreferences(AddNewEventActivity.this, "college_id");
				EventDetailsDataModel eventData = getEventData();
				// getEventData returns null only when the date and time text could not be parsed.
				if(eventData == null){
					Utils.showAlertActivity("Date Time Format Error", AddNewEventActivity.this);
				}else{
					progressDialog = ProgressDialog.show(AddNewEventActivity.this, "", "Posting Event...");
					ReUnionWebServices.postNewEvent(collegeId, DataStorage.getPreferences(AddNewEventActivity.this, "id"), eventData, new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONObject response) {
							super.onSuccess(statusCode, headers, response);
							try {
								JSONObject postEventResponse = response.getJSONObject("response");
								// Only statuscode "1" counts as posted. Any other code, a parse
								// error or a transport failure ends in the retry dialog with the
								// form left as it is.
								if (postEventResponse.getString("statuscode").equalsIgnoreCase("1")) {
									clearAllFields();
									progressDialog.dismiss();
									// These static flags make the upcoming, past and my-events
									// fragments reload their data.
									UpcomingEventsFragment.isDdataInavlidated = true;
									PastEventsFragment.isDdataInavlidated = true;
									MyEventsFragment.isDdataInavlidated = true;
									Toast.makeText(AddNewEventActivity.this, "Event successfully posted.", Toast.LENGTH_SHORT).show();
									finish();
								}else{
									progressDialog.dismiss();
									tryAgainToPostEvent();
								}
							} catch (JSONException e) {
								progressDialog.dismiss();
								tryAgainToPostEvent();
								e.printStackTrace();
							}
										
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								Throwable throwable, JSONObject errorResponse) {
							super.onFailure(statusCode, headers, throwable, errorResponse); 						
							progressDialog.dismiss();
							tryAgainToPostEvent();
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
	 * Resets the form before the activity closes after a successful post. The bitmap is recycled,
	 * so getEventData would no longer send it.
	 */
	private void clearAllFields() {
		if(tempProfileImage != null ){
			tempProfileImage.recycle();
		}
		
		eventImg.setImageResource(R.drawable.ic_photo_grey600_24dp);
		eventTitleEdtTxt.setText("");
		locationEdtTxt.setText("");
		timeTxt.setText("");
		dateTxt.setText("");
		dateTxt.setText("");
		eventDetailTxt.setText("");
		ticketFairEdtTxt.setText("");
		contactNum.setText("");
	}

	/**
	 * Only Try again acts, by re-running the whole post path. Cancel just closes the dialog and
	 * keeps the form for editing.
	 */
	private void tryAgainToPostEvent() {
		Utils.showAlertActivity("Connection Error try again ?", AddNewEventActivity.this, "Try again", "Cancel", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case DialogInterface.BUTTON_POSITIVE:
					onPostEventClick(null);
					break;

				default:
					break;
				}
			}
		});
	}

	/**
	 * Copies trimmed field text into a new model. Blank optional fields are sent as empty strings.
	 * The photo is sent only if a live bitmap exists. The creator is the stored first and last
	 * name, joined by one space.
	 */
	private EventDetailsDataModel getEventData() {
		EventDetailsDataModel dataModel = new EventDetailsDataModel();
		if(tempProfileImage != null && !tempProfileImage.isRecycled()){
			dataModel.setevent_photo1(Utils.getConvertImageToByte(tempProfileImage));
		}				
		dataModel.setevent_name(eventTitleEdtTxt.getText().toString().trim());
		dataModel.setvenue(locationEdtTxt.getText().toString().trim());
		dataModel.setevent_created_by(DataStorage.getPreferences(AddNewEventActivity.this, "alumFirstName") + " "+ DataStorage.getPreferences(AddNewEventActivity.this, "alumLastName"));
		// If neither date nor time was picked, date_time is left unset and the event is still
		// posted. If only one was picked, the parse below fails and the user is asked for both.
		if(timeTxt.getText().toString().length() > 0 || dateTxt.getText().toString().length() > 0){
			
			try {
				// The two displayed strings are joined with nothing between them, which is why the
				// parse pattern has no separator before HH. The result is re-formatted as
				// "dd-MM-yyyy HH:mm:ss", so "18:30" becomes "18:30:00" after the date part.
				String formatedDateTime = Utils.formatedDate(Utils.parseDate(dateTxt.getText().toString() + timeTxt.getText().toString(), "dd MMM, yyyyHH:mm"), "dd-MM-yyyy HH:mm:ss");				
				dataModel.setdate_time(formatedDateTime);			
			} catch (ParseException e) {
				Utils.showAlertActivity("Select Time and Date", AddNewEventActivity.this);
				return null;
			}
		}
		dataModel.setevent_description(eventDetailTxt.getText().toString().trim());
		dataModel.setcharges(ticketFairEdtTxt.getText().toString().trim());
		dataModel.setcontact_no(contactNum.getText().toString().trim());
		dataModel.setCity(cityEdtTxt.getText().toString().trim());
		// The name is read from the row view the spinner currently displays, while the id below is
		// read from the list.
		dataModel.setEvent_type(((TextView)eventTypeSpinner.getSelectedView()).getText().toString());
		// Subtracting 1 skips the placeholder row. isAllFieldsValid has already rejected position
		// 0 or less, so the index is at least 0.
		dataModel.setEvent_type_id(evenTypeList.get(eventTypeSpinner.getSelectedItemPosition() - 1).getEventtype_id());
		return dataModel;
	}
}
