/*
 * Shows the current user's conversation list and opens ConversationActivity for a tapped entry.
 * The list is fetched when the view is first built, when the static invalidation flag is set, or
 * when the user taps the connection-error or refresh prompt. A statuscode 1 reply replaces the
 * static array and binds a new adapter. While a request runs, the list is hidden and a progress
 * bar shows. Afterwards showLoadedList brings back an earlier list, and the error or refresh
 * prompt appears only when there is none. The array is static and outlives this fragment, while
 * the loaded and running flags belong to each instance.
 */
package com.obverix.reunion.messages;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.obverix.reunion.job.SimpleItemDecoration;
import com.obverix.reunion.parser.WebservicesResultParser;
import com.obverix.reunion.webServices.ReUnionWebServices;
import com.obverix.utils.Utils;

import nit.main.classes.DataStorage;
import nit.main.classes.R;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageFragment extends Fragment implements MessageFragmentRecyclerView.MessageHolder.MessageClickListener,View.OnClickListener {

    /**
     * Static, so it is kept across fragment instances. initLayout sets it to an empty array before
     * any use, so length checks and rebinding never meet null.
     */
    private static MessageListItemDataModel[] messagesList;
    private RecyclerView msgsRecyclerView;
    private MessageFragmentRecyclerView adapter;
    /**
     * Set only by a successful load in this instance; showLoadedList relies on it so it never
     * shows a list this instance did not load.
     */
    private boolean isDataAlreadyLoaded;
    /**
     * Static. When set, initLayout reloads even if data was already loaded. Set where the inbox's
     * data changes, and cleared by a successful load.
     */
    public static boolean isDdataInavlidated;
    private ProgressBar progressBar;
    /**
     * True from the start of a request until its success or failure handler runs.
     */
    private boolean isWebServiceRunning;
    private LinearLayout refreshMsgLaout;
    private RelativeLayout connectionErrorMsgLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View inflatedView = inflater.inflate(R.layout.message_fragment_layout,container,false);
        initLayout(inflatedView);
        return inflatedView;
    }

    private void initLayout(View inflatedView) {
        progressBar = (ProgressBar) inflatedView.findViewById(R.id.message_fragmnet_progressBar);
        refreshMsgLaout = (LinearLayout) inflatedView.findViewById(R.id.message_frgmnt_refresh_msg);
        connectionErrorMsgLayout = (RelativeLayout) inflatedView
                .findViewById(R.id.message_frgmnt_connection_error_msg);
        if(messagesList == null){
            messagesList = new MessageListItemDataModel[0];
        }
        refreshMsgLaout.setOnClickListener(this);
        connectionErrorMsgLayout.setOnClickListener(this);
        msgsRecyclerView = (RecyclerView) inflatedView
                .findViewById(R.id.message_fragmnet_recycler_view);
        SimpleItemDecoration itemDecoration = new SimpleItemDecoration(20,20,30,30);
        msgsRecyclerView.addItemDecoration(itemDecoration);
        msgsRecyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        msgsRecyclerView.setLayoutManager(layoutManager);
        msgsRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // While a request runs, the list stays hidden behind the progress bar, and its handlers
        // decide what shows next.
        if(isWebServiceRunning){
            msgsRecyclerView.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);
        }else{
            // A set invalidation flag forces a reload even when this instance already loaded the
            // list.
            if(isDdataInavlidated){
                loadDataFromWebDervice();
            }
            else if(!isDataAlreadyLoaded){
                loadDataFromWebDervice();
            }else{
                // Rebinds the kept static array without a new request.
                adapter = new MessageFragmentRecyclerView(this,getActivity(),messagesList);
                msgsRecyclerView.setAdapter(adapter);
            }
        }
    }

    private void loadDataFromWebDervice() {
        // The list is hidden while loading. A statuscode 1 response shows the new list, and any
        // other outcome shows again the one loaded before, if any.
        msgsRecyclerView.setVisibility(View.INVISIBLE);
        callGetMessagesWebService(
                DataStorage.getPreferences(getActivity(), "college_id"),
                DataStorage.getPreferences(getActivity(), "id"));
    }

    //CALL API
    private void callGetMessagesWebService(String college_id, String alumId) {
        if (!Utils.checkInternetConnection(getActivity())) {
            // Without a connection the error prompt shows only when no loaded list is shown.
            if (!showLoadedList()) {
                setConctnErrorMsgVisiblity(true);
            }
        } else {
            // The error prompt is hidden before the request, so it cannot stay next to a list the
            // request brings back.
            setConctnErrorMsgVisiblity(false);
            setConctnErrorMsgVisiblity(false);
            // The flag is set before the request so a layout rebuilt in the meantime shows
            // progress instead of starting a second load.
            isWebServiceRunning  = true;
            setProgressBarVisiblity(true);
            ReUnionWebServices.getMessages(
                    college_id, alumId,new JsonHttpResponseHandler(){

                        @Override
                        public void onSuccess(int statusCode, Header[] headers,
                                              JSONObject response) {
                            // After the handler runs, showLoadedList returns true when the new
                            // list is already visible, so the refresh prompt shows only when
                            // nothing is.
                            handelMessagesListResponse(response);
                            isWebServiceRunning = false;
                            setProgressBarVisiblity(false);
                            // No list shown after handling means no conversations or a status
                            // other than 1. The refresh prompt lets the user try again.
                            if (!showLoadedList()) {
                                setRefreshMsgVisiblity(true);
                            }
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers,
                                              JSONArray response) {
                            // Not the expected object: handled as a malformed reply is.
                            onSuccess(statusCode, headers, new JSONObject());
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers,
                                              String responseString) {
                            super.onSuccess(statusCode, headers, responseString);
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                              JSONObject errorResponse) {
                            // Clears the progress and running state the same way the success path
                            // does.
                            setProgressBarVisiblity(false);
                            isWebServiceRunning = false;
                            // The list loaded before shows again on failure, and the error prompt
                            // appears only when there is none.
                            if (!showLoadedList()) {
                                setConctnErrorMsgVisiblity(true);
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers,
                                              String responseString, Throwable throwable) {
                            // Non-JSON error bodies come here; the cast picks the JSONObject
                            // overload, so all failure paths share one handler.
                            onFailure(statusCode, headers, throwable, (JSONObject) null);
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                              JSONArray errorResponse) {
                            // JSON-array error bodies also go to the same failure handling.
                            onFailure(statusCode, headers, throwable, (JSONObject) null);
                        }
                    }
            );
        }
    }

    //HANDLE RESPONSE
    private void handelMessagesListResponse(JSONObject jsonObject) {
        try {
            // A missing "response", "statuscode" or "all_details" key throws; the exception is
            // only logged and the list stays hidden for the caller's fallback.
            JSONObject response = jsonObject.getJSONObject("response");
            if(response.getInt("statuscode") == 1){
                JSONArray feedJsonArray = response.getJSONArray("all_details");
                // Replaces the static array, so rebinding in later instances uses this reply.
                messagesList = WebservicesResultParser.
                        parseMessagesArray(feedJsonArray.toString());
                // The list's own context: getActivity() is null once the user has left the screen.
                adapter = new MessageFragmentRecyclerView(this,msgsRecyclerView.getContext(),messagesList);
                msgsRecyclerView.setAdapter(adapter);
                msgsRecyclerView.setVisibility(View.VISIBLE);
                isDataAlreadyLoaded = true;
                // Clearing the flag here means only a successful load ends the forced reload.
                isDdataInavlidated = false;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Shows again the list this fragment loaded, hidden while a reload ran. False when it loaded
     * none, or an empty one; the static list may then be another alum's.
     */
    private boolean showLoadedList() {
        // Nothing loaded by this instance, or an empty list, counts as nothing to show.
        if (!isDataAlreadyLoaded || messagesList.length == 0) {
            return false;
        }
        // A list that is already visible is left as it is; only a hidden one gets a fresh adapter.
        if (msgsRecyclerView.getVisibility() != View.VISIBLE) {
            adapter = new MessageFragmentRecyclerView(this,msgsRecyclerView.getContext(),messagesList);
            msgsRecyclerView.setAdapter(adapter);
            msgsRecyclerView.setVisibility(View.VISIBLE);
        }
        return true;
    }

    private void setProgressBarVisiblity(boolean visible) {
        if (progressBar != null) {
            if (visible) {
                progressBar.setVisibility(View.VISIBLE);
            } else {
                progressBar.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onCardClick(int pos) {
        // pos indexes the static array; ConversationActivity reads this entry back as its "data"
        // extra.
        Intent intent = new Intent(getActivity(), ConversationActivity.class);
        intent.putExtra("data", messagesList[pos]);
        // The unread count is zeroed in the list itself, and the notify redraws the rows to match.
        messagesList[pos].setUnreadcount(0);
        adapter.notifyDataSetChanged();
        getActivity().startActivity(intent);
    }

    /**
     * GONE frees the prompt's space, unlike the progress bar, which only turns INVISIBLE.
     */
    protected void setConctnErrorMsgVisiblity(boolean visible) {
        if (visible) {
            connectionErrorMsgLayout.setVisibility(View.VISIBLE);
        } else {
            connectionErrorMsgLayout.setVisibility(View.GONE);
        }
    }
    protected void setRefreshMsgVisiblity(boolean visible) {
        if (visible) {
            refreshMsgLaout.setVisibility(View.VISIBLE);
        } else {
            refreshMsgLaout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Each prompt hides itself before reloading; on failure or an empty reply, the reload
        // shows it again.
        switch (v.getId()){
            case R.id.message_frgmnt_connection_error_msg:
                setConctnErrorMsgVisiblity(false);
                loadDataFromWebDervice();
                break;
            case R.id.message_frgmnt_refresh_msg:
                setRefreshMsgVisiblity(false);
                loadDataFromWebDervice();
                break;
        }
    }
}
