/*
 * Lists the requests other users made for the current user's personal details and lets the user
 * accept or decline each. onCreateView builds the layout and calls loadNotifications unless
 * isLoadNewFeedWebSrvcRung is true. That method checks the connection, shows the progress bar and
 * asks ReUnionWebServices for notifications; the reply goes to handelResponse, which parses the
 * askforcontact part with Gson into rows and a new NotificationsListAdapter. The adapter calls
 * back onAcceptBtnClicked and onDeclineBtnClicked, and each sends one request and removes the row
 * at its position. notificationsArray and adapter live on the fragment across view recreation, and
 * the connection-error and refresh layouts start a new load when tapped.
 */
package com.obverix.reunion.notification;

import android.app.ProgressDialog;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.obverix.reunion.alums.BasicUserDetailsDataMOdel;
import com.obverix.reunion.job.SimpleItemDecoration;
import com.obverix.reunion.webServices.ReUnionWebServices;
import com.obverix.utils.Utils;

import java.util.ArrayList;

import nit.main.classes.DataStorage;
import nit.main.classes.R;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AskForPersonalDetailFragment extends Fragment implements NotificationsListAdapter.AskForContactDetailViewHolder.AskForContactDetailItemListener,View.OnClickListener {

    private LinearLayoutManager layoutManager;
    private RecyclerView recyclerView;
    private NotificationsListAdapter adapter;
    /**
     * Cleared in onCreate; when true, onCreateView shows the progress bar instead of starting a
     * load.
     */
    private boolean isLoadNewFeedWebSrvcRung;
    /**
     * Kept on the fragment across view recreation; its size decides whether the empty-state
     * layouts appear.
     */
    private ArrayList<NotificatonItemDataModel> notificationsArray;
    private ProgressBar progressBar;
    /**
     * Shown while an accept or decline request runs and dismissed by that request's reply handler.
     */
    private  ProgressDialog progressDialog;
    private  RelativeLayout connectionErrorMsgLayout;
    private  LinearLayout refreshMsgLaout;

    /**
     * Tags for kinds of notification row; the rows built in handelResponse use the same text as
     * ASK_FOR_CONTACT_DETAIL.
     */
    public interface NotificationType{
        String ASK_FOR_CONTACT_DETAIL="askForContactDetail";
        String BIRTH_DAY="birthday";
        String NEW_ALUMS_IN_MY_BATCH="newAlumsInMyBatch";
        String NEW_ACTIVE_EVENT="newEvent";
        String NEW_MESSAGES="newMessage";
    }
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        isLoadNewFeedWebSrvcRung=false;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.notifications_fragment,container,false);
        initLayout(view);
        if (isLoadNewFeedWebSrvcRung) {
            recyclerView.setVisibility(View.INVISIBLE);
            setProgressBarVisiblity(true);
        }else{
            loadNotifications("");
        }
      return view;
    }

    /**
     * Binds the views and click listeners of a freshly inflated layout; notificationsArray is
     * created only when absent, so rows already loaded survive.
     */
    private void initLayout(View view) {
        progressBar=(ProgressBar)view.findViewById(R.id.notifications_progressBar);
        refreshMsgLaout=(LinearLayout)view.findViewById(R.id.notifications_frgmnt_refresh_msg);
        connectionErrorMsgLayout=(RelativeLayout)view.findViewById(R.id.notifications_frgmnt_connection_error_msg);
        refreshMsgLaout.setOnClickListener(this);
        connectionErrorMsgLayout.setOnClickListener(this);
        if (notificationsArray==null){
            notificationsArray=new ArrayList<NotificatonItemDataModel>();
            }
        recyclerView=(RecyclerView)view.findViewById(R.id.notifications_recycler_view);
        layoutManager=new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        // A recreated view shows the rows loaded before until a reply replaces them.
        if (adapter != null) {
            recyclerView.setAdapter(adapter);
        }
        // Reads the theme's listDivider drawable for the row separators; recycle hands the
        // TypedArray back once the drawable is taken.
        int[] attrs = new int[]{android.R.attr.listDivider};
        TypedArray typedArray = getActivity().obtainStyledAttributes(null, attrs);
        Drawable mDivider = typedArray.getDrawable(0);
        typedArray.recycle();
        // Each inflation gives a new RecyclerView, so the decoration is added once per view.
        recyclerView.addItemDecoration(new SimpleItemDecoration(20,20,30,30,mDivider));
    }

    /**
     * Offline, only the connection-error layout changes, and only when nothing is loaded, so rows
     * already shown stay visible. Online, both empty-state layouts hide first so they don't sit
     * over the progress bar.
     */
    private void loadNotifications(String updateAt) {
        if(!Utils.checkInternetConnection(getActivity())){
            if (notificationsArray.size()==0) {
                setConctnErrorMsgVisiblity(true);
            }
        }else{
            setConctnErrorMsgVisiblity(false);
            setRefreshMsgVisiblity(false);
            // The list stays hidden until the reply comes.
            recyclerView.setVisibility(View.INVISIBLE);
            setProgressBarVisiblity(true);
            // college_id and id are read from DataStorage preferences; the callbacks below run
            // after this method has returned.
            ReUnionWebServices.getNotifications(DataStorage.getPreferences(getActivity(), "college_id"), DataStorage.getPreferences(getActivity(), "id"), updateAt, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    // Left before the reply came: there is no screen to show it on.
                    if (getActivity() == null) {
                        return;
                    }
                    handelResponse(response);
                    // Whatever the status, the load is over and the rows loaded so far show.
                    setProgressBarVisiblity(false);
                    recyclerView.setVisibility(View.VISIBLE);
                    // An empty list after the reply, e.g. no pending requests or a statuscode
                    // other than 1 on a first load, brings up the tap-to-refresh layout.
                    if(notificationsArray.size()==0){
                        setRefreshMsgVisiblity(true);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    if (getActivity() == null) {
                        return;
                    }
                    // The rows loaded before show again; the error layout is the way back to a
                    // reload when nothing was loaded before.
                    setProgressBarVisiblity(false);
                    recyclerView.setVisibility(View.VISIBLE);
                    Toast.makeText(getActivity(), "Connection Error", Toast.LENGTH_SHORT).show();
                    if (notificationsArray.size()==0) {
                        setConctnErrorMsgVisiblity(true);
                    }

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    // String replies, such as a non-JSON error body, take the same path as JSON
                    // failures.
                    onFailure(statusCode, headers, throwable, (JSONObject) null);
                }
            });
        }
    }

    /**
     * Tolerates a null progressBar; INVISIBLE keeps the bar's space, unlike the GONE used by the
     * message layouts.
     */
    protected void setProgressBarVisiblity(boolean visible) {
        if (progressBar != null) {
            if (visible == true) {
                progressBar.setVisibility(View.VISIBLE);
            } else {
                progressBar.setVisibility(View.INVISIBLE);
            }
        }

    }
    /**
     * Only a statuscode of 1 rebuilds the list; any other status leaves notificationsArray and the
     * adapter as they were. A missing key throws JSONException, which hides the progress bar and
     * keeps the old rows.
     */
    protected void handelResponse(JSONObject response) {
        try {
            JSONObject result=response.getJSONObject("response");
            if(result.getString("statuscode").equalsIgnoreCase("1")) {
                Gson gson = new Gson();
                // Gson fills AskForContactDataModel from the askforcontact object by matching
                // field names to keys.
                AskForContactDataModel askForContactDetail = gson.fromJson(result.getJSONObject("all_notification").getJSONObject("askforcontact").toString(), AskForContactDataModel.class);
                ArrayList<NotificatonItemDataModel> notificationsLis = new ArrayList<NotificatonItemDataModel>();
                // Any isavailable other than yes, ignoring case, leaves the new list empty and
                // shows a toast.
                if (askForContactDetail.getIsavailable().equalsIgnoreCase("yes")){
                    BasicUserDetailsDataMOdel[] usersRequestedForPersonalInfo=askForContactDetail.getRequested_user();
                    for(int i=0;i<usersRequestedForPersonalInfo.length;i++){
                        BasicUserDetailsDataMOdel basicUserDetailsDataMOdel=usersRequestedForPersonalInfo[i];
                        // One row per requested user, in the order the server listed them.
                        notificationsLis.add(new NotificatonItemDataModel("askForContactDetail",basicUserDetailsDataMOdel));
                    }
                }else {
                    Toast.makeText(getActivity(),"No Request Found for Personal Detail",Toast.LENGTH_SHORT).show();;
                }
                // The old list is replaced and a new adapter built over it, so positions the
                // adapter reports index this list.
                notificationsArray=notificationsLis;
                adapter=new NotificationsListAdapter(notificationsArray,getActivity());
                // Registers this fragment to receive the accept and decline clicks of the new
                // adapter's rows.
                adapter.setAskForPersonalDetailListnere(this);
                recyclerView.setAdapter(adapter);
                // Replaces the layout manager set in initLayout with a new one.
                recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                recyclerView.setVisibility(View.VISIBLE);
                setProgressBarVisiblity(false);
            }
        } catch (JSONException e) {
            setProgressBarVisiblity(false);
            e.printStackTrace();
        }
    }

    /**
     * Offline, the click does nothing. Online, a dialog shows until the reply; pos is copied into
     * the handler's positionInList so the reply removes the index that was clicked.
     */
    @Override
    public void onAcceptBtnClicked(int pos,String notificationType, String friendId) {
        if(Utils.checkInternetConnection(getActivity())) {
            progressDialog=ProgressDialog.show(getActivity(), "", "Loading...");
            ReUnionWebServices.acceptPersonalDetailRequest(DataStorage.getPreferences(getActivity(), "college_id"), DataStorage.getPreferences(getActivity(), "id"), friendId, new JsonHttpResponseHandler() {
                int positionInList;

                {
                    positionInList = pos;
                }
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                    super.onSuccess(statusCode, headers, response);
                    try {
                        progressDialog.dismiss();
                        // The reply is a JSON array whose first object carries request_status.
                        // Either outcome removes the row; only success adds a confirmation toast.
                        if (response.getJSONObject(0).getString("request_status").equalsIgnoreCase("success")) {
                            Toast.makeText(getActivity(), "Personal Info Request Accepted", Toast.LENGTH_SHORT).show();
                            // remove(int) removes by index: accepting row 2 of 5 leaves 4 rows,
                            // with the old rows 3 and 4 moved to 2 and 3, and notifyDataSetChanged
                            // redraws them all.
                            notificationsArray.remove(positionInList);
                            adapter.notifyDataSetChanged();
                        } else {
                            notificationsArray.remove(positionInList);
                            adapter.notifyDataSetChanged();
                        }
                    } catch (JSONException e) {
                        Toast.makeText(getActivity(),"Oops Something wrong goes here/nPlease Try again.",Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    // Dismisses the dialog and keeps the row, so the request stays listed.
                    progressDialog.dismiss();
                    Toast.makeText(getActivity(), "Connection Error", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    // JSON-object and plain-string failures are sent to the JSONArray overload so
                    // all failures end in one handler.
                    onFailure(statusCode, headers, throwable, (JSONArray) null);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    onFailure(statusCode, headers, throwable, (JSONArray) null);
                }
            });
        }
    }

    /**
     * Same flow as onAcceptBtnClicked but sends declinePersonalDetailRequest; the row goes on
     * success and on any other request_status, and stays on failure or a malformed reply.
     */
    @Override
    public void onDeclineBtnClicked(int pos,String notificationType, String friendId) {
        if(Utils.checkInternetConnection(getActivity())) {
            progressDialog=ProgressDialog.show(getActivity(), "", "Loading...");
            ReUnionWebServices.declinePersonalDetailRequest(DataStorage.getPreferences(getActivity(), "college_id"), DataStorage.getPreferences(getActivity(), "id"), friendId, new JsonHttpResponseHandler() {
                int positionInList;

                {
                    positionInList = pos;
                }
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                    super.onSuccess(statusCode, headers, response);
                    try {
                        progressDialog.dismiss();
                        if (response.getJSONObject(0).getString("request_status").equalsIgnoreCase("success")) {
                            Toast.makeText(getActivity(), "Personal Info Request rejected", Toast.LENGTH_SHORT).show();
                            notificationsArray.remove(positionInList);
                            adapter.notifyDataSetChanged();
                        } else {
                            notificationsArray.remove(positionInList);
                            adapter.notifyDataSetChanged();
                        }
                    } catch (JSONException e) {
                        Toast.makeText(getActivity(),"Oops Something wrong goes here/nPlease Try again.",Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    progressDialog.dismiss();
                    Toast.makeText(getActivity(), "Connection Error", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    onFailure(statusCode, headers, throwable, (JSONArray) null);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    onFailure(statusCode, headers, throwable, (JSONArray) null);
                }
            });
        }
    }

    /**
     * GONE removes the layout from the flow; connectionErrorMsgLayout must be set by initLayout
     * before any call.
     */
    protected void setConctnErrorMsgVisiblity(boolean visible) {
        if(visible){
            connectionErrorMsgLayout.setVisibility(View.VISIBLE);
        }else{
            connectionErrorMsgLayout.setVisibility(View.GONE);
        }
    }
    /**
     * Same as the connection-error setter but for the refresh layout.
     */
    protected void setRefreshMsgVisiblity(boolean visible) {
        if(visible){
            refreshMsgLaout.setVisibility(View.VISIBLE);
        }else{
            refreshMsgLaout.setVisibility(View.GONE);
        }
    }

    /**
     * Either empty-state layout hides itself and starts a fresh load; when still offline with
     * nothing loaded, loadNotifications shows the connection-error layout again.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.notifications_frgmnt_connection_error_msg:
                setConctnErrorMsgVisiblity(false);
                loadNotifications("");
                break;
            case R.id.notifications_frgmnt_refresh_msg:
                setRefreshMsgVisiblity(false);
                loadNotifications("");
                break;
            default:
                break;
        }
    }
}
