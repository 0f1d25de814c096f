/*
 * A password-change dialog checks three password fields and sends the old and new passwords to the
 * change-password web service, together with the college id, user id and email stored in
 * DataStorage preferences. onCreateView loads the fonts and inflates the layout, and initLayout
 * binds the views and routes every click to onClick. The OK button runs arePasswordsValid, then
 * changePassword, which shows a progress dialog held in a field so the async callbacks can close
 * it. handelResponse turns the server's statuscode into a toast and closes the dialog only on
 * success.
 */
package com.obverix.reunion.profile;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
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

public class ChangePasswordDialog extends DialogFragment implements View.OnClickListener {

	/**
	 * Holds the single instance that getInstance hands out and reuses.
	 */
	private static ChangePasswordDialog _instance;
	private Context context;
	private String subject;

	private TextView cancelBtn, okBtn;
	private EditText oldPassword, newPassword, confirmNewPassword;
	private TextView emailId;
	private ProgressDialog progressDialog;
	private RelativeLayout contentLayout;
	private Typeface headingTypeface, typeface;

	/**
	 * Returns one shared instance. The context from the first call is kept; the fonts are loaded
	 * from the activity that shows the dialog, so a dialog made again after a turn or a restore
	 * has them too.
	 */
	public static ChangePasswordDialog getInstance(Context context) {
		if (_instance == null)
			_instance = new ChangePasswordDialog(context);
		return _instance;
	}

	/**
	 * Public so the system can make the dialog again after a turn or a restore. The style is set
	 * here, before any view is created, so it applies to the dialog.
	 */
	public ChangePasswordDialog() {
		setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog);
	}

	private ChangePasswordDialog(Context context) {
		this();
		this.context = context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		// The fonts are loaded each time the view is created, so they come from the current
		// activity's assets and not from the stored context.
		typeface = Typeface.createFromAsset(getActivity().getAssets(), "Roboto_Regular.ttf");
		headingTypeface = Typeface.createFromAsset(getActivity().getAssets(), "robotoMedium.ttf");
		View view;
		view = inflater.inflate(R.layout.change_password_dialog, container, false);
		initLayout(view);
		return view;
	}

	private void initLayout(View view) {
		emailId = (TextView) view.findViewById(R.id.change_password_dialog_email_txt);
		// Shows the stored email read-only; changePassword sends the same "email_id" preference to
		// the server.
		emailId.setText(DataStorage.getPreferences(getActivity(), "email_id"));
		okBtn = (TextView) view.findViewById(R.id.change_password_dialog_ok);
		cancelBtn = (TextView) view.findViewById(R.id.change_password_dialog_cancel);
		oldPassword = (EditText) view.findViewById(R.id.change_password_dialog_old_pswrd_edt_txt);
		newPassword = (EditText) view.findViewById(R.id.change_password_dialog_new_pswrd_edt_txt);
		confirmNewPassword = (EditText) view.findViewById(R.id.change_password_dialog_confirm_new_pswrd_edt_txt);
		contentLayout = (RelativeLayout) view.findViewById(R.id.change_password_dialog_content_layout);

		// setting fonts
		okBtn.setTypeface(typeface);
		cancelBtn.setTypeface(typeface);
		okBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
		// The content layout and the root view both get this listener. A tap inside the content
		// hits the empty case in onClick, while a tap on the root view outside it falls to the
		// default case and closes the dialog.
		contentLayout.setOnClickListener(this);
		view.setOnClickListener(this);
	}

	/**
	 * Checks the fields in order: old, new, then confirm, each trimmed and non-empty. The first
	 * empty one gets a toast and focus. New and confirm are then compared exactly and
	 * case-sensitively after trimming, so "abc " and "abc" match but "Abc" and "abc" do not. Every
	 * failure path returns false.
	 */
	private boolean arePasswordsValid() {
		if (oldPassword.getText().toString().trim().length() == 0) {
			Toast.makeText(getActivity(), "Old Password can't be empty", Toast.LENGTH_SHORT).show();
			oldPassword.requestFocus();
		} else if (newPassword.getText().toString().trim().length() == 0) {
			Toast.makeText(getActivity(), "New Password can't be empty", Toast.LENGTH_SHORT).show();
			newPassword.requestFocus();
		} else if (confirmNewPassword.getText().toString().trim().length() == 0) {
			Toast.makeText(getActivity(), "Confirm New Password can't be empty", Toast.LENGTH_SHORT).show();
			confirmNewPassword.requestFocus();
		} else {
			String newPswrd = newPassword.getText().toString().trim();
			String confirmNewPswrd = confirmNewPassword.getText().toString().trim();
			if (!newPswrd.equals(confirmNewPswrd)) {
				Toast.makeText(getActivity(), "New Password and confirm new password does not match.",
						Toast.LENGTH_SHORT).show();
			} else
				return true;
		}
		return false;
	}

	private void changePassword(String oldPassword, String newPassword) {
		// With no connection this method neither sends a request nor shows a progress dialog.
		if (Utils.checkInternetConnection(getActivity())) {
			// Stored in the field because the callbacks below run later and must dismiss this same
			// dialog.
			progressDialog = ProgressDialog.show(getActivity(), "", "Updating Profile");
			ReUnionWebServices.changePassword(DataStorage.getPreferences(getActivity(), "college_id"),
					DataStorage.getPreferences(getActivity(), "id"),
					DataStorage.getPreferences(getActivity(), "email_id"), oldPassword, newPassword,
					new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
							super.onSuccess(statusCode, headers, response);
							progressDialog.dismiss();
							handelResponse(response);
						}

						@Override
						public void onFailure(int statusCode, Header[] headers, Throwable throwable,
								JSONObject errorResponse) {
							super.onFailure(statusCode, headers, throwable, errorResponse);
							progressDialog.dismiss();
							Toast.makeText(getActivity(), "Connection Error", Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onFailure(int statusCode, Header[] headers, String responseString,
								Throwable throwable) {
							// A failure with a non-JSON body is forwarded to the JSON overload
							// with a null body, so both failure kinds dismiss the progress dialog
							// and show the same toast.
							onFailure(statusCode, headers, throwable, (JSONObject) null);
						}
					});
		}
	}

	/**
	 * Expects {"response":{"statuscode":...}}; a missing key throws JSONException and shows "Error
	 * occured". The code "1" closes the dialog, while "2", "3" and any other code only show a
	 * toast, leaving the fields for another try.
	 */
	protected void handelResponse(JSONObject response) {
		progressDialog.dismiss();
		try {
			String statusCode = response.getJSONObject("response").getString("statuscode");
			if (statusCode.equalsIgnoreCase("1")) {
				Toast.makeText(getActivity(), "Password Changed", Toast.LENGTH_SHORT).show();
				this.dismiss();
			} else if (statusCode.equalsIgnoreCase("2")) {
				Toast.makeText(getActivity(), "Old password and new password does not match.", Toast.LENGTH_LONG)
						.show();
			} else if (statusCode.equalsIgnoreCase("3")) {
				Toast.makeText(getActivity(), "Email id does not exists.", Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(getActivity(), "Error in change password", Toast.LENGTH_LONG).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Toast.makeText(getActivity(), "Error occured", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onClick(View v) {
		// Dispatches on the clicked view's id; the ids are the ones wired in initLayout.
		switch (v.getId()) {
		case R.id.change_password_dialog_ok:
			if (arePasswordsValid()) {
				// Trimmed the same way as in arePasswordsValid, so surrounding spaces never reach
				// the server.
				String oldPswrd = oldPassword.getText().toString().trim();
				String newPswrd = newPassword.getText().toString().trim();
				changePassword(oldPswrd, newPswrd);
			}
			break;

		case R.id.change_password_dialog_cancel:
			this.dismiss();
			break;
		// Left empty so taps on the content area do not reach the default case and dismiss the
		// dialog.
		case R.id.change_password_dialog_content_layout:
			break;
		// Reached by the root view, i.e. a tap outside the content area, which closes the dialog.
		default:
			this.dismiss();
			break;
		}
	}

	/**
	 * @return the subject
	 */
	public String getSubject() {
		return subject;
	}

	/**
	 * @param subject
	 *            the subject to set
	 */
	public void setSubject(String subject) {
		this.subject = subject;
	}
}
