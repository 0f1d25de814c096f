/*
 * Builds the events screen as a tab host with Upcoming, Past and My Events tabs, each showing its
 * own fragment class with no arguments.
 */
package com.obverix.reunion.events;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import nit.main.classes.R;

public class EventsFragment extends Fragment{

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.events_fragment_layout, container, false);
        FragmentTabHost fragmentTabHost = (FragmentTabHost) view.findViewById(R.id.events_frg_frgmnt_tab_host);
        // setup must run before any addTab. The child fragment manager keeps the tab fragments
        // nested inside this fragment rather than in the activity.
        fragmentTabHost.setup(getActivity(), getChildFragmentManager(), R.id.event_frg_tab_hst_container);
        fragmentTabHost.getTabWidget().setBackgroundColor(Color.WHITE);
        // The first string is the tab's tag and the indicator is the visible label, so "Upcoming"
        // and "UpComing" differ only in what is displayed.
        fragmentTabHost.addTab(fragmentTabHost.newTabSpec("Upcoming").setIndicator("UpComing"), UpcomingEventsFragment.class, null);
        fragmentTabHost.addTab(fragmentTabHost.newTabSpec("Past").setIndicator("Past"), PastEventsFragment.class, null);
        fragmentTabHost.addTab(fragmentTabHost.newTabSpec("My Events").setIndicator("My Events"), MyEventsFragment.class, null);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
