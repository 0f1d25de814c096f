/*
 * Shows a dialog in which the user stored in preferences changes their batch years, their degree,
 * or both, and sends the change to the server. The Update mode, held in a static field and saved
 * with the fragment state, decides in initLayout which spinner rows stay visible and which lists
 * are fetched, and decides in onClick which check and which request run. Spinner contents come
 * from two server calls keyed by the stored college_id: the college list gives the founding year
 * that the year ranges are built from, and the degree list gives the degree names. On OK the
 * chosen texts are checked, then posted with the stored college_id and id, and updateReply turns
 * the server's answer into a toast. Every callback shown first checks that the dialog still has an
 * activity.
 */
package com.obverix.reunion.alums;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.obverix.reunion.LoginSignUp.CollegeDetailDataModel;
import com.obverix.reunion.LoginSignUp.DegreeDetailDataModel;
import com.obverix.reunion.LoginSignUp.SignUpFrgB;
import com.obverix.reunion.webServices.ReUnionWebServices;
import com.obverix.utils.Utils;
import com.obverix.utils.spinner.NothingSelectedSpinnerAdapter;

import java.util.Calendar;

import nit.main.classes.DataStorage;
import nit.main.classes.R;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateBatchInfoDialog extends DialogFragment implements View.OnClickListener {

    private Typeface typeface;
    private Typeface headingTypeface;
    private Context context;
    private static UpdateBatchInfoDialog _instance;
    /**
     * Static, so it is shared by every instance and outlives a destroyed dialog within the
     * process; onSaveInstanceState and onCreateView carry it across a process restart.
     */
    private static Update update;
    private RelativeLayout batchToYearLayout, degreeLayout,batchFromYearLayout;
    private Spinner batchFromSpnr,batchToSpnr,
            degreeSpnr;
    private TextView okBtn, cancelBtn;
    protected CollegeDetailDataModel[] collegeList;
    /**
     * Filled from the last successful degree-list reply. Only its names reach the spinner, and the
     * update request sends the chosen name, not an entry of this array.
     */
    private DegreeDetailDataModel[] degreeList;

    /**
     * BATCH_YEAR uses the two year spinners, DEGREE the degree spinner, and BATCH_YEAR_AND_DEGREE
     * all three; initLayout, isDataValid and onClick each switch on this same value.
     */
    public enum Update {
        BATCH_YEAR,
        DEGREE,
        BATCH_YEAR_AND_DEGREE
    }

    /**
     * Returns one shared dialog, made anew once the last one is destroyed. The context is not
     * kept; the dialog reads its activity once shown. The mode is stored in a static field, so
     * the last call's mode is the one initLayout and onClick read.
     */
    public static UpdateBatchInfoDialog getInstance(Context context, Update update) {
        if (_instance == null) {
            _instance = new UpdateBatchInfoDialog();
        }
        _instance.update = update;
        return _instance;
    }

    /**
     * Reached through getInstance, and public so that the system can make the dialog again after
     * a turn or a restart of the app.
     */
    public UpdateBatchInfoDialog() {
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The shared dialog goes with the activity that showed it, and its views with it.
        _instance = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The enum is Serializable, so the mode travels in the bundle under the key that
        // onCreateView reads back.
        outState.putSerializable("update", update);
    }

    /**
     * The font files must exist in the app assets, or loading them fails here.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.typeface = Typeface.createFromAsset(getActivity().getAssets(), "Roboto_Regular.ttf");
        this.headingTypeface = Typeface.createFromAsset(getActivity().getAssets(), "robotoMedium.ttf");
        // Made again by the system, the dialog takes its saved mode: a restarted app has lost the
        // static one.
        if (savedInstanceState != null) {
            update = (Update) savedInstanceState.getSerializable("update");
        }
        View view = inflater.inflate(R.layout.update_batch_year_dialog, container, false);
        // Must come after the restore above, since initLayout switches on update.
        initLayout(view);
        return view;
    }

    private void initLayout(View view) {
        batchFromSpnr = (Spinner) view.findViewById(R.id.update_degree_batch_dialog_spinner_batch_from);
        batchToSpnr = (Spinner) view.findViewById(R.id.update_degree_batch_dialog_spinner_batch_to);
        degreeSpnr = (Spinner) view.findViewById(R.id.update_degree_batch_dialog_spinner_degree);
        batchToYearLayout = (RelativeLayout) view.findViewById(R.id.layout_update_degree_batch_dialog_batch);
        batchFromYearLayout = (RelativeLayout) view.findViewById(R.id.layout_update_degree_batch_dialog_from_batch);
        degreeLayout = (RelativeLayout) view.findViewById(R.id.layout_update_degree_batch_dialog_degree);
        okBtn = (TextView) view.findViewById(R.id.update_batch_year_dialog_ok);
        cancelBtn = (TextView) view.findViewById(R.id.update_batch_year_dialog_cancel);
        okBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);

        // Rows of the other mode are hidden with GONE so the dialog closes up around them.
        // BATCH_YEAR_AND_DEGREE hides nothing and fires both requests; their replies may arrive in
        // any order, as each fills only its own spinner.
        switch (update) {
            case BATCH_YEAR:
                initCollegeList();
                degreeLayout.setVisibility(View.GONE);
                break;
            case DEGREE:
                batchToYearLayout.setVisibility(View.GONE);
                batchFromYearLayout.setVisibility(View.GONE);
                // The degree list is keyed by the college id from preferences, not by anything
                // chosen in this dialog.
                initDegreeList(DataStorage.getPreferences(getActivity(),"college_id"));
                break;
            case BATCH_YEAR_AND_DEGREE:
                initCollegeList();
                initDegreeList(DataStorage.getPreferences(getActivity(),"college_id"));
                break;
        }
    }
    /**
     * Runs only the checks of the current mode. Each failing check shows its own message, so
     * callers need only the boolean.
     */
    private boolean isDataValid(){
        boolean valid=false;
        switch (update) {
            case BATCH_YEAR:
                valid=isValidBatchYera();
                break;
            case DEGREE:
               valid=isValidDegree();
                break;
            case BATCH_YEAR_AND_DEGREE:
               // && stops at a failed year check, so the user sees one message at a time, years
               // first.
               if (isValidBatchYera()&&isValidDegree()){
                   valid=true;
               }
                break;
        }
        return valid;
    }
    private boolean isValidBatchYera(){
        boolean valid;
        Integer frmYear, toYear;
        // Position 0 is the "nothing selected" placeholder row, and -1 a spinner not filled yet
        if (batchFromSpnr.getSelectedItemPosition() > 0 && batchToSpnr.getSelectedItemPosition() > 0) {
            String fromText = ((TextView) batchFromSpnr.getSelectedView()).getText().toString();
            // The selected row shows the year as text, so parsing it gives back the number built
            // in updateBatchSpinner.
            frmYear = Integer.parseInt(fromText);
            String toText = ((TextView) batchToSpnr.getSelectedView()).getText().toString();
            toYear = Integer.parseInt(toText);
            // Needs at least two years between the ends: 2010 to 2012 passes, while 2010 to 2011
            // and 2012 to 2010 both fail with the alert.
            if (frmYear < toYear && ((toYear - frmYear) >= 2)) {
                valid=true;
            } else {
                valid=false;
                Utils.showAlertActivity("Please select valid batch years.", getActivity());
            }
        }else{
            valid=false;
            Toast.makeText(getActivity(), "Please select start and end year", Toast.LENGTH_SHORT).show();
        }
        return valid;
    }
    private boolean isValidDegree(){
        boolean valid=false;
        // Position 0 is the placeholder row added by NothingSelectedSpinnerAdapter, and -1 a
        // spinner not filled yet.
        if (degreeSpnr.getSelectedItemPosition() <= 0) {
            Toast.makeText(getActivity(), "Please Selcect Degree", Toast.LENGTH_SHORT).show();
        } else {
            valid=true;
        }
        return valid;
    }

    /**
     * Tells the user how an update went: "<updated> Updated", or that it could not be made.
     */
    private JsonHttpResponseHandler updateReply(final String updated) {
        // Each call builds a new handler, so the label in its messages is fixed per request.
        return new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // A reply that comes after the dialog has gone is dropped.
                if (getActivity() == null) {
                    return;
                }
                try {
                    // Success is only the string "1" under response.statuscode, compared without
                    // case; any other value counts as a refusal, and a missing key or non-string
                    // value lands in the catch.
                    if (response.getJSONObject("response").getString("statuscode").equalsIgnoreCase("1")){
                        Toast.makeText(getActivity(), updated + " Updated", Toast.LENGTH_SHORT).show();
                    }else {
                        Toast.makeText(getActivity(), "Unable to Update " + updated, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), "Error occured", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                if (getActivity() == null) {
                    return;
                }
                Toast.makeText(getActivity(), "Connection Error", Toast.LENGTH_SHORT).show();
            }
        };
    }

    /**
     * No request is sent when checkInternetConnection reports no connection. The dialog stays open
     * either way, as nothing on the update path dismisses it.
     */
    private void updateBatch(String fromYera,String toYear){
        if (Utils.checkInternetConnection(getActivity())){
            // Sends the year texts as shown, with the stored college_id and user id from
            // preferences.
            ReUnionWebServices.updatebatchYear(DataStorage.getPreferences(getActivity(),"college_id"),DataStorage.getPreferences(getActivity(),"id"),fromYera,toYear,updateReply("Batch"));
        }
    }
    private void updateDegree(String degree){
        if (Utils.checkInternetConnection(getActivity())){
            // The degree goes as its display name.
            ReUnionWebServices.updateDegree(DataStorage.getPreferences(getActivity(),"college_id"),DataStorage.getPreferences(getActivity(),"id"),degree,updateReply("Degree"));
        }
    }
    private void updateBatchAndDegree(String fromYera,String toYear,String degree){
        if (Utils.checkInternetConnection(getActivity())){
            // In this call the degree comes before the two years.
            ReUnionWebServices.updateBatchAndDegree(DataStorage.getPreferences(getActivity(),"college_id"),DataStorage.getPreferences(getActivity(),"id"),degree,fromYera,toYear,updateReply("Batch and Degree"));
        }
    }

    @Override
    public void onClick(View v) {
        // Only the two button ids are handled; any other click does nothing.
        switch (v.getId()) {
            case R.id.update_batch_year_dialog_cancel:
                dismiss();
                break;
            case R.id.update_batch_year_dialog_ok:
                if (isDataValid()&&isDataValid()){
                    String fromYera;
                    String toYear;
                    String degree;
                    switch (update) {
                        case BATCH_YEAR:
                            // getSelectedView is the row the spinner shows. After validation it is
                            // a real entry, so its text is a year or degree name rather than the
                            // placeholder.
                            fromYera = ((TextView) batchFromSpnr.getSelectedView()).getText().toString();
                            toYear = ((TextView) batchToSpnr.getSelectedView()).getText().toString();
                            updateBatch(fromYera,toYear);
                            break;
                        case DEGREE:
                            degree = ((TextView) degreeSpnr.getSelectedView()).getText().toString();
                            updateDegree(degree);
                            break;
                        case BATCH_YEAR_AND_DEGREE:
                            fromYera = ((TextView) batchFromSpnr.getSelectedView()).getText().toString();
                            toYear = ((TextView) batchToSpnr.getSelectedView()).getText().toString();
                            degree = ((TextView) degreeSpnr.getSelectedView()).getText().toString();
                            updateBatchAndDegree(fromYera,toYear,degree);
                            break;
                    }
                }
                break;
        }
    }
    /**
     * Fetches the colleges only to learn the founding year of the stored college, which the batch
     * spinners are built from.
     */
    private void initCollegeList() {
        if (Utils.checkInternetConnection(getActivity())) {
            ReUnionWebServices.getCollegeList(DataStorage.getPreferences(getActivity(), "college_id"),
                    new JsonHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                            // A reply that comes after the dialog has gone is dropped.
                            if (getActivity() != null) {
                                handelCollegeListInfo(response);
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                            if (getActivity() != null) {
                                Utils.showAlertActivity("Server Connection Error", getActivity());
                            }
                        }
                    });
        }
    }

    /**
     * Gson turns college_responce.college_detail into CollegeDetailDataModel objects, and the loop
     * stops at the first college whose id matches the stored college_id, ignoring case. With a
     * status other than "1", no match or a JSON error, the year spinners keep no adapter, so the
     * year check keeps failing.
     */
    protected void handelCollegeListInfo(JSONObject response) {
        try {
            JSONObject collegeResponse = response.getJSONObject("college_responce");
            if (collegeResponse.getString("status_code").equalsIgnoreCase("1")) {
                JSONArray collegeDetailArray = collegeResponse.getJSONArray("college_detail");
                Gson gson = new Gson();
                CollegeDetailDataModel[] colleges = gson.fromJson(collegeDetailArray.toString(), CollegeDetailDataModel[].class);
                String collegeId = DataStorage.getPreferences(getActivity(), "college_id");
                for (int i = 0; i < colleges.length; i++) {
                    if (colleges[i].getCollegeId().equalsIgnoreCase(collegeId)) {
                        // est_date must hold a plain year, since updateBatchSpinner parses it as
                        // an int.
                        updateBatchSpinner(colleges[i].getEst_date());
                        return;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * For founding year S and current year Y, From holds Y+1−S entries, S through Y, and To holds
     * Y+3−S entries, S+2 through Y+4. With S ten years before Y, that is 11 and 13 entries.
     */
    private void updateBatchSpinner(String est_year) {
        int startYear = Integer.parseInt(est_year);
        int year = startYear;
        int currentYear = Calendar.getInstance().get(Calendar.YEAR);
        String[] fromArrayData = new String[(currentYear + 1) - (startYear)];

        for (int i = 0; i < fromArrayData.length; i++) {
            fromArrayData[i] = "" + year;
            year++;
        }
        // To starts two years after the founding year, the smallest gap isValidBatchYera accepts,
        // and runs to four years past the current year.
        year = (startYear + 2);
        String[] toArrayData = new String[(currentYear + 5) - (startYear + 2)];

        for (int i = 0; i < toArrayData.length; i++) {
            toArrayData[i] = "" + year;
            year++;
        }
        setSpinnersData(SignUpFrgB.SpinnersOnScreen.BATCH_FRM_SPNR, fromArrayData);
        setSpinnersData(SignUpFrgB.SpinnersOnScreen.BATCH_TO_SPNR, toArrayData);
    }
    /**
     * Fills only the degree spinner; the year spinners are left to initCollegeList.
     */
    private void initDegreeList(String  collegeId) {
        if (Utils.checkInternetConnection(getActivity())) {
            ReUnionWebServices.getDegreeList(collegeId, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    // A reply that comes after the dialog has gone is dropped.
                    if (getActivity() == null) {
                        return;
                    }
                    try {
                        JSONObject degreeResponse = response.getJSONObject("degree_responce");
                        // A status other than "1" leaves the degree spinner without an adapter, so
                        // isValidDegree keeps failing.
                        if (degreeResponse.getString("status_code").equalsIgnoreCase("1")) {
                            Gson gson = new Gson();
                            JSONArray degreeDetailArray = degreeResponse.getJSONArray("degree_detail");
                            // Kept in the field, and the spinner gets the names in the same order.
                            degreeList = gson.fromJson(degreeDetailArray.toString(), DegreeDetailDataModel[].class);
                            String[] degreeArray = new String[degreeList.length];
                            for (int i = 0; i < degreeArray.length; i++) {
                                degreeArray[i] = degreeList[i].getDegreeName();
                            }
                            setSpinnersData(SignUpFrgB.SpinnersOnScreen.DEGREE_SPINR, degreeArray);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    if (getActivity() != null) {
                        Utils.showAlertActivity("Server Connection Error", getActivity());
                    }
                }
            });
        }
    }
    /**
     * Wraps the plain adapter in NothingSelectedSpinnerAdapter, which puts a placeholder row from
     * the given layout at position 0. Real entries therefore sit one position further on, and the
     * checks treat position 0 as no choice.
     */
    private void setSpinnersData(SignUpFrgB.SpinnersOnScreen spinnersOnScreen, CharSequence[] data) {
        ArrayAdapter<CharSequence> adapterBatchFrom = null;
        ArrayAdapter<CharSequence> adapterBatchTo = null;
        ArrayAdapter<CharSequence> adapterDegree=null;
        switch (spinnersOnScreen) {
            case BATCH_FRM_SPNR:
                adapterBatchFrom = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item, data);
                adapterBatchFrom.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                // The prompt is the title of the drop-down list when the spinner opens as a
                // dialog.
                batchFromSpnr.setPrompt("From");
                batchFromSpnr.setAdapter(new NothingSelectedSpinnerAdapter(
                        adapterBatchFrom,
                        R.layout.spinner_row_batch,
                        getActivity()));
                // Selecting 0 shows the placeholder until the user picks a year.
                batchFromSpnr.setSelection(0);
                break;

            case BATCH_TO_SPNR:
                adapterBatchTo = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item, data);
                adapterBatchTo.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                batchToSpnr.setPrompt("To");
                batchToSpnr.setAdapter(new NothingSelectedSpinnerAdapter(
                        adapterBatchTo,
                        R.layout.spinner_row_batch,
                        getActivity()));
                batchToSpnr.setSelection(0);
                break;
            // Any other SpinnersOnScreen value changes no spinner.
            case DEGREE_SPINR:
                adapterDegree = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item, data);
                adapterDegree.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                degreeSpnr.setPrompt("Select Degree");
                degreeSpnr.setAdapter(new NothingSelectedSpinnerAdapter(
                        adapterDegree,
                        R.layout.spinner_row_select_degree,
                        getActivity()));
                // Starts on the placeholder, so the degree check fails until a real degree is
                // chosen.
                degreeSpnr.setSelection(0);
                break;
        }
    }

}
