/*
 * Shows the chat between the current user (the "id" preference) and one friend, whose summary
 * arrives as the serializable intent extra "data". On creation it fetches the latest messages,
 * replaces the list with them and scrolls to the newest. A swipe-down fetches messages older than
 * the list's last entry and appends them, and the send button posts the typed text and puts the
 * sent message at index 0. All three paths feed the data list that ConversationRecyclerAdapter
 * draws in reverse, so index 0 is the bottom row and the list's end the top row. Each request is
 * skipped when Utils reports no connection.
 */
package com.obverix.reunion.messages;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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

public class ConversationActivity extends ActionBarActivity implements MessageFragmentRecyclerView.MessageHolder.MessageClickListener{

    /**
     * Friend summary from the intent; its userdetail supplies the title and the alumni_id sent as
     * the friend id in every request.
     */
    private MessageListItemDataModel dataModel;
    private RecyclerView conversationRecyclerView;
    private LinearLayoutManager layoutManager;
    /**
     * Shared by reference with the adapter. The latest-messages load replaces it with a new list
     * and a new adapter, while paging and sending change it in place and then notify the adapter.
     */
    private ArrayList<ChatDataModel> data;
    private ConversationRecyclerAdapter adapter;
    /**
     * Set only after a statuscode 1 latest-messages response; it picks between requesting and
     * rebinding in initLayout.
     */
    private boolean isDataAlreadyLoaded;
    private EditText msgEdtTxt;
    private Button sendBtn;
    private ProgressBar progressBar;
    /**
     * Cleared after the latest-messages request succeeds; while set, initLayout hides the list and
     * shows the progress bar instead of requesting.
     */
    private boolean isWebServiceRunning;
    private SwipeRefreshLayout swipeRefreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.conversation_activity_layout);
        initLayout();
    }

    private void initLayout() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // getSerializableExtra returns null when "data" is absent, and the title below reads its
        // userdetail, so this screen needs the extra.
        dataModel = (MessageListItemDataModel) getIntent().getSerializableExtra("data");
        //Swipe Refresh Layout
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id
                .converstaion_activity_swipe_refresh);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.white);
        swipeRefreshLayout.setProgressBackgroundColor(R.color.action_bar_bg_color_home);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The last entry is the top row, so its message id is the paging key for older
                // messages. With an empty list there is nothing to page from, so the spinner is
                // stopped at once.
                if(data != null && data.size() > 0) {
                    callGetOldConversationWebService(data.get(data.size() - 1).getMessage_id(),
                            dataModel.getUserdetail().getAlumni_id());
                }else{
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });
        msgEdtTxt = (EditText)findViewById(R.id.converstaion_activity_edit_box);
        sendBtn = (Button)findViewById(R.id.converstaion_activity_send_msg_btn);
        progressBar = (ProgressBar) findViewById(R.id.converstaion_activity_progressBar);
        setTitle(String.valueOf(dataModel.getUserdetail().getFirst_name()) + " " +
                dataModel.getUserdetail().getLast_name());
        conversationRecyclerView = (RecyclerView) findViewById(R.id
                .converstaion_activity_recycler_view);
        SimpleItemDecoration itemDecoration = new SimpleItemDecoration(20,20,15,15);
        conversationRecyclerView.addItemDecoration(itemDecoration);
        conversationRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // Not fixed, because rows are added by paging and sending.
        conversationRecyclerView.setHasFixedSize(false);
        layoutManager = new LinearLayoutManager(this);
        conversationRecyclerView.setLayoutManager(layoutManager);
        // Starts empty, so the refresh listener sees size 0 until a load succeeds.
        data = new ArrayList<>();
        if(isWebServiceRunning){
            conversationRecyclerView.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);
        }else{
            if(!isDataAlreadyLoaded){
                callGetLatestConversationWebService(dataModel.getUserdetail().getAlumni_id());
            }else{
                adapter = new ConversationRecyclerAdapter(this, data);
                conversationRecyclerView.setAdapter(adapter);
                // The last adapter position is data index 0, the bottom row.
                layoutManager.scrollToPosition(adapter.getItemCount() - 1);
            }
        }
    }

    //API CALL
    private void callGetLatestConversationWebService(String friendId) {
        // Offline, no request is made and nothing is shown to the user.
        if (Utils.checkInternetConnection(this)) {
            ReUnionWebServices.getLatestConversation(
                    DataStorage.getPreferences(this, "college_id"),
                    DataStorage.getPreferences(this, "id"), friendId,
                     new JsonHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers,
                                              JSONObject response) {
                            super.onSuccess(statusCode, headers, response);
                            // The response is handled before the flags are cleared, so the list is
                            // bound by the time the progress bar hides.
                            handelLatestConversationResponse(response);
                            isWebServiceRunning = false;
                            setProgressBarVisiblity(false);
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                              JSONObject errorResponse) {
                            super.onFailure(statusCode, headers, throwable, errorResponse);
                        }
                    });
        }
    }

    //HANDLE RESPONSE
    private void handelLatestConversationResponse(JSONObject jsonObject) {
        try {
            JSONObject response = jsonObject.getJSONObject("response");
            // Any other statuscode leaves the list as it was; a missing "response" or "chat" key
            // throws and is only logged.
            if (response.getInt("statuscode") == 1) {
                JSONArray feedJsonArray = response.getJSONArray("chat");
                if (data == null) {
                    data = new ArrayList<>();
                } else {
                    data.clear();
                }
                // The parser's new list replaces data, so the clear above only empties the old
                // list object. The new adapter shares the new list.
                data = WebservicesResultParser
                        .parseConversationArray(feedJsonArray.toString());
                adapter = new ConversationRecyclerAdapter(this, data);
                conversationRecyclerView.setAdapter(adapter);
                // With 12 messages this scrolls to position 11, which the adapter maps to data
                // index 0.
                layoutManager.scrollToPosition(adapter.getItemCount() - 1);
                isDataAlreadyLoaded = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //API CALL
    private void callGetOldConversationWebService(String messageId, String friendId) {
        if (Utils.checkInternetConnection(this)) {
            ReUnionWebServices.getOldConversation(
                    DataStorage.getPreferences(this, "college_id"),
                    DataStorage.getPreferences(this, "id"), friendId, messageId,
                    new JsonHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers,
                                              JSONObject response) {
                            super.onSuccess(statusCode, headers, response);
                            handelOldConversationResponse(response);
                            // Stopped after handling, so success, a non-1 status and a parse error
                            // all end the spinner.
                            swipeRefreshLayout.setRefreshing(false);
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                              JSONObject errorResponse) {
                            swipeRefreshLayout.setRefreshing(false);
                            super.onFailure(statusCode, headers, throwable, errorResponse);
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers,
                                              String responseString, Throwable throwable) {
                            // The library calls this variant when the error body is not JSON. The
                            // cast picks the JSONObject overload so both paths stop the spinner.
                            onFailure(statusCode, headers, throwable, (JSONObject) null);
                        }
                    });
        } else {
            // Offline no request is made, so nothing else would stop the spinner.
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    //HANDLE RESPONSE
    private void handelOldConversationResponse(JSONObject jsonObject) {
        try {
            JSONObject response = jsonObject.getJSONObject("response");
            if (response.getInt("statuscode") == 1) {
                JSONArray feedJsonArray = response.getJSONArray("chat");
                ArrayList<ChatDataModel> moreconversatio = WebservicesResultParser
                        .parseConversationArray(feedJsonArray.toString());
                // Older messages go to the end of data, which the reversed adapter draws above the
                // existing rows.
                int listSizebeforeAdding = data.size();
                data.addAll(data.size(),
                        moreconversatio);
                adapter.notifyDataSetChanged();
                // The scroll target is the adapter position equal to the size before adding. A
                // fresh RecyclerView.State is passed because this layout manager call takes one.
                layoutManager.smoothScrollToPosition(conversationRecyclerView,
                        new RecyclerView.State(),
                        listSizebeforeAdding);
            }else{
                // Any status other than 1 is shown as the end of the history.
                Toast.makeText(this,"No more messages",Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Required by the listener interface; a card click has no effect on this screen.
     */
    @Override
    public void onCardClick(int pos) {

    }

    /**
     * INVISIBLE keeps the bar's space in the layout. The null check covers a call made before the
     * layout is bound.
     */
    private void setProgressBarVisiblity(boolean visible) {
        if (progressBar != null) {
            if (visible) {
                progressBar.setVisibility(View.VISIBLE);
            } else {
                progressBar.setVisibility(View.INVISIBLE);
            }
        }
    }

    //SEND MESSAGE
    public void OnSendClick(View view) {
        // Trimmed, so text made only of spaces counts as empty and is not sent.
        String msgTxt = msgEdtTxt.getText().toString().trim();
        if(msgTxt.length() > 0){
            callSendMessageWebService(DataStorage.getPreferences(this, "college_id"),
                    DataStorage.getPreferences(this, "id")
                    ,dataModel.getUserdetail().getAlumni_id(),msgTxt);
        }else{
            Toast.makeText(this,"Can't Send Empty Message.",Toast.LENGTH_SHORT).show();
        }
    }

    //API CALL
    private void callSendMessageWebService(String collegeId, String alumId, String friendId,
                                           String message) {
        if (Utils.checkInternetConnection(this)) {
            // The progress bar shows before the request starts; every success and failure path
            // below hides it again.
            setProgressBarVisiblity(true);
            Toast.makeText(this,"Message Sending...",Toast.LENGTH_SHORT).show();
            ReUnionWebServices.sendMessage(collegeId, alumId, friendId, message,
                    new JsonHttpResponseHandler(){
                        // The handler keeps the text it was built with, so the entry added on
                        // success holds what was sent, not what the box holds by then.
                        String messageTxt ;
                        {
                            messageTxt = message;
                        }
                        @Override
                        public void onSuccess(int statusCode, Header[] headers,
                                              JSONObject response) {
                            handelMessageSentResponse(response, messageTxt);
                            setProgressBarVisiblity(false);
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                              JSONObject errorResponse) {
                            // On failure the typed text stays in the box, so the user can tap send
                            // again.
                            setProgressBarVisiblity(false);
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers,
                                              String responseString, Throwable throwable) {
                            // Non-JSON error bodies land here and get the same handling as JSON
                            // failures.
                            onFailure(statusCode, headers, throwable, (JSONObject) null);
                        }
                    });
        }

    }

    //HANDLE RESPONSE
    private void handelMessageSentResponse(JSONObject response, String message) {
        try {
            JSONObject result = response.getJSONObject("response");
            if (result.getInt("statuscode") == 1) {
                Toast.makeText(this,"Message Sent",Toast.LENGTH_SHORT).show();
                // Tells the inbox fragment to reload the next time its layout is built, since this
                // conversation changed.
                MessageFragment.isDdataInavlidated = true;
                // Both values come from the server reply; if either key is missing the exception
                // skips the insert, and the box keeps its text.
                String message_id = result.getString("message_id");
                String timedate = result.getString("datetime");
                // Index 0 is drawn as the bottom row, so the new message appears below all others.
                data.add(0,new ChatDataModel(message_id,
                        message,timedate,"sent"));
                // The adapter is null when no latest-messages load has succeeded yet; it then
                // starts over the same data list.
                if(adapter == null){
                    adapter = new ConversationRecyclerAdapter(this,data);
                }
                conversationRecyclerView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                // Scrolls to the last adapter position, which is the new message at data index 0.
                layoutManager.smoothScrollToPosition(conversationRecyclerView,
                        new RecyclerView.State(),adapter.getItemCount()-1);
                // The box is cleared only once the server confirms the message.
                msgEdtTxt.setText("");

            } else {
                Toast.makeText(this,"Message Sending failed",Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.conversation_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home closes the screen. The refresh item repeats the latest-messages load, which
        // replaces the whole list, including any older pages.
        switch (item.getItemId()){
            case android.R.id.home:
                finish();
                break;
            case R.id.conversation_refresh:
                callGetLatestConversationWebService(dataModel.getUserdetail().getAlumni_id());
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
