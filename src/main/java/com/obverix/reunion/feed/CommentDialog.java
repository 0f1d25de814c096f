/*
 * Shows the comments on one target, given by a type and an id, in a dialog and lets the user post
 * new ones. getInstance always returns one shared instance and overwrites the static context,
 * target id and target type on each call, so the latest call decides what the next load or post
 * uses. onCreateView calls initLayout, which builds the list view, starts a fresh comments list
 * and fetches comments. handelCommentResponse fills that list. A post goes through OnCommentClick,
 * then callPostCommentWebSrvc, then handelPostCommnetResponse, which adds the new comment locally
 * instead of reloading. Success replies are applied only while the dialog is visible and only to
 * the list of the opening that asked.
 */
package com.obverix.reunion.feed;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.obverix.reunion.job.SimpleItemDecoration;
import com.obverix.reunion.messages.UserDetail;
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

public class CommentDialog extends DialogFragment {

    /**
     * The single instance. Its fields, including the adapter, outlive a dismissal and are reused
     * by later openings.
     */
    private static CommentDialog _instance;

    private RecyclerView commentsRecyclerView;
    /**
     * These three are static and set by getInstance, so they must be set before the dialog's view
     * is created. Every request and toast uses them.
     */
    private static Context context;
    private static String commentOnType;
    private static String commentOnId;
    private LinearLayoutManager layoutManager;
    private CommentsRecyclerAdapter adapter;
    /**
     * initLayout replaces this with a new list on every opening. The identity of this list is what
     * the reply handlers compare to tell which opening sent a request.
     */
    private ArrayList<CommentMetaDataModel> comments;
    private ProgressBar progressBar;
    private EditText commentEdtTxt;
    private ImageButton commentBtn;

    /**
     * Creates the instance only on the first call. Later calls just repoint the statics. For
     * example, calling it for id A and then for id B returns the same object, now aimed at B.
     */
    public static CommentDialog getInstance(Context context, String commentOnId, String commentOnType) {
        if (_instance == null)
            _instance = new CommentDialog();

        CommentDialog.context = context;
        CommentDialog.commentOnId = commentOnId;
        CommentDialog.commentOnType = commentOnType;
        return _instance;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View dialogLayout = inflater.inflate(R.layout.comment_dialog_layout, container, false);
        initLayout(dialogLayout);
        return dialogLayout;
    }

    /**
     * Runs on each view creation. getDialog() is used for the title, so the fragment is expected
     * to be shown as a dialog.
     */
    private void initLayout(View view) {
        getDialog().setTitle("Comments");
        commentsRecyclerView = (RecyclerView) view.findViewById(R.id.comments_dialog_recycler_view);

        SimpleItemDecoration itemDecoration = new SimpleItemDecoration(20, 20, 15, 15);
        commentsRecyclerView.addItemDecoration(itemDecoration);
        commentsRecyclerView.setItemAnimator(new DefaultItemAnimator());
        commentsRecyclerView.setHasFixedSize(false);
        // Uses the static context from getInstance rather than the hosting activity.
        layoutManager = new LinearLayoutManager(context);
        commentsRecyclerView.setLayoutManager(layoutManager);

        progressBar = (ProgressBar) view.findViewById(R.id.comments_dialog_progressBar);
        progressBar = (ProgressBar) view.findViewById(R.id.comments_dialog_progressBar);

        commentEdtTxt = (EditText) view.findViewById(R.id.comments_dialog_cmnt_edit_box);
        commentBtn = (ImageButton) view.findViewById(R.id.comments_dialog_post_cmnt_btn);

        commentBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // OnCommentClick does not read its view parameter, so null is passed.
                OnCommentClick(null);
            }
        });

        // The new list must be in place before getComments captures it as the list that asked.
        comments = new ArrayList<>();
        getComments();
    }

    /**
     * Without a connection nothing is requested and the list keeps its current visibility. Replies
     * are handled only while the dialog is visible, so a reply arriving after dismissal touches no
     * views, and only for the opening that asked, so a reply for an earlier target is dropped.
     */
    private void getComments() {
        if (Utils.checkInternetConnection(context)) {
            setProgressBarVisiblity(true);
            commentsRecyclerView.setVisibility(View.INVISIBLE);
            final ArrayList<CommentMetaDataModel> asking = comments;
            ReUnionWebServices.getComments(DataStorage.getPreferences(context, "college_id"),
                    commentOnType, commentOnId, new JsonHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                            super.onSuccess(statusCode, headers, response);
                            if (_instance.isVisible() && asking == comments)
                                handelCommentResponse(response);
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                            super.onFailure(statusCode, headers, throwable, errorResponse);
                            // Unlike success, failure is checked only for visibility, so a failure
                            // from an earlier opening still hides the spinner and shows the toast.
                            if (_instance.isVisible()) {
                                setProgressBarVisiblity(false);
                                Toast.makeText(context, "Connection Error", Toast.LENGTH_LONG).show();
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                            onFailure(statusCode, headers, throwable, (JSONObject) null);
                        }
                    });
        }
    }

    /**
     * Expects a "comment" object whose "statuscode" string equals "1", ignoring case, and whose
     * "all_comment" array holds the comments. Any other status shows "No Comment Found" and leaves
     * the list invisible. A missing key raises JSONException and shows the generic message.
     */
    protected void handelCommentResponse(JSONObject response) {
        try {
            JSONObject commentJsonObject = response.getJSONObject("comment");
            if (commentJsonObject.getString("statuscode").equalsIgnoreCase("1")) {

                JSONArray cmntJsnAry = commentJsonObject.getJSONArray("all_comment");
                // The parser takes a string, so the array is serialized again before parsing.
                ArrayList<CommentMetaDataModel> newComments = WebservicesResultParser.parseCommentsArray(cmntJsnAry.toString());
                // Appends rather than replaces. The list is new for each opening, so it starts
                // empty.
                comments.addAll(newComments);

                // The adapter survives from earlier openings because the instance is reused. In
                // that case it is pointed at this opening's list.
                if (adapter == null) {
                    adapter = new CommentsRecyclerAdapter(context, comments);
                } else {
                    adapter.setItems(comments);
                }

                commentsRecyclerView.setAdapter(adapter);
                setProgressBarVisiblity(false);
                commentsRecyclerView.setVisibility(View.VISIBLE);

            } else {
                setProgressBarVisiblity(false);
                Toast.makeText(context, "No Comment Found", Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            setProgressBarVisiblity(false);
            Toast.makeText(context, "Oops! Aomenthing wrong goes here\nPlease Try Again", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    /**
     * The null check covers calls made before initLayout assigns the bar. INVISIBLE hides the bar
     * but keeps its layout space.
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

    /**
     * Trims before checking. For example, "  hi " is posted as "hi", while "   " trims to length 0
     * and only shows a toast.
     */
    public void OnCommentClick(View view) {
        String cmntTxt = commentEdtTxt.getText().toString().trim();
        if (cmntTxt.length() > 0)
            callPostCommentWebSrvc(cmntTxt);
        else
            Toast.makeText(context, "Can't Post Empty Comment.", Toast.LENGTH_SHORT).show();
    }

    /**
     * Without a connection nothing is sent and no message is shown. The spinner stays visible
     * until a reply is handled.
     */
    private void callPostCommentWebSrvc(final String commentTxt) {
        if (Utils.checkInternetConnection(context)) {
            setProgressBarVisiblity(true);
            final ArrayList<CommentMetaDataModel> asking = comments;
            ReUnionWebServices.postComment(DataStorage.getPreferences(context, "college_id"),
                    DataStorage.getPreferences(context, "id"), commentOnType, commentOnId, commentTxt,
                    new JsonHttpResponseHandler() {

                        // Keeps the text that was sent, so the local entry shows exactly what the
                        // server received.
                        String comment;

                        {
                            comment = commentTxt;
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                            super.onSuccess(statusCode, headers, response);
                            // Not added to the list of a later opening, maybe for another target.
                            if (_instance.isVisible() && asking == comments)
                                handelPostCommnetResponse(response, comment);
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                            super.onFailure(statusCode, headers, throwable, errorResponse);
                            if (_instance.isVisible()) {
                                setProgressBarVisiblity(false);
                                Toast.makeText(context, "Connection Error", Toast.LENGTH_LONG).show();
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                            onFailure(statusCode, headers, throwable, (JSONObject) null);
                        }
                    });
        }
    }

    /**
     * Expects a "response" object with "statuscode", "comment_id" and "datetime". On status "1" it
     * builds the entry from the stored profile preferences, with an empty middle name. It adds the
     * entry to the end of the list instead of fetching the comments again.
     */
    private void handelPostCommnetResponse(JSONObject response, String comment) {
        try {
            JSONObject result = response.getJSONObject("response");

            if (result.getString("statuscode").equalsIgnoreCase("1")) {
                Toast.makeText(context, "Comment Posted", Toast.LENGTH_SHORT).show();
                UserDetail userDetail = new UserDetail(DataStorage.getPreferences(context, "id"),
                        DataStorage.getPreferences(context, "alumFirstName"),
                        "", DataStorage.getPreferences(context, "alumLastName"),
                        DataStorage.getPreferences(context, "photo"));
                CommentDataModel commentDataModel = new CommentDataModel(result.getString("comment_id"),
                        comment, result.getString("datetime"));
                CommentMetaDataModel commentMetaDataModel = new CommentMetaDataModel(commentDataModel, userDetail);
                comments.add(commentMetaDataModel);
                // The adapter is still null if this dialog's comment load never succeeded, for
                // example when it failed or found no comments.
                if (adapter == null) {
                    adapter = new CommentsRecyclerAdapter(context, comments);
                }
                adapter.setItems(comments);
                commentsRecyclerView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                // The edit box is cleared only on success, so a failed post keeps the text for
                // another try.
                commentEdtTxt.setText("");
                setProgressBarVisiblity(false);
                commentsRecyclerView.setVisibility(View.VISIBLE);
            } else {
                setProgressBarVisiblity(false);
                Toast.makeText(context, "Comment Posting Failed", Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            setProgressBarVisiblity(false);
            Toast.makeText(context, "Oops! Aomenthing wrong goes here\nPlease Try Again", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

}
