/*
 * Shows the membership fee for the user's college and, on confirmation, requests a payment URL for
 * that amount and opens it in the browser. initLayout finds the views, shows a default fee of
 * 10000 and starts getMembershipCahrges. That request replaces the fee with the server's value or
 * finishes the activity on any failed response. membershipAmount is the state the two requests
 * share: the fee callback writes it and onConfirmBtnClick reads it. Both requests reuse the
 * progressDialog field, each opening a new dialog and dismissing it in its callbacks.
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

public class MembershipActivity extends ActionBarActivity {
	private RelativeLayout membershipLayout;
	private TextView membershipAmountTxt;
	private Button confimationBtn;
	/**
	 * Fee in whole units, as shown and sent; it stays at the 10000 default until the fee request
	 * succeeds with a positive number.
	 */
	private int membershipAmount;

	private FrameLayout paymentWebViewLayout;
	private WebView paymentWebView;
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.membership_activity_layout);
		initLayout();
	}

	@Override
	public Intent getParentActivityIntent() {
		// Finishing and returning null makes the Up arrow close this screen rather than start a
		// parent activity.
		this.finish();
		return null;
	}

	private void initLayout() {
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		membershipLayout = (RelativeLayout) findViewById(R.id.membership_activity_layout);
		membershipAmountTxt = (TextView) findViewById(R.id.membership_activity_membership_amount_txt);
		confimationBtn = (Button) findViewById(R.id.membership_activity_confirmation_btn);
		paymentWebViewLayout = (FrameLayout) findViewById(R.id.membership_activity_web_view_layout);
		paymentWebView = (WebView) findViewById(R.id.membership_activity_web_view);

		membershipAmount = 10000;
		membershipAmountTxt.setText(""+membershipAmount);
		// Called after the views are found because its success callback writes
		// membershipAmountTxt.
		getMembershipCahrges();
	}

	public void onConfirmBtnClick(View view) {
		// Sends whatever amount is current, so if the fee request never ran, for example because
		// the device was offline at start, the 10000 default is sent.
		callGetMembershipPaymentUrlWebService(membershipAmount+"");
	}

	private void callGetMembershipPaymentUrlWebService(final String totalAmount) {
		if(Utils.checkInternetConnection(MembershipActivity.this)) {
			progressDialog = ProgressDialog.show(MembershipActivity.this, "", "Loading...");
			String alumniName = DataStorage.getPreferences(MembershipActivity.this, "alumFirstName") +" "+ DataStorage.getPreferences(MembershipActivity.this, "alumLastName");
			// Same order id scheme as the donation screen: current milliseconds followed by a
			// random int clamped at Integer.MAX_VALUE.
			String oderId = ""+System.currentTimeMillis()+(int)(Math.random() * (System.currentTimeMillis() * Math.random()));
			ReUnionWebServices.getMembershipPaymentUrl(DataStorage.getPreferences(MembershipActivity.this, "college_id"), DataStorage.getPreferences(MembershipActivity.this, "id"), oderId, alumniName, "rtyserty",  DataStorage.getPreferences(MembershipActivity.this, "email_id") , totalAmount, new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						JSONObject response) {
					super.onSuccess(statusCode, headers, response);
					progressDialog.dismiss();
					try {
						JSONObject result = response.getJSONObject("registration_detail");
						if(result.getString("message").equalsIgnoreCase("success")) {
							String paymentUrl = result.getString("url");
							Utils.openLinkInBrowser(MembershipActivity.this, Uri.parse(paymentUrl));
						} else {
							Toast.makeText(MembershipActivity.this,
									"Error occured please try again.", Toast.LENGTH_SHORT)
									.show();
						}
					} catch (JSONException e) {
						Toast.makeText(MembershipActivity.this,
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
					// Unlike a failed fee request, a failed payment URL request leaves the screen
					// open so the user can confirm again.
					Toast.makeText(MembershipActivity.this, "Connection Error",
							Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
						String responseString, Throwable throwable) {
					// Failures with a non-JSON body go through the JSON overload so the dialog is
					// dismissed once.
					onFailure(statusCode, headers, throwable, (JSONObject) null);
				}
			});
		}
	}

	private void showPaymentPage(String url) {
		membershipLayout.setVisibility(View.GONE);
		paymentWebViewLayout.setVisibility(View.VISIBLE);
		paymentWebView.setVisibility(View.VISIBLE);
		paymentWebView.getSettings().setJavaScriptEnabled(true);
		paymentWebView.loadUrl(url);
	}
	
	private void getMembershipCahrges() {
		// When offline, the fee is not fetched and the 10000 default stays on screen.
		if(Utils.checkInternetConnection(MembershipActivity.this)) {
			progressDialog = ProgressDialog.show(MembershipActivity.this, "", "Loading...");
			ReUnionWebServices.getMembershipCharges(DataStorage.getPreferences(MembershipActivity.this, "college_id"), new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						JSONObject response) {
					super.onSuccess(statusCode, headers, response);
					progressDialog.dismiss();
					try {
						JSONObject result = response.getJSONObject("college_response");
						// Success is a status_code of "1" inside college_response; any other code
						// shows a toast and closes the screen.
						if(result.getString("status_code").equalsIgnoreCase("1")) {
							// Only the first college_detail entry is read; an empty array throws
							// JSONException, which shows the generic toast and finishes the
							// activity.
							String membershipFee = result.getJSONArray("college_detail").getJSONObject(0).getString("registration_fees");
							// An empty fee is treated as unsupported; the return skips parsing,
							// which would otherwise show the invalid-amount message instead.
							if(membershipFee.length() <= 0) {
								Toast.makeText(MembershipActivity.this,
										"Membership feature is not supported.", Toast.LENGTH_SHORT)
										.show();
								MembershipActivity.this.finish();
								return;
							}
							try {
								int mAmount = Integer.parseInt(membershipFee);
								// A fee of "0" or below is also treated as unsupported; "2500"
								// becomes the amount shown and later sent.
								if(mAmount > 0) {
									MembershipActivity.this.membershipAmount = mAmount;
									MembershipActivity.this.membershipAmountTxt.setText(""+membershipAmount);
								} else {
									Toast.makeText(MembershipActivity.this,
											"Membership feature is not supported.", Toast.LENGTH_SHORT)
											.show();
									MembershipActivity.this.finish();
								}
							} catch (Exception e) {
								Toast.makeText(MembershipActivity.this,
										"Invalid membership amount.", Toast.LENGTH_SHORT)
										.show();
								MembershipActivity.this.finish();
							}
						} else {
							Toast.makeText(MembershipActivity.this,
									"Error occured please try again.", Toast.LENGTH_SHORT)
									.show();
							MembershipActivity.this.finish();
						}
					} catch (JSONException e) {
						Toast.makeText(MembershipActivity.this,
								"Oops Something wrong goes here\nPlease Try again.", Toast.LENGTH_SHORT)
								.show();
						MembershipActivity.this.finish();
						e.printStackTrace();
					}
				}
				@Override
				public void onFailure(int statusCode, Header[] headers,
						Throwable throwable, JSONObject errorResponse) {
					super.onFailure(statusCode, headers, throwable, errorResponse);
					progressDialog.dismiss();
					Toast.makeText(MembershipActivity.this, "Connection Error",
							Toast.LENGTH_SHORT).show();
					// A network failure also finishes the activity, as every failed response of
					// the fee request does.
					MembershipActivity.this.finish();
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
