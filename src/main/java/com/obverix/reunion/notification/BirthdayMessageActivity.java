/*
 * Lists the alumni carried in the intent's "data" extra and lets the user send each one a message.
 * The adapter's holder calls onSendMsgClick with a row position. The screen maps that position to
 * an alumni id and posts the text along with the college id and user id from stored preferences. A
 * reply whose status code is 1 removes that row. The list is one object shared with the adapter,
 * so removals made here change what it shows.
 */
package com.obverix.reunion.notification;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.obverix.reunion.alums.BasicUserDetailsDataMOdel;
import com.obverix.reunion.job.SimpleItemDecoration;
import com.obverix.reunion.webServices.ReUnionWebServices;
import com.obverix.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;

import nit.main.classes.DataStorage;
import nit.main.classes.R;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BirthdayMessageActivity extends ActionBarActivity implements
		BirtDayMessageListAdapter.BirthDayWishViewHolder.BirthdayWishItemClickListner {
	private RecyclerView recyclerView;
	private LinearLayoutManager layoutManager;
	private BirtDayMessageListAdapter adapter;
	private ProgressDialog progressDialog;
	private ArrayList<BasicUserDetailsDataMOdel> birthdayAlumnis;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notifications_fragment);
		initLayou();
	}

	/**
	 * Finishes this screen and hands back no parent intent.
	 */
	@Override
	public Intent getParentActivityIntent() {
		finish();
		return null;
	}

	private void initLayou() {
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		recyclerView = (RecyclerView) findViewById(R.id.notifications_recycler_view);
		layoutManager = new LinearLayoutManager(this);
		recyclerView.setLayoutManager(layoutManager);
		// Reads the theme's list divider drawable and recycles the TypedArray once it is read.
		TypedArray attributes = obtainStyledAttributes(null,
				new int[] { android.R.attr.listDivider });
		Drawable mDivider = attributes.getDrawable(0);
		attributes.recycle();
		recyclerView.addItemDecoration(new SimpleItemDecoration(20, 20, 30, 30,
				mDivider));
		BirthDayDetailDataModel birthDayDetailDataModel = (BirthDayDetailDataModel) getIntent()
				.getSerializableExtra("data");
		// Copies into an ArrayList because the list from Arrays.asList is fixed-size, and its
		// remove would throw UnsupportedOperationException.
		birthdayAlumnis = new ArrayList<BasicUserDetailsDataMOdel>(
				Arrays.asList(birthDayDetailDataModel.getUsers()));
		adapter = new BirtDayMessageListAdapter(this, birthdayAlumnis, this);
		recyclerView.setAdapter(adapter);
	}

	@Override
	public void onSendMsgClick(int position, String msg) {
		String alumni_id = birthdayAlumnis.get(position).getAlumni_id();

		sendMsg(alumni_id, msg, position);
	}

	private void sendMsg(String frndId, String msg, int itemPosition) {
		// The holder already rejects blank trimmed text, so this branch is a second guard for
		// direct callers.
		if (msg.length() > 0) {
			callSendMessageWebService(
					DataStorage.getPreferences(this, "college_id"),
					DataStorage.getPreferences(this, "id"), frndId, msg,
					itemPosition);
		} else {
			Toast.makeText(this, "Can't Send Empty Message.", Toast.LENGTH_SHORT)
					.show();
		}

	}

	private void callSendMessageWebService(String collegeId, String alumId,
			String friendId, String message, int itemPosition) {
		// Without a connection nothing is sent and no message is shown.
		if (Utils.checkInternetConnection(this)) {
			// Kept in a field so that each response callback can dismiss it.
			progressDialog = ProgressDialog.show(this, "", "Loading...");
			ReUnionWebServices.sendBirthdayMessage(collegeId, alumId, friendId,
					message, new JsonHttpResponseHandler() {
						// Captures the text and row position as they were when the request was
						// made, for use in the reply.
						String messageTxt;
						int position;
						{
							messageTxt = message;
							position = itemPosition;
						}
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONObject response) {
							progressDialog.dismiss();
							handelMessageSentResponse(response, messageTxt,
									position);
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								Throwable throwable, JSONObject errorResponse) {
							progressDialog.dismiss();
							Toast.makeText(BirthdayMessageActivity.this,
									"Connection Error", Toast.LENGTH_SHORT)
									.show();
						}

						// An array reply is routed to the object failure path, which shows
						// "Connection Error".
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONArray response) {
							// Not the expected object: told as a failure.
							onFailure(statusCode, headers, null, (JSONObject) null);
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								Throwable throwable, JSONArray errorResponse) {
							// Also routed to the object failure path, so each failure shows one
							// toast.
							onFailure(statusCode, headers, throwable, (JSONObject) null);
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseString, Throwable throwable) {
							onFailure(statusCode, headers, throwable, (JSONObject) null);
						}
					});
		}

	}

	private void handelMessageSentResponse(JSONObject response,
			String message, int position) {
		try {
			JSONObject status = response.getJSONObject("response");
			// Missing keys throw a JSONException, which is only printed, so the user sees no
			// message.
			if (status.getInt("statuscode") == 1) {
				// Message sent successfully
				Toast.makeText(this, "Message Sent", Toast.LENGTH_SHORT).show();
				// Removes by the position captured at send time. For example, with [A, B, C], a
				// send to B at index 1 removes B and C moves to index 1, and the full rebind gives
				// every holder its new position.
				birthdayAlumnis.remove(position);
				adapter.notifyDataSetChanged();
			} else {
				Toast.makeText(this, "Message Sending failed",
						Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() {
	super.onBackPressed();
	}
}
