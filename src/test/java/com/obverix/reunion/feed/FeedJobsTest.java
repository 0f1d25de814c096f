/*
 * Robolectric tests drive the home feed end to end: paging, refresh, detail screens, the status
 * composer, the comment dialog, sharing and event joins. Each test seeds posts through
 * ReUnionWebServices calls handed to Backend.reply, then opens Home. The helpers build on each
 * other: feed waits for a bound list, card scrolls one position into view and idles the main
 * looper, and shown flattens the visible texts of a view. find walks positions with card until a
 * text matches or the list stops growing, so locating an item also drives paging to older pages.
 */
package com.obverix.reunion.feed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.view.menu.ActionMenuItemView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obverix.reunion.alums.AlumDataModel;
import com.obverix.reunion.alums.AlumniDetailActivity;
import com.obverix.reunion.events.EventDetailActivity;
import com.obverix.reunion.events.EventDetailsDataModel;
import com.obverix.reunion.events.EventJoinPaymentActivity;
import com.obverix.reunion.events.EventPaymentDetailModel;
import com.obverix.reunion.home.HomeActivity;
import com.obverix.reunion.job.JobDetailActivity;
import com.obverix.reunion.webServices.ReUnionWebServices;
import com.obverix.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import nit.main.classes.Backend;
import nit.main.classes.R;

import static nit.main.classes.Backend.alert;
import static nit.main.classes.Backend.idleUntil;
import static nit.main.classes.Backend.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The feed jobs, from Home's first screen, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FeedJobsTest {
    /**
     * The toast find treats as the end of the feed: once it is the latest toast, find stops
     * waiting for more items.
     */
    static final String END = "No New Feed Found";

    /**
     * Runs before every test method, so Backend.start() comes before the posts each test seeds.
     */
    @Before
    public void setUp() throws Exception {
        Backend.start();
    }

    /** Posts a status or an event for an alum of Northfield as the app posts them. */
    static void post(String alumniId, String name, String text, String charges) throws Exception {
        // A null charges posts a plain status; any non-null value, including "" for a free event,
        // posts an event instead.
        if (charges == null) {
            // The empty image argument means the status carries no photo; the photo test passes a
            // JPEG string here instead.
            Backend.reply(handler -> ReUnionWebServices.postStatus("1", alumniId, name, text, "", handler));
        } else {
            EventDetailsDataModel event = new EventDetailsDataModel();
            event.setevent_name(text);
            event.setevent_description("Posted for the feed test.");
            event.setevent_created_by(name);
            event.setcharges(charges);
            event.setdate_time("10-10-2099 10:00:00");
            // The fixed city is why the attendance line later ends in "at Pune".
            event.setCity("Pune");
            event.setEvent_type_id("1");
            Backend.reply(handler -> ReUnionWebServices.postNewEvent("1", alumniId, event, handler));
        }
    }

    /**
     * Waits until the recycler view exists and has at least one child laid out. It works on any
     * activity holding this id, so it serves both Home and the alum profile's Activities tab.
     */
    static RecyclerView feed(Activity activity) throws Exception {
        idleUntil(() -> activity.findViewById(R.id.feeds_frgmnt_recycler_view) != null
                && ((RecyclerView) activity.findViewById(R.id.feeds_frgmnt_recycler_view)).getChildCount() > 0);
        return (RecyclerView) activity.findViewById(R.id.feeds_frgmnt_recycler_view);
    }

    /** The card at this position, scrolled onto the screen (the last one asks for the older page). */
    static View card(RecyclerView list, int position) {
        // Without idling the main looper after the scroll, no layout pass runs and
        // findViewByPosition can return null.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.getLayoutManager().findViewByPosition(position);
    }

    /** The texts the view shows, each followed by " | ". */
    static String shown(View view) {
        // Missing or hidden views add nothing, so GONE buttons drop out of the string. A TextView,
        // and its subclasses such as buttons, adds its text. For example, a card with title "A", a
        // hidden image and a "Share" button gives "A | Share | ".
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            return ((TextView) view).getText() + " | ";
        }
        StringBuilder text = new StringBuilder();
        // The instanceof check in the condition lets a leaf that is neither a TextView nor a
        // ViewGroup, such as an ImageView, return "" without a cast.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            text.append(shown(((ViewGroup) view).getChildAt(i)));
        }
        return text.toString();
    }

    /** The position of the first card showing the text, scrolling down through the pages; -1 at the end. */
    static int find(RecyclerView list, String text, String end) throws Exception {
        // For each position i, waits until the adapter holds more than i items or the end toast
        // shows. With 10 items and no match, card(9) makes the list ask for the next page, and at
        // i = 10 the wait lasts until the count passes 10 or END appears.
        for (int i = 0; ; i++) {
            // The lambda needs an effectively final copy of the loop index.
            int at = i;
            idleUntil(() -> at < list.getAdapter().getItemCount() || end.equals(ShadowToast.getTextOfLatestToast()));
            // Earlier positions were all reached, so the count is at least i here; equality means
            // the wait ended on the end toast with nothing more loaded.
            if (at == list.getAdapter().getItemCount()) {
                return -1;
            }
            if (shown(card(list, at)).contains(text)) {
                return at;
            }
        }
    }

    static void pull(Activity activity) {
        // Reads SwipeRefreshLayout's private mListener by reflection and calls onRefresh directly,
        // skipping the gesture. It does not wait for the reload to finish.
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) activity.findViewById(R.id.feeds_swipe_to_refresh);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
    }

    /** Pulls the feed down and waits until its first card shows the text. */
    static void refreshed(Activity activity, RecyclerView list, String text) throws Exception {
        // The text must be unique to the newest item; if card 0 already shows it, the wait ends at
        // once, before the reload lands.
        pull(activity);
        idleUntil(() -> shown(card(list, 0)).contains(text));
    }

    static String text(Activity activity, int id) {
        // A missing id gives a NullPointerException, and a view that is not a TextView gives a
        // ClassCastException.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void press(AlertDialog dialog, int which) {
        // Idling after the click lets the work it posts run before the caller goes on, such as
        // closing the dialog or starting a request.
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void feedPagesNewestFirstRefreshesAndEndsWithEveryKindOfCard() throws Exception {
        // Eleven statuses exceed one page of 10. The eleventh is newest, so the first page runs
        // from 11 down to 2 and status 1 only arrives with the second page.
        for (int i = 1; i <= 11; i++) {
            post("5", "Priya Nair", "Paging status " + i, null);
        }
        HomeActivity home = Backend.home("rahul.mehta@example.com", "rahul123");
        RecyclerView list = feed(home);
        assertEquals("Feed Updated", ShadowToast.getTextOfLatestToast());
        assertEquals(10, list.getAdapter().getItemCount());
        // Each card's first text is the poster's name.
        assertTrue(shown(card(list, 0)).startsWith("Priya Nair | "));
        assertTrue(shown(card(list, 0)).contains("Paging status 11"));
        assertTrue(shown(card(list, 9)).contains("Paging status 2"));
        // The last card asked for the page after it.
        idleUntil(() -> list.getAdapter().getItemCount() > 10);
        assertTrue(shown(card(list, 10)).contains("Paging status 1 |"));

        // After a new post and a refresh the count is 10 again, so a refresh replaces the list
        // with the first page rather than appending.
        post("5", "Priya Nair", "Paging status 12", null);
        refreshed(home, list, "Paging status 12");
        assertEquals(10, list.getAdapter().getItemCount());

        // Down to the end: every kind of card, older changes lower, and the code's message.
        int news = find(list, "Northfield opens a robotics lab | The new lab", END);
        int job = find(list, "Crestline Analytics is hiring Data Analyst", END);
        int speak = find(list, "Sunil Bhatt is saying | The lab hours", END);
        int eminent = find(list, "Dr. Kavita Deshpande | Designed", END);
        int event = find(list, "Founders Day Gala 2015", END);
        // news is above 0 because position 0 holds the status just refreshed in.
        assertTrue(news > 0 && news < job && job < speak && speak < eminent && eminent < event);
        // The exact card text reads: creator, posted date, event day, month and year, title, then
        // the comment and share buttons. The join button adds nothing because it is hidden on the
        // signed-in user's own event, as the next line checks.
        assertEquals("Rahul Mehta | Jan 10, 2015 | 14 | Feb | 2015 | Founders Day Gala 2015 | COMMENT | Share | ",
                shown(card(list, event)));
        assertFalse(card(list, event).findViewById(R.id.feed_event_action_btn).isShown());
        // A text no card shows makes find scan to the end toast and return -1.
        assertEquals(-1, find(list, "Lakeside", END));
    }

    @Test
    public void cardsOpenTheirDetailAndMyJobsAndEventsInOwnerMode() throws Exception {
        post("5", "Priya Nair", "Status to read in full", null);
        HomeActivity home = Backend.home("rahul.mehta@example.com", "rahul123");
        RecyclerView list = feed(home);
        card(list, find(list, "Status to read in full", END)).performClick();
        // Robolectric only records the started intent, so the detail activity is built from it
        // here.
        FeedDetailActivity status = Robolectric.buildActivity(FeedDetailActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        assertEquals("Priya Nair", text(status, R.id.feed_detail_title));
        assertEquals("Status to read in full", text(status, R.id.feed_detail_description_txt));

        // A news card opens its detail from the image, not from a tap on the whole card.
        card(list, find(list, "Northfield opens a robotics lab", END)).findViewById(R.id.feed_news_image).performClick();
        FeedDetailActivity news = Robolectric.buildActivity(FeedDetailActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        assertEquals("The new lab in the east block is open to students and visiting alumni on weekdays.",
                text(news, R.id.feed_detail_description_txt));
        ImageView photo = (ImageView) news.findViewById(R.id.feed_detail_img);
        // The photo loads off the main thread; a BitmapDrawable shows the load completed.
        idleUntil(() -> photo.getDrawable() instanceof BitmapDrawable);
        card(list, find(list, "Sunil Bhatt is saying", END)).performClick();
        assertEquals("Sunil Bhatt (1995-1999)", text(Robolectric.buildActivity(FeedDetailActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get(), R.id.feed_detail_title));

        // Priya's job as anyone's; Rahul's own job and event with their edit actions.
        card(list, find(list, "Tidewater Systems is hiring", END)).performClick();
        // Another user's job opens with comingFrom set to 1.
        Intent theirs = shadowOf(home).getNextStartedActivity();
        assertEquals(1, theirs.getIntExtra("comingFrom", 0));
        card(list, find(list, "Crestline Analytics is hiring", END)).performClick();
        JobDetailActivity job = Robolectric.buildActivity(JobDetailActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        assertEquals("Data Analyst", text(job, R.id.job_detail_title_txt));
        RoboMenu menu = new RoboMenu(job);
        job.onCreateOptionsMenu(menu);
        // The signed-in user's own job builds two options menu items, and the same holds for their
        // event below.
        assertEquals(2, menu.size());
        card(list, find(list, "Founders Day Gala 2015", END)).performClick();
        EventDetailActivity event = Robolectric.buildActivity(EventDetailActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        assertEquals("Founders Day Gala 2015", text(event, R.id.event_detail_title));
        menu = new RoboMenu(event);
        event.onCreateOptionsMenu(menu);
        assertEquals(2, menu.size());
    }

    static FeedFragment fragment(HomeActivity home) {
        // The comment dialog is a child fragment of this one, which is why the tests look it up
        // through getChildFragmentManager.
        return (FeedFragment) home.getSupportFragmentManager().findFragmentByTag("FEED");
    }

    /** Taps the action bar's item with this title. */
    static boolean tapAction(View view, String title) {
        // A depth-first search of the window's views. Items kept in an overflow menu are not
        // ActionMenuItemViews, so they are never found, and the result is false.
        if (view instanceof ActionMenuItemView && ((ActionMenuItemView) view).getItemData().getTitle().equals(title)) {
            return view.performClick();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (tapAction(((ViewGroup) view).getChildAt(i), title)) {
                return true;
            }
        }
        return false;
    }

    private static ActivityController<UpdateStatusActivity> compose(HomeActivity home) {
        assertTrue(tapAction(home.getWindow().getDecorView(), "Status"));
        // Returns the controller rather than the activity, so a test can recreate the composer.
        return Robolectric.buildActivity(UpdateStatusActivity.class, shadowOf(home).getNextStartedActivity()).setup();
    }

    /** Posts the status and comes back to Home, as when the composer closes over it. */
    private static void postAndReturn(HomeActivity home, UpdateStatusActivity compose) throws Exception {
        shadowOf(compose).clickMenuItem(R.id.update_status_post);
        // The composer finishes only after the post reply arrives, so waiting for isFinishing also
        // waits for the request.
        idleUntil(compose::isFinishing);
        assertEquals("Status Posted Successfully", ShadowToast.getTextOfLatestToast());
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        // A built activity finishing does not resume Home by itself, so Home is paused and resumed
        // to go through the return the test expects the new status on.
        instrumentation.callActivityOnPause(home);
        instrumentation.callActivityOnResume(home);
    }

    @Test
    public void statusWithTextAloneThenWithACameraPhotoShowsFirstOnReturn() throws Exception {
        HomeActivity home = Backend.home("priya.nair@example.com", "priya123");
        RecyclerView list = feed(home);
        UpdateStatusActivity compose = compose(home).get();
        // Posting before any text is typed is refused with a toast and sends nothing.
        shadowOf(compose).clickMenuItem(R.id.update_status_post);
        assertEquals("Status can't be empty.", ShadowToast.getTextOfLatestToast());
        // The expected card text has no surrounding spaces, so the padding must be gone by the
        // time it shows.
        type(compose, R.id.update_status_edt_box, "  Back in Pune this week  ");
        postAndReturn(home, compose);
        // The pattern is name, a relative time ending in " ago", the text, then the buttons. A
        // bare "COMMENT" with no number is what a status with no comments shows, unlike "1
        // COMMENT" in the comment test.
        idleUntil(() -> shown(card(list, 0)).matches("Priya Nair \\| .* ago \\| Back in Pune this week \\| COMMENT \\| Share \\| "));
        assertFalse(card(list, 0).findViewById(R.id.feed_alum_speak_image).isShown());

        ActivityController<UpdateStatusActivity> composer = compose(home);
        compose = composer.get();
        type(compose, R.id.update_status_edt_box, "Sunset at the old campus");
        compose.findViewById(R.id.update_status_add_photo_btn).performClick();
        // The positive button picks the camera, as the captured ACTION_IMAGE_CAPTURE intent then
        // confirms.
        press(alert(), DialogInterface.BUTTON_POSITIVE);
        ShadowActivity.IntentForResult shot = shadowOf(compose).getNextStartedActivityForResult();
        Intent camera = shot.intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The composer is made again while the camera is open, as after a turn.
        compose = composer.recreate().get();
        ResolveInfo cropApp = new ResolveInfo();
        cropApp.activityInfo = new ActivityInfo();
        cropApp.activityInfo.packageName = "host.crop";
        cropApp.activityInfo.name = "host.crop.CropActivity";
        shadowOf(compose.getPackageManager()).addResolveInfoForIntent(
                new Intent("com.android.camera.action.CROP").setType("image/*"), cropApp);
        // The camera result carries null data, so the composer must use the output Uri it set
        // before it was recreated; the next assertion checks it reached the crop intent.
        shadowOf(compose).callOnActivityResult(shot.requestCode, Activity.RESULT_OK, null);
        Intent crop = shadowOf(compose).getNextStartedActivityForResult().intent;
        assertEquals(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT), crop.getData());
        // Writes a 700 by 700 JPEG to the file the composer reads once the crop returns.
        try (FileOutputStream out = new FileOutputStream(
                new File(Environment.getExternalStorageDirectory(), "temporary_holder.jpg"))) {
            Bitmap.createBitmap(700, 700, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // receiveResult matches the crop intent to the request code it was started with.
        shadowOf(compose).receiveResult(crop, Activity.RESULT_OK, null);
        assertTrue(compose.findViewById(R.id.update_status_image).isShown());
        postAndReturn(home, compose);
        idleUntil(() -> shown(card(list, 0)).contains("Sunset at the old campus"));
        ImageView photo = (ImageView) card(list, 0).findViewById(R.id.feed_alum_speak_image);
        idleUntil(() -> photo.getDrawable() instanceof BitmapDrawable);
        // The earlier text-only status is now second.
        assertTrue(shown(card(list, 1)).contains("Back in Pune this week"));
    }

    @Test
    public void commentsAreListedPostedAndCountedOnTheCard() throws Exception {
        post("5", "Priya Nair", "Status left uncommented", null);
        // Posted last, this status is newest, so after the refresh it is card 0 and the
        // uncommented one is card 1.
        post("5", "Priya Nair", "Status to comment on", null);
        HomeActivity home = Backend.home("karan.shah@example.com", "karan123");
        RecyclerView list = feed(home);
        card(list, find(list, "Status to comment on", END)).findViewById(R.id.feed_alum_speak_comment_btn).performClick();
        // Opening the dialog on a status with no comments toasts this message.
        idleUntil(() -> "No Comment Found".equals(ShadowToast.getTextOfLatestToast()));
        CommentDialog dialog = (CommentDialog) fragment(home).getChildFragmentManager().findFragmentByTag("Comment");
        View post = dialog.getView().findViewById(R.id.comments_dialog_post_cmnt_btn);
        ((EditText) dialog.getView().findViewById(R.id.comments_dialog_cmnt_edit_box)).setText("   ");
        post.performClick();
        assertEquals("Can't Post Empty Comment.", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.getView().findViewById(R.id.comments_dialog_cmnt_edit_box)).setText("Well said, Priya");
        post.performClick();
        idleUntil(() -> "Comment Posted".equals(ShadowToast.getTextOfLatestToast()));
        RecyclerView comments = (RecyclerView) dialog.getView().findViewById(R.id.comments_dialog_recycler_view);
        idleUntil(() -> shown(comments).startsWith("Karan Shah | Well said, Priya | "));
        dialog.dismiss();

        // The refreshed card now counts the one comment.
        refreshed(home, list, "Status to comment on | 1 COMMENT | ");
        View first = card(list, 0).findViewById(R.id.feed_alum_speak_comment_btn);
        View other = card(list, 1).findViewById(R.id.feed_alum_speak_comment_btn);
        first.performClick();
        idleUntil(() -> dialog.getView() != null && shown(dialog.getView().findViewById(R.id.comments_dialog_recycler_view))
                .startsWith("Karan Shah | Well said, Priya | "));

        // Closed and opened on the other status before the first list came over a slow line: only
        // the other's list shows.
        AsyncHttpClient client = ReflectionHelpers.getStaticField(ReUnionWebServices.class, "httpClient");
        ExecutorService line = client.getThreadPool();
        ExecutorService slow = Executors.newSingleThreadExecutor();
        CountDownLatch held = new CountDownLatch(1);
        slow.submit(() -> { held.await(); return null; });
        client.setThreadPool(slow);
        // Closes the dialog, then reopens it on the first status while its request is stuck.
        dialog.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        first.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Requests made from here run on the original pool, so the other status's list loads
        // normally.
        client.setThreadPool(line);
        dialog.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        other.performClick();
        idleUntil(() -> "No Comment Found".equals(ShadowToast.getTextOfLatestToast()));
        // Releases the stuck request for the first status; awaitTermination confirms it ran before
        // the check.
        held.countDown();
        slow.shutdown();
        assertTrue(slow.awaitTermination(30, TimeUnit.SECONDS));
        // One second of wall time for the late reply to be parsed and delivered.
        long parsed = System.currentTimeMillis() + 1000; // the reply is parsed on a thread of its own
        idleUntil(() -> System.currentTimeMillis() > parsed);
        // The other status has no comments, so an empty list shows that the late reply for the
        // first status did not fill the dialog now open on another.
        assertEquals("", shown(dialog.getView().findViewById(R.id.comments_dialog_recycler_view)));
    }

    @Test
    public void shareCarriesTheItemsTitleAndText() throws Exception {
        post("5", "Priya Nair", "Status worth sharing", null);
        HomeActivity home = Backend.home("rahul.mehta@example.com", "rahul123");
        RecyclerView list = feed(home);
        card(list, find(list, "Status worth sharing", END)).findViewById(R.id.feed_alum_speak_share_btn).performClick();
        // The share intent sits inside a chooser, under EXTRA_INTENT.
        Intent share = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Priya Nair", share.getStringExtra(Intent.EXTRA_SUBJECT));
        // The subject is the poster's name, and the text is the status, a newline, then
        // FeedFragment.SHARE_TEXT.
        assertEquals("Status worth sharing\n" + FeedFragment.SHARE_TEXT, share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void anErrorPageEndsEveryWaitOfTheFeed() throws Exception {
        // A free event, posted while the backend still answers normally, gives later steps an
        // event card to join and comment on.
        post("4", "Rahul Mehta", "Error Page Picnic", "");
        HomeActivity home = Backend.home("priya.nair@example.com", "priya123");
        RecyclerView list = feed(home);
        UpdateStatusActivity compose = compose(home).get();
        type(compose, R.id.update_status_edt_box, "Lost to a server error");
        // Inside this try block the backend is told to answer 200 with Backend.ERROR_PAGE. Each
        // request below must end its wait: the post, the refresh, the load of more items, the
        // join, the comment list and the comment post.
        try (AutoCloseable down = Backend.answering(200, Backend.ERROR_PAGE)) {
            shadowOf(compose).clickMenuItem(R.id.update_status_post);
            idleUntil(() -> "Connection Error\nUnable To Post Status".equals(ShadowToast.getTextOfLatestToast()));
            pull(home);
            idleUntil(() -> "Connection Error\nUnable To Load Feeds".equals(ShadowToast.getTextOfLatestToast()));
            // Binding the last card sends the request for the next page.
            card(list, list.getAdapter().getItemCount() - 1);
            idleUntil(() -> "Connection Error\nUnable To Load More Feeds".equals(ShadowToast.getTextOfLatestToast()));
            join(home, "Error Page Picnic", "1");
            Dialog joining = ShadowDialog.getLatestDialog();
            // The join dialog closing shows that the failed reply ended the join's wait.
            idleUntil(() -> !joining.isShowing());

            card(list, 0).findViewById(R.id.feed_event_comment_btn).performClick();
            idleUntil(() -> "Connection Error".equals(ShadowToast.getTextOfLatestToast()));
            CommentDialog dialog = (CommentDialog) fragment(home).getChildFragmentManager().findFragmentByTag("Comment");
            View comments = dialog.getView();
            ((EditText) comments.findViewById(R.id.comments_dialog_cmnt_edit_box)).setText("Lost too");
            comments.findViewById(R.id.comments_dialog_post_cmnt_btn).performClick();
            View posting = comments.findViewById(R.id.comments_dialog_progressBar);
            // The progress bar shows while the comment is sent; it hiding again shows that the
            // error page ends that wait.
            assertEquals(View.VISIBLE, posting.getVisibility());
            idleUntil(() -> posting.getVisibility() != View.VISIBLE);
            dialog.dismiss(); // the one dialog, free for the next test's Home
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void aCardViewBoundAgainBeforeAnotherCardsPhotoCameKeepsItsOwnPhoto() throws Exception {
        // A 60 by 60 bitmap turned into the string form postStatus takes as its image, shared by
        // both statuses.
        String jpeg = Utils.getConvertImageToByte(Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888));
        Backend.reply(handler -> ReUnionWebServices.postStatus("1", "5", "Priya Nair", "Older photo", jpeg, handler));
        Backend.reply(handler -> ReUnionWebServices.postStatus("1", "5", "Priya Nair", "Newer photo", jpeg, handler));
        HomeActivity home = Backend.home("karan.shah@example.com", "karan123");
        RecyclerView list = feed(home);
        ImageView photo = (ImageView) card(list, 0).findViewById(R.id.feed_alum_speak_image);
        idleUntil(() -> photo.getDrawable() instanceof BitmapDrawable);
        // A quick scroll: the view shows the older card, then the newer again, before either photo is back.
        ImageLoader.getInstance().clearMemoryCache();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(0);
        list.getAdapter().bindViewHolder(holder, 1);
        list.getAdapter().bindViewHolder(holder, 0);
        // The view ends bound to position 0, so it must show a bitmap and stay visible whatever
        // the load started for position 1 does.
        idleUntil(() -> photo.getDrawable() instanceof BitmapDrawable);
        assertTrue(photo.isShown());
    }

    /** Taps the event card's join button; a free event asks the head count. */
    private static void join(HomeActivity home, String event, String count) throws Exception {
        // Fetches the list again because Home may have been replaced by switchTo.
        RecyclerView list = feed(home);
        card(list, find(list, event, END)).findViewById(R.id.feed_event_action_btn).performClick();
        // A null count is for a paid event, which shows no head-count dialog.
        if (count != null) {
            AlertDialog dialog = alert();
            assertEquals("Enter the number of people coming", shadowOf(dialog).getMessage().toString());
            ((EditText) shadowOf(dialog).getView()).setText(count);
            press(dialog, DialogInterface.BUTTON_POSITIVE);
        }
    }

    @Test
    public void joinFromTheCardFreeAsksTheHeadCountPaidOpensTheTicketForm() throws Exception {
        post("4", "Rahul Mehta", "Feed Card Picnic", "");
        post("4", "Rahul Mehta", "Feed Card Gala Dinner", "300");
        HomeActivity home = Backend.home("priya.nair@example.com", "priya123");
        join(home, "Feed Card Picnic", "1");
        idleUntil(() -> "Joined Event successfully.".equals(ShadowToast.getTextOfLatestToast()));
        // switchTo signs in as another user and returns the Home it opens.
        home = Backend.switchTo(home, "karan.shah@example.com", "karan123");
        // A count of 0 is refused with the toast straight after the press.
        join(home, "Feed Card Picnic", "0");
        assertEquals("Invalid Number", ShadowToast.getTextOfLatestToast());
        join(home, "Feed Card Picnic", "2");
        idleUntil(() -> "Joined Event successfully.".equals(ShadowToast.getTextOfLatestToast()));
        RecyclerView list = feed(home);
        pull(home);
        // After both users have joined, the refreshed card names both attendees and the event's
        // city.
        idleUntil(() -> shown(card(list, find(list, "Feed Card Picnic", END)))
                .contains("Karan Shah and Priya Nair are attending Feed Card Picnic at Pune"));

        join(home, "Feed Card Gala Dinner", null);
        // A paid event starts an activity whose "data" extra holds the ticket details; the payment
        // screen is built from them and shows the per-ticket cost.
        EventPaymentDetailModel ticket = (EventPaymentDetailModel) shadowOf(home).getNextStartedActivity().getSerializableExtra("data");
        EventJoinPaymentActivity pay = Robolectric.buildActivity(EventJoinPaymentActivity.class,
                new Intent(home, EventJoinPaymentActivity.class).putExtra("data", ticket)).setup().get();
        assertEquals("300", text(pay, R.id.event_join_payment_layout_per_ticket_cost_value_txt));
    }

    @Test
    public void activitiesTabOfAnAlumPagesThatAlumsOwnItems() throws Exception {
        // One item belongs to the viewer and eleven to the alum whose profile opens, so the
        // Activities tab must page through the eleven and leave out the viewer's item.
        post("6", "Karan Shah", "Karan's own activity", null);
        for (int i = 1; i <= 11; i++) {
            post("5", "Priya Nair", "Priya's activity " + i, null);
        }
        HomeActivity home = Backend.home("karan.shah@example.com", "karan123");
        // Priya's profile as the alums list opens it, on its Activities tab.
        AlumDataModel priya = new Gson().fromJson("{alumni_id:'5',first_name:'Priya',last_name:'Nair',photo:'',"
                + "degree:'M.Tech',branch:'Computer Science',friend_request:'',status:'',facebook:'',twitter:'',"
                + "instagram:'',job_title:'',company:'',address:'',work_phone_no:'',mobile_no:'',email_id:'',info:''}",
                AlumDataModel.class);
        AlumniDetailActivity profile = Robolectric.buildActivity(AlumniDetailActivity.class, new Intent(home,
                AlumniDetailActivity.class).putExtra("data", priya).putExtra("comingFrom", "AllAlums")).setup().get();
        ((FragmentTabHost) profile.findViewById(R.id.alum_detail_frgmnt_tab_host)).setCurrentTabByTag("Activities");
        RecyclerView list = feed(profile);
        assertTrue(shown(card(list, 0)).contains("Priya's activity 11 |"));
        // The last card asked for the older page.
        assertTrue(shown(card(list, 9)).contains("Priya's activity 2 |"));
        idleUntil(() -> list.getAdapter().getItemCount() > 10);
        assertTrue(shown(card(list, 10)).contains("Priya's activity 1 |"));
        // This list ends with its own toast text, passed to find as written.
        assertEquals(-1, find(list, "Karan's own activity", "New acitivity not found"));
    }
}
