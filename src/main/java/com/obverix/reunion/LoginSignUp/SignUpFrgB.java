/*
 * Second sign-up page: collects work and contact details, plus college, batch years, degree,
 * branch and an optional faculty status, then checks them and copies them into a SignUpDataModel.
 * The college list comes from the hosting SignUpActivity. Picking a college fetches that college's
 * degrees from the web service and rebuilds the batch year spinners from its establishment year;
 * picking a degree fills the branch spinner from the degrees already fetched. Every spinner is
 * wrapped in NothingSelectedSpinnerAdapter, so row 0 is a blank prompt and row p maps to data
 * index p-1. The host is expected to call isSignupFrgBInfoValid before getFieldsValue, since the
 * latter indexes lists with the selected position minus one.
 */
package com.obverix.reunion.LoginSignUp;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.obverix.reunion.webServices.ReUnionWebServices;
import com.obverix.utils.Utils;
import com.obverix.utils.spinner.NothingSelectedSpinnerAdapter;

import java.util.Calendar;

import nit.main.classes.R;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SignUpFrgB extends Fragment {
    private EditText companyNameEdtTxt;
    private EditText designationEdtTxt;

    private EditText profContctNumEdtTxt;
    private EditText profEmailAdrsEdtTxt;
    private EditText personalContactNumEdtTxt;

    private Spinner collegeSpnr;
    private Spinner batchFromSpnr;
    private Spinner batchToSpnr;
    private Spinner degreeSpnr;
    private Spinner branchSpnr;
    private Spinner facultySpnr;

    private CheckBox isFacultyCheckBox;

    /**
     * Degrees of the currently chosen college, as parsed from the last successful degree fetch;
     * degree spinner row p is entry p-1, and updateBranchSpinner reads branches from it.
     */
    private DegreeDetailDataModel degreeList[];

    private SignUpActivity signUpActivity;

    public enum SpinnersOnScreen {
        COLLEGE_SPNR, BATCH_FRM_SPNR, BATCH_TO_SPNR, DEGREE_SPINR, BRANCH_SPNR;
    }

    /**
     * Shared by the college and degree listeners: the first selection callback from either one
     * only clears it and does nothing else, so that first callback, whichever spinner sends it,
     * never starts a fetch or a branch refill.
     */
    protected boolean isFirstTime;
    protected int lastPos;

    /**
     * Shown while a degree fetch runs; every success and failure callback dismisses it.
     */
    private ProgressDialog progressDialog;

    public static final String TAG_SIGN_UP_FRG_B = "SignUpFragmentB";

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View inflatedView = inflater.inflate(R.layout.sign_up_frg_b, container, false);
        signUpActivity = (SignUpActivity) getActivity();

        // Reset on each view creation so the first selection callback of the new view is ignored
        // again.
        isFirstTime = true;
        initLayout(inflatedView);

        return inflatedView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    private void initLayout(View inflatedView) {
        companyNameEdtTxt = (EditText) inflatedView.findViewById(R.id.sign_up_edit_txt_comapny_name);
        designationEdtTxt = (EditText) inflatedView.findViewById(R.id.sign_up_edit_txt_position);

        profContctNumEdtTxt = (EditText) inflatedView.findViewById(R.id.sign_up_edit_txt_professional_contact_no);
        profEmailAdrsEdtTxt = (EditText) inflatedView.findViewById(R.id.sign_up_edit_txt_professional_email);

        personalContactNumEdtTxt = (EditText) inflatedView.findViewById(R.id.sign_up_edit_txt_mobile_no);

        collegeSpnr = (Spinner) inflatedView.findViewById(R.id.sign_up_spinner_college);
        batchFromSpnr = (Spinner) inflatedView.findViewById(R.id.sign_up_spinner_batch_from);
        batchToSpnr = (Spinner) inflatedView.findViewById(R.id.sign_up_spinner_batch_to);
        degreeSpnr = (Spinner) inflatedView.findViewById(R.id.sign_up_spinner_degree);
        branchSpnr = (Spinner) inflatedView.findViewById(R.id.sign_up_spinner_branch);
        facultySpnr = (Spinner) inflatedView.findViewById(R.id.sign_up_spinner_faculty);


        // College names are copied in list order, so spinner row p (after the blank row) is
        // college p-1, both here and in getFieldsValue.
        CollegeDetailDataModel[] list = signUpActivity.getCollegeList();
        String college[] = new String[list.length];
        for (int i = 0; i < college.length; i++) {
            college[i] = list[i].getCollegeName();
        }
        setSpinnersData(SpinnersOnScreen.COLLEGE_SPNR, college);
        collegeSpnr.setSelection(0);

        isFacultyCheckBox = (CheckBox) inflatedView.findViewById(R.id.sign_up_check_box_is_faculty);
        isFacultyCheckBox.setChecked(false);
        // A status may only be picked while the box is checked; unchecking also swaps in a fresh
        // adapter, which puts the spinner back on its blank row so validation and getFieldsValue
        // never see a stale status.
        isFacultyCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    facultySpnr.setClickable(true);
                } else {
                    // Reset the faculty status selection when unchecked
                    ArrayAdapter<CharSequence> adapterFacultyStatus = ArrayAdapter.createFromResource(getActivity()
                            , R.array.faculty_status, android.R.layout.simple_spinner_item);
                    adapterFacultyStatus.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                    facultySpnr.setAdapter(new NothingSelectedSpinnerAdapter(adapterFacultyStatus
                            , R.layout.spinner_row_faculty, getActivity()));
                    facultySpnr.setClickable(false);
                }
            }
        });

        // Initial faculty adapter, built the same way as the one used on uncheck; the spinner
        // starts unclickable to match the unchecked box.
        ArrayAdapter<CharSequence> adapterFacultyStatus = ArrayAdapter.createFromResource(getActivity()
                , R.array.faculty_status, android.R.layout.simple_spinner_item);
        adapterFacultyStatus.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        facultySpnr.setPrompt("Status");
        facultySpnr.setAdapter(new NothingSelectedSpinnerAdapter(adapterFacultyStatus, R.layout.spinner_row_faculty, getActivity()));
        facultySpnr.setClickable(false);

        collegeSpnr.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the "nothing selected" row
                if (position > 0 && !isFirstTime) {
                    // A new college starts an asynchronous degree fetch, rebuilds both batch
                    // spinners from its establishment year and puts the branch spinner back on its
                    // blank row; the degree spinner keeps its old list until the fetch succeeds.
                    updateDegreeList(signUpActivity.collegeList[position - 1].getCollegeId());
                    updateBatchSpinner(signUpActivity.collegeList[position - 1].getEst_date());
                    branchSpnr.setSelection(0);
                }
                isFirstTime = false;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        degreeSpnr.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Only a real degree row, once the first-time callback has passed, refills the
                // branches.
                if (position > 0 && !isFirstTime) {
                    updateBranchSpinner();
                }
                isFirstTime = false;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Each case wraps the plain adapter in NothingSelectedSpinnerAdapter with that spinner's own
     * blank-row layout and selects row 0, so every refill leaves the spinner showing no choice.
     * The faculty spinner is not handled here; initLayout builds its adapter.
     */
    private void setSpinnersData(SpinnersOnScreen spinnersOnScreen, CharSequence[] data) {
        switch (spinnersOnScreen) {
            case COLLEGE_SPNR:
                ArrayAdapter adapter = new ArrayAdapter<>(signUpActivity, android.R.layout.simple_spinner_item, data);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                collegeSpnr.setPrompt("Select College");
                collegeSpnr.setAdapter(new NothingSelectedSpinnerAdapter(adapter, com.obverix.utils.R.layout.spinner_row_nothing_selected, getActivity()));
                collegeSpnr.setSelection(0);
                break;


            case BATCH_FRM_SPNR:
                ArrayAdapter adapterBatchFrom = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, data);
                adapterBatchFrom.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                batchFromSpnr.setPrompt("From");
                batchFromSpnr.setAdapter(new NothingSelectedSpinnerAdapter(adapterBatchFrom, R.layout.spinner_row_batch, getActivity()));
                batchFromSpnr.setSelection(0);
                break;
            case BATCH_TO_SPNR:
                ArrayAdapter adapterBatchTo = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, data);
                adapterBatchTo.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                batchToSpnr.setPrompt("To");
                batchToSpnr.setAdapter(new NothingSelectedSpinnerAdapter(adapterBatchTo, R.layout.spinner_row_batch, getActivity()));
                batchToSpnr.setSelection(0);
                break;
            case DEGREE_SPINR:
                ArrayAdapter adapterDegree = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, data);
                adapterDegree.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                degreeSpnr.setPrompt("Select Degree");
                degreeSpnr.setAdapter(new NothingSelectedSpinnerAdapter(adapterDegree, R.layout.spinner_row_select_degree, getActivity()));
                degreeSpnr.setSelection(0);
                break;
            case BRANCH_SPNR:
                ArrayAdapter adapterBranch = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, data);
                adapterBranch.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                branchSpnr.setPrompt("Select Branch");
                branchSpnr.setAdapter(new NothingSelectedSpinnerAdapter(adapterBranch, R.layout.spinner_row_select_branch, getActivity()));
                branchSpnr.setSelection(0);
                break;
        }
    }

    private void updateDegreeList(String collegeId) {
        // Without a connection nothing is fetched and the degree spinner keeps whatever list it
        // had.
        if (Utils.checkInternetConnection(signUpActivity)) {
            progressDialog = ProgressDialog.show(signUpActivity, "", "Loading...");

            ReUnionWebServices.getDegreeList(collegeId, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    try {
                        // Expects an object under degree_responce whose status_code is "1"; any
                        // other status leaves degreeList and the degree spinner unchanged.
                        JSONObject degreeResponse = response.getJSONObject("degree_responce");

                        if (degreeResponse.getString("status_code").equalsIgnoreCase("1")) {
                            Gson gson = new Gson();
                            JSONArray degreeDetailArray = degreeResponse.getJSONArray("degree_detail");

                            // Gson maps each entry of degree_detail to a DegreeDetailDataModel,
                            // and the names are taken in the same order, so spinner row p matches
                            // degreeList[p-1].
                            degreeList = gson.fromJson(degreeDetailArray.toString(), DegreeDetailDataModel[].class);

                            String degreeArray[] = new String[degreeList.length];

                            for (int i = 0; i < degreeArray.length; i++) {
                                degreeArray[i] = degreeList[i].getDegreeName();
                            }
                            setSpinnersData(SpinnersOnScreen.DEGREE_SPINR, degreeArray);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Placed after the try/catch so the dialog closes even when the JSON lacks an
                    // expected key.
                    progressDialog.dismiss();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                    // Not the expected object: closed as a malformed response is.
                    progressDialog.dismiss();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    progressDialog.dismiss();
                    Utils.showAlertActivity("Server Connection Error", signUpActivity);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    // Both JSON-bodied failure variants forward to the String variant with a null
                    // body, so every failure shows the same alert; the cast picks that overload.
                    onFailure(statusCode, headers, (String) null, throwable);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                    onFailure(statusCode, headers, (String) null, throwable);
                }
            });
        }
    }

    /**
     * With establishment year Y and current year C, the From list holds Y..C (C-Y+1 entries) and
     * the To list holds Y+2..C+4 (C-Y+3 entries). Example: if C is Y+5, From has 6 entries and To
     * has 8, ending at Y+9.
     */
    private void updateBatchSpinner(String est_year) {
        int year;
        int startYear = Integer.parseInt(est_year);
        year = startYear;

        int currentYear = Calendar.getInstance().get(Calendar.YEAR);
        String fromArrayData[] = new String[currentYear + 1 - startYear];
        int i;
        for (i = 0; i < fromArrayData.length; i++) {
            fromArrayData[i] = "" + year;
            year++;
        }

        // To years start two after the establishment year, matching the minimum two-year gap
        // checked in isSignupFrgBInfoValid.
        year = startYear + 2;
        String toArrayData[] = new String[currentYear + 5 - (startYear + 2)];
        for (i = 0; i < toArrayData.length; i++) {
            toArrayData[i] = "" + (year);
            year++;
        }
        setSpinnersData(SpinnersOnScreen.BATCH_FRM_SPNR, fromArrayData);
        setSpinnersData(SpinnersOnScreen.BATCH_TO_SPNR, toArrayData);
    }

    private void updateBranchSpinner() {
        // Reads the current degree row; row 0 is the blank prompt and is ignored, and row p uses
        // degreeList[p-1] from the last fetch.
        int selectedItemPosition = degreeSpnr.getSelectedItemPosition();
        if (selectedItemPosition > 0) {
            BranchDetailDataModel branchList[] = degreeList[selectedItemPosition - 1].getBrancheLis();
            String branchArray[] = new String[branchList.length];

            // An empty branch list only warns; the spinner is still refilled with just the blank
            // row, so validation then fails on branch.
            if (branchArray.length == 0) {
                Toast.makeText(signUpActivity, "No branch available for this degree.", Toast.LENGTH_SHORT).show();
            }
            for (int i = 0; i < branchArray.length; i++) {
                branchArray[i] = branchList[i].getBranchName();
            }
            setSpinnersData(SpinnersOnScreen.BRANCH_SPNR, branchArray);
        }
    }


    /**
     * Returns true only when every check passes; each failing check shows an alert and returns
     * false. The first stage requires all mandatory texts to be non-empty, every spinner to be off
     * its blank row and, only when the faculty box is checked, a faculty status; the professional
     * email and contact number are not part of this stage.
     */
    public boolean isSignupFrgBInfoValid() {
        if (companyNameEdtTxt.getText().toString().trim().length() >= 1 &&
                designationEdtTxt.getText().toString().trim().length() >= 1 &&
                personalContactNumEdtTxt.getText().toString().trim().length() >= 1 &&
                collegeSpnr.getSelectedItemPosition() != 0 &&
                batchFromSpnr.getSelectedItemPosition() != 0 &&
                batchToSpnr.getSelectedItemPosition() != 0 &&
                degreeSpnr.getSelectedItemPosition() != 0 &&
                branchSpnr.getSelectedItemPosition() != 0 &&
                (!isFacultyCheckBox.isChecked() || facultySpnr.getSelectedItemPosition() != 0)) {
            // Second stage: checks run in order and only the first failing one is reported, with
            // focus moved to its field.
            if (companyNameEdtTxt.getText().toString().trim().length() < 3) {
                Utils.showAlertActivity("Comapny name must be at least 3 characters long.", signUpActivity);
                companyNameEdtTxt.requestFocus();
            } else if (designationEdtTxt.getText().toString().trim().length() < 3) {
                Utils.showAlertActivity("Position/Designation must be at least 3 characters long.", signUpActivity);
                designationEdtTxt.requestFocus();
            } else if (profEmailAdrsEdtTxt.getText().toString().trim().length() < 4 ||
                    !Utils.emailValidator(profEmailAdrsEdtTxt.getText().toString().trim())) {
                // Unlike in the first stage, an empty professional email fails here, since its
                // length is below 4.
                Utils.showAlertActivity("Please fill correct email id.", signUpActivity);
                profEmailAdrsEdtTxt.requestFocus();
            } else if (personalContactNumEdtTxt.getText().toString().trim().length() < 4) {
                Utils.showAlertActivity("Contact Number must be at least 4 characters long.", signUpActivity);
                personalContactNumEdtTxt.requestFocus();
            } else if (!profContctNumEdtTxt.getText().toString().trim().isEmpty() && profContctNumEdtTxt.getText().toString().trim().length() < 4) {
                // The professional contact number is optional: it is checked only when something
                // was typed, and then needs at least 4 characters.
                Utils.showAlertActivity("Contact Number must be at least 4 characters long.", signUpActivity);
                profContctNumEdtTxt.requestFocus();
            } else if (branchSpnr.getAdapter() == null || !(branchSpnr.getSelectedItemPosition() >= 1)) {
                Utils.showAlertActivity("Select branch", signUpActivity);
                profContctNumEdtTxt.requestFocus();
            } else {
                // Batch years are read from the text of the selected row views rather than from
                // the year arrays, then parsed.
                String fromText = ((TextView) batchFromSpnr.getSelectedView()).getText().toString();
                Integer frmYear = Integer.parseInt(fromText);

                String toText = ((TextView) batchToSpnr.getSelectedView()).getText().toString();
                Integer toYear = Integer.parseInt(toText);

                // A batch must span at least two years: from Y with to Y+1 is rejected, while to
                // Y+2 is accepted.
                if (frmYear < toYear && (toYear - frmYear) >= 2) {
                    return true;
                } else
                    Utils.showAlertActivity("Please select valid batch years.", signUpActivity);
            }
            // Reached when any second-stage check failed.
            return false;
        }
        // Reached when the first stage fails; one generic alert covers every missing field.
        Utils.showAlertActivity("All fields are mandatory. \nPlease fill all the fields.", signUpActivity);
        return false;
    }

    /**
     * Copies the form into the model; call only after isSignupFrgBInfoValid returned true, because
     * a college spinner on its blank row would give index -1 here.
     */
    public void getFieldsValue(SignUpDataModel signUpDataModel) {
        signUpDataModel.setCompany(companyNameEdtTxt.getText().toString().trim());
        signUpDataModel.setJob_title(designationEdtTxt.getText().toString().trim());
        signUpDataModel.setWork_phone_no(profContctNumEdtTxt.getText().toString().trim());
        signUpDataModel.setMobile_no(personalContactNumEdtTxt.getText().toString().trim());
        signUpDataModel.setWork_email_id(profEmailAdrsEdtTxt.getText().toString().trim());

        CollegeDetailDataModel collegeDetailDataModel = signUpActivity.getCollegeList()[collegeSpnr.getSelectedItemPosition() - 1];
        signUpDataModel.setCollege_name(collegeDetailDataModel.getCollegeName());
        signUpDataModel.setCollege_id(collegeDetailDataModel.getCollegeId());

        // Batch, degree and branch are stored as the displayed row text, not as ids from the data
        // models.
        signUpDataModel.setBatch_from_year(((TextView) batchFromSpnr.getSelectedView()).getText().toString());
        signUpDataModel.setBatch_to_year(((TextView) batchToSpnr.getSelectedView()).getText().toString());
        signUpDataModel.setDegree(((TextView) degreeSpnr.getSelectedView()).getText().toString());
        signUpDataModel.setBranch(((TextView) branchSpnr.getSelectedView()).getText().toString());

        // present_past is set only for faculty; otherwise the model's value is left as it was.
        if (isFacultyCheckBox.isChecked()) {
            signUpDataModel.setIs_faculty("yes");
            signUpDataModel.setPresent_past(((TextView) facultySpnr.getSelectedView()).getText().toString());
        } else {
            signUpDataModel.setIs_faculty("no");
        }
    }
}
