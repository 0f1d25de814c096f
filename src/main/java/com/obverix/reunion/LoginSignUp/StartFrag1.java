/*
 * Shows one walkthrough page whose single line of text is chosen from five fixed lines by a page
 * index read from the fragment arguments.
 */
package com.obverix.reunion.LoginSignUp;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import nit.main.classes.R;

/**
 * One walkthrough page. Its text is chosen by the page index passed in, kept in the arguments so
 * that a page made again after a turn or a restore shows the same text.
 */
public class StartFrag1 extends Fragment {
    private TextView textView;
    private int position;

    /**
     * Empty constructor the framework uses when it recreates the fragment; the index then comes
     * back from the saved arguments.
     */
    public StartFrag1() {
    }

    /**
     * Stores the index under the key "position", the same key onCreateView reads.
     */
    public StartFrag1(int number) {
        Bundle arguments = new Bundle();
        arguments.putInt("position", number);
        setArguments(arguments);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.start_frag_1, container, false);
        // Read on every view creation, so a recreated page still gets its index.
        position = getArguments().getInt("position");
        textView = (TextView) view.findViewById(R.id.walk_through_scrn_frg_txt);
        // Indices outside 0 to 4 leave the text as the layout defines it.
        switch (position) {
            case 0:
                textView.setText("Easily plan meets to cherish old college days.");
                break;
            case 1:
                textView.setText("1000s of alumni can network and collaborate socially or professionally.");
                break;
            case 2:
                textView.setText("Keep updated about college and fellow alumni.");
                break;
            case 3:
                textView.setText("Access to relevant jobs in fellow alumni companies.");
                break;
            case 4:
                textView.setText("See how your alumni are spread across the world.");
                break;
        }
        return view;
    }
}
