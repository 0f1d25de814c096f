/*
 * Lets the user choose how many tickets to buy for an event, shows the total, and then asks the
 * server for a payment link, which is opened in the browser. The launching screen must put an
 * EventPaymentDetailModel under the "data" extra. initLayout adds the stored user and college ids
 * to it and reads the per-ticket price. onOkBtnClick checks the count and computes the total.
 * onConfirmBtnClick writes the count, the total and a fresh order id into the same model, and
 * callGetPaymentUrlWebService sends it.
 */
package com.obverix.reunion.events;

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

import java.security.SecureRandom;

public class EventJoinPaymentActivity extends ActionBarActivity {
	private static final SecureRandom ORDER_ID_RANDOM = new SecureRandom();
	private FrameLayout paymentWebViewLayout;
	private WebView paymentWebView;
	private EditText numOfTicketsEdtTxt;
	private Button okBtn;
	private Button confirmationBtn;
	private TextView perTicketCostValueTxt;
	private TextView numOfTicketsValuTxt;
	private TextView totalCostValueTxt;
	private EventPaymentDetailModel paymentDetailModel;
	private ProgressDialog progressDialog;
	private RelativeLayout paymentConfirmationLayout;
	private long perTicketCostValue;
	private int totalNumOfTicketValue;
	private long totalCostValue;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.event_join_payment_layout);
		initLayout();
	}
	private void initLayout(){
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		paymentDetailModel = (EventPaymentDetailModel) getIntent().getSerializableExtra("data");
		// The ids come from stored preferences, not from the extra, so they overwrite whatever the
		// caller put in those fields.
		paymentDetailModel.setUser_id(DataStorage.getPreferences(this, "id"));
		paymentDetailModel.setCollege_id(DataStorage.getPreferences(this, "college_id"));
		paymentWebViewLayout =(FrameLayout) findViewById(R.id.event_join_payment_layout_payment_web_view_layout);
		paymentWebView =(WebView) findViewById(R.id.event_join_payment_layout_payment_web_view);
		numOfTicketsEdtTxt = (EditText) findViewById(R.id.event_join_payment_layout_num_of_tickets_edit_box);
		okBtn = (Button) findViewById(R.id.event_join_payment_layout_ok_btn);
		confirmationBtn = (Button)findViewById(R.id.event_join_payment_layout_confirm_btn);
		perTicketCostValueTxt = (TextView) findViewById(R.id.event_join_payment_layout_per_ticket_cost_value_txt);
		numOfTicketsValuTxt = (TextView) findViewById(R.id.event_join_payment_layout_num_of_ticket_value_txt);
		totalCostValueTxt = (TextView) findViewById(R.id.event_join_payment_layout_total_cost_value_txt);
		confirmationBtn = (Button) findViewById(R.id.event_join_payment_layout_confirm_btn);
		// Confirm starts unclickable; onOkBtnClick enables it only after a count of at least 1
		// parses.
		confirmationBtn.setClickable(false);
		paymentConfirmationLayout = (RelativeLayout) findViewById(R.id.event_join_payment_layout);
		// The price string must be a whole number after trimming; a value like "12.50" makes
		// parseLong throw during onCreate.
		perTicketCostValue = Long.parseLong(paymentDetailModel.getTicket_price().trim());
		perTicketCostValueTxt.setText(perTicketCostValue+"");
		numOfTicketsValuTxt.setText(totalNumOfTicketValue+"");
		totalCostValueTxt.setText(totalCostValue+"");
	}

	@Override
	public Intent getParentActivityIntent() {
		// Up navigation just closes this screen, and returning null gives no parent intent to
		// start.
		finish();
		return null;
	}

	public void onOkBtnClick(View v){
		try{
			// Non-numeric text, an empty box or a value beyond int range throws
			// NumberFormatException, which the catch below handles.
			totalNumOfTicketValue =  Integer.parseInt(numOfTicketsEdtTxt.getText().toString().trim());
			if(totalNumOfTicketValue <1){
				Toast.makeText(this, "Number of Tickets must be at least 1", Toast.LENGTH_LONG).show();
				confirmationBtn.setClickable(false);
			}else{
				numOfTicketsValuTxt.setText(totalNumOfTicketValue+"");
				// The int count is widened to long before multiplying, so 3 tickets at 250 gives
				// 750, computed in long arithmetic.
				totalCostValue = totalNumOfTicketValue * perTicketCostValue;
				totalCostValueTxt.setText(totalCostValue+"");
				confirmationBtn.setClickable(true);
			}
		}catch(NumberFormatException e){
			confirmationBtn.setClickable(false);
			Toast.makeText(this, "Please enter a Valid Number", Toast.LENGTH_SHORT).show();
		}
	}

	public void onConfirmBtnClick(View view){
		paymentDetailModel.setTotal_amount(""+totalCostValue);
		paymentDetailModel.setNumber_of_tickets(""+totalNumOfTicketValue);
		// The order id is the current time in milliseconds followed by a random int from 0 to
		// 2147483646, joined as text. For example, 1000 and 42 give "100042", and the length
		// varies with the random part.
		String oderId = new StringBuilder(String.valueOf(System.currentTimeMillis())).append(ORDER_ID_RANDOM.nextInt(Integer.MAX_VALUE)+"").toString();
		paymentDetailModel.setOrder_id(oderId);
		callGetPaymentUrlWebService();
	}
	private void callGetPaymentUrlWebService(){
		// With no connection, nothing is sent and no message is shown.
		if(Utils.checkInternetConnection(this)){
			// Both the success and failure callbacks dismiss this dialog, so it closes however the
			// request ends.
			progressDialog = ProgressDialog.show(this, "", "Loading...");
			ReUnionWebServices.getEventPaymentUrl(paymentDetailModel, new JsonHttpResponseHandler(){
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						JSONObject response) {
					super.onSuccess(statusCode, headers, response);
					progressDialog.dismiss();
					try {
						// Expects a registration_detail object holding message and url. A missing
						// key throws JSONException and shows the retry toast.
						JSONObject result = response.getJSONObject("registration_detail");
						if(result.getString("message").equalsIgnoreCase("success")){
							String paymentUrl =result.getString("url");
							Utils.openLinkInBrowser(EventJoinPaymentActivity.this, Uri.parse(paymentUrl));
						}else{
							Toast.makeText(EventJoinPaymentActivity.this, "Error occured please try again.", Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						Toast.makeText(EventJoinPaymentActivity.this, "Oops Something wrong goes here\nPlease Try again.", Toast.LENGTH_SHORT).show();
						e.printStackTrace();
					}


				}
				@Override
				public void onFailure(int statusCode, Header[] headers,
						Throwable throwable, JSONObject errorResponse) {
					super.onFailure(statusCode, headers, throwable, errorResponse);
					progressDialog.dismiss();
					Toast.makeText(EventJoinPaymentActivity.this, "Connection Error", Toast.LENGTH_SHORT).show();
				}			
				@Override
				public void onFailure(int statusCode, Header[] headers,
						String responseString, Throwable throwable) {
					// Text-body failures are routed to the JSON overload. The cast picks the
					// JSONObject version, because a bare null could also match the handler's
					// JSONArray overload.
					onFailure(statusCode, headers, throwable, (JSONObject) null);
				}
			});

		}
	}

	private void showPaymentPage(String url){
		paymentConfirmationLayout.setVisibility(View.GONE);
		paymentWebViewLayout.setVisibility(View.VISIBLE);
		paymentWebView.setVisibility(View.VISIBLE);
		paymentWebView.getSettings().setJavaScriptEnabled(true);
		paymentWebView.loadUrl(url);
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
}
