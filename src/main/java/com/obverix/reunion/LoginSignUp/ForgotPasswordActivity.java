/*
 * Screen that sends a password reset request for an email and a chosen college. On creation it
 * fetches the college list, keyed by the stored college_id preference, into collegeList and a
 * spinner whose first row is a placeholder; a failed fetch offers to retry or close. The OK button
 * validates the email and the college row, then maps the spinner position back to collegeList to
 * send that college's id. Both requests share the progressDialog field and are sent only when
 * Utils reports a connection; the reply's statuscode picks which alert is shown.
 */
package com.obverix.reunion.LoginSignUp;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.obverix.reunion.webServices.ReUnionWebServices;
import com.obverix.utils.Utils;
import com.obverix.utils.spinner.NothingSelectedSpinnerAdapter;

import nit.main.classes.DataStorage;
import nit.main.classes.R;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ForgotPasswordActivity extends ActionBarActivity {
    private EditText emailAddress;
    private Button okButton;
    private ProgressDialog progressDialog;
    /**
     * Starts empty rather than null so lookups work before any reply arrives; a successful fetch
     * replaces it with the Gson result, whose order matches the spinner rows after the
     * placeholder.
     */
    protected CollegeDetailDataModel[] collegeList = new CollegeDetailDataModel[0];
    private Spinner collegeListSpinner;


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forgot_password_layout);
        initLayout();
    }

    private void initLayout() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        emailAddress = (EditText) findViewById(R.id.layout_forgot_password_email_edt_txt);
        okButton = (Button) findViewById(R.id.layout_forgot_password_ok_btn);
        collegeListSpinner = (Spinner) findViewById(R.id.layout_forgot_password_college_spinner);
        initCollegeList();

    }

    /**
     * Handles Up in the action bar by closing this screen; returning null means no parent activity
     * is started.
     */
    @Override
    public Intent getParentActivityIntent() {
        finish();
        return null;
    }

    public void onOkButtonClick(View v) {
        if (isValidEmail()) {
            // Row 0 is the placeholder added by NothingSelectedSpinnerAdapter, so subtracting one
            // gives the array index: selecting row 3 reads collegeList[2]. isValidEmail has
            // already required a position of at least 1.
            String collegeId = collegeList[collegeListSpinner.getSelectedItemPosition() - 1].getCollegeId();
            callForgotPswrdWebSrvc(emailAddress.getText().toString().trim(), collegeId);
        }
    }

    // hit the call for our service
    private void callForgotPswrdWebSrvc(String emailId, String collegeId) {
        // Without a connection the request is not sent and no progress dialog appears.
        if (Utils.checkInternetConnection(this)) {
            progressDialog = ProgressDialog.show(this, "", "Loading...");
            ReUnionWebServices.forgetPassword(collegeId, emailId, new JsonHttpResponseHandler() {
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    progressDialog.dismiss();
                    try {
                        JSONObject resposeJsonObj = response.getJSONObject("response");
                        String myStatusCode = resposeJsonObj.getString("statuscode");
                        // statuscode is compared as text: 1 keeps the screen open for another try,
                        // 2 and 3 close it once the alert is dismissed, and any other value shows
                        // nothing.
                        if (myStatusCode.equalsIgnoreCase("1")) {
                            Utils.showAlertActivity("Email id doesn't exist corresponding to selected college.",
                                    ForgotPasswordActivity.this);
                        } else if (myStatusCode.equalsIgnoreCase("2")) {
                            Utils.showAlertActivity("We have sent the Password Reset link at your email id ",
                                    ForgotPasswordActivity.this, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            finish();
                                        }
                                    });


                        } else if (myStatusCode.equalsIgnoreCase("3")) {
                            Utils.showAlertActivity("Sorry! your account is not activated.",
                                    ForgotPasswordActivity.this, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            finish();
                                        }
                                    });
                        }
                    } catch (JSONException e) {
                        // A reply missing response or statuscode is only logged; the progress
                        // dialog is already gone by then.
                        e.printStackTrace();
                    }

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    progressDialog.dismiss();
                    Toast.makeText(ForgotPasswordActivity.this, "Connection Error", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    // Text replies go through the JSON failure path, so the dialog is dismissed
                    // and the toast is shown exactly as for a JSON failure.
                    onFailure(statusCode, headers, throwable, (JSONObject) null);
                }
            });
        }
    }


    // fetching the college list  through college id
    private void initCollegeList() {
        if (Utils.checkInternetConnection(this)) {
            progressDialog = ProgressDialog.show(this, "", "Loading...");
            // Disabled until a reply arrives so no stale row can be picked; each callback path
            // re-enables it.
            collegeListSpinner.setEnabled(false);
            // The stored college_id preference is passed to getCollegeList as the request's
            // argument.
            String collegeId = DataStorage.getPreferences(this, "college_id");
            ReUnionWebServices.getCollegeList(collegeId, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

                    try {
                        JSONObject resposeJsonObj = response.getJSONObject("college_responce");
                        // Only status_code 1 counts as success; any other value, like a parse
                        // error, asks whether to retry.
                        if (resposeJsonObj.getString("status_code").equalsIgnoreCase("1")) {
                            JSONArray collegeDetailArray = resposeJsonObj.getJSONArray("college_detail");
                            Gson gson = new Gson();
                            // Gson matches each array element to CollegeDetailDataModel by field
                            // name, so keys like college_name fill the fields directly.
                            collegeList = gson.fromJson(collegeDetailArray.toString(),
                                    CollegeDetailDataModel[].class);
                            setCollegeSpinner();

                        } else {
                            tryAgainToFetchClgLis();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        tryAgainToFetchClgLis();
                    }
                    // Runs after either branch, so the spinner is re-enabled even while the retry
                    // prompt is showing.
                    progressDialog.dismiss();
                    collegeListSpinner.setEnabled(true);
                }

                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    progressDialog.dismiss();
                    collegeListSpinner.setEnabled(true);
                    tryAgainToFetchClgLis();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    onFailure(statusCode, headers, throwable, (JSONObject) null);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                    // A bare JSON array is not the expected shape, so it is handled like a failure
                    // and prompts a retry.
                    onFailure(statusCode, headers, null, (JSONObject) null);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                    onFailure(statusCode, headers, throwable, (JSONObject) null);
                }
            });
        }
    }

    // set the college list as the spinner content
    private void setCollegeSpinner() {
        // Names are copied in collegeList order, so spinner row n+1 and collegeList[n] are the
        // same college.
        String[] college = new String[collegeList.length];
        for (int i = 0; i < college.length; i++) {
            college[i] = collegeList[i].getCollegeName();

        }
        ArrayAdapter<CharSequence> adapter = new ArrayAdapter(this,
                android.R.layout.simple_spinner_item, college);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        collegeListSpinner.setPrompt("Select College");
        // Wrapping inserts the placeholder row at position 0 and shifts each college down one row.
        collegeListSpinner.setAdapter(new NothingSelectedSpinnerAdapter(adapter,
                com.obverix.utils.R.layout.spinner_row_nothing_selected, this));
        // Selecting the placeholder leaves no college chosen until the user picks one.
        collegeListSpinner.setSelection(0);

    }


    /**
     * Asks whether to reload: Try again calls initCollegeList, which opens a fresh progress dialog
     * and request; Cancel closes the screen.
     */
    private void tryAgainToFetchClgLis() {
        Utils.showAlertActivity("Connection Error try again ?", this, "Try again", "Cancel", new DialogInterface.OnClickListener() {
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
     * Checks run in order and only the first failure is toasted: the trimmed email must be 4 to
     * 254 characters and pass Utils.emailValidator, then a college row must be selected.
     */
    private boolean isValidEmail() {
        boolean status = true;
        String emailAdrs = emailAddress.getText().toString().trim();
        // For example, a@b has only 3 characters and is rejected before the validator runs.
        if (emailAdrs.length() < 4 || emailAdrs.length() > 254 || !Utils.emailValidator(emailAdrs)) {
            Toast.makeText(this, "Invalid email address.", Toast.LENGTH_SHORT).show();
            status = false;
        } else if (collegeListSpinner.getSelectedItemPosition() < 1) {
            status = false;
            Toast.makeText(this, "Select college.", Toast.LENGTH_SHORT).show();
        }
        return status;
    }
}
