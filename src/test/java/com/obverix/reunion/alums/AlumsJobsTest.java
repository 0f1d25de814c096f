/*
 * Exercises the alumni area of Home: the All, My Batch and Around Me tabs with paging, search,
 * offline and failed pages, and the dialog that asks an alum whose batch or degree is unknown to
 * set them. The helpers work through views: alums logs in and opens the drawer row, tab switches
 * tabs and runs the main looper, and names and card bind each adapter position into a fresh view
 * holder to read what a card shows. everyone and scrollUntil scroll the list to trigger paging.
 * The package-visible helpers are reused by AlumProfileTest. Going offline sets the shadow
 * ConnectivityManager's active network to null, and failures come from Backend.answering until the
 * returned AutoCloseable is closed.
 */
package com.obverix.reunion.alums;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.obverix.reunion.LoginSignUp.SignUpDataModel;
import com.obverix.reunion.home.HomeActivity;
import com.obverix.reunion.webServices.ReUnionWebServices;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import nit.main.classes.Backend;
import nit.main.classes.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The alumni area: All, My Batch, Around Me, search and the batch update, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AlumsJobsTest {

    @Before
    public void setUp() throws Exception {
        Backend.start();
    }

    /** Logs in and opens the Alums row of Home's drawer, on the given tab. */
    static HomeActivity alums(String email, String password, int tab) throws Exception {
        HomeActivity home = Backend.home(email, password);
        // Row 5 of the drawer opens the Alums area.
        drawer(home, 5);
        if (tab > 0) {
            // Tab 0 is the one shown after opening, so only another tab needs a switch.
            tab(home, tab);
        }
        return home;
    }

    /** Taps a row of Home's drawer (5 is Alums, 7 logs out). */
    static void drawer(HomeActivity home, int row) {
        ListView drawer = (ListView) home.findViewById(R.id.drawer_list);
        // performItemClick takes the row's view, position and id; the row index is used for both
        // position and id.
        drawer.performItemClick(drawer.getChildAt(row), row, row);
        // Runs the main-thread work the tap queued, such as the fragment change, before returning.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static RecyclerView list(HomeActivity home) {
        return (RecyclerView) home.findViewById(R.id.all_alums_recycler_view);
    }

    /** The names on the cards of the shown list, as the list's adapter binds them. */
    static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        RecyclerView.Adapter adapter = list.getAdapter();
        // A missing adapter or a hidden list gives an empty result, so size-based waits treat a
        // hidden list as not loaded.
        for (int i = 0; adapter != null && list.getVisibility() == View.VISIBLE && i < adapter.getItemCount(); i++) {
            // Each position is bound through card, so positions that are not laid out on screen
            // are read too.
            names.add(((TextView) card(list, i).findViewById(R.id.alums_list_item_alum_name)).getText().toString());
        }
        return names;
    }

    /** Scrolls to the end of the list until no more alumni come. */
    static List<String> everyone(RecyclerView list) throws Exception {
        int size;
        do {
            // Each pass scrolls to the last card to ask for the next page, and waits for more
            // names or the "No More Alums" toast. With pages of 10, for example: 10, then 20, then
            // a pass that adds nothing and ends the loop.
            size = names(list).size();
            final int before = size;
            list.scrollToPosition(before - 1);
            Backend.idleUntil(() -> names(list).size() > before
                    || "No More Alums".equals(ShadowToast.getTextOfLatestToast()));
        } while (names(list).size() > size);
        return names(list);
    }

    /** Scrolls the list to its top and back to its end until the condition holds. */
    static void scrollUntil(RecyclerView list, java.util.concurrent.Callable<Boolean> done) throws Exception {
        Backend.idleUntil(() -> {
            // Each pass scrolls to the top and then to the end, so it is a new scroll to the end
            // that can ask for another page; the check is retried inside idleUntil until done
            // returns true.
            list.scrollToPosition(0);
            shadowOf(Looper.getMainLooper()).idle();
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            shadowOf(Looper.getMainLooper()).idle();
            return done.call();
        });
    }

    /** Turns the device's network off, or back to the one it had. */
    private static void online(NetworkInfo network) {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With a null active network, the app sees no connection.
        shadowOf(connectivity).setActiveNetworkInfo(network);
    }

    private static NetworkInfo network() {
        // Read before going offline so that the same network can be restored afterwards.
        return ((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
    }

    static String name(AlumDataModel alum) {
        return alum.getfirst_name() + " " + alum.getlast_name();
    }

    static View card(RecyclerView list, int position) {
        // A fresh holder of type 0 is created and bound for each call, so any position can be read
        // or clicked, whether or not it is laid out.
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(holder, position);
        return holder.itemView;
    }

    static void tab(HomeActivity home, int tab) {
        ((FragmentTabHost) home.findViewById(R.id.alums_frg_frgmnt_tab_host)).setCurrentTab(tab);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Searches with the SearchView that the shown tab puts in the action bar; no text closes it. */
    static void search(View view, String text) {
        // Only a SearchView that is on screen is used, so the SearchView of a tab that is not
        // shown is left alone.
        if (view instanceof SearchView && view.isShown()) {
            ((SearchView) view).setQuery(text, !text.isEmpty());
            if (text.isEmpty()) {
                ((SearchView) view).setIconified(true);
            }
        }
        // The whole view tree is walked, descending into every child.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            search(((ViewGroup) view).getChildAt(i), text);
        }
    }

    @Test
    public void allTabLoadsMorePagesOnScroll() throws Exception {
        HomeActivity home = alums("asha.rao@example.com", "asha123", 0);
        RecyclerView list = list(home);
        // The first page holds 10 alumni; position 9 is the last of them, and scrolling to it asks
        // for the next page.
        Backend.idleUntil(() -> names(list).size() == 10);
        list.scrollToPosition(9);
        Backend.idleUntil(() -> names(list).size() > 10);
        List<String> all = everyone(list);
        assertTrue(all.containsAll(Arrays.asList("Priya Nair", "Rahul Mehta", "Karan Shah", "Neha Kulkarni")));
        // The logged-in alum is not listed.
        assertFalse(all.contains("Asha Rao"));
        // The batch is shown as (from-to).
        assertEquals("(2010-2014)", ((TextView) card(list, names(list).indexOf("Priya Nair"))
                .findViewById(R.id.alums_list_item_alum_batch)).getText().toString());
    }

    @Test
    public void newcomersReloadAllAndMyBatch() throws Exception {
        HomeActivity home = alums("asha.rao@example.com", "asha123", 0);
        Backend.idleUntil(() -> names(list(home)).size() == 10);
        tab(home, 1);
        Backend.idleUntil(() -> names(list(home)).size() > 0);
        SignUpDataModel tara = new SignUpDataModel();
        tara.setCollege_id("1");
        tara.setFirst_name("Tara");
        tara.setLast_name("Newcomb");
        tara.setEmail_id("tara.newcomb@example.com");
        tara.setPassword("tara123");
        tara.setBatch_from_year("2008");
        tara.setBatch_to_year("2012");
        tara.setDegree("B.Tech");
        // The alum signed up here through the web service joins college 1, and as the waits below
        // show, lands in both All and My Batch.
        Backend.reply(handler -> ReUnionWebServices.SignUp(tara, false, handler));
        tab(home, 0);
        // Returning to a tab reloads its list, and the newest alum comes first.
        Backend.idleUntil(() -> names(list(home)).indexOf("Tara Newcomb") == 0);
        tab(home, 1);
        Backend.idleUntil(() -> names(list(home)).indexOf("Tara Newcomb") == 0);
    }

    @Test
    public void pagingGoesOnAfterAnOfflineScrollOrAFailedPage() throws Exception {
        NetworkInfo network = network();
        HomeActivity home = alums("nisha.verma@example.com", "nisha123", 0);
        Backend.idleUntil(() -> names(list(home)).size() == 10);
        // Scrolling while offline asks for no page; after going back online, scrolling must still
        // page, so the offline scroll must not leave paging stuck.
        online(null);
        list(home).scrollToPosition(9);
        shadowOf(Looper.getMainLooper()).idle();
        online(network);
        scrollUntil(list(home), () -> names(list(home)).size() > 10);

        tab(home, 1);
        // My Batch loads 5 alumni per page for this account.
        Backend.idleUntil(() -> names(list(home)).size() == 5);
        online(null);
        list(home).scrollToPosition(4);
        shadowOf(Looper.getMainLooper()).idle();
        online(network);
        // Each page asked for fails; each failure lets the next scroll ask again.
        int toasts = ShadowToast.shownToastCount();
        AutoCloseable down = Backend.answering(500, "{}");
        // The wait needs at least two failure toasts beyond the starting count: the second one
        // shows that a failed page let a later scroll ask again.
        scrollUntil(list(home), () -> ShadowToast.shownToastCount() > toasts + 1);
        down.close();
        // With normal replies back, the next page brings the sixth alum.
        scrollUntil(list(home), () -> names(list(home)).size() == 6);
    }

    @Test
    public void firstPageWithNoAlumniOrAnErrorPageLetsTheTabLoadAgain() throws Exception {
        HomeActivity home = Backend.home("asha.rao@example.com", "asha123");
        // A 200 reply whose statuscode is "2" is taken as an empty result and answered with the
        // "No Alumni Found" toast.
        AutoCloseable none = Backend.answering(200, "{\"response\":{\"statuscode\":\"2\"}}");
        drawer(home, 5);
        Backend.idleUntil(() -> "No Alumni Found".equals(ShadowToast.getTextOfLatestToast()));
        none.close();
        AutoCloseable down = Backend.answering(500, Backend.ERROR_PAGE);
        tab(home, 1);
        // A failed first page ends with the progress bar hidden rather than spinning on.
        Backend.idleUntil(() -> home.findViewById(R.id.all_alums_progressBar).getVisibility() != View.VISIBLE);
        down.close();
        tab(home, 0);
        // After these two failures, each tab loads normally when it is shown again.
        Backend.idleUntil(() -> names(list(home)).size() == 10);
        tab(home, 1);
        Backend.idleUntil(() -> names(list(home)).contains("Neha Kulkarni"));
    }

    @Test
    public void myBatchListsTheSameBatchAndDegree() throws Exception {
        HomeActivity home = alums("asha.rao@example.com", "asha123", 1);
        Backend.idleUntil(() -> names(list(home)).contains("Neha Kulkarni"));
        List<String> batch = everyone(list(home));
        assertTrue(batch.containsAll(Arrays.asList("Rahul Mehta", "Arjun Desai", "Sneha Joshi")));
        // Both alumni are in other batches or degrees and so are left out.
        assertFalse(batch.contains("Rohan Gupta"));
        assertFalse(batch.contains("Priya Nair"));
    }

    private static Dialog updateDialog(String alert) throws Exception {
        // The first alert asks for the update; its positive button opens the update dialog, which
        // is then the latest dialog.
        assertEquals(alert, Backend.alertAfterReply(""));
        Backend.alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    private static void pick(Dialog dialog, int id, int row) throws Exception {
        // Rows count from 1, since row 0 is the placeholder.
        Backend.pick((Spinner) dialog.findViewById(id), row);
    }

    /** OK stores the choice and says so; the dialog is closed and the tab shown again, and the batch list loads. */
    private static void okThenReopen(HomeActivity home, Dialog dialog, String message, String batchMate)
            throws Exception {
        dialog.findViewById(R.id.update_batch_year_dialog_ok).performClick();
        Backend.idleUntil(() -> message.equals(ShadowToast.getTextOfLatestToast()));
        // Cancel closes the dialog after OK; switching to All and back to My Batch reloads the
        // batch list with the stored values.
        dialog.findViewById(R.id.update_batch_year_dialog_cancel).performClick();
        tab(home, 0);
        tab(home, 1);
        Backend.idleUntil(() -> names(list(home)).contains(batchMate));
    }

    @Test
    public void unknownBatchAndDegreeAreAskedForAndStored() throws Exception {
        HomeActivity home = alums("sameer.khan@example.com", "sameer123", 1);
        Dialog dialog = updateDialog("You need to update your batch and degree");
        // The arithmetic maps a year to a row: 1985 is the first From year and 1987 the first To
        // year, plus one for the placeholder row, so 2010 is row 26 and 2014 is row 28.
        pick(dialog, R.id.update_degree_batch_dialog_spinner_batch_from, 2010 - 1985 + 1);
        pick(dialog, R.id.update_degree_batch_dialog_spinner_batch_to, 2014 - 1987 + 1);
        pick(dialog, R.id.update_degree_batch_dialog_spinner_degree, 2);
        // After the update this account shares a batch with an alum from 2010 to 2014, who then
        // appears in My Batch.
        okThenReopen(home, dialog, "Batch and Degree Updated", "Priya Nair");
    }

    @Test
    public void unknownBatchOrDegreeAloneIsAskedFor() throws Exception {
        HomeActivity amit = alums("amit.verma@example.com", "amit123", 1);
        Dialog dialog = updateDialog("You need to update your batch");
        // Only the batch is missing, so the degree layout stays hidden.
        assertEquals(View.GONE, dialog.findViewById(R.id.layout_update_degree_batch_dialog_degree).getVisibility());
        pick(dialog, R.id.update_degree_batch_dialog_spinner_batch_from, 2008 - 1985 + 1);
        pick(dialog, R.id.update_degree_batch_dialog_spinner_batch_to, 2012 - 1987 + 1);
        okThenReopen(amit, dialog, "Batch Updated", "Sneha Joshi");

        // Row 7 logs the first account out before the second one logs in.
        drawer(amit, 7);
        HomeActivity kavya = alums("kavya.reddy@example.com", "kavya123", 1);
        dialog = updateDialog("You need to update your degree");
        // Only the degree is missing, so the From-batch layout stays hidden.
        assertEquals(View.GONE, dialog.findViewById(R.id.layout_update_degree_batch_dialog_from_batch).getVisibility());
        pick(dialog, R.id.update_degree_batch_dialog_spinner_degree, 2);
        okThenReopen(kavya, dialog, "Degree Updated", "Priya Nair");
    }

    /** Shows at once the update dialog that the alert offers, through the given fragment's own manager. */
    private static Dialog shownFrom(Fragment myBatch) {
        // Runs pending work first so that the alert is showing before its button is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        Backend.alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs only the next queued task, not the whole queue, so work that was posted later stays
        // pending.
        shadowOf(Looper.getMainLooper()).runOneTask();
        myBatch.getChildFragmentManager().executePendingTransactions();
        return ShadowDialog.getLatestDialog();
    }

    private static Fragment myBatch(HomeActivity home) {
        // My Batch is nested: it is found by tag in the child manager of the Alums fragment.
        return home.getSupportFragmentManager().findFragmentByTag("Alums").getChildFragmentManager()
                .findFragmentByTag("My Batch");
    }

    @Test
    public void okWithoutTheListsAsksForAChoice() throws Exception {
        NetworkInfo network = network();
        HomeActivity home = alums("karan.shah@example.com", "karan123", 1);
        assertEquals("You need to update your batch and degree", Backend.alertAfterReply(""));
        // The device is offline before the dialog opens, so its year and degree lists never load
        // and OK finds nothing chosen.
        online(null);
        Dialog dialog = shownFrom(myBatch(home));
        dialog.findViewById(R.id.update_batch_year_dialog_ok).performClick();
        assertEquals("Please select start and end year", ShadowToast.getTextOfLatestToast());
        dialog.findViewById(R.id.update_batch_year_dialog_cancel).performClick();
        online(network);

        // The batch is stored straight through the web service for alum 6, from 2010 to 2014, so
        // the next visit asks only for the degree.
        Backend.reply(handler -> ReUnionWebServices.updatebatchYear("1", "6", "2010", "2014", handler));
        tab(home, 0);
        tab(home, 1);
        assertEquals("You need to update your degree", Backend.alertAfterReply("You need to update your batch and degree"));
        online(null);
        dialog = shownFrom(myBatch(home));
        dialog.findViewById(R.id.update_batch_year_dialog_ok).performClick();
        assertEquals("Please Selcect Degree", ShadowToast.getTextOfLatestToast());
        dialog.findViewById(R.id.update_batch_year_dialog_cancel).performClick();
        online(network);
        // Pending work is run after going back online, before the test ends.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void repliesAfterTheDialogOrTheScreenHasGoneAreDropped() throws Exception {
        HomeActivity first = Backend.home("karan.shah@example.com", "karan123");
        // A second Home is built from the first one's intent, through a controller so that it can
        // be destroyed later.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class, first.getIntent()).setup();
        HomeActivity home = controller.get();
        drawer(home, 5);
        tab(home, 1);
        // Waits for the update alert; its text is not needed here.
        Backend.alertAfterReply("");
        // The dialog asks for its lists and is cancelled before they come.
        shownFrom(myBatch(home)).findViewById(R.id.update_batch_year_dialog_cancel).performClick();
        // The dialog's child transactions are run after Cancel, and the list replies below come
        // only after the dialog has gone; the test passes as long as they are handled without
        // error.
        myBatch(home).getChildFragmentManager().executePendingTransactions();
        Backend.reply(handler -> ReUnionWebServices.getCollegeList("1", handler));
        Backend.reply(handler -> ReUnionWebServices.getDegreeList("1", handler));

        // My Batch asks for its first page and the screen is closed before it comes.
        tab(home, 0);
        ((FragmentTabHost) home.findViewById(R.id.alums_frg_frgmnt_tab_host)).setCurrentTab(1);
        // Running the transaction at once makes My Batch send its first-page request, which is
        // still unanswered when the screen is destroyed.
        home.getSupportFragmentManager().findFragmentByTag("Alums").getChildFragmentManager().executePendingTransactions();
        controller.pause().stop().destroy();
        Backend.reply(handler -> ReUnionWebServices.getMyBatchAlums("1", "6", "0", "5", handler));
    }

    @Test
    public void searchClosedBeforeAnyListCameLeavesTheTabsWorking() throws Exception {
        HomeActivity home = alums("karan.shah@example.com", "karan123", 1);
        // The update alert's text is kept so that the next alert can be told apart from it.
        String batchUnknown = Backend.alertAfterReply("");
        search(home.getWindow().getDecorView(), "Nisha");
        Backend.alertAfterReply(batchUnknown);
        // Empty text closes the search; the All tab must then still load its first ten.
        search(home.getWindow().getDecorView(), "");
        tab(home, 0);
        Backend.idleUntil(() -> names(list(home)).size() == 10);
    }

    @Test
    public void updateDialogIsMadeAgainAfterATurn() throws Exception {
        HomeActivity first = Backend.home("karan.shah@example.com", "karan123");
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class, first.getIntent()).setup();
        drawer(controller.get(), 5);
        tab(controller.get(), 1);
        updateDialog(Backend.alertAfterReply(""));
        // The system makes the dialog again (and Home starts again on its feed).
        controller.recreate();
        // The dialog shared before the turn went with the first activity.
        assertNull(ReflectionHelpers.getStaticField(UpdateBatchInfoDialog.class, "_instance"));
        // Two update dialogs have been shown in all: the one from before the turn and the one the
        // system made again afterwards.
        assertEquals(2, ShadowDialog.getShownDialogs().stream()
                .filter(shown -> shown.findViewById(R.id.update_batch_year_dialog_ok) != null).count());
    }

    @Test
    public void searchInAllAndMyBatch() throws Exception {
        HomeActivity home = alums("asha.rao@example.com", "asha123", 0);
        Backend.idleUntil(() -> names(list(home)).size() == 10);
        search(home.getWindow().getDecorView(), "pr");
        // Two letters are too few, and a toast asks for three.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Enter minimum three letters to search"));
        search(home.getWindow().getDecorView(), "nair");
        // The search ignores case: lowercase here and uppercase below each match a surname.
        Backend.idleUntil(() -> names(list(home)).equals(Arrays.asList("Priya Nair")));

        tab(home, 1);
        Backend.idleUntil(() -> names(list(home)).size() > 0);
        search(home.getWindow().getDecorView(), "KULK");
        Backend.idleUntil(() -> names(list(home)).equals(Arrays.asList("Neha Kulkarni")));
        search(home.getWindow().getDecorView(), "Priya");
        // This alum is not in the batch, as myBatchListsTheSameBatchAndDegree checks, so the
        // search finds nothing and says so.
        Backend.idleUntil(() -> "No Alumni found. Please Try with some other Text".equals(ShadowToast.getTextOfLatestToast()));

        // Back on the tab after a search, a card opens the alum it shows.
        tab(home, 0);
        tab(home, 1);
        // After switching away and back, the card at position 0 must open the alum whose name it
        // shows, so the list and the data behind it agree after a search.
        String first = names(list(home)).get(0);
        card(list(home), 0).performClick();
        assertEquals(first, name((AlumDataModel) shadowOf(home).getNextStartedActivity().getSerializableExtra("data")));

        // A search meeting an error page gives the list back, and paging with it.
        tab(home, 0);
        Backend.idleUntil(() -> names(list(home)).size() >= 10);
        // The count before the failed search; afterwards the list keeps that many, and scrolling
        // still loads more pages.
        int shown = names(list(home)).size();
        AutoCloseable down = Backend.answering(500, Backend.ERROR_PAGE);
        search(home.getWindow().getDecorView(), "Mehta");
        Backend.idleUntil(() -> "Connection Error".equals(ShadowToast.getTextOfLatestToast()));
        down.close();
        assertEquals(shown, names(list(home)).size());
        scrollUntil(list(home), () -> names(list(home)).size() > shown);
    }

    @Test
    public void aroundMeListsTheNearestFirstAndOpensTheProfile() throws Exception {
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        Location pune = new Location(LocationManager.GPS_PROVIDER);
        pune.setLatitude(18.5210);
        pune.setLongitude(73.8560);
        // The GPS provider is enabled and given a last known fix, so the tab has a location to
        // search from.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, pune);
        // Tab 2 is Around Me.
        HomeActivity home = alums("priya.nair@example.com", "priya123", 2);
        Backend.idleUntil(() -> names(list(home)).size() > 0);
        // The nearest alum comes first.
        assertEquals(Arrays.asList("Rahul Mehta", "Neha Kulkarni"), names(list(home)));
        card(list(home), 1).performClick();
        Intent profile = shadowOf(home).getNextStartedActivity();
        assertEquals(AlumniDetailActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("Neha", ((AlumDataModel) profile.getSerializableExtra("data")).getfirst_name());
        // The profile is told it was opened from Around Me.
        assertEquals("AroundMe", profile.getStringExtra("comingFrom"));

        // A later page: the second nearest alone.
        JSONObject[] page = new JSONObject[1];
        ReUnionWebServices.getAlumsAroundMe("1", "5", "18.5210", "73.8560", "1", "1", new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                page[0] = response;
            }
        });
        Backend.idleUntil(() -> page[0] != null);
        // The alumni sit in an array under response.alumni_detail.
        JSONArray alums = page[0].getJSONObject("response").getJSONArray("alumni_detail");
        assertEquals(1, alums.length());
        assertEquals("Neha", alums.getJSONObject(0).getString("first_name"));
    }
}
