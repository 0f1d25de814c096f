/*
 * Drives the payment flows that start from Home. Setup logs in, opens the drawer item at position
 * 6 and settles the main looper. After that, tap() clicks a tile of the fragment in Home's frame
 * and returns the activity intent it starts. Each test builds the started screen from that intent
 * and runs each server step once while every call gets an error page, waiting for the "Connection
 * Error" toast. It then repeats the step normally and checks the browser intent against the
 * address held in gateway.
 */
package com.obverix.reunion.payment;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;

import com.obverix.reunion.home.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import nit.main.classes.Backend;
import nit.main.classes.R;

import static nit.main.classes.Backend.click;
import static nit.main.classes.Backend.idleUntil;
import static nit.main.classes.Backend.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Membership and donation from Home's Payment row, against the backend stand-in and its unpaid gateway. */
@RunWith(RobolectricTestRunner.class)
public class PaymentJobsTest {
    private HomeActivity home;
    /**
     * Expected start of every gateway address: the server base plus the order query, with the
     * order id appended by the screens.
     */
    private String gateway;

    @Before
    public void logIn() throws Exception {
        // Backend.start() yields the server base that the browser intents must begin with.
        gateway = Backend.start() + "gateway?order_id=";
        home = Backend.home("asha.rao@example.com", "asha123");
        ((ListView) home.findViewById(R.id.drawer_list)).performItemClick(null, 6, 6);
        // Idling lets the drawer's click commit the fragment transaction, so tap() can find the
        // payment fragment in the frame.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent tap(int tile) throws Exception {
        // Looked up on each call, because the fragment in the frame can change between taps.
        Fragment payment = home.getSupportFragmentManager().findFragmentById(R.id.home_frame_container);
        payment.getView().findViewById(tile).performClick();
        // peek only waits for a start without taking it; getNext then removes it, so the next tap
        // reads only its own start.
        idleUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
        return shadowOf(home).getNextStartedActivity();
    }

    /** Does this while every call gets the server's error page, and waits for this toast. */
    private static void toldWhileDown(Runnable tap, String toast) throws Exception {
        // Cleared first so that a matching toast left by an earlier step cannot end the wait at
        // once.
        ShadowToast.reset();
        AutoCloseable down = Backend.answering(500, Backend.ERROR_PAGE);
        tap.run();
        idleUntil(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
        // Closing restores normal answers for the steps that follow.
        down.close();
    }

    @Test
    public void membershipShowsTheFeeOpensTheGatewayAndStaysUnpaid() throws Exception {
        Intent open = tap(R.id.payment_fragment_membership_btn);
        // Setting up the screen while the server fails makes its fee load fail; a fresh copy is
        // built next for the normal path.
        toldWhileDown(() -> Robolectric.buildActivity(MembershipActivity.class, open).setup(), "Connection Error");
        MembershipActivity membership = Robolectric.buildActivity(MembershipActivity.class, open).setup().get();
        TextView fee = (TextView) membership.findViewById(R.id.membership_activity_membership_amount_txt);
        // The fee arrives asynchronously, so the test waits for "500" rather than reading it once.
        idleUntil(() -> fee.getText().toString().equals("500"));
        toldWhileDown(() -> click(membership, "Confirm"), "Connection Error");
        // The second Confirm, with the server answering normally, is the one expected to start the
        // browser.
        click(membership, "Confirm");
        idleUntil(() -> shadowOf(membership).peekNextStartedActivity() != null);
        Intent browser = shadowOf(membership).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // Pattern.quote keeps the dots and question mark of the prefix literal, and the order id
        // must be at least 14 digits, e.g. prefix plus 12345678901234 matches while prefix plus
        // 1234 does not.
        assertTrue(browser.getDataString().matches(java.util.regex.Pattern.quote(gateway) + "\\d{14,}"));

        // The gateway took no payment, so Membership opens again instead of "already a member".
        assertEquals(MembershipActivity.class.getName(),
                tap(R.id.payment_fragment_membership_btn).getComponent().getClassName());
    }

    @Test
    public void donationTakesOneToOneLakhThenOpensTheGateway() throws Exception {
        DonationActivity donation = Robolectric.buildActivity(DonationActivity.class,
                tap(R.id.payment_fragment_donation_btn)).setup().get();
        // Empty, zero, one over 100000 and non-numeric input are each refused with the same toast.
        // That toast is read straight after the click with no idling, so the range check happens
        // synchronously on the click.
        for (String amount : new String[] {"", "0", "100001", "12a"}) {
            // Reset on each round so every assertion reads the toast of its own attempt.
            ShadowToast.reset();
            type(donation, R.id.donation_activity_donation_amount_edit_box, amount);
            click(donation, "Donate");
            assertEquals("Amount should be one to one lakh.", ShadowToast.getTextOfLatestToast());
        }
        type(donation, R.id.donation_activity_donation_amount_edit_box, "2500");
        toldWhileDown(() -> click(donation, "Donate"), "Connection Error");
        click(donation, "Donate");
        idleUntil(() -> shadowOf(donation).peekNextStartedActivity() != null);
        Intent browser = shadowOf(donation).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // Only the prefix is checked here, not the form of the order id.
        assertTrue(browser.getDataString().startsWith(gateway));
    }
}
