/*
 * Collects a donation amount, checks that it is a whole number from 1 to 100000, asks the web
 * service for a payment URL and opens that URL in the browser. A click on the donate button
 * reaches onDonateBtnClick, which validates the text and passes the amount as a string to
 * callGetDonationPaymentUrlWebService. That method reads the college id, user id, name and email
 * from DataStorage preferences and sends the request. The asynchronous callbacks dismiss the
 * progress dialog opened before the request, then either launch the URL or show a toast.
 */
package com.obverix.reunion.payment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.obverix.reunion.webServices.ReUnionWebServices;
import com.obverix.utils.Utils;

import nit.main.classes.DataStorage;
import nit.main.classes.R;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class DonationActivity extends ActionBarActivity {
	private RelativeLayout donationLayout;
	private EditText donationAmountEdtTxt;
	private Button donateBtn;
	private FrameLayout paymentWebViewLayout;
	private TextView bannerText;
	private WebView paymentWebView;
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.donation_activity_layout);
		initLayout();
	}
	
	/**
	 * Finishing here and returning null makes the Up arrow close this screen rather than start a
	 * parent activity.
	 */
	@Override
	public Intent getParentActivityIntent() {
		this.finish();
		return null;
	}

	private void initLayout() {
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		donationLayout = (RelativeLayout) findViewById(R.id.donation_activity_layout);
		donationAmountEdtTxt = (EditText) findViewById(R.id.donation_activity_donation_amount_edit_box);
		donateBtn = (Button) findViewById(R.id.donation_activity_donate_btn);
		paymentWebViewLayout = (FrameLayout) findViewById(R.id.donation_activity_web_view_layout);
		bannerText = (TextView) findViewById(R.id.donation_activity_banner_txt);
		paymentWebView = (WebView) findViewById(R.id.donation_activity_web_view);
	}

	public void onDonateBtnClick(View view) {
		String amountString = donationAmountEdtTxt.getText().toString();
		// The 1 to 6 character limit rejects empty input and keeps the text small enough for
		// Integer.parseInt; "1000000" is refused here without being parsed.
		if (amountString.length() >= 1 && amountString.length() <= 6) {
			try {
				int amount = Integer.parseInt(amountString);
				if (amount > 0) {
					// Six digits can still exceed the limit: "100000" goes on to the request,
					// while "100001" or "999999" gets the toast.
					if (amount > 100000) {
						Toast.makeText(DonationActivity.this,
								"Amount should be one to one lakh.", Toast.LENGTH_SHORT)
								.show();
					} else {
						callGetDonationPaymentUrlWebService(amount + "");
					}
				} else {
					Toast.makeText(DonationActivity.this,
							"Amount should be one to one lakh.", Toast.LENGTH_SHORT)
							.show();
				}
			} catch (Exception e) {
				Toast.makeText(DonationActivity.this,
						"Amount should be one to one lakh.", Toast.LENGTH_SHORT)
						.show();
			}
		} else {
			Toast.makeText(DonationActivity.this,
					"Amount should be one to one lakh.", Toast.LENGTH_SHORT)
					.show();
		}
	}

	private void callGetDonationPaymentUrlWebService(final String totalAmount) {
		// When offline, no request is sent and this method shows nothing itself.
		if(Utils.checkInternetConnection(DonationActivity.this)) {
			progressDialog = ProgressDialog.show(DonationActivity.this, "", "Loading...");
			String alumniName = DataStorage.getPreferences(DonationActivity.this, "alumFirstName") +" "+ DataStorage.getPreferences(DonationActivity.this, "alumLastName");
			// The order id is the current time in milliseconds followed by a random int; the
			// double product is cast to int, and Java clamps any value above Integer.MAX_VALUE to
			// that maximum.
			String oderId = ""+System.currentTimeMillis()+(int)(Math.random() * (System.currentTimeMillis() * Math.random()));
			ReUnionWebServices.getDonationPaymentUrl(DataStorage.getPreferences(DonationActivity.this, "college_id"), DataStorage.getPreferences(DonationActivity.this, "id"), oderId, alumniName, "rtyserty",  DataStorage.getPreferences(DonationActivity.this, "email_id") , totalAmount, new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						JSONObject response) {
					super.onSuccess(statusCode, headers, response);
					// Dismissed before parsing so the dialog closes on every success path,
					// including the error toasts.
					progressDialog.dismiss();
					try {
						// Expects registration_detail to hold message and url; a missing key
						// throws JSONException and shows the generic toast, and any message other
						// than success, in any letter case, shows the retry toast.
						JSONObject result = response.getJSONObject("registration_detail");
						if(result.getString("message").equalsIgnoreCase("success")) {
							String paymentUrl = result.getString("url");
							Utils.openLinkInBrowser(DonationActivity.this, Uri.parse(paymentUrl));
						} else {
							Toast.makeText(DonationActivity.this,
									"Error occured please try again.", Toast.LENGTH_SHORT)
									.show();
						}
					} catch (JSONException e) {
						Toast.makeText(DonationActivity.this,
								"Oops Something wrong goes here\nPlease Try again.", Toast.LENGTH_SHORT)
								.show();
						e.printStackTrace();
					}
				}
				@Override
				public void onFailure(int statusCode, Header[] headers,
						Throwable throwable, JSONObject errorResponse) {
					super.onFailure(statusCode, headers, throwable, errorResponse);
					progressDialog.dismiss();
					Toast.makeText(DonationActivity.this, "Connection Error",
							Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
						String responseString, Throwable throwable) {
					// Failures with a non-JSON body are routed to the JSON overload, so the dialog
					// is dismissed and one toast is shown.
					onFailure(statusCode, headers, throwable, (JSONObject) null);
				}
			});
		}
	}

	private void showPaymentPage(String url) {
		donationLayout.setVisibility(View.GONE);
		paymentWebViewLayout.setVisibility(View.VISIBLE);
		paymentWebView.setVisibility(View.VISIBLE);
		paymentWebView.getSettings().setJavaScriptEnabled(true);
		paymentWebView.loadUrl(url);
	}
}
