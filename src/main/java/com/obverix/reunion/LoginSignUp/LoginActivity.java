/*
 * Runs the login screen, which accepts either an email and password typed against a college picked
 * from a server-loaded list, or an email taken from a Facebook profile. If a previous login left
 * an alumni id in DataStorage, the screen jumps straight to HomeActivity. Otherwise it builds the
 * form, loads the college list through ReUnionWebServices into the spinner, and waits for a login.
 * A successful login stores the alumni and college details in DataStorage and opens HomeActivity,
 * while pending, deactivated or failed accounts produce alert dialogs. The shared progressDialog
 * field is reused by the college-list load, the login request and the Facebook callbacks.
 */
package com.obverix.reunion.LoginSignUp;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.Response;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;
import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.obverix.reunion.home.HomeActivity;
import com.obverix.reunion.parser.WebservicesResultParser;
import com.obverix.reunion.webServices.ReUnionWebServices;
import com.obverix.utils.FacebookWrapper;
import com.obverix.utils.Utils;
import com.obverix.utils.spinner.NothingSelectedSpinnerAdapter;

import nit.main.classes.DataStorage;
import nit.main.classes.R;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the Facebook wrapper's callback target and as the click listener for the terms,
 * privacy and forgotten-password texts.
 */
public class LoginActivity extends ActionBarActivity implements
		FacebookWrapper.FacebookWrapperAuthenticable, View.OnClickListener {

	/**
	 * Starts as an empty array rather than null, so length checks and the touch listener work
	 * before the first response arrives. Entry i backs spinner row i + 1, because row 0 is the
	 * "nothing selected" placeholder.
	 */
	protected CollegeDetailDataModel[] collegeList = new CollegeDetailDataModel[0];
	private EditText emailEdtTxt, pswrdEdtTxt;
	private Spinner collegeSpnr;
	private ProgressDialog progressDialog;
	private TextView termsTxt, conditionsTxt, forgetPaswrdTxt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		// A non-empty stored "id" is the marker that saveDataInPref leaves after a successful
		// login.
		if (!DataStorage.getPreferences(this, "id").equalsIgnoreCase("")) {
			Intent intent = new Intent(this, HomeActivity.class);
			// NEW_TASK with CLEAR_TOP plus finish() keeps this screen off the back stack behind
			// HomeActivity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			this.finish();
		} else {
			initLayout();	
			// The Facebook wrapper is initialised and then its logout is called, so every visit to
			// the form starts without a live Facebook session.
			FacebookWrapper.init(this);
			FacebookWrapper.fb_logout(this);
		}
	}

	private void initLayout() {
		getSupportActionBar().setTitle(R.string.log_in_title_txt);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setHomeAsUpIndicator(Utils.getBackBtnDrawableTintByColor(this, getResources().getColor(R.color.icon_color)));
		
		emailEdtTxt = (EditText) findViewById(R.id.log_in_edit_txt_email);
		pswrdEdtTxt = (EditText) findViewById(R.id.log_in_edit_txt_password);
		collegeSpnr = (Spinner) findViewById(R.id.log_in_spinner_college);
		termsTxt = (TextView) findViewById(R.id.login_terms_txt);
		termsTxt.setOnClickListener(this);
		conditionsTxt = (TextView) findViewById(R.id.login_privacy_policies_txt);
		conditionsTxt.setOnClickListener(this);
		forgetPaswrdTxt = (TextView) findViewById(R.id.login_forget_password);
		forgetPaswrdTxt.setOnClickListener(this);

		
		// While collegeList is still empty, returning true consumes the touch so the spinner never
		// opens an empty drop-down, and a fresh load is started instead.
		collegeSpnr.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// While the list is still empty, consume the touch and reload it
				if (collegeList.length == 0) {
					initCollegeList();
					return true;
				}
				return false;
			}
		});
		// The first load happens here, and the touch listener above covers retries after a failed
		// or empty load.
		initCollegeList();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards activity results to the wrapper so it can finish the Facebook login flow it
		// started.
		FacebookWrapper.onActivityResult(this, requestCode, resultCode, data);
	}

	private void initCollegeList() {

		// Without a connection this returns silently, leaving the list empty until the spinner is
		// touched again.
		if (Utils.checkInternetConnection(this)) {
			progressDialog = ProgressDialog.show(this, "", "Loading...");
			// The spinner stays disabled until a response arrives, so the user cannot pick from a
			// stale or empty list.
			collegeSpnr.setEnabled(false);

			// Sends whatever college id a previous login stored, which may be empty on a first
			// run.
			String college_id=DataStorage.getPreferences(this, "college_id");
			
			ReUnionWebServices.getCollegeList(college_id,
					new JsonHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONObject response) {
							try {
								JSONObject collegeResponse = response
										.getJSONObject("college_responce");
								// Only status_code "1" counts as a usable list, and any other code
								// offers the retry dialog.
								if (collegeResponse.getString("status_code")
										.equalsIgnoreCase("1")) {
									JSONArray collegeDetailArray = collegeResponse
											.getJSONArray("college_detail");
									Gson gson = new Gson();
									// Gson maps each college_detail element onto
									// CollegeDetailDataModel and replaces the whole array at once.
									collegeList = gson.fromJson(
											collegeDetailArray.toString(),
											CollegeDetailDataModel[].class);
									setCollegeSpinner();
								} else {
									tryAgainToFetchClgLis();
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}
							// Placed after the try/catch so the dialog closes and the spinner
							// re-enables even when the JSON is malformed.
							progressDialog.dismiss();
							collegeSpnr.setEnabled(true);
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								Throwable throwable, JSONObject errorResponse) {
							progressDialog.dismiss();
							collegeSpnr.setEnabled(true);
							tryAgainToFetchClgLis();
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseString, Throwable throwable) {
							// The remaining overrides funnel plain-string failures, array bodies
							// and array failures into the JSONObject failure path, so each of them
							// ends in the retry dialog.
							onFailure(statusCode, headers, throwable, (JSONObject) null);
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONArray response) {
							onFailure(statusCode, headers, null, (JSONObject) null);
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								Throwable throwable, JSONArray errorResponse) {
							onFailure(statusCode, headers, throwable, (JSONObject) null);
						}

					});

		}
	}

	private void setCollegeSpinner() {
		// Copies only the names, in collegeList order, so spinner position p maps back to
		// collegeList[p - 1].
		String[] college = new String[collegeList.length];
		for (int i = 0; i < college.length; i++) {
			college[i] = collegeList[i].getCollegeName();
		}
		ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(this,
				android.R.layout.simple_spinner_item, college);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		collegeSpnr.setPrompt("Select College");
		// NothingSelectedSpinnerAdapter wraps the real adapter with a placeholder row, and
		// selecting position 0 shows that placeholder instead of the first college.
		collegeSpnr.setAdapter(new NothingSelectedSpinnerAdapter(adapter, com.obverix.utils.R.layout.spinner_row_nothing_selected, this));
		collegeSpnr.setSelection(0);
	}

	public void onLoginBtnClick(View view) {

		if (isAllFieldsValid()) {
			if (Utils.checkInternetConnection(this)) {
				// The -1 offset skips the placeholder row, so with the third row selected
				// (position 3) the college is collegeList[2]. isAllFieldsValid has already ensured
				// the position is at least 1.
				String collegeId = collegeList[collegeSpnr
						.getSelectedItemPosition() - 1].getCollegeId();
				String emailId = emailEdtTxt.getText().toString().trim();
				String pswrd = pswrdEdtTxt.getText().toString().trim();
				callLoginWebService(false, collegeId, emailId, pswrd);
			}
		}

	}

	/**
	 * Used by both login paths. The email/password form passes loginWithFb false with a college
	 * id, and the Facebook path passes true with an empty college id and password.
	 */
	private void callLoginWebService(final boolean loginWithFb, String collegeId,
			final String emailId, final String pswrd) {

		if (Utils.checkInternetConnection(this)) {
			progressDialog = ProgressDialog.show(this, "", "Loading...");
			
			ReUnionWebServices.LogIn(loginWithFb, collegeId, emailId, pswrd,
					new JsonHttpResponseHandler() {
						// Copies the final parameter into a field of the handler so the callbacks
						// read the mode this request was sent with.
						boolean loginUsingFb;
						{
							loginUsingFb = loginWithFb;
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONObject response) {
							// The dialog is dismissed first, so it closes on every success branch,
							// including a JSONException.
							progressDialog.dismiss();
							try {
								JSONObject result = response
										.getJSONObject("response");
								String status = result.getString("statuscode");

								if (status.equalsIgnoreCase("1")) {
									String loginStatus = result
											.getString("status");
									// With statuscode "1", the account status string decides
									// between two alerts and a full login. An unrecognised status
									// does nothing visible.
									if (loginStatus
											.equalsIgnoreCase("Approval")) {
										Utils.showAlertActivity(
												"Your account is on approval",
												LoginActivity.this);
									} else if (loginStatus
											.equalsIgnoreCase("Deactive")) {
										Utils.showAlertActivity(
												"Your account has been deactivated",
												LoginActivity.this);
									} else if (loginStatus
											.equalsIgnoreCase("Active")) {
										
										String alumniId = result
												.getString("alumni_id");
										String membershipNum = result
												.getString("membership_no");
										String collegeId;
										String collegeName;
										String collegeImage;
										// A Facebook login sends no college, so the college comes
										// from the response. The image is read from the nested
										// college_detail object, while the id and name come from
										// top-level fields.
										if (loginUsingFb) {
											JSONObject jsonObject = result
													.getJSONObject("college_detail");
											Gson gson = new Gson();
											CollegeDetailDataModel collegeDetail = gson.fromJson(jsonObject.toString(), CollegeDetailDataModel.class);
											collegeId = result
													.getString("college_id");
											collegeName = result
													.getString("college_name");
											collegeImage = collegeDetail.getImage();
										} else {
											// The form path reuses the spinner selection, which
											// still holds the same row that was sent with the
											// request.
											CollegeDetailDataModel collegeDetailDataModel = collegeList[collegeSpnr.getSelectedItemPosition()-1];	
											collegeId = collegeDetailDataModel.getCollegeId();
											collegeName = collegeDetailDataModel.getCollegeName();
											collegeImage = collegeDetailDataModel.getImage();
										}
										String alumFirstName = result
												.getString("first_name");
										String alumLastName = result
												.getString("last_name");
										String alumProfilePicUrl = result
												.getString("photo");
										String alumEmailId = result
												.getString("email_id");

										// Saving before starting HomeActivity means the stored
										// "id" already exists the next time onCreate runs.
										saveDataInPref(alumniId, alumEmailId,
												alumFirstName, alumLastName,
												membershipNum,
												alumProfilePicUrl, collegeId,
												collegeName, collegeImage);
										Intent intent = new Intent(
												LoginActivity.this,
												HomeActivity.class);
										intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
										startActivity(intent);
										LoginActivity.this.finish();
									}
								} else if (status.equalsIgnoreCase("2")) {
									if (loginUsingFb) {
										JSONArray userDetailArray = result
												.getJSONArray("user_detail");
										// Each entry carries its own account status and college
										// detail, and the dialog lists them in array order by
										// college name.
										final MultipleCollegesDataModel[] multipleCollegeArray = WebservicesResultParser
												.parseMultipleColleges(userDetailArray
														.toString());
										
										String[] college = new String[multipleCollegeArray.length];
										for (int i = 0; i < multipleCollegeArray.length; i++) {
											college[i] = multipleCollegeArray[i].getCollege_detail().getCollegeName();
										}

										ArrayAdapter<String> collegArrayAdapter = new ArrayAdapter<String>(
												LoginActivity.this,
												android.R.layout.simple_spinner_dropdown_item,
												college
												);

										// The chosen index is used directly on
										// multipleCollegeArray, because the adapter was built from
										// that array in the same order.
										new AlertDialog.Builder(LoginActivity.this)
												.setTitle("Select College")
												.setAdapter(
														collegArrayAdapter,
														new DialogInterface.OnClickListener() {
															@Override
															public void onClick(
																	DialogInterface dialog,
																	int which) {
																// The 'which'
																// argument
																// contains the
																// index
																// position of
																// the
																// selected
																// item
																selectCollege(multipleCollegeArray[which]);
																dialog.dismiss();

															}
														}).create().show();

										// Returns early so the wrong-credentials alert below is
										// not shown on top of the college chooser.
										return;
									}
									Utils.showAlertActivity(
											"Please enter correct e-mail id or password",
											LoginActivity.this);
								} else if (status.equalsIgnoreCase("0")) {
									// Status "0" means the email is unknown, and any other code
									// falls through to the generic credentials alert.
									Utils.showAlertActivity(
											"User doesn't exists.",
											LoginActivity.this);
								} else {
									Utils.showAlertActivity(
											"Please enter correct e-mail id or password",
											LoginActivity.this);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								Throwable throwable, JSONObject errorResponse) {
							// Network errors and non-JSON bodies both end here with a short toast
							// and no retry.
							progressDialog.dismiss();
							Toast.makeText(LoginActivity.this,
									"Connection Error", Toast.LENGTH_SHORT).show();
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
	 * Applies the same Approval/Deactive/Active rules to one entry from the multi-college
	 * response. Its user and college fields supply the saved data in place of a second request.
	 */
	private void selectCollege(MultipleCollegesDataModel collegeDataModel) {
		String loginStatus = collegeDataModel.getStatus();
		if (loginStatus.equalsIgnoreCase("Approval")) {
			Utils.showAlertActivity(
					"Your account is on approval",
					LoginActivity.this);
		} else if (loginStatus.equalsIgnoreCase("Deactive")) {
			Utils.showAlertActivity(
					"Your account has been deactivated",
					LoginActivity.this);
		} else if (loginStatus.equalsIgnoreCase("Active")) {

			String alumniId = collegeDataModel.getAlumni_id();
			String  membershipNum =collegeDataModel.getMembership_no();

			String alumFirstName = collegeDataModel.getFirst_name();
			String alumLastName = collegeDataModel.getLast_name();

			String alumEmailId = collegeDataModel.getEmail_id();

			// The college id, name and image all come from the entry's nested college detail.
			saveDataInPref(alumniId, alumEmailId,
					alumFirstName, alumLastName,
					membershipNum,
					collegeDataModel.getProfile_photo(),
					collegeDataModel.getCollege_detail().getCollegeId(),
					collegeDataModel.getCollege_detail().getCollegeName(),
					collegeDataModel.getCollege_detail().getImage());
			Intent intent = new Intent(
					LoginActivity.this,
					HomeActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			LoginActivity.this.finish();
		}
	}

	/**
	 * Each value is written under a fixed key. Other screens read these keys, and onCreate and
	 * initCollegeList read "id" and "college_id" again here.
	 */
	private void saveDataInPref(String alumniId, String userEmailId,
			String alumFirstName, String alumLastName, String membership_no,
			String profilePicUrl, String selectedCollegeId,
			String selectedCollegeName, String collegeImage) {
		// "id" is the key whose presence skips this screen on the next launch.
		DataStorage.setPreferences(this, "id", alumniId);
		DataStorage.setPreferences(this, "alumFirstName",
				alumFirstName);
		DataStorage.setPreferences(this, "alumLastName", alumLastName);
		DataStorage.setPreferences(this, "membershipno", membership_no);
		DataStorage.setPreferences(this, "photo",
				profilePicUrl);
		DataStorage
				.setPreferences(this, "college_id", selectedCollegeId);
		DataStorage.setPreferences(this, "college_name", selectedCollegeName);
		DataStorage.setPreferences(this, "college_photo", collegeImage);
		DataStorage.setPreferences(this, "email_id", userEmailId);
		
	}

	/**
	 * Shows at most one alert, for the first failing check, and returns true only when every check
	 * passes.
	 */
	private boolean isAllFieldsValid() {
		boolean isValid = false;
		String email = emailEdtTxt.getText().toString().trim();
		String pswrd = pswrdEdtTxt.getText().toString().trim();

		// The email must be at least four characters after trimming and the password at least one.
		// For example, "a@b" (length 3) with any password gets the combined email-and-password
		// alert.
		if (email.length() < 4 || pswrd.length() < 1)
			Utils.showAlertActivity("Please enter e-mail id and password",
					LoginActivity.this);
		else if (pswrd.length() < 1)
			Utils.showAlertActivity("Please enter password", this);
		else if (collegeSpnr.getSelectedItemPosition() < 1)
			Utils.showAlertActivity("Please select college.", this);
		else if (!Utils.emailValidator(email))
			Utils.showAlertActivity("Please fill correct email id.",
					LoginActivity.this);
		else
			isValid = true;
		return isValid;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// The settings item is consumed without any action, and every other item goes to the
		// superclass, which handles the home/up button.
		if (id == R.id.action_settings) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Offers a retry after a failed college-list load, and cancelling closes the activity, because
	 * login cannot proceed without a college list.
	 */
	private void tryAgainToFetchClgLis() {
		Utils.showAlertActivity("Connection Error try again ?",
				LoginActivity.this, "Try again", "Cancel",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The positive button starts a fresh load, which shows its own progress
						// dialog and may lead back to this dialog.
						switch (which) {
						case DialogInterface.BUTTON_POSITIVE:
							initCollegeList();
							break;

						case DialogInterface.BUTTON_NEGATIVE:
							LoginActivity.this.finish();
							break;
						default:
							break;
						}
					}
				});
	}

	/**************************** FaceBook Methods *******************************/
	
	@Override
	public void onFacebookStatusChanged(boolean fb_available, String tag,
			SessionState state) {

		// A failed Facebook login closes any progress dialog and alerts the user. The null check
		// covers the case where no request has ever created the dialog.
		if (state == SessionState.CLOSED_LOGIN_FAILED) {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			Utils.showAlertActivity("Unable to Login with Facebook.",
					LoginActivity.this);
		}
		// Checked independently of the failure branch, so any callback that reports an available
		// session triggers a profile request.
		if (fb_available) {
			FacebookWrapper.getProfile();
		}

	}

	@Override
	public void onFacebookUserAvailable(GraphUser user, Response response) {
		// Only a profile with a non-empty email can be used, because that email is the sole
		// Facebook login credential sent to the server.
		if (user != null	&& !user.getProperty("email").toString().equalsIgnoreCase("")) {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			String emailId = user.getProperty("email").toString();
			// The college id and password are sent empty, and the server's response decides the
			// college.
			callLoginWebService(true , "", emailId, "");
		} else {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			Utils.showAlertActivity("Unable to Login with Facebook.",	this);
		}
	}

	@Override
	public void onProfilePicAvailable(Response response) {
	}

	public void onLoginWithFbClick(View view) {

		// Starts a Facebook login when no session is available, otherwise requests the profile at
		// once.
		if (!FacebookWrapper.isFb_available()) {
			FacebookWrapper.fb_login(this);
		} else {
			FacebookWrapper.getProfile();
		}

	}

	@Override
	public void onClick(View v) {

		// The terms and privacy texts open fixed web pages in a browser, and the
		// forgotten-password text opens ForgotPasswordActivity.
		switch (v.getId()) {
		case R.id.login_forget_password:
			Intent intent = new Intent(this, ForgotPasswordActivity.class);
			startActivity(intent);
			break;

		case R.id.login_terms_txt:
			Utils.openLinkInBrowser(this, Uri.parse("http://alumni-portal.example/terms-of-use.php"));
			break;
			
		case R.id.login_privacy_policies_txt:
			Utils.openLinkInBrowser(this, Uri.parse("http://alumni-portal.example/privacy-policy.php"));
			break;

		default:
			break;
		}
	}

	@Override
	public Intent getParentActivityIntent() {
		// Up navigation starts StartingActivity here and returns null instead of handing an intent
		// back to the framework.
		Intent intent = new Intent(LoginActivity.this, StartingActivity.class);
		startActivity(intent);
		return null;
	}
	
	@Override
	public void onBackPressed() {
		// After the default back handling finishes this activity, StartingActivity is started so
		// the user returns to the entry screen.
		super.onBackPressed();
		Intent intent = new Intent(LoginActivity.this, StartingActivity.class);
		startActivity(intent);
	}
}
