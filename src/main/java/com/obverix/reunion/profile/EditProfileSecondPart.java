/*
 * Edits the professional details: company, position, work phone, office address and work email.
 * Like the other edit parts, it needs setData before its view is created, because onCreateView
 * reads the model from the "data" argument and initLayout fills the five fields from it. The host
 * calls isDataValid and then getData, which copies the trimmed values into a model it supplies.
 */
package com.obverix.reunion.profile;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obverix.reunion.LoginSignUp.DegreeDetailDataModel;
import com.obverix.utils.Utils;

import nit.main.classes.R;

/**
 * <b>Description:</b><br>
 * This is second part of profile's edit screen. Contains the professional
 * information and work address details.
 */
public class EditProfileSecondPart extends Fragment {
	private TextView companynameTxt, designationEdtTxt, workContactNumTxt,
			officeAddrsTxt, workEmailAdrs;
	/**
	 * Set by setData and re-read from the arguments in onCreateView.
	 */
	private EditProfileDataModel initializationDataModel;

	public EditProfileSecondPart() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.edit_profile_second_part_layout,
				container, false);
		// If setData was never called, getArguments() returns null and this line throws.
		initializationDataModel = (EditProfileDataModel) getArguments().getSerializable("data");
		initLayout(view);
		return view;
	}

	private void initLayout(View view) {

		companynameTxt = (TextView) view
				.findViewById(R.id.edit_profile_part_second_edit_txt_comapny_name);
		designationEdtTxt = (TextView) view
				.findViewById(R.id.edit_profile_part_second_edit_txt_position);
		workContactNumTxt = (TextView) view
				.findViewById(R.id.edit_profile_part_second_edit_txt_professional_contact_no);
		officeAddrsTxt = (TextView) view
				.findViewById(R.id.edit_profile_part_second_edit_txt_office_address);
		workEmailAdrs = (TextView) view
				.findViewById(R.id.edit_profile_part_second_edit_txt_professional_email);

		// Fields are filled straight from the model's getters and are not trimmed here.
		companynameTxt.setText(initializationDataModel.getcompany());
		designationEdtTxt.setText(initializationDataModel.getjob_title());
		workContactNumTxt.setText(initializationDataModel.getwork_phone_no());
		officeAddrsTxt.setText(initializationDataModel.getwork_address());
		workEmailAdrs.setText(initializationDataModel.getwork_email_id());

	}

	protected boolean isFirstTime;

	protected DegreeDetailDataModel[] degreeList;

	private ProgressDialog progressDialog;

	public void setData(EditProfileDataModel initializationDataModel) {
		this.initializationDataModel = initializationDataModel;
		// Kept in the arguments too, so a part made again after a turn or a restore has it.
		Bundle arguments = new Bundle();
		arguments.putSerializable("data", initializationDataModel);
		setArguments(arguments);
	}

	public boolean isDataValid() {
		boolean result = false;
		// Company and position must both be non-empty before any other check runs. If either is
		// empty, only a general alert is shown and no field gets focus.
		if ((companynameTxt.getText().toString().trim().length() >= 1)
				&& (designationEdtTxt.getText().toString().trim().length() >= 1)) {
			// After that, the remaining checks run in order, and the first failure alerts and
			// focuses its field.
			if (companynameTxt.getText().toString().trim().length() < 3) {
				Utils.showAlertActivity(
						"Comapny name must be at least 3 characters long.",
						getActivity());
				companynameTxt.requestFocus();
			} else if (designationEdtTxt.getText().toString().trim().length() < 3) {
				Utils.showAlertActivity(
						"Position/Designation must be at least 3 characters long.",
						getActivity());
				designationEdtTxt.requestFocus();
			} else if ((!workEmailAdrs.getText().toString().trim().isEmpty())
					&& (!(Utils.emailValidator(workEmailAdrs.getText()
							.toString().trim())))) {
				// Email is optional and is validated only when something was typed.
				Utils.showAlertActivity("Please fill correct email id.",
						getActivity());
				workEmailAdrs.requestFocus();
			} else if ((officeAddrsTxt.getText().toString().trim().length() > 0)
					&& (officeAddrsTxt.getText().toString().trim().length() < 6)) {
				// The address is optional, but when present it needs six characters after
				// trimming. For example, "Main" (4) fails, while an empty field or "Main St" (7)
				// passes.
				Utils.showAlertActivity(
						"Office Address must be at least 6 characters long.",
						getActivity());
				officeAddrsTxt.requestFocus();
			} else if ((!workContactNumTxt.getText().toString().trim()
					.isEmpty())
					&& (workContactNumTxt.getText().toString().trim().length() < 4)) {
				// The phone number is optional, but when present it needs four characters, so
				// "123" fails and "1234" passes.
				Utils.showAlertActivity(
						"Contact Number must be at least 4 characters long.",
						getActivity());
				workContactNumTxt.requestFocus();
			} else
				result = true;
		} else {
			Utils.showAlertActivity(
					"All fields are mandatory. \nPlease fill all the fields.",
					getActivity());
		}
		return result;
	}

	/**
	 * Copies the trimmed company, position, work phone, office address and work email into the
	 * given model.
	 */
	public void getData(EditProfileDataModel dataModel) {
		// A null model throws on the first setter, because there is no guard here.
		dataModel.setcompany(companynameTxt.getText().toString().trim());
		dataModel.setjob_title(designationEdtTxt.getText().toString().trim());
		dataModel.setwork_phone_no(workContactNumTxt.getText().toString()
				.trim());
		dataModel.setwork_address(officeAddrsTxt.getText().toString().trim());
		dataModel.setwork_email_id(workEmailAdrs.getText().toString().trim());
	}
}
