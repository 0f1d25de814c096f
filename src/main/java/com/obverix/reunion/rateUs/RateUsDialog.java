/*
 * A no-title dialog asking the user to rate the app, whose answer is saved as an integer
 * preference under RATE_US_DONE: 0 for later, -1 for no, 1 once the store page has opened.
 * getInstance hands out a static instance; onCreateView loads the two fonts from the host activity
 * and inflates the layout, and initLayout routes the three buttons, the content card and the root
 * view to onClick. onClick records the choice and dismisses, ignores taps on the card, and closes
 * the dialog without saving anything for any other tap.
 */
package com.obverix.reunion.rateUs;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import nit.main.classes.DataStorage;
import nit.main.classes.R;

public class RateUsDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Set by the first getInstance call; this class never clears it, so later calls return the
     * same object.
     */
    private static RateUsDialog _instance;
    private Context context;

    private RelativeLayout contentLayout;

    private TextView mayBeLater , no , yes;
    private TextView rateUsTxt;

    private Typeface typeface;
    private Typeface headingTypeface;

    /**
     * Preference key for the user's answer; the three int constants below are the only values this
     * class writes under it.
     */
    public static final String RATE_US_DONE = "rateUs";
    public static final int RATE_US_MY_BE_LATER = 0;
    public static final int RATE_US_NO = -1;
    public static final int RATE_US_YES = 1;

    /**
     * One shared instance is handed out. Its typefaces are loaded from the activity that shows it,
     * so a dialog made again after a turn or a restore has them too.
     */
    public static RateUsDialog getInstance(Context context){
        if(_instance == null){
            _instance = new RateUsDialog(context);
        }
        return _instance;
    }


    /**
     * Public no-argument form the framework needs to recreate the fragment; sets a Holo light
     * dialog theme without a title.
     */
    public RateUsDialog() {
        setStyle(DialogFragment.STYLE_NO_TITLE ,android.R.style.Theme_Holo_Light_Dialog);
    }

    /**
     * Reached through getInstance; chaining to this() keeps the style setting in one place.
     */
    private RateUsDialog(Context context) {
        this();
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        typeface = Typeface.createFromAsset(getActivity().getAssets(), "Roboto_Regular.ttf");
        headingTypeface = Typeface.createFromAsset(getActivity().getAssets(), "robotoMedium.ttf");

        View view = inflater.inflate(R.layout.rate_us_dialog , container ,false);

        initLayout(view);

        return view;
    }

    private void initLayout(View view) {

        yes = (TextView) view.findViewById(R.id.rate_us_dialoge_yes);
        no = (TextView) view.findViewById(R.id.rate_us_dialoge_no);
        mayBeLater = (TextView) view.findViewById(R.id.rate_us_dialoge_may_be_later);
        rateUsTxt = (TextView) view.findViewById(R.id.rate_us_dialog_txt);
        contentLayout = (RelativeLayout) view.findViewById(R.id.rate_us_dialog_content_layout);

        // Only the prompt uses the medium heading face; the three buttons use the regular one.
        rateUsTxt.setTypeface(headingTypeface);
        yes.setTypeface(typeface);
        no.setTypeface(typeface);
        mayBeLater.setTypeface(typeface);

        yes.setOnClickListener(this);
        no.setOnClickListener(this);
        mayBeLater.setOnClickListener(this);
        contentLayout.setOnClickListener(this);
        // The root view dismisses on a tap, while the card's own listener swallows taps inside it.
        view.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.rate_us_dialoge_may_be_later:
                // Later stores 0, so it is recorded yet stays apart from yes (1) and no (-1).
                DataStorage.setPreferencesInteger(getActivity(), RATE_US_DONE, RATE_US_MY_BE_LATER);
                dismiss();
                break;

            case R.id.rate_us_dialoge_no:
                DataStorage.setPreferencesInteger(getActivity(), RATE_US_DONE, RATE_US_NO);
                dismiss();
                break;

            case R.id.rate_us_dialoge_yes:
                Intent intent =new Intent(Intent.ACTION_VIEW);
                // The market: scheme asks a store app to open the listing for this package name.
                intent.setData(Uri.parse("market://details?id=nit.main.classes"));
                try {
                    startActivity(intent);
                    // Written only when startActivity returns without throwing, so with no store
                    // app the answer stays unsaved.
                    DataStorage.setPreferencesInteger(getActivity() , RATE_US_DONE , RATE_US_YES);
                } catch (ActivityNotFoundException e) {
                    // No activity handles market: links; the user sees a toast, and the dialog
                    // still closes below.
                    Toast.makeText(getActivity(), "No app store found.", Toast.LENGTH_SHORT).show();
                }
                dismiss();
                break;

            case R.id.rate_us_dialog_content_layout:
                // Do nothing on this view..
                break;

            default:
                // on any other view click dismiss the dialog..
                dismiss();
                break;
        }

    }
}
