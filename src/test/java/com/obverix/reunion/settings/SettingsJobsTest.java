/*
 * Exercises the Settings screen reached from Home's drawer header. settings() clears Home's rating
 * dialog, taps the header's second child and builds the screen from the started intent. dialog()
 * idles and returns the view of a dialog fragment by tag, which change() and report() drive.
 * chosen() unwraps the intent inside a chooser. Tests cover the password change, mailing and
 * storing an issue, the share, web, help and rating rows, and how dialogs and help pages survive a
 * recreate.
 */
package com.obverix.reunion.settings;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.obverix.reunion.home.HomeActivity;
import com.obverix.reunion.profile.ChangePasswordDialog;
import com.obverix.reunion.profile.ReportIssueDialog;
import com.obverix.reunion.rateUs.RateUsDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import nit.main.classes.Backend;
import nit.main.classes.DataStorage;
import nit.main.classes.R;

import static com.obverix.reunion.messages.MessagesJobsTest.text;
import static nit.main.classes.Backend.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings, from the link under the user's name in Home's drawer, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

    @Before
    public void setUp() throws Exception {
        Backend.start();
        // Each test is a new start of the app; Robolectric keeps the dialogs an earlier test's screens held.
        for (Class<?> dialog : new Class<?>[] {RateUsDialog.class, ChangePasswordDialog.class,
                ReportIssueDialog.class}) {
            // Sets the static "_instance" field of each of the three dialog classes to null.
            ReflectionHelpers.setStaticField(dialog, "_instance", null);
        }
    }

    static void idle() {
        // Runs all main-looper work, committing pending fragment transactions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Answers Home's rating dialog later, then taps Settings under the name and opens the screen it starts. */
    static SettingsActivity settings(HomeActivity home) {
        // Home may show the rating dialog on open; its later button is tapped first when it is
        // there.
        DialogFragment rateUs = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("Rate Us");
        if (rateUs != null) {
            rateUs.getView().findViewById(R.id.rate_us_dialoge_may_be_later).performClick();
        }
        // The name view's grandparent is the header group that holds the Settings link as its
        // child at index 1.
        ViewGroup header = (ViewGroup) home.findViewById(R.id.navg_drwr_frst_itm_name).getParent().getParent();
        header.getChildAt(1).performClick();
        return Robolectric.buildActivity(SettingsActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    static View dialog(SettingsActivity settings, String tag) {
        // Idling first makes sure a dialog just asked for has been added; an absent tag fails with
        // a null cast result.
        idle();
        return ((DialogFragment) settings.getSupportFragmentManager().findFragmentByTag(tag)).getView();
    }

    /**
     * Fills old, new and confirm fields and taps OK; callers read the outcome from the latest
     * toast.
     */
    static void change(View dialog, String old, String fresh, String confirm) {
        ((EditText) dialog.findViewById(R.id.change_password_dialog_old_pswrd_edt_txt)).setText(old);
        ((EditText) dialog.findViewById(R.id.change_password_dialog_new_pswrd_edt_txt)).setText(fresh);
        ((EditText) dialog.findViewById(R.id.change_password_dialog_confirm_new_pswrd_edt_txt)).setText(confirm);
        dialog.findViewById(R.id.change_password_dialog_ok).performClick();
    }

    /** The intent a chooser that the screen started offers to the host's apps. */
    static Intent chosen(Intent chooser) {
        // Fails the test when the screen started anything other than a chooser.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /** Reports an issue from the feedback row and returns the mail it starts. */
    static Intent report(SettingsActivity settings) {
        settings.findViewById(R.id.settings_feedback_txt).performClick();
        // Item 0 of the feedback alert opens the report dialog.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        View report = dialog(settings, "Report IssueDialoge");
        EditText issue = (EditText) report.findViewById(R.id.report_issue_dialog_edt_txt);
        // The report field comes prefilled with a template starting "Product Name- ".
        assertTrue(issue.getText().toString().startsWith("Product Name- "));
        // Appending keeps the template, so the mailed body ends with the typed issue.
        issue.append("The feed does not refresh.");
        report.findViewById(R.id.report_issue_dialog_yes).performClick();
        // Returns the chooser started for a result, which the caller can hand a result back to.
        return shadowOf(settings).getNextStartedActivityForResult().intent;
    }

    /** The help pages' images, each checked to be shown. */
    static List<Integer> helpImages(HelpScreen help) {
        ViewPager pager = (ViewPager) help.findViewById(R.id.help_screen_activity_pager);
        // The help pager must hold exactly 8 pages, matching the loop below.
        assertEquals(8, pager.getAdapter().getCount());
        List<Integer> images = new ArrayList<>();
        for (int i = 0; i < 8; i++) {
            // Backend.page gives the view of page i of the pager.
            Drawable image = ((ImageView) Backend.page(help, pager, i).findViewById(R.id.help_item_image)).getDrawable();
            assertNotNull(image);
            // The drawable's resource id lets the lists from before and after a recreate be
            // compared.
            images.add(shadowOf(image).getCreatedFromResId());
        }
        return images;
    }

    @Test
    public void passwordChangeNeedsTheOldPasswordAndTheNewOneLogsIn() throws Exception {
        HomeActivity home = Backend.home("suresh.pai@example.com", "suresh123");
        SettingsActivity settings = settings(home);
        // The screen shows the logged-in email.
        assertEquals("suresh.pai@example.com", text(settings.getWindow().getDecorView(), R.id.settings_email_txt));
        settings.findViewById(R.id.settings_change_pswrd_txt).performClick();
        View dialog = dialog(settings, "Change Password");
        assertEquals("suresh.pai@example.com", text(dialog, R.id.change_password_dialog_email_txt));
        // A confirm that differs from the new password is refused with a toast shown at once,
        // without waiting.
        change(dialog, "suresh123", "pai456", "pai465");
        assertEquals("New Password and confirm new password does not match.", ShadowToast.getTextOfLatestToast());
        // A wrong old password is only refused after the server replies, so the toast is awaited.
        change(dialog, "suresh321", "pai456", "pai456");
        idleUntil(() -> "Old password and new password does not match.".equals(ShadowToast.getTextOfLatestToast()));
        // With the right old password the change goes through.
        change(dialog, "suresh123", "pai456", "pai456");
        idleUntil(() -> "Password Changed".equals(ShadowToast.getTextOfLatestToast()));
        idle();
        // After success the dialog is dismissed and no fragment has the tag.
        assertEquals(null, settings.getSupportFragmentManager().findFragmentByTag("Change Password"));

        ((ListView) home.findViewById(R.id.drawer_list)).performItemClick(null, 7, 7);
        // Logging in again with the new password stores the first name in preferences, proving the
        // change took effect.
        assertEquals("Suresh", DataStorage.getPreferences(Backend.home("suresh.pai@example.com", "pai456"),
                "alumFirstName"));
    }

    @Test
    public void reportedIssueIsMailedThenStoredAndTheOtherRowsOpenTheirPages() throws Exception {
        SettingsActivity settings = settings(Backend.home("ravi.iyer@example.com", "ravi123"));
        Intent mail = report(settings);
        // The chosen intent is a mail with the rfc822 type and the support address as first
        // recipient.
        assertEquals("message/rfc822", chosen(mail).getType());
        assertEquals("support@app.example", chosen(mail).getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertTrue(chosen(mail).getStringExtra(Intent.EXTRA_TEXT).endsWith("The feed does not refresh."));
        // Handing back RESULT_OK for the mail makes the screen store the issue on the server,
        // answered by the toast.
        shadowOf(settings).receiveResult(mail, Activity.RESULT_OK, null);
        idleUntil(() -> "Issue Reported".equals(ShadowToast.getTextOfLatestToast()));

        settings.findViewById(R.id.settings_feedback_txt).performClick();
        // Item 1 of the feedback alert starts a chooser directly, with the subject "Reporting
        // Issue".
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("Reporting Issue", chosen(shadowOf(settings).getNextStartedActivity())
                .getStringExtra(Intent.EXTRA_SUBJECT));
        // Sharing starts a chooser whose text is the app's store page.
        settings.findViewById(R.id.settings_share_app_txt).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=nit.main.classes",
                chosen(shadowOf(settings).getNextStartedActivity()).getStringExtra(Intent.EXTRA_TEXT));

        // Each row opens a web dialog tagged "dialog" loading its page from the site; rows and
        // pages match by index.
        int[] rows = {R.id.settings_credits_txt, R.id.settings_terms_txt, R.id.settings_privacy_txt};
        String[] pages = {"about.html", "terms-of-use.php", "privacy-policy.php"};
        for (int i = 0; i < rows.length; i++) {
            settings.findViewById(rows[i]).performClick();
            WebView page = (WebView) dialog(settings, "dialog").findViewById(R.id.about_us_dialog_web_view);
            assertEquals("http://site.example/" + pages[i], shadowOf(page).getLastLoadedUrl());
        }

        settings.findViewById(R.id.settings_help_txt).performClick();
        ActivityController<HelpScreen> help = Robolectric.buildActivity(HelpScreen.class,
                shadowOf(settings).getNextStartedActivity()).setup();
        // The help screen is kept as a controller so it can be recreated and compared.
        List<Integer> images = helpImages(help.get());
        // Turned or restored, the screen makes its pages again from their saved state.
        assertEquals(images, helpImages(help.recreate().get()));

        settings.findViewById(R.id.settings_rate_app_txt).performClick();
        // Yes in the rating dialog starts the store intent and records 1 under "rateUs".
        dialog(settings, "Rate Us").findViewById(R.id.rate_us_dialoge_yes).performClick();
        Intent store = shadowOf(settings).getNextStartedActivity();
        assertEquals("market://details?id=nit.main.classes", store.getDataString());
        assertEquals(1, DataStorage.getPreferencesInteger(settings, "rateUs"));
    }

    @Test
    public void reportedIssueMeetingAnErrorPageIsTold() throws Exception {
        SettingsActivity settings = settings(Backend.home("ravi.iyer@example.com", "ravi123"));
        Intent mail = report(settings);
        // The mail result is handed back while every call fails, so storing the issue shows the
        // error toast.
        AutoCloseable down = Backend.answering(500, Backend.ERROR_PAGE);
        shadowOf(settings).receiveResult(mail, Activity.RESULT_OK, null);
        idleUntil(() -> "Connection Error".equals(ShadowToast.getTextOfLatestToast()));
        // Closing restores normal answers for later tests.
        down.close();
    }

    @Test
    public void rateDialogOutlivesATurnAndADeviceWithoutAStoreIsTold() {
        // No login is done here; the screen is built with no intent.
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        controller.get().findViewById(R.id.settings_rate_app_txt).performClick();
        // Idles so the rating dialog is added before the turn.
        idle();
        // The recreated screen brings the dialog back under its tag.
        SettingsActivity settings = controller.recreate().get();
        // With checkActivities on, Robolectric throws ActivityNotFoundException for an intent no
        // activity resolves, so the store intent cannot start.
        shadowOf(settings.getApplication()).checkActivities(true);
        dialog(settings, "Rate Us").findViewById(R.id.rate_us_dialoge_yes).performClick();
        assertEquals("No app store found.", ShadowToast.getTextOfLatestToast());
        // A failed store start leaves "rateUs" at 0.
        assertEquals(0, DataStorage.getPreferencesInteger(settings, "rateUs"));
    }
}
