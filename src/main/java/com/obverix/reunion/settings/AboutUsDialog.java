/*
 * Builds a title-less dialog whose only content is a WebView that loads a page address handed in
 * through the fragment arguments.
 */
package com.obverix.reunion.settings;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import nit.main.classes.R;

/**
 * Shows the page at the given url (credits, terms, privacy) in a WebView.
 */
public class AboutUsDialog extends DialogFragment {

    private static final String URL = "url";

    /**
     * Use this factory rather than the constructor: the url goes into the arguments bundle, which
     * is kept when the fragment is recreated, whereas a constructor parameter would be lost.
     */
    public static AboutUsDialog getInstance(String url) {
        AboutUsDialog aboutUsDialog = new AboutUsDialog();
        Bundle args = new Bundle();
        args.putString(URL, url);
        aboutUsDialog.setArguments(args);
        return aboutUsDialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.about_us_dialog, container, false);
        WebView webView = (WebView) view.findViewById(R.id.about_us_dialog_web_view);
        // A plain WebViewClient keeps link taps inside this WebView instead of passing them to a
        // browser app.
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        // Needs the arguments set by getInstance; without them getArguments returns null.
        webView.loadUrl(getArguments().getString(URL));
        return view;
    }
}
