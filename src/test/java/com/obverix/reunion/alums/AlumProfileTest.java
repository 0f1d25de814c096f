/*
 * Opens an alum's profile from the All tab after logging in and checks the Info tab's fields, the
 * Message button, the personal-details request with its accept, decline and retry paths, and the
 * Activities tab's loading, refresh and teardown. opened waits for the first page, pages through
 * the whole list only when the wanted name is not yet shown, taps the card and builds the profile
 * from the intent that the tap started. Replies that would come from other users' screens are made
 * by calling ReUnionWebServices directly with a handler, as answer does for the asked alum's
 * decision.
 */
package com.obverix.reunion.alums;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.obverix.reunion.home.HomeActivity;
import com.obverix.reunion.messages.ConversationActivity;
import com.obverix.reunion.messages.MessageListItemDataModel;
import com.obverix.reunion.webServices.ReUnionWebServices;

import org.apache.http.Header;
import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import nit.main.classes.Backend;
import nit.main.classes.R;

import static com.obverix.reunion.alums.AlumsJobsTest.card;
import static com.obverix.reunion.alums.AlumsJobsTest.everyone;
import static com.obverix.reunion.alums.AlumsJobsTest.list;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** An alum's profile (Info tab), the request for personal details and the Message button. */
@RunWith(RobolectricTestRunner.class)
public class AlumProfileTest {

    @Before
    public void setUp() throws Exception {
        Backend.start();
    }

    /** Taps the alum's card in the All tab (loading pages until it is there) and opens the profile. */
    private static AlumniDetailActivity profile(HomeActivity home, String name) throws Exception {
        return opened(home, name).get();
    }

    private static ActivityController<AlumniDetailActivity> opened(HomeActivity home, String name) throws Exception {
        RecyclerView list = list(home);
        Backend.idleUntil(() -> AlumsJobsTest.names(list).size() > 0);
        // Paging through the whole list is needed only when the name is not among the cards
        // already loaded.
        List<String> names = AlumsJobsTest.names(list).contains(name) ? AlumsJobsTest.names(list) : everyone(list);
        // The index in names is the adapter position, because names reads each card by its
        // position.
        card(list, names.indexOf(name)).performClick();
        // The profile is built from the intent Home started, so it receives the extras the tap put
        // in it.
        Intent intent = shadowOf(home).getNextStartedActivity();
        return Robolectric.buildActivity(AlumniDetailActivity.class, intent).setup();
    }

    /** Shows the profile's tab ("Info" or "Activities") at once. */
    private static void tab(AlumniDetailActivity profile, String tab) {
        ((FragmentTabHost) profile.findViewById(R.id.alum_detail_frgmnt_tab_host)).setCurrentTabByTag(tab);
        // Switching tabs adds fragments through a pending transaction; running it now makes the
        // new tab's views findable at once.
        profile.getSupportFragmentManager().executePendingTransactions();
    }

    private static int activities(AlumniDetailActivity profile) {
        RecyclerView list = (RecyclerView) profile.findViewById(R.id.feeds_frgmnt_recycler_view);
        // It returns -1 while the Activities list or its adapter is missing, so a wait on a count
        // of at least 2 simply keeps waiting.
        return list == null || list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    private static String text(AlumniDetailActivity profile, int id) {
        return ((TextView) profile.findViewById(id)).getText().toString();
    }

    /** Answers a request as the asked alum's requests screen posts it; returns request_status. */
    private static String answer(boolean approve, String asked, String requester) throws Exception {
        // A one-element array lets the anonymous handler set the result from inside its callback.
        final String[] status = new String[1];
        JsonHttpResponseHandler handler = new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                // The reply is an array whose first object carries request_status.
                status[0] = response.optJSONObject(0).optString("request_status");
            }
        };
        if (approve) {
            ReUnionWebServices.acceptPersonalDetailRequest("1", asked, requester, handler);
        } else {
            ReUnionWebServices.declinePersonalDetailRequest("1", asked, requester, handler);
        }
        Backend.idleUntil(() -> status[0] != null);
        return status[0];
    }

    @Test
    public void profileShowsTheStoredInfoAndMessageOpensTheConversation() throws Exception {
        HomeActivity home = AlumsJobsTest.alums("asha.rao@example.com", "asha123", 0);
        AlumniDetailActivity profile = profile(home, "Divya Menon");
        assertEquals("Divya Menon", text(profile, R.id.alum_detail_alum_name_txt));
        assertEquals("B.Tech", text(profile, R.id.alum_detail_alum_degree_txt));
        // The designation ends with "at " and the company name sits in its own view.
        assertEquals("Tester at ", text(profile, R.id.alum_info_frg_designation));
        assertEquals("Seabird", text(profile, R.id.alum_info_frg_company_name));
        assertEquals("divya.menon@example.com", text(profile, R.id.alum_info_frg_email_adrs_txt));
        // Without approval, the contact number reads as not available.
        assertEquals("Not available", text(profile, R.id.alum_info_frg_contact_no_txt));
        assertEquals("Ask for personal info", text(profile, R.id.alum_info_frg_ask_personal_info_btn));
        assertEquals(View.GONE, profile.findViewById(R.id.alum_info_personal_contact_Info_layout).getVisibility());
        // The alum handed to the profile carries no password.
        assertNull(((AlumDataModel) profile.getIntent().getSerializableExtra("data")).password);

        profile.findViewById(R.id.alum_detail_message_btn_layout).performClick();
        Intent conversation = shadowOf(profile).getNextStartedActivity();
        assertEquals(ConversationActivity.class.getName(), conversation.getComponent().getClassName());
        // The conversation opens with the profile's alum, whose id is 26.
        assertEquals("26", ((MessageListItemDataModel) conversation.getSerializableExtra("data"))
                .getUserdetail().getAlumni_id());
    }

    @Test
    public void approvedRequestShowsThePhoneAndRejectedDoesNot() throws Exception {
        HomeActivity home = AlumsJobsTest.alums("asha.rao@example.com", "asha123", 0);
        for (String name : new String[] {"Rahul Mehta", "Priya Nair"}) {
            AlumniDetailActivity profile = profile(home, name);
            // Neither alum's mobile number is present in the list data before a request has been
            // answered.
            assertEquals("", ((AlumDataModel) profile.getIntent().getSerializableExtra("data")).mobile_no);
            Backend.click(profile, "Ask for personal info");
            Backend.idleUntil(() -> text(profile, R.id.alum_info_frg_ask_personal_info_btn)
                    .equals("Personal Info Request Sent"));
            assertEquals("Request sent successfully", ShadowToast.getTextOfLatestToast());
        }
        // Alum 4 accepts and alum 5 declines the requests from alum 1; alum 5 then accepting
        // fails, so a declined request cannot later be approved.
        assertEquals("success", answer(true, "4", "1"));
        assertEquals("success", answer(false, "5", "1"));
        assertEquals("failed", answer(true, "5", "1"));

        // Row 7 logs out, and logging in again builds the profiles from data loaded after the
        // answers were given.
        AlumsJobsTest.drawer(home, 7);
        home = AlumsJobsTest.alums("asha.rao@example.com", "asha123", 0);
        AlumniDetailActivity rahul = profile(home, "Rahul Mehta");
        // For the approved request the personal contact layout is shown, with the phone number,
        // and the ask button is hidden.
        assertEquals(View.VISIBLE, rahul.findViewById(R.id.alum_info_personal_contact_Info_layout).getVisibility());
        assertEquals("9800000004", text(rahul, R.id.alum_info_frg_personal_contact_no_txt));
        assertEquals(View.GONE, rahul.findViewById(R.id.alum_info_frg_ask_personal_info_btn).getVisibility());
        AlumniDetailActivity priya = profile(home, "Priya Nair");
        // For the declined request nothing is revealed, and the button still reads as sent.
        assertEquals(View.GONE, priya.findViewById(R.id.alum_info_personal_contact_Info_layout).getVisibility());
        assertEquals("Personal Info Request Sent", text(priya, R.id.alum_info_frg_ask_personal_info_btn));
    }

    @Test
    public void failedRequestClosesItsDialogAndOffersAnotherTry() throws Exception {
        HomeActivity home = AlumsJobsTest.alums("asha.rao@example.com", "asha123", 0);
        AlumniDetailActivity profile = profile(home, "Farhan Ali");
        // A JSON object body with status 500 is the first failure the request meets.
        AutoCloseable down = Backend.answering(500, "{}");
        Backend.click(profile, "Ask for personal info");
        // A JSON error, then an error page: each closes the dialog and offers another try, which gets through.
        AlertDialog offer = null;
        // Each body is what the following try meets: the first retry meets the error page, and
        // null means the last retry runs with normal replies and succeeds.
        for (String body : new String[] {Backend.ERROR_PAGE, null}) {
            // The previous offer is kept so that the wait ends only when a new dialog appears.
            AlertDialog before = offer;
            Backend.idleUntil(() -> Backend.alert() != null && Backend.alert() != before);
            offer = Backend.alert();
            assertEquals("Connection Error try again ?", shadowOf(offer).getMessage().toString());
            // Once the offer is up, no progress dialog may still be showing.
            assertFalse(ShadowDialog.getShownDialogs().stream()
                    .anyMatch(shown -> shown instanceof ProgressDialog && shown.isShowing()));
            down.close();
            // A no-op AutoCloseable keeps the next close call valid when replies are left normal.
            down = body == null ? () -> { } : Backend.answering(500, body);
            offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        Backend.idleUntil(() -> text(profile, R.id.alum_info_frg_ask_personal_info_btn)
                .equals("Personal Info Request Sent"));
    }

    @Test
    public void activitiesOutlastATabSwitchGainARefreshAndOutliveTheProfile() throws Exception {
        for (int i = 1; i <= 2; i++) {
            // A copy of i, because the lambda can only capture an effectively final variable.
            int n = i;
            // Two statuses are posted as alum 35 before the profile opens, so its Activities list
            // has at least two items.
            Backend.reply(handler -> ReUnionWebServices.postStatus("1", "35", "Omar Sheikh", "Omar's news " + n, "", handler));
        }
        HomeActivity home = AlumsJobsTest.alums("asha.rao@example.com", "asha123", 0);
        AlumniDetailActivity profile = profile(home, "Omar Sheikh");
        tab(profile, "Activities");
        Backend.idleUntil(() -> activities(profile) >= 2);
        int loaded = activities(profile);
        tab(profile, "Info");
        tab(profile, "Activities");
        // Going to Info and back must keep the items already loaded, neither dropping nor
        // duplicating them.
        assertEquals(loaded, activities(profile));

        Backend.reply(handler -> ReUnionWebServices.postStatus("1", "35", "Omar Sheikh", "Omar's news 3", "", handler));
        // SwipeRefreshLayout keeps its refresh listener in a private field, so the next line reads
        // it reflectively and calls it as a swipe would.
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) profile.findViewById(R.id.feeds_swipe_to_refresh);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
        Backend.idleUntil(() -> activities(profile) != loaded);
        // Exactly one more item appears, the third status.
        assertEquals(loaded + 1, activities(profile));

        // Another look at the activities, closed before they come.
        ActivityController<AlumniDetailActivity> closed = opened(home, "Omar Sheikh");
        tab(closed.get(), "Activities");
        // The screen is destroyed while its request for activities is still open; the test passes
        // only if the reply that follows is handled without error.
        closed.pause().stop().destroy();
        Backend.reply(handler -> ReUnionWebServices.getNewActivity("1", "35", "", "10", handler));
    }
}
