/*
 * Edits the personal details: residential address, personal phone, date of birth, gender, marital
 * status and the list of children. As with the other edit parts, setData must run before the view
 * is created, and initLayout fills the fields from the model read out of the "data" argument. A
 * switch shows or hides the button that opens ChildsDialog, and the dialog reports the edited
 * children back through childData, which updates the shared model that getdata later turns into
 * maps. The host calls isDataValid and then getdata when saving.
 */
package com.obverix.reunion.profile;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.obverix.utils.Utils;
import com.obverix.utils.spinner.NothingSelectedSpinnerAdapter;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;

import nit.main.classes.R;

/**
 * <b>Description:</b><br>
 * This is third part of profile's edit screen. Contains the personal
 * information and user details. Like user DOB, child details and contact info
 * of user.
 */
public class EditProfileThirdPart extends Fragment implements ChildDataListner {
	private EditText residentialAdrs, personalContactNum;
	private Spinner genderSpinner, maritalStatus;
	private EditProfileDataModel initializationDataModel;
	/**
	 * Spinner position equals array index plus one, because position 0 is taken by the
	 * nothing-selected row. For example, "Female" is position 2.
	 */
	private String[] genderArray = { "Male", "Female" };
	private String[] maritalArray = { "Married", "Unmarried" };
	/**
	 * Set by the date picker or by parsing the stored date. It stays null when the stored date is
	 * "0000-00-00" or fails to parse, and isDataValid then rejects the form.
	 */
	private Date dobDate;
	private TextView dobTxtView;
	protected ChildsDialog childsDialog;
	private ImageButton editChild;
	/**
	 * Only controls whether the child edit button is visible. The model's availability flag
	 * changes only through childData.
	 */
	private CompoundButton notificationOnOffBtn;

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.edit_profile_third_part_layout,
				container, false);
		// If setData was never called, getArguments() returns null and this line throws.
		initializationDataModel = (EditProfileDataModel) getArguments().getSerializable("data");
		initLayout(view);
		return view;
	}

	public EditProfileThirdPart() {

	}

	public void setData(EditProfileDataModel initializationDataModel) {
		this.initializationDataModel = initializationDataModel;
		// Kept in the arguments too, so a part made again after a turn or a restore has it.
		Bundle arguments = new Bundle();
		arguments.putSerializable("data", initializationDataModel);
		setArguments(arguments);
	}

	private void initLayout(View view) {

		// The host activity must be an ActionBarActivity or this cast throws. It is final so the
		// date listeners can use it.
		final ActionBarActivity activity = (ActionBarActivity) getActivity();
		this.residentialAdrs = (EditText) view
				.findViewById(R.id.edit_profile_part_three_edit_txt_res_address);
		this.personalContactNum = (EditText) view
				.findViewById(R.id.edit_profile_part_three_edit_txt_personal_contact_num);
		this.dobTxtView = (TextView) view
				.findViewById(R.id.edit_profile_part_three_dob_txt);
		editChild = (ImageButton) view
				.findViewById(R.id.edit_profile_part_three_child_dialog_child_edit_btn);
		this.notificationOnOffBtn = (CompoundButton) view
				.findViewById(R.id.edit_profile_part_three_child_on_off_switch);

		notificationOnOffBtn
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked)
							editChild.setVisibility(View.VISIBLE);
						else
							editChild.setVisibility(View.INVISIBLE);

					}
				});

		// The "yes" check is case-insensitive, and any other value starts the switch off with the
		// edit button hidden.
		if (initializationDataModel.getAll_child().getIsavailable()
				.equalsIgnoreCase("yes")) {
			notificationOnOffBtn.setChecked(true);
			editChild.setVisibility(View.VISIBLE);
		} else {
			notificationOnOffBtn.setChecked(false);
			editChild.setVisibility(View.INVISIBLE);
		}

		editChild.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ChildDataModel[] tempChild = null;
				AllChildData child = initializationDataModel.getAll_child();

				// When children exist, each one with an id is marked as saved on the server before
				// the dialog opens. Otherwise the dialog receives a null array.
				if (child.getIsavailable().equalsIgnoreCase("yes")) {
					tempChild = child.getChild();
					// A child with an empty id, for example one added in the dialog but not yet
					// sent, is marked as not saved on the server. A non-empty id marks it as
					// saved.
					for (int i = 0; i < tempChild.length; i++)
						tempChild[i].setSavedOnServer(tempChild[i].getChild_id().length() > 0);
				}
				// Shown in the child fragment manager, and this fragment registers itself so
				// childData receives the dialog's result.
				childsDialog = ChildsDialog.getInstance();
				childsDialog.setChildDataModels(tempChild);
				childsDialog.setChildDataListner(EditProfileThirdPart.this);
				childsDialog.show(getChildFragmentManager(), "ChildDialog");
			}
		});

		// Captured once when the layout is built, so the picker always opens at that day rather
		// than at the stored birth date.
		Calendar mcurrentDate = Calendar.getInstance();
		final int mYear = mcurrentDate.get(Calendar.YEAR);
		final int mMonth = mcurrentDate.get(Calendar.MONTH);
		final int mDay = mcurrentDate.get(Calendar.DAY_OF_MONTH);
		dobTxtView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						// DatePicker months are zero-based, as GregorianCalendar expects. For
						// example, picking 5 March 1990 gives monthOfYear 2, and the time is
						// midnight of that day.
						GregorianCalendar cal = new GregorianCalendar(year,
								monthOfYear, dayOfMonth);

						dobDate = new Date(cal.getTimeInMillis());

						// dobDate is assigned before this check, so a rejected future date stays
						// in dobDate while the text keeps the old value, and isDataValid then
						// fails on it. Today's date passes, because its midnight is already before
						// now.
						if (dobDate.compareTo(new Date()) >= 0)
							Toast.makeText(activity, "Invalid date",
									Toast.LENGTH_SHORT).show();
						else {
							// Uses the same pattern that getdata parses back.
							String formatedDate = Utils
									.formatedDate(dobDate, "dd MMM, yyyy");
							dobTxtView.setText(formatedDate);
						}
					}
				};

				DatePickerDialog datePickerDialog = new DatePickerDialog(
						activity, dateSetListener, mYear, mMonth, mDay);
				datePickerDialog.setTitle("Select Date of Birth");
				datePickerDialog.show();

			}
		});

		genderSpinner = (Spinner) view
				.findViewById(R.id.edit_profile_part_three_spinner_gender);
		// Spinner adapter
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_spinner_item, genderArray);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		genderSpinner.setPrompt("Select Gender");
		// The wrapper adds the prompt row from its own layout ahead of the adapter's items, so the
		// items shift down by one.
		genderSpinner.setAdapter(new NothingSelectedSpinnerAdapter(adapter,
				R.layout.spinner_row_select_gender, getActivity()));
		// Starts on the prompt row, and the stored gender below may replace this selection.
		genderSpinner.setSelection(0);
		genderSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		maritalStatus = (Spinner) view
				.findViewById(R.id.edit_profile_part_three_spinner_marital_status);
		// Spinner adapter
		ArrayAdapter<String> maritalAdapter = new ArrayAdapter<String>(
				getActivity(), android.R.layout.simple_spinner_item,
				maritalArray);
		maritalAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		maritalStatus.setPrompt("Marital Status");
		maritalStatus
				.setAdapter(new NothingSelectedSpinnerAdapter(maritalAdapter,
						R.layout.spinner_row_select_marital_status,
						getActivity()));
		// Starts on the prompt row, and the stored status below may replace this selection.
		maritalStatus.setSelection(0);
		maritalStatus
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});

		this.residentialAdrs.setText(initializationDataModel.getaddress());
		this.personalContactNum.setText(initializationDataModel.getmobile_no());

		// Case-insensitive, so "male" selects position 1 and "FEMALE" position 2. Any other value
		// leaves the prompt row, which isDataValid rejects.
		if (initializationDataModel.getgender().equalsIgnoreCase(
				genderArray[0]))
			genderSpinner.setSelection(1);
		else if (initializationDataModel.getgender().equalsIgnoreCase(
				genderArray[1]))
			genderSpinner.setSelection(2);

		if (initializationDataModel.getmarital_status().equalsIgnoreCase(
				maritalArray[0]))
			maritalStatus.setSelection(1);
		else if (initializationDataModel.getmarital_status()
				.equalsIgnoreCase(maritalArray[1]))
			maritalStatus.setSelection(2);

		// "0000-00-00" means no date, so dobDate and the text keep their layout state.
		if (initializationDataModel.getdate_of_birth().equalsIgnoreCase(
				"0000-00-00") == false)
			try {
				dobDate = Utils.parseDate(
						initializationDataModel.getdate_of_birth(),
						"yyyy-MM-dd");
				String formatedDate = Utils
						.formatedDate(dobDate, "dd MMM, yyyy");
				dobTxtView.setText(formatedDate);
			} catch (ParseException e) {
				e.printStackTrace();
				// The raw stored string is shown, and dobDate stays unset, so validation still
				// asks for a date.
				dobTxtView.setText(initializationDataModel.getdate_of_birth());
			}

	}

	/**
	 * Fill the given model with the data set in UI fields.
	 * 
	 * @param dataModel
	 */
	public void getdata(EditProfileDataModel dataModel) {
		dataModel.setaddress(residentialAdrs.getText().toString().trim());
		dataModel.setmobile_no(personalContactNum.getText().toString().trim());
		try {
			// The displayed text is parsed back and stored as "dd-MM-yyyy", a different pattern
			// from the "yyyy-MM-dd" read at load. Any exception, for example from empty text,
			// leaves the model's date unchanged.
			Date date = Utils.parseDate(dobTxtView.getText().toString().trim(),
					"dd MMM, yyyy");

			dataModel.setdate_of_birth(Utils.formatedDate(date, "dd-MM-yyyy"));
		} catch (Exception e) {
		}
		// Gender and marital status are taken from the selected row's displayed text, not from the
		// arrays.
		dataModel.setgender(((TextView) genderSpinner.getSelectedView())
				.getText().toString().trim());
		dataModel.setmarital_status(((TextView) maritalStatus.getSelectedView())
				.getText().toString().trim());

		// Children are written only when the array is non-null and non-empty, so after the dialog
		// returns an empty array, setChild is not called on the target model.
		if ((initializationDataModel.getAll_child().getChild() != null)
				&& (initializationDataModel.getAll_child().getChild().length > 0)) {
			dataModel.setChild(getChild(initializationDataModel.getAll_child()
					.getChild()));
		}

	}

	/**
	 * Builds one map per child with name and age. child_id is added only when non-empty, so a
	 * child with id "7" keeps it and a newly added child has no id key.
	 */
	private ArrayList<HashMap<String, String>> getChild(ChildDataModel[] child) {
		ArrayList<HashMap<String, String>> tempChilds = new ArrayList<HashMap<String, String>>();
		for (int i = 0; i < child.length; i++) {
			HashMap<String, String> childDetail = new HashMap<String, String>();
			childDetail.put("child_name", child[i].getChild_name());
			childDetail.put("child_age", child[i].getChild_age());
			if (child[i].getChild_id().length() > 0)
				childDetail.put("child_id", child[i].getChild_id());

			tempChilds.add(childDetail);
		}
		return tempChilds;
	}

	public boolean isDataValid() {
		// Checks run in order, and the first failure alerts and focuses its field. Address and
		// phone are optional, but each needs six characters when present, so "12345" fails. A date
		// of birth is required and must be in the past, and position 0 (the prompt row) is
		// rejected for both spinners.
		boolean result = false;

		if ((residentialAdrs.getText().toString().trim().length() > 0)
				&& (residentialAdrs.getText().toString().trim().length() < 6)) {
			Utils.showAlertActivity(
					"Residentail address must be at least six letters long.",
					getActivity());
			residentialAdrs.requestFocus();
		} else if ((personalContactNum.getText().toString().trim().length() > 0)
				&& (personalContactNum.getText().toString().trim().length() < 6)) {
			Utils.showAlertActivity(
					"Contact number must contain at least six digits.",
					getActivity());
			personalContactNum.requestFocus();
		} else if ((dobDate == null)
				|| (dobDate.compareTo(new Date()) >= 0)
				|| (dobTxtView.getText().toString().trim().length() < 1)) {
			Utils.showAlertActivity("Please select valid date of birth",
					getActivity());
			dobTxtView.requestFocus();
		} else if (genderSpinner.getSelectedItemPosition() == 0) {
			Utils.showAlertActivity("Please select Gender.", getActivity());
			genderSpinner.requestFocus();
		} else if (maritalStatus.getSelectedItemPosition() == 0) {
			Utils.showAlertActivity("Please select marital status.",
					getActivity());
			maritalStatus.requestFocus();
		} else
			result = true;
		return result;
	}

	@Override
	public void childData(ChildDataModel[] childDataModels) {
		// Replaces the child array and its availability flag on the shared model, which getdata
		// and the edit button read later.
		this.initializationDataModel.getAll_child().setChild(childDataModels);
		// A non-empty array sets "yes", and an empty one sets "no", which makes the edit button
		// pass a null array the next time the dialog opens.
		this.initializationDataModel.getAll_child().setIsavailable(childDataModels.length > 0 ? "yes" : "no");
	}
}
