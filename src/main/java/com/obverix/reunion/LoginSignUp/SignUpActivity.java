/*
 * Runs a two-step sign-up screen. onCreate binds the first-step fields, sets up and logs out
 * Facebook, and fetches the college list into collegeList. A failed fetch offers a retry or closes
 * the screen. The first step is completed either by typed fields that pass isFirstStepValid or by
 * the Facebook profile callbacks. Each path sets signUpWithFb before showSignUpFrgB swaps the
 * layouts and adds SignUpFrgB once. onSignUpClick merges both steps into a SignUpDataModel and
 * posts it. Status 1 or 2 leads to LoginActivity.
 */
package com.obverix.reunion.LoginSignUp;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.facebook.Response;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;
import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.obverix.reunion.webServices.ReUnionWebServices;
import com.obverix.utils.FacebookWrapper;
import com.obverix.utils.Utils;

import nit.main.classes.DataStorage;
import nit.main.classes.R;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sign-up in two steps: name, e-mail and password here (typed, or taken from Facebook), then
 * SignUpFrgB for the work and college details. The college list is loaded first, because
 * SignUpFrgB reads it when its view is created.
 */
public class SignUpActivity extends ActionBarActivity implements
		FacebookWrapper.FacebookWrapperAuthenticable {

	/**
	 * Starts as an empty array rather than null, so showSignUpFrgB can test its length before any
	 * reply arrives. Each status-1 college reply replaces the whole array.
	 */
	protected CollegeDetailDataModel[] collegeList = new CollegeDetailDataModel[0];
	private EditText firstNameEdtTxt, lastNameEdtTxt, emailEdtTxt, pswrdEdtTxt;
	private View firstStepLayout, secondStepLayout;
	/**
	 * Shared by the college-list request and the sign-up request. Each handler dismisses whichever
	 * dialog was stored last.
	 */
	private ProgressDialog progressDialog;
	/**
	 * True when the first step was filled from the Facebook profile; the sign-up then goes to
	 * signup_using_fb and carries no password.
	 */
	private boolean signUpWithFb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sign_up_activity);
		initLayout();
		// This activity is handed to the wrapper as the FacebookWrapperAuthenticable whose
		// callbacks drive the Facebook path further down.
		FacebookWrapper.init(this);
		FacebookWrapper.fb_logout(this);
	}

	private void initLayout() {
		getSupportActionBar().setTitle("Sign Up");
		firstNameEdtTxt = (EditText) findViewById(R.id.sign_up_activity_edit_txt_first_name);
		lastNameEdtTxt = (EditText) findViewById(R.id.sign_up_activity_edit_txt_last_name);
		emailEdtTxt = (EditText) findViewById(R.id.sign_up_activity_edit_txt_email);
		pswrdEdtTxt = (EditText) findViewById(R.id.sign_up_activity_edit_txt_password);
		firstStepLayout = findViewById(R.id.sign_up_activity_first_step_layout);
		secondStepLayout = findViewById(R.id.sign_up_activity_second_step_layout);
		// The fetch starts while the user is still filling the first step. showSignUpFrgB fetches
		// again if the list is still empty.
		initCollegeList();
	}

	/**
	 * Returns the field itself, which is an empty array until a status-1 reply arrives.
	 */
	public CollegeDetailDataModel[] getCollegeList() {
		return collegeList;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Lets a Facebook login started by fb_login finish after the default result handling.
		FacebookWrapper.onActivityResult(this, requestCode, resultCode, data);
	}

	private void initCollegeList() {
		// When offline, no request is sent and no dialog appears. collegeList keeps its old value,
		// so pressing Next retries the fetch through showSignUpFrgB.
		if (Utils.checkInternetConnection(this)) {
			progressDialog = ProgressDialog.show(this, "", "Loading...");
			String college_id = DataStorage.getPreferences(this, "college_id");
			ReUnionWebServices.getCollegeList(college_id, new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
					try {
						JSONObject collegeResponse = response.getJSONObject("college_responce");
						// status_code is compared as text, ignoring case. Any value other than "1"
						// opens the retry dialog instead of filling the list.
						if (collegeResponse.getString("status_code").equalsIgnoreCase("1")) {
							JSONArray collegeDetailArray = collegeResponse.getJSONArray("college_detail");
							Gson gson = new Gson();
							// Gson maps the college_detail array straight onto the model array. An
							// empty JSON array leaves length 0, so the next Next press fetches
							// again.
							collegeList = gson.fromJson(collegeDetailArray.toString(),
									CollegeDetailDataModel[].class);
						} else {
							tryAgainToFetchClgLis();
						}
					} catch (JSONException e) {
						// A missing key or a wrong type is only logged. No retry dialog is shown,
						// and the loading dialog is still dismissed below.
						e.printStackTrace();
					}
					// Runs after success, a non-1 status and a parse error alike.
					progressDialog.dismiss();
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
					progressDialog.dismiss();
					tryAgainToFetchClgLis();
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
					// A plain-text failure is routed into the JSONObject failure handler, so every
					// failure takes the same dismiss-and-retry path.
					onFailure(statusCode, headers, throwable, (JSONObject) null);
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
					// A top-level JSON array is not the expected object, so it is handled as a
					// failure.
					onFailure(statusCode, headers, null, (JSONObject) null);
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
					// An array error body takes the same single failure path.
					onFailure(statusCode, headers, throwable, (JSONObject) null);
				}
			});
		}
	}

	/**
	 * "Try again" reruns initCollegeList with a new loading dialog. "Cancel" closes the sign-up
	 * screen, because the second step cannot be shown without colleges.
	 */
	private void tryAgainToFetchClgLis() {
		Utils.showAlertActivity("Connection Error try again ?", this, "Try again", "Cancel",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
							case DialogInterface.BUTTON_POSITIVE:
								initCollegeList();
								break;
							case DialogInterface.BUTTON_NEGATIVE:
								finish();
								break;
						}
					}
				});
	}

	/**
	 * First step "Next": checks the typed fields and shows the second step.
	 */
	public void onNextClick(View view) {
		if (isFirstStepValid()) {
			// Cleared here so that a typed sign-up after an earlier Facebook fill still sends the
			// password.
			signUpWithFb = false;
			showSignUpFrgB();
		}
	}

	private boolean isFirstStepValid() {
		// Fields are checked in screen order, and only the first failing one is reported and
		// focused. For example, a first name "Al" (2 characters after trim) fails at once even if
		// the e-mail is also wrong.
		boolean isValid = false;
		String email = emailEdtTxt.getText().toString().trim();
		if (firstNameEdtTxt.getText().toString().trim().length() < 3) {
			Utils.showAlertActivity("First name must be at least 3 characters long.", this);
			firstNameEdtTxt.requestFocus();
		} else if (lastNameEdtTxt.getText().toString().trim().length() < 3) {
			Utils.showAlertActivity("Last name must be at least 3 characters long.", this);
			lastNameEdtTxt.requestFocus();
		} else if (email.length() < 4 || !Utils.emailValidator(email)) {
			Utils.showAlertActivity("Please fill correct email id.", this);
			emailEdtTxt.requestFocus();
		} else if (pswrdEdtTxt.getText().toString().trim().length() < 1) {
			Utils.showAlertActivity("Please enter password", this);
			pswrdEdtTxt.requestFocus();
		} else
			isValid = true;
		return isValid;
	}

	/**
	 * SignUpFrgB builds its college spinner from collegeList, so a list that is still empty is
	 * fetched again instead.
	 */
	private void showSignUpFrgB() {
		// With an empty list, the first step stays on screen and a new fetch starts. The user has
		// to press Next or the Facebook button again once the list has loaded.
		if (collegeList.length == 0) {
			initCollegeList();
		} else {
			firstStepLayout.setVisibility(View.GONE);
			secondStepLayout.setVisibility(View.VISIBLE);
			// The tag lookup keeps a second call, for example Facebook after Next, from adding
			// another fragment to the container.
			if (getSupportFragmentManager().findFragmentByTag(SignUpFrgB.TAG_SIGN_UP_FRG_B) == null) {
				getSupportFragmentManager().beginTransaction()
						.add(R.id.sign_up_activity_frg_container, new SignUpFrgB(), SignUpFrgB.TAG_SIGN_UP_FRG_B)
						.commit();
			}
		}
	}

	/**
	 * Second step "Sign Up": both steps go into one SignUpDataModel.
	 */
	public void onSignUpClick(View view) {
		// Found by the same tag that showSignUpFrgB used when adding it.
		SignUpFrgB signUpFrgB = (SignUpFrgB) getSupportFragmentManager()
				.findFragmentByTag(SignUpFrgB.TAG_SIGN_UP_FRG_B);
		// The fragment's own checks run first. With no connection, nothing further happens here.
		if (signUpFrgB.isSignupFrgBInfoValid() && Utils.checkInternetConnection(this)) {
			SignUpDataModel signUpDataModel = new SignUpDataModel();
			signUpDataModel.setFirst_name(firstNameEdtTxt.getText().toString().trim());
			signUpDataModel.setLast_name(lastNameEdtTxt.getText().toString().trim());
			signUpDataModel.setEmail_id(emailEdtTxt.getText().toString().trim());
			// A Facebook sign-up leaves password null. The same flag is passed to SignUp below.
			if (!signUpWithFb) {
				signUpDataModel.setPassword(pswrdEdtTxt.getText().toString().trim());
			}
			// The fragment adds its second-step values to the same model after the first-step
			// values.
			signUpFrgB.getFieldsValue(signUpDataModel);
			callSignUpWebService(signUpDataModel);
		}
	}

	private void callSignUpWebService(SignUpDataModel signUpDataModel) {
		progressDialog = ProgressDialog.show(this, "", "Loading...");
		// signUpWithFb is read at send time, so it reflects whichever first-step path ran last.
		ReUnionWebServices.SignUp(signUpDataModel, signUpWithFb, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				progressDialog.dismiss();
				try {
					// This reply uses the keys "response" and "statuscode", unlike the
					// "college_responce" and "status_code" keys of the college reply.
					String status = response.getJSONObject("response").getString("statuscode");
					// Code 1 means signed up and awaiting approval. Code 2 means the e-mail is
					// already taken for the college. Both alerts lead to login through goToLogin.
					// Any other code keeps the user on this screen.
					if (status.equalsIgnoreCase("1")) {
						Utils.showAlertActivity("You have signed up successfully. Your account is on approval.",
								SignUpActivity.this, goToLogin());
					} else if (status.equalsIgnoreCase("2")) {
						Utils.showAlertActivity("This e-mail id is already registered with the selected college.",
								SignUpActivity.this, goToLogin());
					} else {
						Utils.showAlertActivity("Unable to sign up. Please try again.", SignUpActivity.this);
					}
				} catch (JSONException e) {
					// A malformed reply is only logged. The dialog was already dismissed above, so
					// the screen simply stays as it is.
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				progressDialog.dismiss();
				Toast.makeText(SignUpActivity.this, "Connection Error", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				onFailure(statusCode, headers, throwable, (JSONObject) null);
			}
		});
	}

	/**
	 * Each call builds a new listener. Pressing the alert's button opens LoginActivity and
	 * finishes this screen, so Back does not return to the sign-up.
	 */
	private DialogInterface.OnClickListener goToLogin() {
		return new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				startActivity(new Intent(SignUpActivity.this, LoginActivity.class));
				finish();
			}
		};
	}

	/**************************** FaceBook Methods *******************************/

	public void onSignUpWithFbClick(View view) {
		// With no session, the Facebook login starts and its outcome arrives in
		// onFacebookStatusChanged. With a session, the profile is requested straight away.
		if (!FacebookWrapper.isFb_available()) {
			FacebookWrapper.fb_login(this);
		} else {
			FacebookWrapper.getProfile();
		}
	}

	@Override
	public void onFacebookStatusChanged(boolean fb_available, String tag, SessionState state) {
		// Only a failed login shows the alert. Any state that reports a session then goes on to
		// fetch the profile.
		if (state == SessionState.CLOSED_LOGIN_FAILED) {
			Utils.showAlertActivity("Unable to Login with Facebook.", this);
		}
		if (fb_available) {
			FacebookWrapper.getProfile();
		}
	}

	/**
	 * Fills the first step from the Facebook profile and goes on to the second step.
	 */
	@Override
	public void onFacebookUserAvailable(GraphUser user, Response response) {
		// A missing user or a missing e-mail gets the same alert as a failed login, and the first
		// step stays as it is.
		if (user != null && user.getProperty("email") != null) {
			firstNameEdtTxt.setText(user.getProperty("first_name").toString());
			lastNameEdtTxt.setText(user.getProperty("last_name").toString());
			emailEdtTxt.setText(user.getProperty("email").toString());
			signUpWithFb = true;
			// isFirstStepValid is not run on this path, so the Facebook values go to the second
			// step as received.
			showSignUpFrgB();
		} else {
			Utils.showAlertActivity("Unable to Login with Facebook.", this);
		}
	}

	/**
	 * No action is taken: the sign-up uses only the name and e-mail from the profile.
	 */
	@Override
	public void onProfilePicAvailable(Response response) {
	}
}
