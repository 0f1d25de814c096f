/*
 * Hosts three tabs, All, My Batch and Around Me, each showing its own alum list fragment created
 * without arguments. The tabs live in the child fragment manager, so they belong to this
 * fragment's view. The search text callbacks are implemented, but both return false.
 */
package com.obverix.reunion.alums;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabWidget;

import nit.main.classes.R;

public class AlumsFragment extends Fragment implements
		SearchView.OnQueryTextListener {

	protected boolean isSearchedEventsOnScr;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.alums_fragment_layout, container,
				false);
		FragmentTabHost frgmnt_tab_host = (FragmentTabHost) view
				.findViewById(R.id.alums_frg_frgmnt_tab_host);
		// setup must run before any addTab call. The tabs are nested inside this fragment, hence
		// getChildFragmentManager rather than the activity's manager.
		frgmnt_tab_host.setup(getActivity(), getChildFragmentManager(),
				R.id.alums_frg_tab_hst_container);
		// background color of tabs
		TabWidget tabWidget = frgmnt_tab_host.getTabWidget();
		tabWidget.setBackgroundColor(Color.WHITE);
		frgmnt_tab_host.addTab(frgmnt_tab_host.newTabSpec("All").setIndicator("All"),
				AllAlumsFragment.class, null);
		frgmnt_tab_host.addTab(frgmnt_tab_host.newTabSpec("My Batch").setIndicator("My Batch"),
				MyBatchFragment.class, null);
		frgmnt_tab_host.addTab(frgmnt_tab_host.newTabSpec("Around Me").setIndicator("Around Me"),
				AroundMeFragment.class, null);
		return view;
	}



	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public boolean onQueryTextChange(String newText) {
		return false;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		return false;
	}

	

}
