/*
 * Settings screen: each text row is wired to onClick, which opens the change-password dialog, a
 * share sheet, a feedback chooser, web pages in a dialog, the help pager or the rate-us dialog.
 * Feedback spans several steps: the chooser builds a device and version summary, ReportIssueDialog
 * prefills it, lets the user finish it, mails it and stores it through set_issue, and
 * onActivityResult then posts that stored text with onFeedBackClick, whose reply handelResponse
 * reads. The static _issue field is the only link between the dialog and the later server call.
 * getMembershipCahrges asks the server for the college's registration fee and closes the screen
 * when no fee applies.
 */
package com.obverix.reunion.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.obverix.reunion.profile.ChangePasswordDialog;
import com.obverix.reunion.profile.ReportIssueDialog;
import com.obverix.reunion.rateUs.RateUsDialog;
import com.obverix.reunion.webServices.ReUnionWebServices;
import com.obverix.utils.Utils;

import nit.main.classes.Constants;
import nit.main.classes.DataStorage;
import nit.main.classes.R;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingsActivity extends ActionBarActivity implements View.OnClickListener, Constants {

    /**
     * ReportIssueDialog passes this code with its mail; onActivityResult matches it before posting
     * the stored issue.
     */
    public static final int SEND_REPORT_ISSUE_MAIL_RQST_CODE = 10;




    private TextView emailIdTxt, shareAppTxt, rateUs, feedBackTxt, creditsTxt, helpTxt, termsTxt, privacyTxt;


    private TextView changePassword;
    private CompoundButton notificationOnOffBtn;
    /**
     * Static so the report dialog can set it without a reference to this activity; it holds the
     * last report text, already trimmed.
     */
    private static String _issue;

    private ProgressDialog progressDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActionBar actionBar = getSupportActionBar();

        // Shows the up arrow, whose press is handled in getParentActivityIntent below.
        actionBar.setDisplayHomeAsUpEnabled(true);

        setContentView(R.layout.settings_activity_layout);

        initLayout();

    }

    // This function is to implement the back button while back in single screen layout
    @Override
    public Intent getParentActivityIntent() {
        finish();
        // Finishes this screen, then still returns the parent intent the framework derives from
        // the manifest.
        return super.getParentActivityIntent();
    }

    private void initLayout() {

        notificationOnOffBtn = (CompoundButton) findViewById(R.id.settings_notification_compound_btn);

        notificationOnOffBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            }
        });

        emailIdTxt = (TextView) findViewById(R.id.settings_email_txt);
        // Shows the address saved under the email_id preference key.
        emailIdTxt.setText(DataStorage.getPreferences(this, "email_id"));

        rateUs = (TextView) findViewById(R.id.settings_rate_app_txt);
        rateUs.setOnClickListener(this);

        creditsTxt = (TextView) findViewById(R.id.settings_credits_txt);
        creditsTxt.setOnClickListener(this);

        helpTxt = (TextView) findViewById(R.id.settings_help_txt);
        helpTxt.setOnClickListener(this);

        feedBackTxt = (TextView) findViewById(R.id.settings_feedback_txt);
        feedBackTxt.setOnClickListener(this);

        shareAppTxt = (TextView) findViewById(R.id.settings_share_app_txt);
        shareAppTxt.setOnClickListener(this);

        termsTxt = (TextView) findViewById(R.id.settings_terms_txt);
        termsTxt.setOnClickListener(this);

        privacyTxt = (TextView) findViewById(R.id.settings_privacy_txt);
        privacyTxt.setOnClickListener(this);

        changePassword = (TextView) findViewById(R.id.settings_change_pswrd_txt);
        changePassword.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.settings_change_pswrd_txt:
                // getInstance builds the dialog on first use; the tag names it in the fragment
                // manager.
                ChangePasswordDialog.getInstance(this).show(getSupportFragmentManager(), "Change Password");
                break;

            case R.id.settings_share_app_txt:
                // Shares the app name with the store's web link to this package.
                Utils.share(this, "Re Union", "https://play.google.com/store/apps/details?id=nit.main.classes");

                break;

            case R.id.settings_feedback_txt:

                // Index 0 is Report Issue and 1 Make Suggestion; the switch on which below relies
                // on this order.
                final String[] feedbackOptions = {"Report Issue", "Make Suggestion"};
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setItems(feedbackOptions, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Build fields describe the device, copied into the starter text so each
                        // report names its hardware.
                        String PRODUCT = Build.PRODUCT;
                        String BRAND = Build.BRAND;
                        String DEVICE = Build.DEVICE;
                        String MODEL = Build.MODEL;
                        String MANUFACTURER = Build.MANUFACTURER;

                        // Defaults that remain if the package lookup fails: Version Code- -1 and
                        // an empty Version Name-.
                        String versionName = "";
                        int versioncode = -1;

                        try {
                            // Looks up this app's own package; flag 0 asks for no extra details.
                            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                            versioncode = packageInfo.versionCode;
                            versionName = packageInfo.versionName;
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }

                        // Example: on a device whose model is X with version code 12, the text has
                        // lines such as Model- X and Version Code- 12 and ends with Issue :- and a
                        // newline, so the user types right below it.
                        String starterText = "Product Name- " + PRODUCT
                                + "\nBrand- " + BRAND
                                + "\nDevice- " + DEVICE
                                + "\nModel- " + MODEL
                                + "\nManufacturer- " + MANUFACTURER
                                + "\nApplication Info" +
                                "\nVersion Code- " + versioncode +
                                "\nVersion Name- " + versionName +
                                "\n\nIssue :-\n";

                        switch (which) {
                            case 0:


                                // The user edits the summary in the dialog before it is mailed;
                                // this path leads on to the server post in onActivityResult.
                                ReportIssueDialog reportIssueDialog = ReportIssueDialog.getInstance(SettingsActivity.this);
                                reportIssueDialog.setSubject(starterText);
                                reportIssueDialog.show(getSupportFragmentManager(), "Report IssueDialoge");

                                break;

                            case 1:
                                // Unlike case 0, this passes no request code and stores no issue,
                                // so it only composes the mail.
                                Utils.sendMail(new String[]{"support@app.example"}, SettingsActivity.this, "Reporting Issue", starterText);
                                break;

                            default:
                                break;
                        }
                    }
                });
                builder.create().show();

                break;

            case R.id.settings_credits_txt:
                // Credits, terms and privacy each open their page through showUrlInDialog.
                showUrlInDialog("http://site.example/about.html");

                break;


            case R.id.settings_help_txt:
                // Opens the help pager as a new activity on top of this one.
                Intent intent = new Intent(this, HelpScreen.class);
                startActivity(intent);

                break;

            case R.id.settings_rate_app_txt:

                // Shows the shared rate-us dialog, which saves the user's answer itself.
                RateUsDialog.getInstance(this).show(getSupportFragmentManager(), "Rate Us");

                break;

            case R.id.settings_terms_txt:
                showUrlInDialog("http://site.example/terms-of-use.php");
                break;

            case R.id.settings_privacy_txt:
                showUrlInDialog("http://site.example/privacy-policy.php");
                break;

            default:
                break;

        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result for the report request posts the stored issue, whether the mail app reports
        // OK or a cancel.
        if (requestCode == SEND_REPORT_ISSUE_MAIL_RQST_CODE) {
            onFeedBackClick("Resport Issue", _issue);
        }

        // These toasts follow the result code for any request, not just the report.
        if (resultCode == Activity.RESULT_OK)
            Toast.makeText(this, "RESULT_OK", Toast.LENGTH_SHORT).show();
        else if (resultCode == Activity.RESULT_CANCELED)
            Toast.makeText(this, "RESULT_CANCELED", Toast.LENGTH_SHORT).show();

    }

    /**
     * Reports the issue to the server
     **/

    private void onFeedBackClick(String subject, String message) {
        // With no connection nothing is sent and no message is shown.
        if (Utils.checkInternetConnection(this)) {
            // Kept in a field so the response callbacks can dismiss it.
            progressDialog = ProgressDialog.show(this, "", "Updating Profile");
            // Sends the college id and user id from preferences with the subject and message; the
            // handler below runs when the reply arrives.
            ReUnionWebServices.reportIssue(DataStorage.getPreferences(this, "college_id"),
                    DataStorage.getPreferences(this, "id"), subject, message, new JsonHttpResponseHandler() {


                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                            super.onSuccess(statusCode, headers, response);
                            progressDialog.dismiss();

                            handelResponse(response);
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                            super.onFailure(statusCode, headers, throwable, errorResponse);
                            progressDialog.dismiss();
                            Toast.makeText(SettingsActivity.this, "Connection Error", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                            // A reply that is plain text, not JSON, is sent on to the JSON failure
                            // overload with a null body, so both kinds show the same toast.
                            onFailure(statusCode, headers, throwable, (JSONObject) null);
                        }

                    });
        }
    }


    /**
     * Handles the response
     *
     * @param response
     */
    protected void handelResponse(JSONObject response) {
        progressDialog.dismiss();
        try {
            // Expects a body like {"response":{"statuscode":"1"}}; a missing key throws
            // JSONException and ends in the error toast below.
            JSONObject jobject = response.getJSONObject("response");
            String statusCode = jobject.getString("statuscode");

            // Any status other than 1 shows no message.
            if (statusCode.equalsIgnoreCase("1")) {
                Toast.makeText(SettingsActivity.this, "Issue Reported", Toast.LENGTH_SHORT).show();
            }

        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(SettingsActivity.this, "Error occured", Toast.LENGTH_SHORT).show();
        }

    }

    private void showUrlInDialog(String url) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Animations are set on the transaction before show, so they apply as the dialog fragment
        // is added.
        ft.setCustomAnimations(R.anim.frag_slide_in_anim, R.anim.frag_slide_out_left_to_right);
        // Create and show the dialog.
        AboutUsDialog newFragment = AboutUsDialog.getInstance(url);
        // show with a transaction commits it, so no separate commit follows.
        newFragment.show(ft, "dialog");
    }

    /**
     * Static accessors let the report dialog pass its text without holding this activity.
     */
    public static String get_issue() {
        return _issue;
    }

    public static void set_issue(String issue) {
        _issue = issue;
    }

    // To get membership charges from server
    private void getMembershipCahrges() {
        // Every path except success with a positive fee closes this screen after a toast.
        if (Utils.checkInternetConnection(this)) {
            progressDialog = ProgressDialog.show(this, "", "Loading...");
            ReUnionWebServices.getMembershipCharges(DataStorage.getPreferences(this, "college_id"),

                    new JsonHttpResponseHandler() {

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                            super.onSuccess(statusCode, headers, response);
                            progressDialog.dismiss();

                            try {
                                // Expects college_response holding status_code and a
                                // college_detail array; only element 0 is read, and an empty array
                                // throws JSONException, handled by the catch below.
                                JSONObject responseObj = response.getJSONObject("college_response");
                                String status_code = responseObj.getString("status_code");

                                if (status_code.equalsIgnoreCase("1")) {
                                    JSONArray detailArray = responseObj.getJSONArray("college_detail");
                                    JSONObject collegeObject = detailArray.getJSONObject(0);

                                    String amount = collegeObject.getString("registration_fees");

                                    // Fee cases: a blank value or 0 closes as unsupported, text
                                    // such as abc fails the parse and closes as invalid, and 150
                                    // keeps the screen open.
                                    if (amount.length() <= 0) {
                                        Toast.makeText(SettingsActivity.this, "Membership feature is not supported.", Toast.LENGTH_SHORT).show();
                                        finish();
                                    } else {
                                        try {
                                            int mAmount = Integer.parseInt(amount);

                                            if (mAmount <= 0) {
                                                Toast.makeText(SettingsActivity.this, "Membership feature is not supported.", Toast.LENGTH_SHORT).show();
                                                finish();
                                            }

                                        } catch (Exception e) {
                                            Toast.makeText(SettingsActivity.this, "Invalid membership amount.", Toast.LENGTH_SHORT).show();
                                            finish();
                                        }
                                    }
                                } else {
                                    Toast.makeText(SettingsActivity.this, "Error occured please try again.", Toast.LENGTH_SHORT).show();
                                    finish();
                                }


                            } catch (JSONException e) {
                                Toast.makeText(SettingsActivity.this, "Oops Something wrong goes here/nPlease Try again.", Toast.LENGTH_SHORT).show();
                                finish();
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                            super.onFailure(statusCode, headers, throwable, errorResponse);
                            // A network or HTTP failure dismisses the spinner, shows a toast and
                            // closes the screen.
                            progressDialog.dismiss();
                            Toast.makeText(SettingsActivity.this, "Connection Error", Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    });
        }

    }
}
