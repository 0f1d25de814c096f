package com.obverix.reunion.profile;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.obverix.reunion.alums.AlumniDetailActivity;
import com.obverix.reunion.webServices.ReUnionWebServices;
import com.obverix.utils.Utils;

import nit.main.classes.DataStorage;
import nit.main.classes.R;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <b>Description:</b><br>
 * Edit screen of the own profile. Hosts the three edit parts one below the other, all filled from
 * the "data" extra, and sends their values in one updateProfile call.
 */
public class EditProfileActivity extends ActionBarActivity {
	private EditProfileFirstPart firstPart;
	private EditProfileSecondPart secondPart;
	private EditProfileThirdPart thirdPart;
	private ProgressDialog progressDialog;
	private static final int PICKER_ACTIVITY = 1, CROP_ACTIVITY = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_profile_activity);
		initLayout();
	}

	private void initLayout() {
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setTitle("Edit Profile");
		EditProfileDataModel data = (EditProfileDataModel) getIntent()
				.getSerializableExtra("data");
		// After a turn or a restore the parts come back by themselves, with what was typed.
		FragmentManager manager = getSupportFragmentManager();
		firstPart = (EditProfileFirstPart) manager.findFragmentById(R.id.edit_profile_activity_first_part_container);
		if (firstPart != null) {
			secondPart = (EditProfileSecondPart) manager.findFragmentById(R.id.edit_profile_activity_second_part_container);
			thirdPart = (EditProfileThirdPart) manager.findFragmentById(R.id.edit_profile_activity_third_part_container);
			return;
		}
		// Each part reads the model while creating its view, so setData comes before the
		// transaction.
		firstPart = new EditProfileFirstPart();
		firstPart.setData(data);
		secondPart = new EditProfileSecondPart();
		secondPart.setData(data);
		thirdPart = new EditProfileThirdPart();
		thirdPart.setData(data);
		getSupportFragmentManager().beginTransaction()
				.add(R.id.edit_profile_activity_first_part_container, firstPart)
				.add(R.id.edit_profile_activity_second_part_container, secondPart)
				.add(R.id.edit_profile_activity_third_part_container, thirdPart)
				.commit();
	}

	@Override
	public Intent getParentActivityIntent() {
		finish();
		return null;
	}

	/**
	 * The profile photo button: a picked image is cropped into temporary_holder.jpg, which the
	 * first part then shows and sends on save.
	 */
	public void onAddImageClick(View v) {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		startActivityForResult(intent, PICKER_ACTIVITY);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == PICKER_ACTIVITY && resultCode == RESULT_OK
				&& Utils.isImageCropingAppInstalled(this)) {
			startActivityForResult(Utils.getCropIntent(this, data.getData(), 1, 1, 200, 200, true),
					CROP_ACTIVITY);
		} else if (requestCode == CROP_ACTIVITY && resultCode == RESULT_OK) {
			firstPart.setProfileImage(Environment.getExternalStorageDirectory()
					+ "/temporary_holder.jpg");
		}
	}

	public void onSaveClick(View v) {
		if (firstPart.isDataValid() && secondPart.isDataValid()
				&& thirdPart.isDataValid()) {
			// A fresh model, so fields the parts do not set (such as an unchanged photo) stay
			// null and are not sent.
			EditProfileDataModel dataModel = new EditProfileDataModel();
			firstPart.getData(dataModel);
			secondPart.getData(dataModel);
			thirdPart.getdata(dataModel);
			callUpdateProfileWebService(dataModel);
		}
	}

	private void callUpdateProfileWebService(final EditProfileDataModel dataModel) {
		if (Utils.checkInternetConnection(this)) {
			progressDialog = ProgressDialog.show(this, "", "Updating Profile");
			ReUnionWebServices.updateProfile(
					DataStorage.getPreferences(this, "college_id"),
					DataStorage.getPreferences(this, "id"), dataModel,
					new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONObject response) {
							progressDialog.dismiss();
							try {
								String status = response.getJSONObject("response")
										.getString("statuscode");
								if (status.equalsIgnoreCase("1")) {
									// The drawer header shows these preferences.
									DataStorage.setPreferences(EditProfileActivity.this,
											"alumFirstName", dataModel.getfirst_name());
									DataStorage.setPreferences(EditProfileActivity.this,
											"alumLastName", dataModel.getlast_name());
									if (dataModel.getphoto() != null)
										DataStorage.setPreferences(EditProfileActivity.this, "photo",
												response.getJSONObject("response").getString("photo"));
									Toast.makeText(EditProfileActivity.this,
											"Profile Updated", Toast.LENGTH_SHORT).show();
									// The profile screen below shows the old values, so it
									// closes itself when resumed.
									AlumniDetailActivity._is_dirty = true;
									finish();
								} else {
									Utils.showAlertActivity("Unable to update profile",
											EditProfileActivity.this);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								Throwable throwable, JSONObject errorResponse) {
							progressDialog.dismiss();
							Toast.makeText(EditProfileActivity.this,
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
}
