/*
 * Tests the drawer header's three badges and the lists they open in Home under Robolectric.
 * Helpers send a personal-details request from a profile and post an event through the web
 * service. Others read the badges from a freshly inflated header, wait for the first poll, open a
 * header item's list and lay a list out to read its row texts. Tests set up data under one login,
 * switch to another with switchTo, and check badges, rows and toasts, reusing MessagesJobsTest's
 * inbox and send helpers. Failing replies are staged with Backend.answering inside try blocks.
 */
package com.obverix.reunion.notification;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.Gson;
import com.obverix.reunion.alums.AlumDataModel;
import com.obverix.reunion.alums.AlumniDetailActivity;
import com.obverix.reunion.events.EventDetailActivity;
import com.obverix.reunion.events.EventDetailsDataModel;
import com.obverix.reunion.home.HomeActivity;
import com.obverix.reunion.profile.EditProfileActivity;
import com.obverix.reunion.profile.EditProfileDataModel;
import com.obverix.reunion.webServices.ReUnionWebServices;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import nit.main.classes.Backend;
import nit.main.classes.R;

import static com.obverix.reunion.messages.MessagesJobsTest.chatFromProfile;
import static com.obverix.reunion.messages.MessagesJobsTest.inbox;
import static com.obverix.reunion.messages.MessagesJobsTest.row;
import static com.obverix.reunion.messages.MessagesJobsTest.send;
import static com.obverix.reunion.messages.MessagesJobsTest.text;
import static nit.main.classes.Backend.click;
import static nit.main.classes.Backend.idleUntil;
import static nit.main.classes.Backend.switchTo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The drawer header's counts, notifications (birthdays, new events) and requests for personal details. */
@RunWith(RobolectricTestRunner.class)
public class NotificationJobsTest {

    @Before
    public void setUp() throws Exception {
        // Runs before each test, ahead of any login or posted data.
        Backend.start();
    }

    /** Asks the alum for personal details with the button of the alum's profile, as the alums lists open it. */
    static void ask(HomeActivity home, String id, String first, String last) throws Exception {
        // Same lenient Gson literal as in MessagesJobsTest.chatFromProfile. The id and names are
        // spliced in unescaped, so they must contain no single quote.
        AlumDataModel alum = new Gson().fromJson("{alumni_id:'" + id + "',first_name:'" + first + "',last_name:'"
                + last + "',photo:'',degree:'B.Tech',branch:'Mechanical',friend_request:'',status:'',facebook:'',"
                + "twitter:'',instagram:'',job_title:'',company:'',address:'',work_phone_no:'',mobile_no:'',"
                + "email_id:'',info:''}", AlumDataModel.class);
        AlumniDetailActivity profile = Robolectric.buildActivity(AlumniDetailActivity.class,
                new Intent(home, AlumniDetailActivity.class).putExtra("data", alum).putExtra("position", 0)
                        .putExtra("comingFrom", "AllAlums"))
                .setup().get();
        // click finds the button by its label. The wait ends only on the success toast, so a
        // failed request never passes here.
        click(profile, "Ask for personal info");
        idleUntil(() -> "Request sent successfully".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** An upcoming event, posted as the app posts it. */
    static void post(String alumniId, String title) throws Exception {
        // Only name, date and type are set. The fixed date string is day-month-year with a time,
        // and it lies in the future.
        EventDetailsDataModel event = new EventDetailsDataModel();
        event.setevent_name(title);
        event.setdate_time("20-09-2099 17:45:00");
        event.setEvent_type_id("1");
        // Posts as the given alumni id straight through ReUnionWebServices, without opening any
        // event screen.
        Backend.reply(handler -> ReUnionWebServices.postNewEvent("1", alumniId, event, handler));
    }

    /** The header badges as the drawer draws them now: requests/messages/notifications, "" when hidden. */
    static String badges(HomeActivity home) {
        ListView drawer = (ListView) home.findViewById(R.id.drawer_list);
        // Asks the drawer adapter for a new header view instead of reading the one on screen. The
        // badges then reflect the adapter's current data even before the ListView redraws.
        View header = drawer.getAdapter().getView(0, null, drawer);
        // Each pair is a badge's box, whose visibility decides, and its text view: requests first,
        // then messages, then notifications.
        int[][] badges = {{R.id.notification_layout_ask_personal_detail_count_txt_layout,
                R.id.notification_layout_ask_personal_detail_txt}, {R.id.notification_layout_msg_count_txt_layout,
                R.id.notification_layout_msg_count_txt}, {R.id.notification_layout_notification_count_txt_layout,
                R.id.notification_layout_notification_count_txt}};
        List<String> counts = new ArrayList<>();
        for (int[] badge : badges) {
            // A hidden box contributes "", so with all three hidden the result is "//".
            counts.add(header.findViewById(badge[0]).getVisibility() == View.VISIBLE ? text(header, badge[1]) : "");
        }
        // One request, one message and no notifications give "1/1/".
        return String.join("/", counts);
    }

    /** Waits for the first poll of the counts. */
    static String polled(HomeActivity home) throws Exception {
        // Any visible badge ends the wait, because "//" means none is shown yet.
        idleUntil(() -> !badges(home).equals("//"));
        return badges(home);
    }

    /** Taps a header item (its badge's box) and waits for the list it opens to be shown. */
    static RecyclerView open(HomeActivity home, int badge) throws Exception {
        ((View) home.findViewById(badge).getParent()).performClick();
        // Every header list uses the notifications_recycler_view id, so this one wait serves both
        // requests and notifications.
        idleUntil(() -> home.findViewById(R.id.notifications_recycler_view) != null
                && home.findViewById(R.id.notifications_recycler_view).getVisibility() == View.VISIBLE);
        return (RecyclerView) home.findViewById(R.id.notifications_recycler_view);
    }

    /** Opens Notifications from the header. Each Home here is a new start of the app, but Robolectric keeps the
     * fragment that an earlier one showed in the static that getInstance hands out. */
    static RecyclerView notifications(HomeActivity home) throws Exception {
        // Clearing the static field makes getInstance build a new fragment attached to this Home.
        ReflectionHelpers.setStaticField(NotificationFragment.class, "_instance", null);
        return open(home, R.id.notification_layout_notification_count_txt_layout);
    }

    /** The texts of the list's rows, laid out as on a screen. */
    static List<String> rows(RecyclerView list, int textId) {
        // Uses the same tall layout as MessagesJobsTest.shown, so every item gets a bound child.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 100000);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View text = list.getChildAt(i).findViewById(textId);
            // A row of another kind lacks the id and gives "". This keeps each index equal to its
            // child position, so indexOf results can be passed to getChildAt.
            texts.add(text == null ? "" : text(list.getChildAt(i), textId));
        }
        return texts;
    }

    /** The list's first two rows are birthdays: a wish to the first goes and the row after it, taking its place,
     * shows an empty box; a wish meeting an error page or a JSON array, with an error status or not, is told. */
    static void wishFirstOfTwo(RecyclerView list) throws Exception {
        // Lays the list out first so that child 0 exists to be typed into.
        rows(list, R.id.birthday_msg_alumni_name_txt);
        ((EditText) list.getChildAt(0).findViewById(R.id.birthday_msg_edit_txt)).setText("Happy birthday!");
        list.getChildAt(0).findViewById(R.id.birthday_msg_send_btn).performClick();
        idleUntil(() -> "Message Sent".equals(ShadowToast.getTextOfLatestToast()));
        // After the wished row leaves, a new layout puts the second birthday at child 0. Its empty
        // box shows the typed text did not carry over by position.
        rows(list, R.id.birthday_msg_alumni_name_txt);
        EditText next = (EditText) list.getChildAt(0).findViewById(R.id.birthday_msg_edit_txt);
        assertEquals("", next.getText().toString());
        next.setText("Many happy returns!");
        // Three failing answers are tried: an error page with 500, an empty array with 200, and an
        // empty array with 500. Each must give the same toast.
        for (String[] reply : new String[][] {{"500", Backend.ERROR_PAGE}, {"200", "[]"}, {"500", "[]"}}) {
            // Reset so the wait cannot pass on the previous round's toast.
            ShadowToast.reset();
            try (AutoCloseable down = Backend.answering(Integer.parseInt(reply[0]), reply[1])) {
                list.getChildAt(0).findViewById(R.id.birthday_msg_send_btn).performClick();
                idleUntil(() -> "Connection Error".equals(ShadowToast.getTextOfLatestToast()));
            }
        }
    }

    @Test
    public void headerCountsAndNotificationsFollowTheStoreAndTheLastView() throws Exception {
        HomeActivity zoya = Backend.home("zoya.mirza@example.com", "zoya123");
        // Today becomes Zoya's birthday through My profile's edit screen.
        ((View) zoya.findViewById(R.id.navg_drwr_frst_itm_name).getParent()).performClick();
        // Waits until Home records the profile start, then takes that intent from the queue.
        idleUntil(() -> shadowOf(zoya).peekNextStartedActivity() != null);
        Intent mine = shadowOf(zoya).getNextStartedActivity();
        // Checks that the drawer opened the user's own record: comingFrom "4" and alumni id 56.
        assertEquals("4", mine.getStringExtra("comingFrom"));
        assertEquals("56", ((EditProfileDataModel) mine.getSerializableExtra("data")).getalumni_id());
        AlumniDetailActivity profile = Robolectric.buildActivity(AlumniDetailActivity.class, mine).setup().get();
        shadowOf(profile).clickMenuItem(R.id.my_profile_detail_action_edit);
        EditProfileActivity edit = Robolectric.buildActivity(EditProfileActivity.class,
                shadowOf(profile).getNextStartedActivity()).setup().get();
        edit.findViewById(R.id.edit_profile_part_three_dob_txt).performClick();
        // Tapping the date of birth opens a DatePickerDialog, read back as the latest dialog.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar today = Calendar.getInstance();
        // Month and day come from the current calendar, so the birthday is today on whatever day
        // the test runs.
        picker.updateDate(1992, today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles the main looper so the picker's callback fills the field before Save.
        shadowOf(Looper.getMainLooper()).idle();
        click(edit, "Save");
        // Save is complete once the edit screen finishes itself.
        idleUntil(edit::isFinishing);
        // These three calls leave the other alum one request, one message and the event, which the
        // split counts below check.
        ask(zoya, "55", "Ravi", "Iyer");
        send(chatFromProfile(zoya, "55", "Ravi", "Iyer"), "See you at the picnic");
        post("56", "Riverside Picnic");

        HomeActivity ravi = switchTo(zoya, "ravi.iyer@example.com", "ravi123");
        // Split order is requests, messages, notifications.
        String[] counts = polled(ravi).split("/");
        assertEquals("1", counts[0]);
        assertEquals("1", counts[1]);
        RecyclerView list = notifications(ravi);
        // The notifications badge must equal the number of items in the list.
        assertEquals(Integer.parseInt(counts[2]), list.getAdapter().getItemCount());
        List<String> birthdays = rows(list, R.id.birthday_msg_alumni_name_txt);
        // Positions are found by text, because other birthday rows may come before this one.
        int row = birthdays.indexOf("Zoya Mirza have birthday today.");
        assertTrue(rows(list, R.id.birthday_notification_txt).contains(
                "Hey! we have come up with a dazzling event Riverside Picnic today. Looking for your presence"));

        // An empty box is refused with a toast before any request is made.
        list.getChildAt(row).findViewById(R.id.birthday_msg_send_btn).performClick();
        assertEquals("Can't Send Empty Message.", ShadowToast.getTextOfLatestToast());
        ((EditText) list.getChildAt(row).findViewById(R.id.birthday_msg_edit_txt)).setText("Happy birthday, Zoya!");
        list.getChildAt(row).findViewById(R.id.birthday_msg_send_btn).performClick();
        idleUntil(() -> "Message Sent".equals(ShadowToast.getTextOfLatestToast()));
        // A wished birthday row leaves the list.
        assertFalse(rows(list, R.id.birthday_msg_alumni_name_txt).contains("Zoya Mirza have birthday today."));

        int event = rows(list, R.id.birthday_notification_txt).indexOf(
                "Hey! we have come up with a dazzling event Riverside Picnic today. Looking for your presence");
        // Tapping the event row starts EventDetailActivity with the event model under "data".
        list.getChildAt(event).performClick();
        Intent detail = shadowOf(ravi).getNextStartedActivity();
        assertEquals(EventDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("Riverside Picnic", ((EventDetailsDataModel) detail.getSerializableExtra("data")).getevent_name());

        // Polls after the view count only what came since: here one more event.
        post("56", "Lantern Walk");
        // Built without switchTo, so it keeps the login that is current.
        HomeActivity again = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Only what came after the view counts now: 1 request, 1 message, 1 notification.
        assertEquals("1/1/1", polled(again));
        assertEquals(1, notifications(again).getAdapter().getItemCount());
        ((ListView) again.findViewById(R.id.drawer_list)).performItemClick(null, 2, 2);
        // The drawer click at position 2 and the idle leave Notifications. The next open builds it
        // anew and, after the one new item was seen, finds nothing new.
        shadowOf(Looper.getMainLooper()).idle();
        notifications(again);
        assertEquals("New notification not found", ShadowToast.getTextOfLatestToast());

        // Zoya, next on this device, gets the wish and her own birthday, which Ravi's view doesn't hide.
        HomeActivity back = switchTo(again, "zoya.mirza@example.com", "zoya123");
        View wish = row(inbox(back), "Ravi Iyer");
        assertEquals("Happy birthday, Zoya!", text(wish, R.id.messages_recycler_view_item_msg_txt));
        // Her own birthday appears as a greeting to the user rather than as a row for wishing
        // someone.
        assertTrue(rows(notifications(back), R.id.birthday_msg_alumni_name_txt)
                .contains("Happiest B\u2019day dear user! Have A wonderful one."));
    }

    @Test
    public void requestsForMyDetailsAreAcceptedOrDeclined() throws Exception {
        HomeActivity home = Backend.home("manish.bose@example.com", "manish123");
        ask(home, "58", "Leela", "Naidu");
        home = switchTo(home, "ravi.iyer@example.com", "ravi123");
        // A second alum asks the same person, so the request badge reads 2.
        ask(home, "58", "Leela", "Naidu");
        home = switchTo(home, "leela.naidu@example.com", "leela123");
        assertEquals("2", polled(home).split("/")[0]);
        RecyclerView list = open(home, R.id.notification_layout_ask_personal_detail_count_txt_layout);
        List<String> names = rows(list, R.id.ask_for_personal_info_item_alumni_name_txt);
        assertEquals(2, names.size());
        // The row is picked by name, since the order of the two requests is not assumed.
        click(list.getChildAt(names.indexOf("Manish Bose")), "Accept");
        idleUntil(() -> "Personal Info Request Accepted".equals(ShadowToast.getTextOfLatestToast()));
        // Accepting removes that row and leaves the other in place.
        assertEquals(Arrays.asList("Ravi Iyer"), rows(list, R.id.ask_for_personal_info_item_alumni_name_txt));
        click(list.getChildAt(0), "Decline");
        idleUntil(() -> "Personal Info Request rejected".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, rows(list, R.id.ask_for_personal_info_item_alumni_name_txt).size());

        // With no requests left, reopening reports that with a toast and shows the refresh message
        // instead of rows.
        open(home, R.id.notification_layout_ask_personal_detail_count_txt_layout);
        assertEquals("No Request Found for Personal Detail", ShadowToast.getTextOfLatestToast());
        assertTrue(home.findViewById(R.id.notifications_frgmnt_refresh_msg).isShown());
    }

    @Test
    public void birthdayWishesClearTheBoxThatMovesUpAndAnErrorPageIsTold() throws Exception {
        HomeActivity home = Backend.home("omar.sheikh@example.com", "omar123");
        // Two users whose shape serves both the activity's model and the notification reply below.
        String users = "[{\"alumni_id\":\"55\",\"first_name\":\"Ravi\",\"last_name\":\"Iyer\",\"photo\":\"\"},"
                + "{\"alumni_id\":\"56\",\"first_name\":\"Zoya\",\"last_name\":\"Mirza\",\"photo\":\"\"}]";
        BirthDayDetailDataModel birthdays = new Gson().fromJson("{\"isavailable\":\"yes\",\"total\":\"2\",\"users\":"
                + users + "}", BirthDayDetailDataModel.class);
        // BirthdayMessageActivity lists the model it gets under "data" in the same recycler id
        // that Notifications uses.
        wishFirstOfTwo((RecyclerView) Robolectric.buildActivity(BirthdayMessageActivity.class,
                new Intent().putExtra("data", birthdays)).setup().get().findViewById(R.id.notifications_recycler_view));

        // The same on Notifications, with a server whose every answer is these two birthdays and status 1.
        try (AutoCloseable two = Backend.answering(200, "{\"response\":{\"statuscode\":1,\"updateAt\":\"1\","
                + "\"all_notification\":{\"birthday\":{\"isavailable\":\"yes\",\"total\":\"2\",\"users\":" + users
                + "},\"activevent\":{\"isavailable\":\"no\"}}}}")) {
            // Reset so the first wish waits for its own Message Sent toast and not the previous
            // one.
            ShadowToast.reset();
            wishFirstOfTwo(notifications(home));
        }
    }

    @Test
    public void notificationsOutliveATurnAndRequestsEndTheirLoadsWhateverTheReply() throws Exception {
        Backend.home("lina.george@example.com", "lina123");
        ActivityController<HomeActivity> turned = Robolectric.buildActivity(HomeActivity.class).setup();
        notifications(turned.get());
        // recreate destroys the activity and builds it again from saved state, as a configuration
        // change does.
        HomeActivity again = turned.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        // After the rebuild, Home holds its FEED fragment.
        assertTrue(again.getSupportFragmentManager().findFragmentByTag("FEED") != null);

        HomeActivity home = switchTo(again, "omar.sheikh@example.com", "omar123");
        ask(home, "36", "Lina", "George");
        home = switchTo(home, "lina.george@example.com", "lina123");
        RecyclerView list = open(home, R.id.notification_layout_ask_personal_detail_count_txt_layout);
        rows(list, R.id.ask_for_personal_info_item_alumni_name_txt);
        try (AutoCloseable down = Backend.answering(500, Backend.ERROR_PAGE)) {
            click(list.getChildAt(0), "Accept");
            // Accepting against an error page shows Connection Error and leaves the request to be
            // declined later.
            idleUntil(() -> "Connection Error".equals(ShadowToast.getTextOfLatestToast()));
        }
        // Notifications opened over the requests and popped: their view, made again, keeps the row loaded
        // when the reload is refused.
        notifications(home);
        try (AutoCloseable refusing = Backend.answering(200, "{\"response\":{\"statuscode\":\"0\"}}")) {
            // Popping the back stack makes the requests view again. Even though the reload is
            // refused with status 0, the progress bar must still go away.
            home.getSupportFragmentManager().popBackStackImmediate();
            View loading = home.findViewById(R.id.notifications_progressBar);
            idleUntil(() -> !loading.isShown());
        }
        list = (RecyclerView) home.findViewById(R.id.notifications_recycler_view);
        // The request is still listed after the failed accept and the refused reload.
        assertEquals(1, rows(list, R.id.ask_for_personal_info_item_alumni_name_txt).size());
        click(list.getChildAt(0), "Decline");
        idleUntil(() -> "Personal Info Request rejected".equals(ShadowToast.getTextOfLatestToast()));

        // Nothing to list: the refresh message, tapped while the server refuses, ends its load again.
        open(home, R.id.notification_layout_ask_personal_detail_count_txt_layout);
        View progress = home.findViewById(R.id.notifications_progressBar);
        try (AutoCloseable refusing = Backend.answering(200, "{\"response\":{\"statuscode\":\"0\"}}")) {
            home.findViewById(R.id.notifications_frgmnt_refresh_msg).performClick();
            // The refused reload ends its load too, and the refresh message stays shown.
            idleUntil(() -> !progress.isShown());
        }
        assertTrue(home.findViewById(R.id.notifications_frgmnt_refresh_msg).isShown());

        // Home closes before the list's reply comes: the reply finds no screen and is dropped.
        ((View) home.findViewById(R.id.notification_layout_ask_personal_detail_count_txt_layout).getParent()).performClick();
        // Commits the transaction so the list's load has started before Home is destroyed.
        home.getSupportFragmentManager().executePendingTransactions();
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(home);
        // Idles the main looper every 20 ms for two seconds of wall-clock time, so a reply that
        // reaches the destroyed screen is run. The test passes if nothing throws.
        for (long end = System.currentTimeMillis() + 2000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
