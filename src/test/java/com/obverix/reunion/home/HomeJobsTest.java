/*
 * Drives HomeActivity under Robolectric to check three things: drawer rows swap the fragment in
 * the home frame container and set the action bar title, row 7 logs out to LoginActivity, and the
 * "Rate Us" dialog shows on the first opening and every third one after, until the user accepts.
 * Each test logs in through Backend.home. The static helpers click drawer rows, read the fragment
 * or dialog being shown, and drain the main looper after each click, so that fragment transactions
 * have run before the assertions read them.
 */
package com.obverix.reunion.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obverix.reunion.LoginSignUp.LoginActivity;
import com.obverix.reunion.LoginSignUp.StartJobTest;
import com.obverix.reunion.alums.AlumsFragment;
import com.obverix.reunion.events.EventsFragment;
import com.obverix.reunion.feed.FeedFragment;
import com.obverix.reunion.job.JobsFragment;
import com.obverix.reunion.payment.PaymentFragment;
import com.obverix.reunion.rateUs.RateUsDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import nit.main.classes.Backend;
import nit.main.classes.DataStorage;
import nit.main.classes.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home's drawer, logging out and the rating dialog, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

    @Before
    public void setUp() throws Exception {
        // Runs before each test, ahead of any Backend.home login.
        Backend.start();
    }

    /**
     * Passes a null view and uses the position as the id too. Idling afterwards lets the posted
     * fragment transaction and title change run, so the caller can check them straight away.
     */
    public static void row(HomeActivity home, int row) {
        ((ListView) home.findViewById(R.id.drawer_list)).performItemClick(null, row, row);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns null if no fragment occupies the container. The return type is Object because
     * callers only test its class.
     */
    static Object shown(HomeActivity home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.home_frame_container);
    }

    /**
     * Returns null when this activity never showed the dialog under that tag.
     */
    static DialogFragment rateUs(HomeActivity home) {
        return (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("Rate Us");
    }

    @Test
    public void drawerRowsOpenTheirSectionsUnderTheUsersName() throws Exception {
        HomeActivity home = Backend.home("ravi.iyer@example.com", "ravi123");
        assertEquals("Ravi Iyer", ((TextView) home.findViewById(R.id.navg_drwr_frst_itm_name)).getText().toString());
        assertTrue(shown(home) instanceof FeedFragment);
        assertEquals("Feed", home.getSupportActionBar().getTitle());
        Class<?>[] sections = {EventsFragment.class, JobsFragment.class, AlumsFragment.class, PaymentFragment.class,
                FeedFragment.class};
        String[] titles = {"Events", "Jobs", "Alums", "Payment", "Feed"};
        // Entry i pairs with sections[i] and titles[i]. For example, i = 1 clicks row 4 and
        // expects JobsFragment titled "Jobs". Row 2 comes last, so Feed is shown to reopen after
        // being left.
        int[] rows = {3, 4, 5, 6, 2};
        for (int i = 0; i < rows.length; i++) {
            row(home, rows[i]);
            assertEquals(sections[i], shown(home).getClass());
            assertEquals(titles[i], home.getSupportActionBar().getTitle());
        }
    }

    /** The drawer's row at this position, as the list shows it now. */
    static View shownRow(ListView drawer, int position) {
        // getChildAt counts only views on screen, so the adapter position is shifted by the first
        // visible one. For example, with row 3 first visible, position 6 is child 3. The result is
        // null for a row that is off screen.
        return drawer.getChildAt(position - drawer.getFirstVisiblePosition());
    }

    @Test
    public void drawerScrollsToItsLastRowsAndTheyStillWork() throws Exception {
        HomeActivity home = Backend.home("ravi.iyer@example.com", "ravi123");
        ListView drawer = (ListView) home.findViewById(R.id.drawer_list);
        // Row 7, the logout row, is not on screen at first, so the list has to scroll to reach it.
        assertTrue(drawer.getLastVisiblePosition() < 7);
        // Dragged fast to the end, back to the top and to the end again.
        for (int drag : new int[] {1000, -1000, 1000}) {
            drawer.scrollListBy(drag);
        }
        assertEquals(7, drawer.getLastVisiblePosition());
        assertEquals("Payment", ((TextView) shownRow(drawer, 6).findViewById(R.id.drawer_item_text)).getText().toString());
        // Unlike row(), this passes the row's real view to the click.
        drawer.performItemClick(shownRow(drawer, 6), 6, 6);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(home) instanceof PaymentFragment);
        drawer.performItemClick(shownRow(drawer, 7), 7, 7);
        assertEquals(LoginActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    /** Opens Home again (the login is saved). */
    static HomeActivity reopen() {
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    static boolean asked(HomeActivity home) {
        // Each link is checked in turn, so a missing fragment or dialog reads as not asked rather
        // than throwing.
        return rateUs(home) != null && rateUs(home).getDialog() != null && rateUs(home).getDialog().isShowing();
    }

    /**
     * The button is found by id inside the dialog fragment's own view. Idling lets its dismissal
     * and any started activity settle.
     */
    static void answer(HomeActivity home, int id) {
        rateUs(home).getView().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void ratingIsAskedOnEveryThirdOpeningUntilRated() throws Exception {
        // A new start of the app: Robolectric keeps the dialog's instance of an earlier test's opening.
        ReflectionHelpers.setStaticField(RateUsDialog.class, "_instance", null);
        HomeActivity home = Backend.home("ravi.iyer@example.com", "ravi123");
        // The first opening asks. Openings two and three do not, and the fourth asks again, which
        // gives the every-third rule.
        assertTrue(asked(home));
        answer(home, R.id.rate_us_dialoge_may_be_later);
        assertFalse(asked(home));
        assertFalse(asked(reopen()));
        assertFalse(asked(reopen()));
        home = reopen();
        assertTrue(asked(home));
        answer(home, R.id.rate_us_dialoge_yes);
        // Answering yes starts a VIEW intent for the store listing.
        Intent store = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=nit.main.classes", store.getDataString());
        // Three more openings would cover the next third one, so none asking shows the rating
        // stopped the cycle.
        for (int i = 0; i < 3; i++) {
            assertFalse(asked(reopen()));
        }
    }

    @Test
    public void logOutForgetsTheLoginAndTheAppStartsAtTheLoginScreen() throws Exception {
        HomeActivity home = Backend.home("ravi.iyer@example.com", "ravi123");
        row(home, 7);
        assertEquals(LoginActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // Home finishes, so going back cannot return to it after logout.
        assertTrue(home.isFinishing());
        // The stored "id" preference is emptied.
        assertEquals("", DataStorage.getPreferences(home, "id"));
        Activity start = StartJobTest.launch();
        // With the id gone, the launch lands on LoginActivity and starts nothing further.
        assertEquals(LoginActivity.class, start.getClass());
        assertNull(shadowOf(start).getNextStartedActivity());
    }
}
