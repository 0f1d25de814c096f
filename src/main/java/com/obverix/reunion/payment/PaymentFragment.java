/*
 * Fragment with two buttons: donation opens DonationActivity directly, while membership first asks
 * the server whether the user already has a membership and opens MembershipActivity only if not.
 * The fragment itself is the click listener for both buttons and tells them apart by view id.
 */
package com.obverix.reunion.payment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.obverix.reunion.webServices.ReUnionWebServices;
import com.obverix.utils.Utils;

import nit.main.classes.DataStorage;
import nit.main.classes.R;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentFragment extends Fragment implements View.OnClickListener {
	private RelativeLayout donationBtn;
	private RelativeLayout membershipBtn;
	private ProgressDialog progressDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.payment_fargment_layout, container, false);
		initLayout(view);
		return view;
	}

	private void initLayout(View view) {
		donationBtn = (RelativeLayout) view
				.findViewById(R.id.payment_fragment_donation_btn);
		donationBtn.setOnClickListener(this);

		membershipBtn = (RelativeLayout) view
				.findViewById(R.id.payment_fragment_membership_btn);
		membershipBtn.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// Both buttons are RelativeLayouts given this listener in initLayout, so the view id
		// decides the action; other ids are ignored.
		switch (v.getId()) {
		case R.id.payment_fragment_donation_btn:
			Intent donationInten = new Intent(getActivity(), DonationActivity.class);
			getActivity().startActivity(donationInten);
			break;
		case R.id.payment_fragment_membership_btn:
			checkMembershipStatus();
			break;

		default:
			break;
		}

	}
	
	private void checkMembershipStatus() {
		// When offline, nothing happens and no screen is opened.
		if(Utils.checkInternetConnection(getActivity())) {
			progressDialog = ProgressDialog.show(getActivity(), "", "Loading...");
			// Sends the college id and user id from DataStorage preferences; the answer arrives
			// asynchronously.
			ReUnionWebServices.getMembershipStatus(DataStorage.getPreferences(getActivity(), "college_id"), DataStorage.getPreferences(getActivity(), "id"), new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						JSONObject response) {
					super.onSuccess(statusCode, headers, response);
					progressDialog.dismiss();
					try {
						// A statuscode of "1" under response means a membership exists, so only a
						// toast is shown; any other value opens the membership screen. A missing
						// key throws JSONException and shows the error toast.
						if(response.getJSONObject("response").getString("statuscode").equalsIgnoreCase("1")) {
							Toast.makeText(getActivity(), "you already have membership.", Toast.LENGTH_SHORT).show();
						} else {
							Intent membershipInten = new Intent(getActivity(), MembershipActivity.class);
							getActivity().startActivity(membershipInten);
						}
					} catch (JSONException e) {
						Toast.makeText(getActivity(),
								"Oops Something wrong goes here/nPlease Try again.", Toast.LENGTH_SHORT)
								.show();
						e.printStackTrace();
					}
				}
				
				@Override
				public void onFailure(int statusCode, Header[] headers,
						Throwable throwable, JSONObject errorResponse) {
					super.onFailure(statusCode, headers, throwable, errorResponse);
					// On network failure the dialog is closed and the membership screen is not
					// opened.
					progressDialog.dismiss();
					Toast.makeText(getActivity(), "Connection Error",
							Toast.LENGTH_SHORT).show();

				}
			});
		}
	}
}
