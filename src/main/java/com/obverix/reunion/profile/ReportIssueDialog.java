/*
 * A no-title dialog that lets the user finish and send an issue report. A caller takes the shared
 * instance from getInstance, gives it starter text with setSubject and shows it; onCreateView
 * loads the fonts, inflates the layout and copies that text into the edit field. A tap on the
 * confirm view checks the trimmed text, hands it to Utils to compose a mail tagged with
 * SEND_REPORT_ISSUE_MAIL_RQST_CODE, and stores it with SettingsActivity.set_issue, which is how
 * SettingsActivity.onActivityResult later finds the text it posts to the server.
 */
package com.obverix.reunion.profile;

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

import com.obverix.reunion.settings.SettingsActivity;
import com.obverix.utils.Utils;

import nit.main.classes.R;

public class ReportIssueDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Static slot shared by every getInstance call; it holds one dialog from the first call until
     * onDestroy clears it.
     */
    private static ReportIssueDialog _instance;
    private Context context;

    private RelativeLayout contentLayout;

    private EditText reportIssueEdtTxt;

    private TextView yes , no;

    private Typeface typeface;
    private Typeface headingTypeface;
    /**
     * Starter text for the edit field; it must be set before show, because it is only copied into
     * the field when the view is built.
     */
    private String subject;

    /**
     * One shared instance is handed out until it is destroyed. Its typefaces are loaded from the
     * activity that shows it, so a dialog made again after a turn or a restore has them too.
     */
    public static ReportIssueDialog getInstance(Context context){
        if(_instance == null){
            _instance = new ReportIssueDialog(context);
        }
        return _instance;
    }


    /**
     * Public no-argument form the framework uses when it recreates the fragment; it applies a Holo
     * light dialog theme with no title bar.
     */
    public ReportIssueDialog() {
        setStyle(DialogFragment.STYLE_NO_TITLE ,android.R.style.Theme_Holo_Light_Dialog);
    }

    /**
     * Used by getInstance; chaining to the public constructor makes sure the style is set on this
     * path too.
     */
    private ReportIssueDialog(Context context) {
        this();
        this.context = context;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The shared dialog goes with the activity that showed it, and its views with it.
        _instance = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        typeface = Typeface.createFromAsset(getActivity().getAssets(), "Roboto_Regular.ttf");
        headingTypeface = Typeface.createFromAsset(getActivity().getAssets(), "robotoMedium.ttf");

        // Inflated with attachToRoot false, since the dialog itself places the returned view in
        // its window.
        View view = inflater.inflate(R.layout.report_issue_dialog , container ,false);

        initLayout(view);

        return view;
    }

    private void initLayout(View view) {

        yes = (TextView) view.findViewById(R.id.report_issue_dialog_yes);
        no = (TextView) view.findViewById(R.id.report_issue_dialog_no);
        reportIssueEdtTxt = (EditText) view.findViewById(R.id.report_issue_dialog_edt_txt);
        contentLayout = (RelativeLayout) view.findViewById(R.id.report_issue_dialog_content_layout);

        reportIssueEdtTxt.setTypeface(typeface);
        // Runs on each view creation, so the field starts from subject; from SettingsActivity that
        // is a device and version summary ending in an Issue heading.
        reportIssueEdtTxt.setText(subject);
        yes.setTypeface(typeface);
        no.setTypeface(typeface);

        yes.setOnClickListener(this);
        no.setOnClickListener(this);
        // The content card's listener does nothing, so taps inside the card stop there instead of
        // reaching the root view, whose listener dismisses the dialog.
        contentLayout.setOnClickListener(this);
        view.setOnClickListener(this);

    }

    /**
     * Checks whether the edittext contains non-blank text
     * @return true if the edt field is valid
     */
    private boolean isIssueValid(){
        boolean valid =false;

        // Whitespace counts as empty: text of only spaces and newlines trims to length 0, shows
        // the toast and returns false.
        if(reportIssueEdtTxt.getText().toString().trim().length()==0){
            Toast.makeText(getActivity() , "Issue can't be empty" , Toast.LENGTH_SHORT).show();
        } else {
            valid = true;
        }

        return valid;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.report_issue_dialog_yes:
                if(isIssueValid()){
                    // The trimmed text serves as both the mail body and, through set_issue, the
                    // message later posted to the server, so the two match.
                    String sbjct = reportIssueEdtTxt.getText().toString().trim();
                    Utils.sendMailWithResultCallBack(new String[]{"support@app.example"}, getActivity(), "Reporting Issue" ,
                            sbjct, SettingsActivity.SEND_REPORT_ISSUE_MAIL_RQST_CODE);

                    // Kept in a static on SettingsActivity because its onActivityResult reads it
                    // back when the mail result for this request code arrives.
                    SettingsActivity.set_issue(sbjct);
                } 
                
                // Reached on both branches: after a valid send and after the empty-text toast.
                dismiss();
                break;

            case R.id.report_issue_dialog_no:
                dismiss();
                break;

            case R.id.report_issue_dialog_content_layout:
                // Do nothing on this view..
                break;

            default:
                // on any other view click dismiss the dialog..
                dismiss();
                break;
        }

    }

    /**
     * Returns the starter text last given to setSubject.
     */
    public String getSubject() {
        return subject;
    }

    /**
     * Call before show; the value is applied in initLayout.
     */
    public void setSubject(String subject) {
        this.subject = subject;
    }
}
