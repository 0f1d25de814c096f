/*
 * Lists the alumni of the signed-in user's college, fetched ten at a time and paged in as the list
 * is scrolled to its end. A search from the action bar swaps in a server-side result list. Three
 * flags record which request is in flight and what is on screen: first page, next page, or search
 * results. The shared response handler checks them to decide whether to replace the list, append
 * to it, or only clear state. The lists and the search flag are static, so they outlive the view
 * and can be read through setAskForPrsnlInfoValue without an instance. When a view is built again
 * with data already loaded, the kept list is reused and a check for newer alumni may reload the
 * first page.
 */
package com.obverix.reunion.alums;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.obverix.reunion.job.SimpleItemDecoration;
import com.obverix.reunion.parser.WebservicesResultParser;
import com.obverix.reunion.webServices.ReUnionWebServices;
import com.obverix.utils.Utils;

import java.util.ArrayList;

import nit.main.classes.DataStorage;
import nit.main.classes.R;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllAlumsFragment extends Fragment implements
		AlumsRecyclerViewAdapter.AlumHolder.AlumHolderClicks,SearchView.OnQueryTextListener {
	/**
	 * Set while a first-page request is in flight; it means "replace the list" when the reply
	 * arrives.
	 */
	private boolean isWebServiceRunning;
	private ProgressBar progressBar;
	/**
	 * _alumsList holds every page loaded so far; _searched_alums holds the last search result.
	 * isSearchedAlumsOnScr picks which one a card position refers to.
	 */
	public static ArrayList<AlumDataModel> _alumsList, _searched_alums;
	private AlumsRecyclerViewAdapter adapter;
	private RecyclerView allAlumsRecyclerView;
	private LinearLayoutManager layoutManager;
	/**
	 * Set while a next-page request is in flight; it means "append" and also blocks further
	 * scroll-triggered requests.
	 */
	private boolean isLoadMoreWebSrvcRung;
	private static boolean isDdataInavlidated;
	/**
	 * next_id from the last status "1" list reply, sent later to ask the server whether newer
	 * alumni exist.
	 */
	private String mostRecentAlumniId;
	public static final String ALL_ALUMS = "AllAlums";
	public static final String POSITION = "position";
	/**
	 * Becomes true after the first page is shown. Because it is an instance field, a view rebuilt
	 * for the same fragment reuses the list instead of fetching it again.
	 */
	private boolean  isDataAlreadyLoaded;
	private static boolean isSearchedAlumsOnScr;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this, onCreateOptionsMenu is never called and the search item never appears.
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View inflateView = inflater.inflate(R.layout.all_alums_list_frg_layout,
				container, false);
		initLayout(inflateView);
		return inflateView;
	}
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// The item is built in code, with a SearchView as its action view; submitted queries
		// arrive in onQueryTextSubmit.
		MenuItem item = menu.add("Search");
		item.setIcon(R.drawable.ic_search_white_24dp);
		item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		SearchView searchView = new SearchView(getActivity());
		searchView.setOnQueryTextListener(this);
		searchView.setOnCloseListener(new SearchView.OnCloseListener() {
			
			@Override
			public boolean onClose() {
				// Restore the full list when the search is closed (with no adapter, nothing was
				// ever listed)
				if(isSearchedAlumsOnScr && adapter != null){
					adapter.setItems(_alumsList);
					adapter.notifyDataSetChanged();
					allAlumsRecyclerView.setVisibility(View.VISIBLE);
					isSearchedAlumsOnScr = false;
				}
				// Returning false keeps SearchView's default close behaviour of clearing and
				// collapsing the field.
				return false;
			}
		});
		item.setActionView(searchView);
	}

	private void initLayout(View view) {
		progressBar = (ProgressBar) view
				.findViewById(R.id.all_alums_progressBar);
		allAlumsRecyclerView = (RecyclerView) view
				.findViewById(R.id.all_alums_recycler_view);
		allAlumsRecyclerView.addItemDecoration(new SimpleItemDecoration(20, 20, 30, 30));
		allAlumsRecyclerView.setHasFixedSize(true);
		layoutManager = new LinearLayoutManager(getActivity());
		allAlumsRecyclerView.setLayoutManager(layoutManager);
		allAlumsRecyclerView.setItemAnimator(new DefaultItemAnimator());
		allAlumsRecyclerView
				.setOnScrollListener(new RecyclerView.OnScrollListener() {
					@Override
					public void onScrolled(RecyclerView recyclerView, int dx,
							int dy) {
						// Example: 10 items with 5 shown, the first at position 5, gives 5 + 5 >=
						// 10. The next page is then asked for with start "10" and end "20".
						int totalItemCount = layoutManager.getItemCount();
						int visibleCount = layoutManager.getChildCount();
						int pastVisibleItem = layoutManager
								.findFirstVisibleItemPosition();
						// Load the next page once the end of the list is reached
						if ((visibleCount + pastVisibleItem) >= totalItemCount
								&& !isLoadMoreWebSrvcRung && !isSearchedAlumsOnScr
								&& Utils.checkInternetConnection(getActivity())) {
							// onScrolled fires for every scroll step, so the flag is set before
							// the request to stop duplicate page loads. Paging is also off in
							// search mode, since _alumsList is not what is on screen.
							isLoadMoreWebSrvcRung = true;
							callGetAlumsWebService(true,
									_alumsList.size() + "", _alumsList.size()
											+ 10 + "");
							Toast.makeText(getActivity(), "Loading more...",
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onScrollStateChanged(RecyclerView recyclerView,
							int newState) {
						super.onScrollStateChanged(recyclerView, newState);
					}
				});

		// A first-page request from an earlier view is still pending. Its reply uses the current
		// recycler view field, so this view only needs to show the spinner.
		if (isWebServiceRunning) {
			allAlumsRecyclerView.setVisibility(View.INVISIBLE);
			progressBar.setVisibility(View.VISIBLE);
		} else if (isDdataInavlidated) {
			loadDataFromWebDervice("0", "10");
		} else {
			if (!isDataAlreadyLoaded) {
				loadDataFromWebDervice("0", "10");
			} else {
				// The kept static list is shown at once. The new-alumni check may then replace it
				// with a fresh first page.
				adapter = new AlumsRecyclerViewAdapter(this,
						AllAlumsFragment.this.getActivity(), _alumsList);
				allAlumsRecyclerView.setAdapter(adapter);
				checkForNewAlumniInAllAlums();
			}
		}
	}

	@Override
	public void onCardClick(int pos) {
		Intent intent = new Intent(getActivity(), AlumniDetailActivity.class);
		AlumDataModel alumDataModel ;
		if(isSearchedAlumsOnScr){
			alumDataModel = _searched_alums.get(pos);
		}else{
			alumDataModel = _alumsList.get(pos);
		}
		intent.putExtra("data", alumDataModel);
		intent.putExtra(POSITION, pos);
		intent.putExtra("comingFrom", ALL_ALUMS);
		getActivity().startActivity(intent);
	}

	/**
	 * The list stays hidden until a status "1" reply makes it visible again.
	 */
	private void loadDataFromWebDervice(String startLimit, String endLimit) {
		callGetAlumsWebService(false, startLimit, endLimit);
		allAlumsRecyclerView.setVisibility(View.INVISIBLE);
	}

	/**
	 * loadOldAlums true asks for a page to append and sets the load-more flag. False asks for a
	 * fresh first page and shows the spinner. Without a connection nothing is sent and no flag
	 * changes.
	 */
	protected void callGetAlumsWebService(final boolean loadOldAlums,
			String startLimit, String endLimit) {
		if (Utils.checkInternetConnection(getActivity())) {
			if (loadOldAlums) {
				isLoadMoreWebSrvcRung = true;
			} else {
				isWebServiceRunning = true;
				setProgressBarVisiblity(true);
			}

			ReUnionWebServices.getAllAlums(
					DataStorage.getPreferences(getActivity(),
							"college_id"),
					DataStorage.getPreferences(getActivity(), "id"),
					startLimit, endLimit, new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONObject response) {
							// A reply that comes after the screen has gone is dropped.
							if (getActivity() == null) {
								return;
							}
							handelAlumsListResponse(response);
							setProgressBarVisiblity(false);
						}

						@Override
						public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
							// Text failures are passed to the JSON variant, so both kinds of
							// failure share one handling path.
							onFailure(statusCode, headers, throwable, (JSONObject) null);
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								Throwable throwable, JSONObject errorResponse) {
							if (getActivity() == null) {
								return;
							}
							Toast.makeText(AllAlumsFragment.this.getActivity(),
									"Connection Error", Toast.LENGTH_SHORT)
									.show();
							setProgressBarVisiblity(false);
							// Only one flag is cleared, with the first-page flag checked first,
							// matching the order used in the response handler.
							if (isWebServiceRunning) {
								isWebServiceRunning = false;
							} else if (isLoadMoreWebSrvcRung) {
								isLoadMoreWebSrvcRung = false;
							}
						}
					});
		}
	}

	/**
	 * Status "1" carries data. Its next_id is kept for checkForNewAlumniInAllAlums, and the flag
	 * that is set decides between replacing and appending. Status "2" ends a first-page load.
	 * Statuses "3" to "5" clear the flag and prompt for the matching profile update. Any other
	 * status changes nothing.
	 */
	protected void handelAlumsListResponse(JSONObject response) {
		try {
			JSONObject result = response.getJSONObject("response");
			String status = result.getString("statuscode");
			if (status.equalsIgnoreCase("1")) {
				mostRecentAlumniId = result.getString("next_id");
				JSONArray alumsJsonArray = result
						.getJSONArray("alumni_detail");
				ArrayList<AlumDataModel> newAlumsList = WebservicesResultParser
						.parseAlumsArrayList(alumsJsonArray
								.toString());
				// Which flag is set decides the outcome: the first-page flag replaces the list,
				// the load-more flag appends, and with neither set the data is dropped.
				if (isWebServiceRunning) {
					_alumsList = newAlumsList;
					// The adapter is made once and reused. It is set on the recycler view again
					// because the view may be new since the adapter was made.
					if (adapter == null) {
						adapter = new AlumsRecyclerViewAdapter(this,
								AllAlumsFragment.this.getActivity(),
								_alumsList);
					}
					adapter.setItems(_alumsList);
					allAlumsRecyclerView.setAdapter(adapter);
					allAlumsRecyclerView.setVisibility(View.VISIBLE);
					isDataAlreadyLoaded = true;
					isWebServiceRunning = false;
				} else if (isLoadMoreWebSrvcRung) {
					// Appends after the current end. For example, 10 + 10 gives 20, so the next
					// scroll asks for start "20".
					_alumsList.addAll(_alumsList.size(), newAlumsList);
					adapter.notifyDataSetChanged();
					isLoadMoreWebSrvcRung = false;
				}

			} else if (status.equalsIgnoreCase("2")) {
				// Status "2" ends a first-page load; a load-more flag stays set, so paging stops at
				// the end of the list.
				if (isWebServiceRunning) {
					Toast.makeText(getActivity(), "No Alumni Found",
							Toast.LENGTH_SHORT).show();
					isWebServiceRunning = false;
				} else if (isLoadMoreWebSrvcRung) {
					Toast.makeText(getActivity(), "No More Alums",
							Toast.LENGTH_SHORT).show();
				}
			} else if (status.equalsIgnoreCase("3")) {
				// Unlike the search handler, statuses "3" to "5" here attach a click action that
				// opens the profile update dialog on the child fragment manager.
				if (isWebServiceRunning) {
					isWebServiceRunning = false;
				} else if (isLoadMoreWebSrvcRung) {
					isLoadMoreWebSrvcRung = false;
				}
				Utils.showAlertActivity("You need to update your batch",getActivity(),new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						UpdateBatchInfoDialog.getInstance(getActivity(), UpdateBatchInfoDialog.Update.BATCH_YEAR).show(getChildFragmentManager(),
								"");
					}
				});
			} else if (status.equalsIgnoreCase("4")) {
				if (isWebServiceRunning) {
					isWebServiceRunning = false;
				} else if (isLoadMoreWebSrvcRung) {
					isLoadMoreWebSrvcRung = false;
				}

				Utils.showAlertActivity("You need to update your degree",getActivity(),new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						UpdateBatchInfoDialog.getInstance(getActivity(), UpdateBatchInfoDialog.Update.DEGREE).show(getChildFragmentManager(),
								"");
					}
				});
			}  else if (status.equalsIgnoreCase("5")) {
				if (isWebServiceRunning) {
					isWebServiceRunning = false;
				} else if (isLoadMoreWebSrvcRung) {
					isLoadMoreWebSrvcRung = false;
				}

				Utils.showAlertActivity("You need to update your batch and degree",getActivity(),new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						UpdateBatchInfoDialog.getInstance(getActivity(), UpdateBatchInfoDialog.Update.BATCH_YEAR_AND_DEGREE).show(getChildFragmentManager(),
								"");
							
					}
				});
			}  
		} catch (JSONException e) {

			// A malformed reply clears whichever request flag is set, so paging or reloading can
			// run again.
			if (isWebServiceRunning) {
				isWebServiceRunning = false;
			} else if (isLoadMoreWebSrvcRung) {
				isLoadMoreWebSrvcRung = false;
			}
			Toast.makeText(getActivity(), "Something Wrong Goes Here",
					Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
	}

	/**
	 * Does nothing until initLayout has found the bar. INVISIBLE keeps the bar's space in the
	 * layout.
	 */
	private void setProgressBarVisiblity(boolean isVisible) {
		if (progressBar != null) {
			if (isVisible) {
				progressBar.setVisibility(View.VISIBLE);
			} else {
				progressBar.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * Marks the entry at position in whichever list is on screen as having a sent request awaiting
	 * approval. It returns false when that list is null or too short; for example, size 10 with
	 * position 10 returns false.
	 */
	public static boolean setAskForPrsnlInfoValue(int position) {
		if(isSearchedAlumsOnScr){
			if (_searched_alums != null && _searched_alums.size() > position) {
				_searched_alums.get(position).setfriend_request("1~sent");
				_searched_alums.get(position).setstatus("onApproval");
				return true;
			}
		}else{
			if (_alumsList != null && _alumsList.size() > position) {
				_alumsList.get(position).setfriend_request("1~sent");
				_alumsList.get(position).setstatus("onApproval");
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean onQueryTextChange(String newText) {
		// Returning false leaves typing to SearchView's default handling; searching happens only
		// on submit.
		return false;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		// The trimmed query needs at least three characters. For example, "  ab " trims to "ab",
		// with length 2, so only the toast is shown. Returning true marks the submit as handled
		// either way.
		String searchTxt = query.trim();
		if(searchTxt.length() >= 3){
			callSearchAlumniFromAllAlums(searchTxt);
			InputMethodManager inputMgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			inputMgr.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
		}else{
			Toast.makeText(getActivity(), "Enter minimum three letters to search"+searchTxt, Toast.LENGTH_SHORT).show();
		}
		return true;
	}

	private void callSearchAlumniFromAllAlums(String searchTxt) {
		if(Utils.checkInternetConnection(getActivity())){
			// Set before the request, so scroll paging stops and onClose knows there is a full
			// list to restore.
			isSearchedAlumsOnScr = true;
			allAlumsRecyclerView.setVisibility(View.INVISIBLE);
			setProgressBarVisiblity(true);
			ReUnionWebServices.searchAlumniInAllAlums(
					DataStorage.getPreferences(getActivity(),
							"college_id"),
					DataStorage.getPreferences(getActivity(), "id"),searchTxt,
					new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONObject response) {
							// A response that arrives after the search was closed is ignored,
							// because onClose cleared the flag, and so is one after the screen has gone.
							if (isSearchedAlumsOnScr && getActivity() != null) {
								handelSearchedAlumsResponse(response);
								setProgressBarVisiblity(false);
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
							onFailure(statusCode, headers, throwable, (JSONObject) null);
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								Throwable throwable, JSONObject errorResponse) {
							if (getActivity() == null) {
								return;
							}
							Toast.makeText(AllAlumsFragment.this.getActivity(),
									"Connection Error", Toast.LENGTH_SHORT)
									.show();
							setProgressBarVisiblity(false);
							// The list shown before this search comes back, with the search mode
							// that goes with it.
							allAlumsRecyclerView.setVisibility(View.VISIBLE);
							isSearchedAlumsOnScr = adapter != null && adapter.getItems() == _searched_alums;
						}
					});
		}
	}

	/**
	 * Status "1" shows the results in the shared adapter. Statuses "3" to "5" clear any paging
	 * flag and show an alert with no follow-up action. Any other status changes nothing.
	 */
	private void handelSearchedAlumsResponse(JSONObject response) {
		try {
			JSONObject result = response.getJSONObject("response");
			String status = result.getString("statuscode");
			if (status.equalsIgnoreCase("1")) {
				JSONArray alumsJsonArray = result
						.getJSONArray("alumni_detail");
				_searched_alums = WebservicesResultParser
						.parseAlumsArrayList(alumsJsonArray.toString());
					// The adapter is still null if a search is submitted before any first page has
					// arrived, so it is created here with the results.
					if (adapter == null) {
						adapter = new AlumsRecyclerViewAdapter(this,
								AllAlumsFragment.this.getActivity(),_searched_alums);
					}
					adapter.setItems(_searched_alums);
					allAlumsRecyclerView.setAdapter(adapter);
					adapter.notifyDataSetChanged();
					allAlumsRecyclerView.setVisibility(View.VISIBLE);
			} else if (status.equalsIgnoreCase("2")) {
				Toast.makeText(getActivity(), "No Alumni found. Please Try with some other Text",
						Toast.LENGTH_LONG).show();
			} else if (status.equalsIgnoreCase("3")) {
				if (isWebServiceRunning) {
					isWebServiceRunning = false;
				} else if (isLoadMoreWebSrvcRung) {
					isLoadMoreWebSrvcRung = false;
				}
				Utils.showAlertActivity("You Needs to update your batch",
						getActivity());
			} else if (status.equalsIgnoreCase("4")) {
				if (isWebServiceRunning) {
					isWebServiceRunning = false;
				} else if (isLoadMoreWebSrvcRung) {
					isLoadMoreWebSrvcRung = false;
				}
				Utils.showAlertActivity("You Needs to update your degree",
						getActivity());
			} else if (status.equalsIgnoreCase("5")) {
				if (isWebServiceRunning) {
					isWebServiceRunning = false;
				} else if (isLoadMoreWebSrvcRung) {
					isLoadMoreWebSrvcRung = false;
				}
				Utils.showAlertActivity("You Needs to update your batch and degree",
						getActivity());
			}  
		} catch (JSONException e) {
			if (isWebServiceRunning) {
				isWebServiceRunning = false;
			} else if (isLoadMoreWebSrvcRung) {
				isLoadMoreWebSrvcRung = false;
			}
			Toast.makeText(getActivity(), "Something Wrong Goes Here",
					Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
	}
	
	/**
	 * Sends the kept next_id. A status "1" reply means newer alumni exist, and a fresh first page
	 * then replaces the kept list.
	 */
	private void checkForNewAlumniInAllAlums(){
		if(Utils.checkInternetConnection(getActivity())){
			ReUnionWebServices.checkForNewAlumniInAllAlums(
					DataStorage.getPreferences(getActivity(),
							"college_id"),
					DataStorage.getPreferences(getActivity(), "id"),mostRecentAlumniId,
					new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONObject response) {
							try {
								JSONObject result = response.getJSONObject("response");
								String status = result.getString("statuscode");
								// Reload the first page when newer alumni exist, unless the screen has gone
								if (status.equalsIgnoreCase("1") && getActivity() != null) {
									loadDataFromWebDervice("0", "10");
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						@Override
						public void onFailure(int statusCode, Header[] headers,
								Throwable throwable, JSONObject errorResponse) {
							// A failed check only hides the spinner; the kept list stays on
							// screen.
							setProgressBarVisiblity(false);
						}
					});
		}
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The static flag would otherwise outlive this view, so the next view starts in full-list
		// mode.
		isSearchedAlumsOnScr = false;
	}
}
