/*
 * Shows the batchmates for the college and user ids kept in preferences as a paged card list, with
 * a search box in the options menu. A first request fetches offsets 0 to 5, and scrolling to the
 * bottom asks for more. handelMyBatchAlumsResponse reads the isWebServiceRunning and
 * isLoadMoreWebSrvcRung flags to decide whether a page replaces the list or is appended to it. The
 * lists and the search mode are static, so a recreated view can show the loaded list at once and
 * then ask the server whether newer alumni joined. Submitting a query swaps search results into
 * the same adapter, and closing the search view puts the batch list back.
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

/**
 * Serves as the adapter's card-click callback and as the SearchView's query listener, so taps on
 * cards and submitted queries both report back to this fragment.
 */
public class MyBatchFragment extends Fragment implements AlumsRecyclerViewAdapter.AlumHolder.AlumHolderClicks, SearchView.OnQueryTextListener {

    /**
     * Sent as the comingFrom extra when a card opens AlumniDetailActivity.
     */
    public static final String MY_BATCH = "MyBatch";
    /**
     * Static, so the loaded lists, the search mode and this flag are shared by every instance and
     * outlive the view (the search mode is ended in onDestroyView). The static
     * setAskForPrsnlInfoValue relies on that.
     */
    private static boolean isDdataInavlidated = false;
    private RecyclerView allAlumsRecyclerView;
    /**
     * One adapter is shared by the batch list and the search results; setItems switches which list
     * it shows.
     */
    private AlumsRecyclerViewAdapter adapter;
    /**
     * All batchmate pages loaded so far. A first page replaces it and load-more pages are appended
     * to it, so its indexes match card positions while search is not on screen.
     */
    private static ArrayList<AlumDataModel> _alumsList;
    /**
     * Results of the latest successful search, replaced as a whole each time.
     */
    private static ArrayList<AlumDataModel> _searched_alums;

    /**
     * True from the moment a search is sent until the search view closes or the view is destroyed.
     * While it is true, paging is off and onCardClick and setAskForPrsnlInfoValue index into
     * _searched_alums instead of _alumsList.
     */
    private static boolean isSearchedAlumsOnScr = false;
    private ProgressBar progressBar;

    private LinearLayoutManager layoutManager;


    /**
     * Marks a first-page request in flight, so its response replaces the list instead of appending
     * to it.
     */
    private boolean isWebServiceRunning = false;
    /**
     * Marks a load-more request in flight. The scroll listener sets it before sending, so the many
     * scroll events near the bottom produce a single request.
     */
    private boolean isLoadMoreWebSrvcRung = false;

    /**
     * Per instance, unlike the lists, so a new fragment instance always fetches the first page
     * again even when a static list already exists.
     */
    private boolean isDataAlreadyLoaded = false;
    /**
     * next_id from the last successful page, sent when checking for newer alumni; it is null until
     * a page has loaded.
     */
    private String mostRecentAlumniId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call onCreateOptionsMenu is not invoked, and the search action never
        // appears.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View inflateView = inflater.inflate(R.layout.all_alums_list_frg_layout, container, false);
        initLayout(inflateView);
        return inflateView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        MenuItem item = menu.add("Search");
        item.setIcon(R.drawable.ic_search_white_24dp);
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        // The SearchView is built in code and set as the item's action view, and this fragment
        // receives its submitted queries.
        SearchView mSearchView = new SearchView(getActivity());
        mSearchView.setOnQueryTextListener(this);
        mSearchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                // Puts the full batch list back only if search results replaced it (with no
                // adapter, nothing was ever listed). Returning false lets SearchView close normally.
                if (isSearchedAlumsOnScr && adapter != null) {
                    adapter.setItems(_alumsList);
                    adapter.notifyDataSetChanged();
                    allAlumsRecyclerView.setVisibility(View.VISIBLE);
                    isSearchedAlumsOnScr = false;
                }
                return false;
            }
        });
        item.setActionView(mSearchView);

    }

    /**
     * Finds the views, sets up paging on scroll, then uses the flags to choose between showing the
     * spinner for a load already under way, starting a fresh load, or showing the loaded list
     * again.
     */
    private void initLayout(View view) {
        progressBar = (ProgressBar) view.findViewById(R.id.all_alums_progressBar);
        allAlumsRecyclerView = (RecyclerView) view.findViewById(R.id.all_alums_recycler_view);
        allAlumsRecyclerView.addItemDecoration(new SimpleItemDecoration(20, 20, 30, 30));
        // The list's size does not depend on its contents, so item changes need no new layout pass
        // of the RecyclerView itself.
        allAlumsRecyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getActivity());
        allAlumsRecyclerView.setLayoutManager(layoutManager);
        allAlumsRecyclerView.setItemAnimator(new DefaultItemAnimator());
        /**
         * for pagination. Callback to know when the list is scrolled to its bottom
         */
        allAlumsRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                int totalItemCount = layoutManager.getItemCount();
                int visibleCount = layoutManager.getChildCount();
                int pastVisibleItem = layoutManager.findFirstVisibleItemPosition();
                // Fires once the last item is in view. For example, with 5 items, 3 visible and
                // the first visible at position 2, 3 + 2 >= 5. It does not fire while a page is
                // already loading, while search results are shown or with no connection.
                if ((visibleCount + pastVisibleItem >= totalItemCount) && !isLoadMoreWebSrvcRung && !isSearchedAlumsOnScr
                        && Utils.checkInternetConnection(getActivity())) {
                    isLoadMoreWebSrvcRung = true;
                    // The count already loaded becomes the offset: with 5 rows loaded, the limits
                    // sent are "5" and "15".
                    callGetMyBatchAlumsWebService(true, "" + _alumsList.size(), "" + (_alumsList.size() + 10));
                    Toast.makeText(getActivity(), "Loading more...", Toast.LENGTH_SHORT).show();
                }


            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });

        // A first load started by an earlier view is still running. Its response attaches the
        // adapter to allAlumsRecyclerView, which now points at this new view.
        if (isWebServiceRunning) {
            allAlumsRecyclerView.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);
        } else if (isDdataInavlidated) {
            // Data was marked invalid, so the first five rows are fetched again from offset 0.
            loadMayBatchAlums("0", "5");
        } else if (!isDataAlreadyLoaded) {
            loadMayBatchAlums("0", "5");
        } else {
            // The static list from an earlier load is shown at once, then the server is asked
            // whether newer alumni joined since mostRecentAlumniId.
            adapter = new AlumsRecyclerViewAdapter(this, getActivity(), _alumsList);
            allAlumsRecyclerView.setAdapter(adapter);
            checkForNewAlumniInMyBatchAlums();
        }
    }

    /**
     * Starts a first-page request and hides the list until handelMyBatchAlumsResponse makes it
     * visible. With no connection nothing is sent, and the list is still hidden.
     */
    private void loadMayBatchAlums(String startLimit, String endLimit) {
        callGetMyBatchAlumsWebService(false, startLimit, endLimit);
        allAlumsRecyclerView.setVisibility(View.INVISIBLE);
    }

    /*
       *  Calling getMyBatchAlums Webservice to get List of Alums in the same batch.
        */
    protected void callGetMyBatchAlumsWebService(final boolean loadOldAlums, String startLimit, String endLimit) {
        if (Utils.checkInternetConnection(getActivity())) {

            // The flag set here tells handelMyBatchAlumsResponse which kind of request answered.
            // Nothing is sent when there is no connection.
            if (loadOldAlums)
                isLoadMoreWebSrvcRung = true;
            else {
                isWebServiceRunning = true;
                setProgressBarVisiblity(true);
            }

            // The request carries the college_id and id preferences together with the two limits
            // as strings.
            ReUnionWebServices.getMyBatchAlums(DataStorage.getPreferences(getActivity(), "college_id"),
                    DataStorage.getPreferences(getActivity(), "id"), startLimit, endLimit, new JsonHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                            // A reply that comes after the screen has gone is dropped.
                            if (getActivity() == null)
                                return;

                            // The handler reads isWebServiceRunning to choose replace or append,
                            // so the flag is cleared only after it has run.
                            handelMyBatchAlumsResponse(response);
                            isWebServiceRunning = false;
                            setProgressBarVisiblity(false);
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                            // String error bodies are routed to the JSON overload, so both kinds
                            // of failure clear the same flags and hide the spinner.
                            onFailure(statusCode, headers, throwable, (JSONObject) null);
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                            setProgressBarVisiblity(false);
                            isWebServiceRunning = false;
                            if (loadOldAlums)
                                isLoadMoreWebSrvcRung = false;
                        }
                    }
            );
        }
    }

    /**
     * This method Handles the response of the MyBatch alums Webservice and parse the JSon response to Array List.
     */
    protected void handelMyBatchAlumsResponse(JSONObject response) {
        JSONObject result;
        try {
            result = response.getJSONObject("response");
            String status = result.getString("statuscode");
            if (status.equalsIgnoreCase("1")) {

                // next_id is overwritten by every successful page, including load-more pages, and
                // is later sent by checkForNewAlumniInMyBatchAlums.
                mostRecentAlumniId = result.getString("next_id");
                final JSONArray alumsJsonArray = result.getJSONArray("my_batch_detail");
                // The parser takes the array's JSON text, not the JSONArray itself.
                ArrayList<AlumDataModel> newAlumsList = WebservicesResultParser.parseAlumsArrayList(alumsJsonArray.toString());

                // The flag that is set tells what this page is. A first page becomes the whole
                // list, and a load-more page is appended.
                if (isWebServiceRunning) {
                    _alumsList = newAlumsList;
                    // An existing adapter is reused with the new list, and it is attached again so
                    // that a recreated RecyclerView gets it.
                    if (adapter == null)
                        adapter = new AlumsRecyclerViewAdapter(MyBatchFragment.this, getActivity(), _alumsList);
                    adapter.setItems(_alumsList);
                    allAlumsRecyclerView.setAdapter(adapter);
                    allAlumsRecyclerView.setVisibility(View.VISIBLE);
                    isDataAlreadyLoaded = true;
                    isWebServiceRunning = false;
                } else if (isLoadMoreWebSrvcRung) {
                    // The rows are appended in place to the same list object last passed to
                    // adapter.setItems, and then the adapter is told to redraw.
                    _alumsList.addAll(_alumsList.size(), newAlumsList);
                    adapter.notifyDataSetChanged();
                    isLoadMoreWebSrvcRung = false;
                }

            } else if (status.equalsIgnoreCase("2")) {
                // The empty result gets a different message for a first page than for a load-more
                // page.
                if (isWebServiceRunning) {
                    Toast.makeText(getActivity(), "No Batchmate Alumni Found", Toast.LENGTH_SHORT).show();
                } else if (isLoadMoreWebSrvcRung) {
                    Toast.makeText(getActivity(), "No More Alums", Toast.LENGTH_SHORT).show();
                }

            } else if (status.equalsIgnoreCase("3")) {
                // Statuses 3, 4 and 5 each clear the pending flag for the request kind, then show
                // an alert whose button opens UpdateBatchInfoDialog for the batch year, the
                // degree, or both.
                if (isWebServiceRunning) {
                    isWebServiceRunning = false;
                } else if (isLoadMoreWebSrvcRung) {
                    isLoadMoreWebSrvcRung = false;
                }

                Utils.showAlertActivity("You need to update your batch", getActivity(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        (UpdateBatchInfoDialog.getInstance(getActivity(), UpdateBatchInfoDialog.Update.BATCH_YEAR))
                                .show(getChildFragmentManager(), "");
                    }
                });

            } else if (status.equalsIgnoreCase("4")) {

                if (isWebServiceRunning) {
                    isWebServiceRunning = false;
                } else if (isLoadMoreWebSrvcRung) {
                    isLoadMoreWebSrvcRung = false;
                }

                Utils.showAlertActivity("You need to update your degree", getActivity(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        (UpdateBatchInfoDialog.getInstance(getActivity(), UpdateBatchInfoDialog.Update.DEGREE))
                                .show(getChildFragmentManager(), "");
                    }
                });

            } else if (status.equalsIgnoreCase("5")) {

                if (isWebServiceRunning) {
                    isWebServiceRunning = false;
                } else if (isLoadMoreWebSrvcRung) {
                    isLoadMoreWebSrvcRung = false;
                }

                Utils.showAlertActivity("You need to update your batch and degree", getActivity(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        (UpdateBatchInfoDialog.getInstance(getActivity(), UpdateBatchInfoDialog.Update.BATCH_YEAR_AND_DEGREE))
                                .show(getChildFragmentManager(), "");
                    }
                });
            }

        } catch (JSONException e) {

            // A reply of the wrong shape clears whichever request flag is pending, so later
            // scrolls or reloads can send again.
            if (isWebServiceRunning) {
                isWebServiceRunning = false;
            } else if (isLoadMoreWebSrvcRung) {
                isLoadMoreWebSrvcRung = false;
            }
            Toast.makeText(getActivity(), "Something Wrong Goes Here", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }

    }

    /**
     * The null check covers calls made before initLayout has set progressBar.
     */
    private void setProgressBarVisiblity(boolean visibile) {
        if (progressBar != null) {
            if (visibile)
                progressBar.setVisibility(View.VISIBLE);
            else
                progressBar.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onCardClick(int pos) {
        Intent intent = new Intent(getActivity(), AlumniDetailActivity.class);
        AlumDataModel alumDataModel;

        if (isSearchedAlumsOnScr)
            alumDataModel = _searched_alums.get(pos);
        else
            alumDataModel = _alumsList.get(pos);

        intent.putExtra("data", alumDataModel);
        // setAskForPrsnlInfoValue looks up a row by position in the same way, choosing the list by
        // isSearchedAlumsOnScr.
        intent.putExtra("position", pos);
        intent.putExtra("comingFrom", MY_BATCH);
        getActivity().startActivity(intent);

    }

    /**
     * Marks the row at position in the list on screen as having a sent request awaiting approval.
     * It returns false when that list is null or too short: with 5 rows, position 5 returns false.
     */
    public static boolean setAskForPrsnlInfoValue(int position) {
        if (isSearchedAlumsOnScr) {
            if (_searched_alums != null && _searched_alums.size() > position) {
                _searched_alums.get(position).setfriend_request("1~sent");
                _searched_alums.get(position).setstatus("onApproval");
                return true;
            }
        } else if (_alumsList != null && _alumsList.size() > position) {
            _alumsList.get(position).setfriend_request("1~sent");
            _alumsList.get(position).setstatus("onApproval");
            return true;
        }
        return false;
    }

    @Override
    public boolean onQueryTextChange(String query) {
        // Returning false leaves typing to the SearchView's default handling, so a search runs
        // only on submit.
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Spaces at the ends are ignored when counting: "  ab " trims to "ab", length 2, so the
        // toast is shown instead of a search.
        String query2Search = query.trim();
        if (query2Search.length() >= 3) {

            callSearchAlumniFromMyBatchAlums(query2Search);

            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            // Toggles the soft keyboard, which is open after typing a query.
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        } else {
            Toast.makeText(getActivity(), "Enter minimum three letters to search" + query2Search, Toast.LENGTH_SHORT)
                    .show();

        }
        // Returning true marks the submit as handled, so the SearchView takes no default action.
        return true;
    }

    /**
     * This method call Search Alumni In MyBatchAlums webservice
     */
    private void callSearchAlumniFromMyBatchAlums(String searchTxt) {
        // Search mode is set before the request goes out, so scroll paging stops at once. With no
        // connection nothing changes.
        if (Utils.checkInternetConnection(getActivity())) {
            isSearchedAlumsOnScr = true;
            allAlumsRecyclerView.setVisibility(View.INVISIBLE);
            setProgressBarVisiblity(true);
            ReUnionWebServices.searchAlumniInMyBatchAlums(DataStorage.getPreferences(getActivity(), "college_id"),
                    DataStorage.getPreferences(getActivity(), "id"), searchTxt, new JsonHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                            // If the search was closed before the reply came, the results are
                            // ignored and the full list stays on screen; so are they once the
                            // screen has gone.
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
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                            if (getActivity() == null)
                                return;
                            Toast.makeText(getActivity(), "Connection Error", Toast.LENGTH_SHORT).show();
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
     * This method Handles the Response of Search Alums from alums Service .
     */
    private void handelSearchedAlumsResponse(JSONObject response) {
        JSONObject result;
        try {
            result = response.getJSONObject("response");
            String status = result.getString("statuscode");
            if (status.equalsIgnoreCase("1")) {
                final JSONArray alumsJsonArray = result.getJSONArray("my_batch_detail");
                _searched_alums = WebservicesResultParser.parseAlumsArrayList(alumsJsonArray.toString());

                if (adapter == null) {
                    adapter = new AlumsRecyclerViewAdapter(MyBatchFragment.this, getActivity(), _searched_alums);
                }
                adapter.setItems(_searched_alums);

                // Attaching the adapter again covers the case where the adapter was created just
                // above and the RecyclerView has none yet.
                allAlumsRecyclerView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                allAlumsRecyclerView.setVisibility(View.VISIBLE);

            } else if (status.equalsIgnoreCase("2")) {
                Toast.makeText(getActivity(), "No Alumni found. Please Try with some other Text", Toast.LENGTH_LONG).show();

            } else if (status.equalsIgnoreCase("3")) {
                // Both request flags are cleared here in the same order as in the batch handler,
                // although a search sets neither of them.
                if (isWebServiceRunning) {
                    isWebServiceRunning = false;
                } else if (isLoadMoreWebSrvcRung) {
                    isLoadMoreWebSrvcRung = false;
                }
                Utils.showAlertActivity("You Needs to update your batch", getActivity());

            } else if (status.equalsIgnoreCase("4")) {
                if (isWebServiceRunning) {
                    isWebServiceRunning = false;
                } else if (isLoadMoreWebSrvcRung) {
                    isLoadMoreWebSrvcRung = false;
                }
                Utils.showAlertActivity("You Needs to update your degree", getActivity());

            } else if (status.equalsIgnoreCase("5")) {
                if (isWebServiceRunning) {
                    isWebServiceRunning = false;
                } else if (isLoadMoreWebSrvcRung) {
                    isLoadMoreWebSrvcRung = false;
                }
                Utils.showAlertActivity("You Needs to update your batch and degree", getActivity());
            }
        } catch (JSONException e) {
            // A reply of the wrong shape shows the same toast as a failed batch page.
            if (isWebServiceRunning) {
                isWebServiceRunning = false;
            } else if (isLoadMoreWebSrvcRung) {
                isLoadMoreWebSrvcRung = false;
            }
            Toast.makeText(getActivity(), "Something Wrong Goes Here", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    // this method checks for new alumni who has joined the app from last calling this webservice
    private void checkForNewAlumniInMyBatchAlums() {
        if (Utils.checkInternetConnection(getActivity())) {
            ReUnionWebServices.checkForNewAlumniInMyBatchAlums(
                    DataStorage.getPreferences(getActivity(), "college_id"),
                    DataStorage.getPreferences(getActivity(), "id"),
                    mostRecentAlumniId, new JsonHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                            try {
                                JSONObject result = response.getJSONObject("response");
                                String status = result.getString("statuscode");
                                if (status.equalsIgnoreCase("1") && getActivity() != null) {
                                    // Status 1 means newer alumni exist (reloaded while the screen is
                                    // still there). Reloading from row 0 sets isWebServiceRunning,
                                    // so the response replaces the cached list instead of
                                    // appending to it.
                                    loadMayBatchAlums("0", "5");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                            // A failed check only hides the spinner, and the list already on
                            // screen stays.
                            setProgressBarVisiblity(false);
                        }
                    }
            );
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The search mode is static, so it is reset here. A new view then starts on the full batch
        // list, with paging on and card taps reading _alumsList.
        isSearchedAlumsOnScr = false;
    }
}
