/*
 * Drives the app's Events screens end to end under Robolectric. Most tests first seed events
 * through ReUnionWebServices.postNewEvent, then log in with Backend.home, open Events from the
 * drawer and move between the Upcoming, Past and My Events tabs of a FragmentTabHost. Helpers
 * reach each tab's fragment through the fragment managers, read card titles from its RecyclerView,
 * and build any activity a click starts from the intent Robolectric recorded. A server failure is
 * produced by opening Backend.answering(500, Backend.ERROR_PAGE) around one step and closing the
 * handle before the retry. UI steps are followed by idling the main looper or polling with
 * Backend.idleUntil, because dialogs, listeners and loads only settle once queued work has run.
 */
package com.obverix.reunion.events;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.obverix.reunion.home.HomeActivity;
import com.obverix.reunion.webServices.ReUnionWebServices;
import com.obverix.utils.RoundImage;
import com.obverix.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import nit.main.classes.Backend;
import nit.main.classes.R;

import static nit.main.classes.Backend.alert;
import static nit.main.classes.Backend.alertAfterReply;
import static nit.main.classes.Backend.click;
import static nit.main.classes.Backend.pick;
import static nit.main.classes.Backend.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The events jobs, from Home's Events row, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class EventsJobsTest {
    /**
     * Set by events(); tab(), open(), add() and search() read it, so each test must call events()
     * before any of them.
     */
    private HomeActivity home;
    /**
     * The Events screen's tab host, found after the drawer click; null until events() has run.
     */
    private FragmentTabHost tabs;

    @Before
    public void setUp() throws Exception {
        // Runs before each test so every Backend call afterwards has a server to reach; here its
        // returned string is not needed, while later tests use it as the prefix of image and
        // gateway addresses.
        Backend.start();
    }

    /** Another alum's event, posted as the app posts it. */
    private static void post(String alumniId, String title, String charges) throws Exception {
        // Defaults to college "1", a far-future date and no photo; the detail test expects that
        // date string, given as day-month-year with seconds, to read back as "18:30, Saturday, 15
        // August 2099".
        post("1", alumniId, title, charges, "15-08-2099 18:30:00", null);
    }

    /** The same in this college, on this date and with this photo (null for none). */
    private static void post(String college, String alumniId, String title, String charges, String date, String photo)
            throws Exception {
        // Each model field is filled as the app's form would fill it; the date may be null, as in
        // the undated picnic, and the photo is either null or the String that
        // Utils.getConvertImageToByte returns.
        EventDetailsDataModel event = new EventDetailsDataModel();
        event.setevent_name(title);
        event.setevent_description("Posted for the events jobs test.");
        event.setvenue("Main Hall");
        event.setcontact_no("9800000004");
        event.setcharges(charges);
        event.setdate_time(date);
        event.setCity("Pune");
        // Type id "2" lines up with the type spinner: fill() picks row 2, and the edit tests wait
        // until the spinner selects position 2 before typing.
        event.setEvent_type_id("2");
        event.setevent_photo1(photo);
        // postNewEvent reports through a handler, so the call is wrapped in a lambda and
        // Backend.reply supplies that handler.
        Backend.reply(handler -> ReUnionWebServices.postNewEvent(college, alumniId, event, handler));
    }

    /** Logs in and opens Events from the drawer, on its Upcoming tab. */
    private EventsListFrgmnt events(String email, String password) throws Exception {
        // Row 1 of the login spinner is the default college; the past-events test passes row 2
        // with that college's own password.
        return events(email, password, 1);
    }

    /** The same with the college at this row of the login spinner. */
    private EventsListFrgmnt events(String email, String password, int college) throws Exception {
        home = Backend.home(email, password, college);
        // Drawer row 3 opens Events; idling lets the fragment transaction commit, otherwise the
        // tab host below is not yet in the view tree.
        shadowOf((ListView) home.findViewById(R.id.drawer_list)).performItemClick(3);
        shadowOf(Looper.getMainLooper()).idle();
        tabs = (FragmentTabHost) home.findViewById(R.id.events_frg_frgmnt_tab_host);
        return tab("Upcoming");
    }

    /**
     * Switching tab only queues the fragment change, so the looper is idled before the lookup. The
     * outer fragment is found by the tag "Events" and the tab's fragment by its own tag in the
     * child manager, so tag must equal the tab's tag text; all three tabs use the same fragment
     * class.
     */
    private EventsListFrgmnt tab(String tag) {
        tabs.setCurrentTabByTag(tag);
        shadowOf(Looper.getMainLooper()).idle();
        Fragment events = home.getSupportFragmentManager().findFragmentByTag("Events");
        return (EventsListFrgmnt) events.getChildFragmentManager().findFragmentByTag(tag);
    }

    /**
     * All three tabs inflate the same layout, so one recycler id serves each of them.
     */
    private static RecyclerView list(EventsListFrgmnt tab) {
        return (RecyclerView) tab.getView().findViewById(R.id.events_up_coming_recycler_view);
    }

    /** Titles of the cards on screen, top to bottom. */
    private static List<String> titles(EventsListFrgmnt tab) {
        // Idling first lets pending adapter changes reach the views before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> titles = new ArrayList<>();
        RecyclerView list = list(tab);
        // Only attached children are read, so this returns the cards laid out on screen rather
        // than the adapter's contents: with six items loaded, four titles come back. A hidden list
        // yields an empty list, which the delete test relies on.
        for (int i = 0; list.isShown() && i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.title_txt)).getText().toString());
        }
        return titles;
    }

    private static void await(EventsListFrgmnt tab, String title) throws Exception {
        // Polls until the title is on screen; each poll idles the looper through titles().
        Backend.idleUntil(() -> titles(tab).contains(title));
    }

    /** Presses a dialog button; the dialog calls its listener from the main looper. */
    private static void press(AlertDialog dialog, int which) {
        // which is one of the DialogInterface.BUTTON_ constants; idling lets the listener's work
        // run before the caller looks for the next dialog or toast.
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the image view shows a loaded photo. */
    private static void shows(Activity activity, int id, Class<?> drawable) throws Exception {
        // The view is looked up once and its drawable is polled until it is an instance of the
        // given class, BitmapDrawable for photos and RoundImage for joiner avatars.
        ImageView image = (ImageView) activity.findViewById(id);
        Backend.idleUntil(() -> drawable.isInstance(image.getDrawable()));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps the card with this title and opens the detail screen it starts. */
    private EventDetailActivity open(EventsListFrgmnt tab, String title) {
        RecyclerView list = list(tab);
        // Card order on screen matches titles() order, so the index picks the tapped card; the
        // title must be visible, or indexOf gives -1 and getChildAt returns null.
        list.getChildAt(titles(tab).indexOf(title)).performClick();
        // getNextStartedActivity removes the recorded intent, so each tap can be opened only once;
        // setup() runs the lifecycle through resume before views are read.
        Intent intent = shadowOf(home).getNextStartedActivity();
        return Robolectric.buildActivity(EventDetailActivity.class, intent).setup().get();
    }

    /**
     * Depth-first search that returns the first view of the type in child order, or null when no
     * view in the tree matches.
     */
    private static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Submits a search in the action bar's SearchView. */
    private SearchView search(String query) {
        // The action bar's SearchView lives in the window, not in the tab's view, hence the search
        // from the decor view; setIconified(false) expands it and setQuery with true submits the
        // query.
        SearchView search = find(home.getWindow().getDecorView(), SearchView.class);
        search.setIconified(false);
        search.setQuery(query, true);
        return search;
    }

    /**
     * The add button sits on the tab's layout; the form is then built from the intent the click
     * started.
     */
    private AddNewEventActivity add(EventsListFrgmnt tab) {
        tab.getView().findViewById(R.id.events_up_coming_add_event_btn).performClick();
        return Robolectric.buildActivity(AddNewEventActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    /** Fills the add form: the type picked from the stand-in's, date and time through their pickers. */
    private static void fill(AddNewEventActivity add, String title, int year) throws Exception {
        type(add, R.id.add_event_title_edt_txt, title);
        type(add, R.id.add_event_location_edt_txt, "Harbour Pier 3");
        type(add, R.id.add_event_details_edt_txt, "A sunset boat ride along the harbour.");
        // The ticket fare is left blank; in these tests an event with empty charges takes the free
        // join path, while "250" opens the payment page.
        type(add, R.id.add_event_ticket_fare_edt_txt, "");
        type(add, R.id.add_event_city_edt_txt, "Mumbai");
        type(add, R.id.add_event_contact_no_edt_txt, "9800000005");
        pick(add, R.id.add_event_type_spinner, 2);
        date(add, year);
        time(add);
    }

    /** Picks 20 September of this year in the form's date picker. */
    private static void date(Activity form, int year) {
        // DatePicker months count from zero, so month 8 is September and the picker holds
        // year-09-20.
        form.findViewById(R.id.add_event_date_txt).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(year, 8, 20);
        press(date, DialogInterface.BUTTON_POSITIVE);
    }

    /** Picks 17:45 in the form's time picker. */
    private static void time(Activity form) {
        form.findViewById(R.id.add_event_time_txt).performClick();
        // The time picker is the newest dialog right after the tap, so the latest dialog is it.
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(17, 45);
        press(time, DialogInterface.BUTTON_POSITIVE);
    }

    /**
     * A date with no time is not sent without its date; with its time, an error page offers a retry
     * (the alert before is the event type list's retry).
     */
    private static void dateNeedsItsTimeAndAnErrorPageOffersARetry(Activity form, String button) throws Exception {
        // Each alertAfterReply call is passed the message of the alert shown before it and returns
        // the next alert's message: first a date alone gives the format error, then a picked time
        // lets the post reach a failing server.
        date(form, 2099);
        click(form, button);
        assertEquals("Date Time Format Error", alertAfterReply("Connection Error try again ?"));
        time(form);
        // The failure covers only this one post; closing it lets the caller's retry or later steps
        // reach the server normally.
        AutoCloseable down = Backend.answering(500, Backend.ERROR_PAGE);
        click(form, button);
        assertEquals("Connection Error try again ?", alertAfterReply("Date Time Format Error"));
        down.close();
    }

    /** Picks the item with this title in the action menu of the card with this title. */
    private static void menu(EventsListFrgmnt tab, String title, String item) {
        // The card's action button opens a popup whose content holds a ListView of menu items.
        // Every item whose title matches is clicked, since the loop does not stop at the first,
        // and the looper is idled so the chosen action starts its work.
        list(tab).getChildAt(titles(tab).indexOf(title)).findViewById(R.id.action_btn).performClick();
        ListView items = find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(),
                ListView.class);
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (((MenuItem) items.getAdapter().getItem(i)).getTitle().toString().equals(item)) {
                items.performItemClick(null, i, i);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void upcomingPagesByEventIdPastAndMyEventsList() throws Exception {
        // Seven events from the same alumnus, posted oldest first, so "Paging Meet 7" is the
        // newest and heads the list.
        for (int i = 1; i <= 7; i++) {
            post("4", "Paging Meet " + i, "");
        }
        EventsListFrgmnt upcoming = events("rahul.mehta@example.com", "rahul123");
        await(upcoming, "Paging Meet 7");
        // The first page holds the six newest; scrolling to its end brings the next page.
        assertEquals(Arrays.asList("Paging Meet 7", "Paging Meet 6", "Paging Meet 5", "Paging Meet 4"), titles(upcoming));
        RecyclerView list = list(upcoming);
        // The first page loads six items while only four fit on screen, so Meets 2 and 1 are not
        // loaded yet.
        assertEquals(6, list.getAdapter().getItemCount());
        // Scrolling to the last loaded item asks for the next page; with the server failing, a
        // toast appears and nothing is added.
        AutoCloseable down = Backend.answering(500, Backend.ERROR_PAGE);
        list.scrollToPosition(5);
        Backend.idleUntil(() -> "Connection error".equals(ShadowToast.getTextOfLatestToast()));
        down.close();
        // Scrolling back to the top and down again must ask once more, showing a failed page does
        // not stop paging.
        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        list.scrollToPosition(5);
        Backend.idleUntil(() -> list.getAdapter().getItemCount() > 6);
        list.scrollToPosition(6);
        await(upcoming, "Paging Meet 1");
        // The older page is appended below: Meet 1 follows Meet 2 once both are on screen.
        assertEquals("Paging Meet 1", titles(upcoming).get(titles(upcoming).indexOf("Paging Meet 2") + 1));
        // Pulling down brings what is newer than the first card, after a pull the server failed.
        post("4", "Paging Meet 8", "");
        list.scrollToPosition(0);
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) upcoming.getView().findViewById(R.id.events_swipe_refresh);
        // SwipeRefreshLayout offers no getter for its listener, so the private field is read and
        // onRefresh is called directly in place of a pull gesture; renaming that field would break
        // this step.
        SwipeRefreshLayout.OnRefreshListener pull = ReflectionHelpers.getField(swipe, "mListener");
        down = Backend.answering(500, Backend.ERROR_PAGE);
        pull.onRefresh();
        Backend.idleUntil(() -> "Connection error".equals(ShadowToast.getTextOfLatestToast()));
        down.close();
        pull.onRefresh();
        await(upcoming, "Paging Meet 8");
        // After the failed pull and a good one, the new Meet 8 sits above the others.
        assertEquals(Arrays.asList("Paging Meet 8", "Paging Meet 7", "Paging Meet 6", "Paging Meet 5"), titles(upcoming));

        EventsListFrgmnt past = tab("Past");
        // The gala is not posted by this test; it is already among the past events the server
        // returns.
        await(past, "Founders Day Gala 2015");
        assertFalse(titles(past).contains("Paging Meet 8"));
        // My Events: all of Rahul's, upcoming ones and his past gala at the end.
        EventsListFrgmnt mine = tab("My Events");
        await(mine, "Paging Meet 8");
        // My Events holds more than fits on screen, so the list is scrolled to its last item
        // before waiting for the gala there.
        list(mine).scrollToPosition(list(mine).getAdapter().getItemCount() - 1);
        await(mine, "Founders Day Gala 2015");
    }

    @Test
    public void searchNeedsThreeLettersAndClosingRestoresTheList() throws Exception {
        post("4", "Kite Festival", "");
        post("4", "Chess Evening", "");
        EventsListFrgmnt upcoming = events("asha.rao@example.com", "asha123");
        await(upcoming, "Chess Evening");
        // A failed search shows the list again and leaves search mode, so refresh and paging work.
        AutoCloseable down = Backend.answering(500, Backend.ERROR_PAGE);
        search("chess");
        Backend.idleUntil(() -> "Connection error".equals(ShadowToast.getTextOfLatestToast()));
        down.close();
        assertFalse(upcoming.isSearchedEventsOnScr);
        assertTrue(titles(upcoming).contains("Chess Evening"));
        // Two letters are refused with a toast before any request, so the result can be asserted
        // at once without idling.
        SearchView search = search("ki");
        assertEquals("Enter minimum three letters to search", ShadowToast.getTextOfLatestToast());
        search("kite fest");
        Backend.idleUntil(() -> titles(upcoming).equals(Arrays.asList("Kite Festival")));
        View close = search.findViewById(android.support.v7.appcompat.R.id.search_close_btn);
        // The first click clears the query text and the second, on an empty query, closes the
        // search; the full list then returns with the newer Chess Evening first.
        close.performClick();
        close.performClick();
        assertEquals(Arrays.asList("Chess Evening", "Kite Festival"), titles(upcoming).subList(0, 2));
    }

    @Test
    public void detailShowsTheEventAndPastPhotosOpenFullScreen() throws Exception {
        post("4", "Alumni Quiz Night", "");
        EventsListFrgmnt upcoming = events("asha.rao@example.com", "asha123");
        await(upcoming, "Alumni Quiz Night");
        EventDetailActivity detail = open(upcoming, "Alumni Quiz Night");
        assertEquals("Alumni Quiz Night", text(detail, R.id.event_detail_title));
        // Built from the seeded date and city: "15-08-2099 18:30:00" in Pune gives "15 August,
        // 2099, Pune".
        assertEquals("15 August, 2099, Pune", text(detail, R.id.event_detail_date_venue));
        assertEquals("Posted for the events jobs test.", text(detail, R.id.event_detail_description_txt));
        assertEquals("Main Hall", text(detail, R.id.event_detail_venue_txt));
        assertEquals("18:30, Saturday, 15 August 2099", text(detail, R.id.event_detail_time_and_date_txt));
        assertEquals("9800000004", text(detail, R.id.event_detail_contact_txt));
        assertEquals("Upcoming", text(detail, R.id.event_detail_status_txt));
        assertTrue(detail.findViewById(R.id.event_detail_join_btn).isShown());

        EventsListFrgmnt past = tab("Past");
        await(past, "Founders Day Gala 2015");
        detail = open(past, "Founders Day Gala 2015");
        // The returned string is the prefix the past event's photo address must carry.
        String base = Backend.start();
        shows(detail, R.id.event_detail_img, BitmapDrawable.class);
        assertEquals("Completed", text(detail, R.id.event_detail_status_txt));
        assertFalse(detail.findViewById(R.id.event_detail_join_btn).isShown());
        ViewGroup photos = (ViewGroup) detail.findViewById(R.id.event_detail_closed_event_images_layout);
        assertTrue(photos.isShown());
        // The completed gala shows two photos; tapping the second starts the full-screen viewer
        // with that photo's address.
        assertEquals(2, photos.getChildCount());
        photos.getChildAt(1).findViewById(R.id.image_view_card_view_img).performClick();
        Intent full = shadowOf(detail).getNextStartedActivity();
        assertEquals(base + "images/college2.png", full.getStringExtra(ImageViewActivity.IMAGE_URL));
        shows(Robolectric.buildActivity(ImageViewActivity.class, full).setup().get(),
                R.id.full_screen_image_view_image, BitmapDrawable.class);
    }

    @Test
    public void addedEventWithPhotoShowsInUpcomingAndMyEvents() throws Exception {
        EventsListFrgmnt upcoming = events("priya.nair@example.com", "priya123");
        AddNewEventActivity add = add(upcoming);
        fill(add, "Harbour Boat Ride", 2099);
        // The photo: the gallery picks it, then the crop app writes the file the code reads.
        click(add, "Add Image");
        // In the "Add Image" dialog the negative button picks from the gallery, as the ACTION_PICK
        // check below confirms.
        press(alert(), DialogInterface.BUTTON_NEGATIVE);
        Intent gallery = shadowOf(add).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        Intent cropper = new Intent("com.android.camera.action.CROP").setType("image/*");
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.example.crop";
        info.activityInfo.name = "Crop";
        // The package manager is told a crop app exists for this intent; the next started activity
        // is the CROP intent only once one resolves.
        shadowOf(add.getPackageManager()).addResolveInfoForIntent(cropper, info);
        shadowOf(add).receiveResult(gallery, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent crop = shadowOf(add).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        Bitmap photo = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        // The cropped result is read from this file in external storage, so a 40 by 20 JPEG is
        // written there before the crop result is sent with no data.
        try (FileOutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "temporary_holder.jpg"))) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(add).receiveResult(crop, Activity.RESULT_OK, null);
        click(add, "Post Event");
        Backend.idleUntil(add::isFinishing);
        assertEquals("Event successfully posted.", ShadowToast.getTextOfLatestToast());

        EventsListFrgmnt mine = tab("My Events");
        await(mine, "Harbour Boat Ride");
        ImageView card = (ImageView) list(mine).getChildAt(titles(mine).indexOf("Harbour Boat Ride"))
                .findViewById(R.id.event_card_bg_img);
        // The card background loads the posted photo, so it ends up as a BitmapDrawable.
        Backend.idleUntil(() -> card.getDrawable() instanceof BitmapDrawable);
        // fill() picked 20 September 2099 and 17:45, which the detail shows as a Sunday.
        assertEquals("17:45, Sunday, 20 September 2099",
                text(open(mine, "Harbour Boat Ride"), R.id.event_detail_time_and_date_txt));
        await(tab("Upcoming"), "Harbour Boat Ride");
    }

    @Test
    public void addEventRefusesATooShortTitleAPastDateNoTypeAndADateWithoutTime() throws Exception {
        EventsListFrgmnt upcoming = events("asha.rao@example.com", "asha123");
        AddNewEventActivity add = add(upcoming);
        fill(add, "Gig", 2099);
        click(add, "Post Event");
        // "Gig" has three characters, one short of the four the form needs; "" is passed because
        // no alert came before.
        assertEquals("Event title must be at least 4 characters long.", alertAfterReply(""));
        fill(add, "Gig Night", 2001);
        click(add, "Post Event");
        // A title that passes with year 2001 fails on the date instead.
        assertEquals("Invalid date.", alertAfterReply("Event title must be at least 4 characters long."));

        // Opened offline, the form has no event types until a touch on the spinner fetches them.
        ConnectivityManager network = (ConnectivityManager) add.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = network.getActiveNetworkInfo();
        // The network is off only while the form opens, so it loads no event types; it is back on
        // before any step that must reach the server.
        shadowOf(network).setActiveNetworkInfo(null);
        add = add(upcoming);
        shadowOf(network).setActiveNetworkInfo(online);
        type(add, R.id.add_event_title_edt_txt, "Gig Night");
        type(add, R.id.add_event_details_edt_txt, "Live music on the lawns.");
        click(add, "Post Event");
        assertEquals("Select Event Type.", alertAfterReply("Invalid date."));
        AutoCloseable down = Backend.answering(500, Backend.ERROR_PAGE);
        // A touch down on the empty type spinner fetches the types; with the server failing this
        // gives the retry alert, and pressing its positive button after closing the failure loads
        // the types.
        add.findViewById(R.id.add_event_type_spinner).dispatchTouchEvent(
                MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertEquals("Connection Error try again ?", alertAfterReply("Select Event Type."));
        down.close();
        press(alert(), DialogInterface.BUTTON_POSITIVE);
        pick(add, R.id.add_event_type_spinner, 2);
        dateNeedsItsTimeAndAnErrorPageOffersARetry(add, "Post Event");
    }

    @Test
    public void myEventIsEditedThenDeletedFromEveryTab() throws Exception {
        post("1", "Book Club Night", "");
        EventsListFrgmnt upcoming = events("asha.rao@example.com", "asha123");
        await(upcoming, "Book Club Night");
        EventsListFrgmnt mine = tab("My Events");
        await(mine, "Book Club Night");
        EventDetailActivity detail = open(mine, "Book Club Night");
        // Choosing edit finishes the detail screen and starts the edit form with the event.
        shadowOf(detail).clickMenuItem(R.id.my_event_action_edit);
        assertTrue(detail.isFinishing());
        EditEventActivity edit = Robolectric.buildActivity(EditEventActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        // The form is ready once its type spinner shows the event's type, row 2.
        Backend.idleUntil(() -> ((Spinner) edit.findViewById(R.id.add_event_type_spinner)).getSelectedItemPosition() == 2);
        assertEquals("Book Club Night", text(edit, R.id.add_event_title_edt_txt));
        type(edit, R.id.add_event_title_edt_txt, "Book Club Night Revised");
        type(edit, R.id.add_event_location_edt_txt, "City Library");
        click(edit, "Update Event");
        Backend.idleUntil(edit::isFinishing);
        assertEquals("Event Updated Successuflly", ShadowToast.getTextOfLatestToast());

        // Switching to Past and back makes My Events show the edited title.
        tab("Past");
        mine = tab("My Events");
        await(mine, "Book Club Night Revised");
        detail = open(mine, "Book Club Night Revised");
        assertEquals("City Library", text(detail, R.id.event_detail_venue_txt));
        // The first delete hits a failing server; the positive button of the retry alert repeats
        // it, and the success alert's positive button closes the detail screen.
        AutoCloseable down = Backend.answering(500, Backend.ERROR_PAGE);
        shadowOf(detail).clickMenuItem(R.id.my_event_action_delete);
        assertEquals("Connection Error try again ?", alertAfterReply(""));
        down.close();
        press(alert(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("Event deleted successfully.", alertAfterReply("Connection Error try again ?"));
        press(alert(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(detail.isFinishing());
        for (String tag : new String[] {"Upcoming", "My Events"}) {
            EventsListFrgmnt tab = tab(tag);
            // Once the event is gone a tab may show its refresh message instead of the list;
            // either one means the load finished, and titles() is empty when the list is hidden.
            Backend.idleUntil(() -> list(tab).isShown() || tab.getView().findViewById(R.id.events_up_coming_frgmnt_refresh_msg).isShown());
            assertFalse(titles(tab).contains("Book Club Night Revised"));
        }
    }

    @Test
    public void editSendsAPickedDateWithItsTimeAndDropsARemovedPhoto() throws Exception {
        // College "1", no date and a 40 by 20 photo, so the edit must supply both date and time
        // and has a photo to drop.
        post("1", "1", "Undated Picnic", "", null,
                Utils.getConvertImageToByte(Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888)));
        events("asha.rao@example.com", "asha123");
        EventsListFrgmnt mine = tab("My Events");
        await(mine, "Undated Picnic");
        EventDetailActivity detail = open(mine, "Undated Picnic");
        shadowOf(detail).clickMenuItem(R.id.my_event_action_edit);
        // The server fails while the edit form opens, so its first fetch brings the retry alert;
        // its positive button retries once the failure is closed.
        AutoCloseable down = Backend.answering(500, Backend.ERROR_PAGE);
        EditEventActivity edit = Robolectric.buildActivity(EditEventActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        assertEquals("Connection Error try again ?", alertAfterReply(""));
        down.close();
        press(alert(), DialogInterface.BUTTON_POSITIVE);
        Backend.idleUntil(() -> ((Spinner) edit.findViewById(R.id.add_event_type_spinner)).getSelectedItemPosition() == 2);
        click(edit, "Add Image");
        // The neutral button of the "Add Image" dialog removes the photo, which the final check
        // sees as an empty photo field.
        press(alert(), DialogInterface.BUTTON_NEUTRAL);
        dateNeedsItsTimeAndAnErrorPageOffersARetry(edit, "Update Event");
        // Confirms the retry alert left by the failed update so the update is sent again and the
        // form finishes.
        press(alert(), DialogInterface.BUTTON_POSITIVE);
        Backend.idleUntil(edit::isFinishing);

        tab("Past");
        mine = tab("My Events");
        await(mine, "Undated Picnic");
        detail = open(mine, "Undated Picnic");
        assertEquals("17:45, Sunday, 20 September 2099", text(detail, R.id.event_detail_time_and_date_txt));
        // The detail screen's event arrives as the "data" extra, so the photo field is read from
        // that model.
        assertEquals("", ((EventDetailsDataModel) detail.getIntent().getSerializableExtra("data")).getevent_photo1());
    }

    @Test
    public void myEventsLoadSearchAndDeleteSayWhenTheServerFails() throws Exception {
        post("1", "Rooftop Stargazing", "");
        events("asha.rao@example.com", "asha123");
        // The failure starts before My Events opens, so its first load fails and shows the
        // connection error view.
        AutoCloseable down = Backend.answering(500, Backend.ERROR_PAGE);
        EventsListFrgmnt mine = tab("My Events");
        View error = mine.getView().findViewById(R.id.events_up_coming_frgmnt_connection_error_msg);
        Backend.idleUntil(error::isShown);
        // A failed search stops its spinner, and closing it leaves the list to the retry.
        SearchView search = search("stargazing");
        // progressBar is read directly from this package; it must be hidden once the failed search
        // ends.
        Backend.idleUntil(() -> !mine.progressBar.isShown());
        View close = search.findViewById(android.support.v7.appcompat.R.id.search_close_btn);
        close.performClick();
        close.performClick();
        down.close();
        // With the server back, tapping the error view loads the list again.
        error.performClick();
        await(mine, "Rooftop Stargazing");
        down = Backend.answering(500, Backend.ERROR_PAGE);
        // Deleting from the card's popup menu with the server failing shows the retry alert.
        menu(mine, "Rooftop Stargazing", "Delete");
        assertEquals("Connection Error try again ?", alertAfterReply(""));
        down.close();
    }

    @Test
    public void pastEventsLoadAndPageAgainAfterAFailure() throws Exception {
        for (int i = 1; i <= 6; i++) {
            // Six events in college "2" dated 2001, so they fall under Past for that college.
            post("2", "3", "Lakeside Reunion " + i, "", "15-08-2001 18:30:00", null);
        }
        events("asha.rao@example.com", "asha456", 2);
        AutoCloseable down = Backend.answering(500, Backend.ERROR_PAGE);
        // The first Past load fails with a toast; switching to Upcoming and back asks again.
        tab("Past");
        Backend.idleUntil(() -> "Connection error".equals(ShadowToast.getTextOfLatestToast()));
        down.close();
        tab("Upcoming");
        EventsListFrgmnt past = tab("Past");
        await(past, "Lakeside Reunion 6");
        // A failed older page leaves paging on: the next scroll to the end asks again.
        RecyclerView list = list(past);
        down = Backend.answering(500, Backend.ERROR_PAGE);
        // Scrolling to the sixth card asks for older events; the wait ends when the loading toast
        // has shown and isLoadOldEvntWebServcRng is cleared, so the failed request is over.
        list.scrollToPosition(5);
        Backend.idleUntil(() -> "Loading more events...".equals(ShadowToast.getTextOfLatestToast())
                && !past.isLoadOldEvntWebServcRng);
        down.close();
        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        list.scrollToPosition(5);
        // Scrolling to the end again asks once more; only six events exist, so the answer is the
        // "No more events" toast.
        Backend.idleUntil(() -> "No more events".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Searches for the event anew and opens it, as the user sees it now. */
    private EventDetailActivity fresh(EventsListFrgmnt tab, String title) throws Exception {
        // Searching again reloads the event from the server, so the detail opened after reflects
        // joins made since the list was loaded.
        search(title);
        Backend.idleUntil(() -> titles(tab).equals(Arrays.asList(title)));
        return open(tab, title);
    }

    @Test
    public void freeJoinAsksTheHeadCountAndListsMeAmongTheJoined() throws Exception {
        post("4", "Campus Cleanup Drive", "");
        EventsListFrgmnt upcoming = events("asha.rao@example.com", "asha123");
        await(upcoming, "Campus Cleanup Drive");
        EventDetailActivity detail = open(upcoming, "Campus Cleanup Drive");
        // Nobody has joined yet, so the joiners block is hidden.
        assertFalse(detail.findViewById(R.id.event_detail_joinies_layout).isShown());
        click(detail, "Join Now");
        AlertDialog count = alert();
        assertEquals("Enter the number of people coming", shadowOf(count).getMessage().toString());
        ((EditText) shadowOf(count).getView()).setText("3");
        AutoCloseable down = Backend.answering(500, Backend.ERROR_PAGE);
        // Joining with the server failing gives the retry alert; its positive button brings the
        // count dialog back, and the count is typed again.
        press(count, DialogInterface.BUTTON_POSITIVE);
        assertEquals("Connection Error try again ?", alertAfterReply("Enter the number of people coming"));
        down.close();
        press(alert(), DialogInterface.BUTTON_POSITIVE);
        count = alert();
        ((EditText) shadowOf(count).getView()).setText("3");
        press(count, DialogInterface.BUTTON_POSITIVE);
        Backend.idleUntil(() -> "Joined Event successfully.".equals(ShadowToast.getTextOfLatestToast()));

        detail = fresh(upcoming, "Campus Cleanup Drive");
        // One joiner shows the first avatar slot and hides the second; the avatar loads as a
        // RoundImage.
        assertTrue(detail.findViewById(R.id.event_detail_joinies_1_img).isShown());
        assertFalse(detail.findViewById(R.id.event_detail_joinies_2_img).isShown());
        shows(detail, R.id.event_detail_joinies_1_img, RoundImage.class);
    }

    @Test
    public void paidJoinOpensThePaymentPageAndIsNotRecorded() throws Exception {
        post("4", "Alumni Cricket Cup", "250");
        EventsListFrgmnt upcoming = events("asha.rao@example.com", "asha123");
        await(upcoming, "Alumni Cricket Cup");
        EventDetailActivity detail = open(upcoming, "Alumni Cricket Cup");
        click(detail, "Join Now");
        EventJoinPaymentActivity pay = Robolectric.buildActivity(EventJoinPaymentActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        // The per-ticket cost comes from the event's charges; 2 tickets at 250 give 500 once OK is
        // pressed.
        assertEquals("250", text(pay, R.id.event_join_payment_layout_per_ticket_cost_value_txt));
        type(pay, R.id.event_join_payment_layout_num_of_tickets_edit_box, "2");
        pay.findViewById(R.id.event_join_payment_layout_ok_btn).performClick();
        assertEquals("500", text(pay, R.id.event_join_payment_layout_total_cost_value_txt));
        AutoCloseable down = Backend.answering(500, Backend.ERROR_PAGE);
        // Confirming with the server failing shows the "Connection Error" toast; the second
        // confirm goes through.
        pay.findViewById(R.id.event_join_payment_layout_confirm_btn).performClick();
        Backend.idleUntil(() -> "Connection Error".equals(ShadowToast.getTextOfLatestToast()));
        down.close();
        pay.findViewById(R.id.event_join_payment_layout_confirm_btn).performClick();
        // The browser intent is started after the server answers, so the test polls until one is
        // recorded.
        Backend.idleUntil(() -> shadowOf(pay).peekNextStartedActivity() != null);
        Intent browser = shadowOf(pay).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertTrue(browser.getDataString().startsWith(Backend.start() + "gateway?order_id="));

        // The gateway answers unpaid, so nobody has joined.
        detail = fresh(upcoming, "Alumni Cricket Cup");
        // The gateway reports the order unpaid, so the fresh detail still has no joiners.
        assertFalse(detail.findViewById(R.id.event_detail_joinies_layout).isShown());
    }
}
