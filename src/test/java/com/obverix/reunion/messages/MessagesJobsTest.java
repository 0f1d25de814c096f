/*
 * Drives the messaging screens under Robolectric. Helpers open a conversation from a profile built
 * out of a Gson-parsed alum, open the inbox from the drawer header, find rows by name, and read a
 * row's text, boldness and icon tint. The send helper types, taps Send and waits until the list
 * grows. Every helper waits with idleUntil because loads and sends finish asynchronously. Tests
 * chain these helpers across logins with switchTo, so a message sent under one account is checked
 * in the other's inbox. Failing replies are staged with Backend.answering, scoped to
 * try-with-resources blocks.
 */
package com.obverix.reunion.messages;

import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.Gson;
import com.obverix.reunion.alums.AlumDataModel;
import com.obverix.reunion.alums.AlumniDetailActivity;
import com.obverix.reunion.home.HomeActivity;
import com.obverix.reunion.home.HomeJobsTest;
import com.obverix.reunion.notification.NotificationCountRefresher;
import com.obverix.reunion.webServices.ReUnionWebServices;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;

import nit.main.classes.Backend;
import nit.main.classes.R;

import static nit.main.classes.Backend.click;
import static nit.main.classes.Backend.idleUntil;
import static nit.main.classes.Backend.switchTo;
import static nit.main.classes.Backend.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Inbox and conversations, from Home's drawer header and an alum's profile, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MessagesJobsTest {

    @Before
    public void setUp() throws Exception {
        // Runs before every test, ahead of any Backend.home or Backend.reply that the test makes.
        Backend.start();
    }

    /** The alum's profile as the alums list opens it, then its message button. */
    public static ConversationActivity chatFromProfile(HomeActivity home, String id, String first, String last)
            throws Exception {
        // Gson reads the unquoted keys and single-quoted values leniently. Every field besides the
        // id, names, degree and branch is an empty string. The id and names are spliced in
        // unescaped, so they must contain no single quote.
        AlumDataModel alum = new Gson().fromJson("{alumni_id:'" + id + "',first_name:'" + first + "',last_name:'"
                + last + "',photo:'',degree:'B.Tech',branch:'Mechanical',friend_request:'',status:'',facebook:'',"
                + "twitter:'',instagram:'',job_title:'',company:'',address:'',work_phone_no:'',mobile_no:'',"
                + "email_id:'',info:''}", AlumDataModel.class);
        Intent intent = new Intent(home, AlumniDetailActivity.class).putExtra("data", alum)
                .putExtra("position", 0).putExtra("comingFrom", "AllAlums");
        // setup() takes the profile through create, start and resume, so its message button is
        // wired before the click.
        AlumniDetailActivity profile = Robolectric.buildActivity(AlumniDetailActivity.class, intent).setup().get();
        // The click only records the start request, because Robolectric launches nothing. The next
        // line builds ConversationActivity from that recorded intent.
        profile.findViewById(R.id.alum_detail_message_btn_layout).performClick();
        // getNextStartedActivity removes the intent it returns, so each recorded start can be read
        // only once.
        ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class,
                shadowOf(profile).getNextStartedActivity()).setup().get();
        // The loaded conversation replaces the list: a message sent before it came would go from the screen.
        idleUntil(() -> chat(chat).getAdapter() != null);
        return chat;
    }

    /** Taps the inbox in the drawer header and waits for its rows. */
    public static RecyclerView inbox(HomeActivity home) throws Exception {
        ((View) home.findViewById(R.id.notification_layout_msg_count_txt_layout).getParent()).performClick();
        // Waits until the recycler view exists, is visible and has at least one laid-out child, so
        // callers can index rows at once. An inbox with no conversations needs emptyInbox instead.
        idleUntil(() -> home.findViewById(R.id.message_fragmnet_recycler_view) != null
                && home.findViewById(R.id.message_fragmnet_recycler_view).getVisibility() == View.VISIBLE
                && ((RecyclerView) home.findViewById(R.id.message_fragmnet_recycler_view)).getChildCount() > 0);
        return (RecyclerView) home.findViewById(R.id.message_fragmnet_recycler_view);
    }

    /**
     * Scans only the attached child views, not the adapter's items. It returns null when no name
     * matches exactly, and a caller passing that to text then fails.
     */
    public static View row(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (text(row, R.id.messages_recycler_view_item_alum_name).equals(name)) {
                return row;
            }
        }
        return null;
    }

    /**
     * The id must exist under the view and be a TextView, or the cast or the call throws.
     */
    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * The tests use a bold preview as the unread mark. A null typeface counts as not bold, and the
     * bit test also treats BOLD_ITALIC as bold.
     */
    static boolean bold(View row) {
        Typeface typeface = ((TextView) row.findViewById(R.id.messages_recycler_view_item_msg_txt)).getTypeface();
        return typeface != null && (typeface.getStyle() & Typeface.BOLD) != 0;
    }

    static boolean shows(HomeActivity home, int id) {
        return home.findViewById(id) != null && home.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * Any colour filter on the icon counts as tinted; the colour itself is not checked.
     */
    static boolean tinted(View row) {
        return ((ImageView) row.findViewById(R.id.messages_recycler_view_msg_icon)).getColorFilter() != null;
    }

    static RecyclerView chat(ConversationActivity activity) {
        return (RecyclerView) activity.findViewById(R.id.converstaion_activity_recycler_view);
    }

    /** The message texts the conversation shows, top to bottom. */
    static String shown(ConversationActivity activity) {
        RecyclerView list = chat(activity);
        // Lays the list out 480 wide and 100000 tall so RecyclerView binds a child for every item.
        // Without this pass the children could be missing or stale after the adapter changes.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 100000);
        StringBuilder texts = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Separates texts with "|" and adds no leading separator, so two messages give "Lunch
            // on Friday?|Sure, see you".
            texts.append(texts.length() > 0 ? "|" : "").append(text(list.getChildAt(i), R.id.conversation_msg));
        }
        return texts.toString();
    }

    public static void send(ConversationActivity activity, String message) throws Exception {
        // Counts items before typing, so the wait below ends only once the sent message is added.
        // A chat whose adapter is not yet set counts as zero.
        final int before = chat(activity).getAdapter() == null ? 0 : chat(activity).getAdapter().getItemCount();
        type(activity, R.id.converstaion_activity_edit_box, message);
        click(activity, "Send");
        // Only a successful send grows the count, so a refused or failed send would never end this
        // wait. The empty and error cases therefore type and click directly.
        idleUntil(() -> chat(activity).getAdapter() != null && chat(activity).getAdapter().getItemCount() > before);
    }

    static ConversationActivity open(HomeActivity home, View row) throws Exception {
        // The row sits inside Home's fragment, so the start request is read from Home's shadow,
        // not from a profile's.
        row.performClick();
        ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        idleUntil(() -> chat(chat).getAdapter() != null);
        return chat;
    }

    @Test
    public void sentMessageReachesTheFriendsInboxUnreadAndOpensThere() throws Exception {
        HomeActivity nisha = Backend.home("nisha.verma@example.com", "nisha123");
        ConversationActivity mine = chatFromProfile(nisha, "31", "Arjun", "Das");
        assertEquals("Arjun Das", mine.getTitle().toString());
        // Blank text is refused before anything is sent, so the toast is checked at once with no
        // wait.
        type(mine, R.id.converstaion_activity_edit_box, "   ");
        click(mine, "Send");
        assertEquals("Can't Send Empty Message.", ShadowToast.getTextOfLatestToast());
        send(mine, "Lunch on Friday?");
        assertEquals("Message Sent", ShadowToast.getTextOfLatestToast());
        assertTrue(shown(mine).endsWith("Lunch on Friday?"));
        // A successful send clears the edit box. Reading it through the decor view reuses the text
        // helper.
        assertEquals("", text(mine.getWindow().getDecorView(), R.id.converstaion_activity_edit_box));

        // The helpers are static and take the screen to act on, so one test can act for both sides
        // of the conversation.
        HomeActivity home = switchTo(nisha, "arjun.das@example.com", "arjun123");
        RecyclerView list = inbox(home);
        View row = row(list, "Nisha Verma");
        assertEquals("Lunch on Friday?", text(row, R.id.messages_recycler_view_item_msg_txt));
        assertTrue(bold(row) && tinted(row));
        ConversationActivity theirs = open(home, row);
        // The row is looked up again by name after opening, and its icon tint is gone.
        assertFalse(tinted(row(list, "Nisha Verma")));
        assertEquals("Nisha Verma", theirs.getTitle().toString());
        assertTrue(shown(theirs).endsWith("Lunch on Friday?"));
        send(theirs, "Sure, see you");
        // This conversation holds exactly these two messages, so the whole joined text is
        // compared, not just its end.
        assertEquals("Lunch on Friday?|Sure, see you", shown(theirs));

        // Read once opened; the reply waits unread in the first inbox.
        home = switchTo(home, "arjun.das@example.com", "arjun123");
        assertFalse(bold(row(inbox(home), "Nisha Verma")));
        View back = row(inbox(switchTo(home, "nisha.verma@example.com", "nisha123")), "Arjun Das");
        assertEquals("Sure, see you", text(back, R.id.messages_recycler_view_item_msg_txt));
        assertTrue(bold(back));
    }

    @Test
    public void olderMessagesComeOnPullAndRefreshReloadsTheLatest() throws Exception {
        HomeActivity home = Backend.home("omar.sheikh@example.com", "omar123");
        ConversationActivity mine = chatFromProfile(home, "36", "Lina", "George");
        // Eleven notes are one more than the ten the conversation shows on opening, which leaves
        // Note 1 for the pull.
        for (int i = 1; i <= 11; i++) {
            send(mine, "Note " + i);
        }
        home = switchTo(home, "lina.george@example.com", "lina123");
        ConversationActivity theirs = open(home, row(inbox(home), "Omar Sheikh"));
        assertEquals("Note 2|Note 3|Note 4|Note 5|Note 6|Note 7|Note 8|Note 9|Note 10|Note 11", shown(theirs));

        // SwipeRefreshLayout has no getter for its listener. Reflection reads the private
        // mListener so onRefresh can be called as a pull gesture would call it.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        SwipeRefreshLayout.OnRefreshListener pull = (SwipeRefreshLayout.OnRefreshListener) listener
                .get(theirs.findViewById(R.id.converstaion_activity_swipe_refresh));
        pull.onRefresh();
        // The pull adds the one older note: 10 + 1 = 11 items, with Note 1 first.
        idleUntil(() -> chat(theirs).getAdapter().getItemCount() == 11);
        assertTrue(shown(theirs).startsWith("Note 1|Note 2|"));
        // Nothing older remains, so the second pull is reported by a toast and leaves the count
        // unchanged.
        pull.onRefresh();
        idleUntil(() -> "No more messages".equals(ShadowToast.getTextOfLatestToast()));

        // The menu refresh drops the older page and reloads only the latest ten, so Note 2 comes
        // first again.
        shadowOf(theirs).clickMenuItem(R.id.conversation_refresh);
        idleUntil(() -> chat(theirs).getAdapter().getItemCount() == 10);
        assertTrue(shown(theirs).startsWith("Note 2|"));

        // An error page ends the pull's spinner and the send's progress; offline the pull ends at once.
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) theirs.findViewById(R.id.converstaion_activity_swipe_refresh);
        try (AutoCloseable down = Backend.answering(200, Backend.ERROR_PAGE)) {
            // Calling onRefresh directly does not show the spinner, so it is set by hand. The wait
            // then shows that the error path turns it off.
            swipe.setRefreshing(true);
            pull.onRefresh();
            idleUntil(() -> !swipe.isRefreshing());
            type(theirs, R.id.converstaion_activity_edit_box, "Lost to an error");
            click(theirs, "Send");
            // The failed send is detected by its progress bar going away, because send() would
            // wait for a count that never grows.
            idleUntil(() -> theirs.findViewById(R.id.converstaion_activity_progressBar).getVisibility() != View.VISIBLE);
        }
        // With no active network the pull ends at once, so the assertion follows with no wait.
        shadowOf((ConnectivityManager) theirs.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        swipe.setRefreshing(true);
        pull.onRefresh();
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void inboxThatCannotLoadOffersARetryAndKeepsTheListItLoaded() throws Exception {
        // Puts a message into a conversation through the web-service call before the login. The
        // later inbox row then has this text as its latest message.
        Backend.reply(handler -> ReUnionWebServices.sendMessage("1", "28", "29", "See you at the reunion", handler));
        HomeActivity home = Backend.home("sameer.khan@example.com", "sameer123");
        // An empty JSON array is treated as no conversations, so the inbox shows its refresh
        // prompt.
        try (AutoCloseable down = Backend.answering(200, "[]")) {
            ((View) home.findViewById(R.id.notification_layout_msg_count_txt_layout).getParent()).performClick();
            idleUntil(() -> shows(home, R.id.message_frgmnt_refresh_msg));
        }
        try (AutoCloseable down = Backend.answering(200, Backend.ERROR_PAGE)) {
            // Tapping the prompt retries the load. The error page makes it show the
            // connection-error message, which is tapped next to retry again.
            home.findViewById(R.id.message_frgmnt_refresh_msg).performClick();
            idleUntil(() -> shows(home, R.id.message_frgmnt_connection_error_msg));
        }
        // Outside the overrides this retry loads normally and rows appear.
        home.findViewById(R.id.message_frgmnt_connection_error_msg).performClick();
        idleUntil(() -> ((RecyclerView) home.findViewById(R.id.message_fragmnet_recycler_view)).getChildCount() > 0);

        // Sending makes the inbox load again; when that load fails the list loaded before stays.
        HomeJobsTest.row(home, 2);
        // chatFromProfile opens a new profile and chat over the same Home. send waits until the
        // reply is listed.
        send(chatFromProfile(home, "28", "Kavya", "Reddy"), "Yes, see you there");
        try (AutoCloseable down = Backend.answering(500, "{}")) {
            assertEquals("See you at the reunion", text(row(inbox(home), "Kavya Reddy"), R.id.messages_recycler_view_item_msg_txt));
        }

        // Home is closed while the inbox loads again: the reply finds the inbox without its screen.
        HomeJobsTest.row(home, 2);
        ((View) home.findViewById(R.id.notification_layout_msg_count_txt_layout).getParent()).performClick();
        // Commits the drawer's fragment transaction now, so the Messages fragment can be fetched
        // by tag before Home is torn down.
        home.getSupportFragmentManager().executePendingTransactions();
        MessageFragment inbox = (MessageFragment) home.getSupportFragmentManager().findFragmentByTag("Messages");
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        // Pause, stop and destroy are called in the order the system uses when closing the
        // activity.
        instrumentation.callActivityOnPause(home);
        instrumentation.callActivityOnStop(home);
        instrumentation.callActivityOnDestroy(home);
        // Reads the fragment's private isWebServiceRunning flag. It turns false once the load's
        // reply has been handled after the screen went away.
        idleUntil(() -> !(Boolean) ReflectionHelpers.getField(inbox, "isWebServiceRunning"));
    }

    /** Taps the inbox in the drawer header of an alum without conversations and waits for its refresh prompt. */
    static void emptyInbox(HomeActivity home) throws Exception {
        ((View) home.findViewById(R.id.notification_layout_msg_count_txt_layout).getParent()).performClick();
        // Waits only for the refresh prompt, because an inbox with no conversations never gets
        // rows.
        idleUntil(() -> home.findViewById(R.id.message_frgmnt_refresh_msg) != null
                && home.findViewById(R.id.message_frgmnt_refresh_msg).getVisibility() == View.VISIBLE);
    }

    @Test
    public void inboxWithoutConversationsOffersARefresh() throws Exception {
        HomeActivity home = Backend.home("tara.joshi@example.com", "tara123");
        emptyInbox(home);
        // The list has no child views at all, not merely hidden ones.
        assertEquals(0, ((RecyclerView) home.findViewById(R.id.message_fragmnet_recycler_view)).getChildCount());
    }

    @Test
    public void inboxOnTheSameHomeShowsANewConversationAndAPolledReply() throws Exception {
        HomeActivity home = Backend.home("farhan.ali@example.com", "farhan123");
        emptyInbox(home);
        HomeJobsTest.row(home, 2); // the Feed, so that the next tap on the inbox shows it anew
        send(chatFromProfile(home, "26", "Divya", "Menon"), "Coffee at noon?");
        // The new conversation is checked at the first position, not looked up by name.
        View first = inbox(home).getChildAt(0);
        assertEquals("Divya Menon", text(first, R.id.messages_recycler_view_item_alum_name));
        assertEquals("Coffee at noon?", text(first, R.id.messages_recycler_view_item_msg_txt));

        // Adds the reply through the web-service call, outside the app's screens, so only a poll
        // can reveal it.
        Backend.reply(handler -> ReUnionWebServices.sendMessage("1", "26", "25", "Noon works", handler));
        HomeJobsTest.row(home, 2);
        // Polls the counts now, as the refresher does every 30 s.
        ((NotificationCountRefresher) ReflectionHelpers.getField(home, "notificationCountRefresher")).onCreate();
        // A visible message badge shows the poll counted the new reply. Only then is the inbox
        // reopened and its preview checked.
        idleUntil(() -> home.findViewById(R.id.notification_layout_msg_count_txt_layout).getVisibility() == View.VISIBLE);
        assertEquals("Noon works", text(row(inbox(home), "Divya Menon"), R.id.messages_recycler_view_item_msg_txt));
    }
}
