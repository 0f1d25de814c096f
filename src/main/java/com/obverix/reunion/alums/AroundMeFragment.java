/*
 * Lists alumni near the device. On view creation it takes the first last-known fix from the
 * enabled location providers, requests alumni around those coordinates, and shows them in a
 * RecyclerView. Each status-1 reply rebuilds both alumsAroundMe and the static _markers map from
 * the same objects. A tapped card opens AlumniDetailActivity with the alum, the AROUND_ME tag and
 * its marker id. setAskForPrsnlInfoValue later uses that id to change the shared object in place.
 */
package com.obverix.reunion.alums;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.obverix.reunion.job.SimpleItemDecoration;
import com.obverix.reunion.parser.WebservicesResultParser;
import com.obverix.reunion.webServices.ReUnionWebServices;
import com.obverix.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import nit.main.classes.DataStorage;
import nit.main.classes.R;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the alumni around the device's last known position. Each alum is keyed by a marker id
 * ("m" + its index in the reply), which the detail screen hands back to setAskForPrsnlInfoValue.
 */
public class AroundMeFragment extends Fragment implements
		AlumsRecyclerViewAdapter.AlumHolder.AlumHolderClicks {
	public static final String AROUND_ME = "AroundMe";
	/**
	 * Static, so setAskForPrsnlInfoValue can reach it without an instance. It holds the same
	 * objects as alumsAroundMe, so a change made through it also shows in the list.
	 */
	private static HashMap<String, AlumDataModel> _markers = new HashMap<String, AlumDataModel>();
	private ArrayList<AlumDataModel> alumsAroundMe = new ArrayList<AlumDataModel>();
	private ProgressBar progressBar;
	private RecyclerView alumsRecyclerView;
	private AlumsRecyclerViewAdapter adapter;

	public AroundMeFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View inflateView = inflater.inflate(R.layout.all_alums_list_frg_layout,
				container, false);
		initLayout(inflateView);
		return inflateView;
	}

	private void initLayout(View view) {
		progressBar = (ProgressBar) view
				.findViewById(R.id.all_alums_progressBar);
		alumsRecyclerView = (RecyclerView) view
				.findViewById(R.id.all_alums_recycler_view);
		// Gives 20 px left and right and 30 px top and bottom around each card, with no divider.
		alumsRecyclerView.addItemDecoration(new SimpleItemDecoration(20, 20, 30, 30));
		alumsRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
		loadAlumsAroundMe();
	}

	private void loadAlumsAroundMe() {
		if (Utils.checkInternetConnection(getActivity())) {
			Location location = getLastKnownLocation();
			// If no provider has a fix, only a toast appears. No request is sent and the progress
			// bar stays hidden.
			if (location == null) {
				Toast.makeText(getActivity(), "Unable to get your current location",
						Toast.LENGTH_SHORT).show();
			} else {
				progressBar.setVisibility(View.VISIBLE);
				// INVISIBLE keeps the list's space during loading. The list only becomes visible
				// again on a status-1 reply.
				alumsRecyclerView.setVisibility(View.INVISIBLE);
				ReUnionWebServices.getAlumsAroundMe(
						DataStorage.getPreferences(getActivity(), "college_id"),
						DataStorage.getPreferences(getActivity(), "id"),
						location.getLatitude() + "", location.getLongitude() + "",
						"0", "10", new JsonHttpResponseHandler() {
							@Override
							public void onSuccess(int statusCode, Header[] headers,
									JSONObject response) {
								progressBar.setVisibility(View.INVISIBLE);
								handelAlumsAroundMeResponse(response);
							}

							// Only the JSONObject failure is overridden here. On failure the list
							// stays invisible.
							@Override
							public void onFailure(int statusCode, Header[] headers,
									Throwable throwable, JSONObject errorResponse) {
								progressBar.setVisibility(View.INVISIBLE);
								Toast.makeText(getActivity(), "Connection Error",
										Toast.LENGTH_SHORT).show();
							}
						});
			}
		}
	}

	private Location getLastKnownLocation() {
		LocationManager locationManager = (LocationManager) getActivity()
				.getSystemService(Context.LOCATION_SERVICE);
		Location location = null;
		// getProviders(true) returns only enabled providers. The loop keeps the first non-null fix
		// in their order; for example, if gps has none and network has one, the network fix is
		// used.
		for (String provider : locationManager.getProviders(true)) {
			if (location == null) {
				location = locationManager.getLastKnownLocation(provider);
			}
		}
		return location;
	}

	private void handelAlumsAroundMeResponse(JSONObject response) {
		try {
			JSONObject result = response.getJSONObject("response");
			// Any status other than "1" leaves the earlier list and map untouched, though the list
			// stays invisible.
			if (result.getString("statuscode").equalsIgnoreCase("1")) {
				AlumDataModel[] alums = WebservicesResultParser
						.parseAlumsArray(result.getJSONArray("alumni_detail").toString());
				// Clearing happens only after the array has been read and parsed, so a bad reply
				// throws before the old entries are lost.
				_markers.clear();
				alumsAroundMe.clear();
				for (int i = 0; i < alums.length; i++) {
					// indexInList ties each object to its key. Alum 3 sits under "m3" and at
					// position 3 of the list.
					alums[i].indexInList = i;
					_markers.put("m" + i, alums[i]);
					alumsAroundMe.add(alums[i]);
				}
				// A new adapter is built for each reply, with this fragment passed in as the card
				// click handler.
				adapter = new AlumsRecyclerViewAdapter(this, getActivity(), alumsAroundMe);
				alumsRecyclerView.setAdapter(adapter);
				alumsRecyclerView.setVisibility(View.VISIBLE);
			} else {
				Toast.makeText(getActivity(), "No Alumni found around you",
						Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			Toast.makeText(getActivity(), "Something Wrong Goes Here",
					Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
	}

	@Override
	public void onCardClick(int pos) {
		// The list behind the adapter is alumsAroundMe, so pos indexes straight into it.
		AlumDataModel alumDataModel = alumsAroundMe.get(pos);
		Intent intent = new Intent(getActivity(), AlumniDetailActivity.class);
		intent.putExtra("data", alumDataModel);
		intent.putExtra("comingFrom", AROUND_ME);
		// Rebuilt from indexInList, so it matches the key used in _markers.
		intent.putExtra("markerId", "m" + alumDataModel.indexInList);
		getActivity().startActivity(intent);
	}

	/**
	 * Marks the alum behind markerId as having a pending personal info request. Returns false when
	 * no alum has that marker id.
	 */
	public static boolean setAskForPrsnlInfoValue(Context context, String markerId) {
		// Null when the id is not in the latest reply's map, for example "m12" after a reply of 10
		// alumni.
		AlumDataModel alumDataModel = _markers.get(markerId);
		if (alumDataModel != null) {
			// The literal values are stored as given, on the same object the list shows.
			alumDataModel.setfriend_request("1~sent");
			alumDataModel.setstatus("onApproval");
			return true;
		}
		return false;
	}
}
