/*
 * Drives the log-in, Facebook log-in, forgot-password and two-step sign-up screens through
 * Robolectric. It types into fields, picks spinner rows and taps buttons by their label, then
 * checks the activity that was started, the stored preferences, or the alert or toast the reply
 * produced. setUp starts the backend before every test, and tearDown clears the system property
 * that picks the Facebook account. The helpers build on each other: logIn fills the log-in form,
 * nameAndPassword and collegeAndBatch fill the sign-up steps, and retry and toldWhileDown switch
 * replies to an error page for a while and then restore them.
 */
package com.obverix.reunion.LoginSignUp;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

import com.obverix.reunion.home.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import nit.main.classes.Backend;
import nit.main.classes.DataStorage;
import nit.main.classes.R;

import static nit.main.classes.Backend.alert;
import static nit.main.classes.Backend.alertAfterReply;
import static nit.main.classes.Backend.click;
import static nit.main.classes.Backend.pick;
import static nit.main.classes.Backend.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log-in (e-mail and Facebook), the password reset link and sign-up, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    @Before
    public void setUp() throws Exception {
        Backend.start();
    }

    @After
    public void tearDown() {
        // System properties outlive a test, so this is cleared after each one; otherwise
        // declinedFacebookSignInIsTold could find the account set by the chooser test and log in
        // instead of being refused.
        System.clearProperty("facebook.email");
    }

    private LoginActivity logIn(String email, String password) throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(activity, R.id.log_in_edit_txt_email, email);
        type(activity, R.id.log_in_edit_txt_password, password);
        // Row 0 of the college spinner is the placeholder row whose item is null, so row 1 is the
        // first real college.
        pick(activity, R.id.log_in_spinner_college, 1);
        click(activity, "Log In");
        return activity;
    }

    @Test
    public void emailLoginSavesTheAlumAndOpensHome() throws Exception {
        final LoginActivity activity = logIn("asha.rao@example.com", "asha123");
        // Home starts only after the reply has been handled, so the test idles until an activity
        // has been started; peek leaves the intent queued for the get on the next line.
        Backend.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(HomeActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The reply's alum id, first name and college name are written to preferences; the first
        // seeded account has id 1.
        assertEquals("1", DataStorage.getPreferences(activity, "id"));
        assertEquals("Asha", DataStorage.getPreferences(activity, "alumFirstName"));
        assertEquals("Northfield Institute of Technology", DataStorage.getPreferences(activity, "college_name"));
    }

    @Test
    public void loginRepliesAreToldApart() throws Exception {
        logIn("vikram.singh@example.com", "vikram123");
        // Each call passes the previous alert's text, so the check reads the alert for this log-in
        // and not the one left from the last attempt; the three replies are approval pending,
        // wrong password and unknown e-mail.
        assertEquals("Your account is on approval", alertAfterReply(""));
        logIn("asha.rao@example.com", "wrong");
        assertEquals("Please enter correct e-mail id or password", alertAfterReply("Your account is on approval"));
        logIn("nobody@example.com", "secret");
        assertEquals("User doesn't exists.", alertAfterReply("Please enter correct e-mail id or password"));
    }

    @Test
    public void facebookLoginWithAccountsInTwoCollegesAsksWhichCollege() throws Exception {
        // The e-mail in this property has accounts in two colleges, so the Facebook log-in cannot
        // pick one and shows a chooser listing both.
        System.setProperty("facebook.email", "asha.rao@example.com");
        final LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(activity, "Log In with Facebook");
        Backend.idleUntil(() -> alert() != null);
        AlertDialog chooser = alert();
        assertEquals(Arrays.asList("Northfield Institute of Technology", "Lakeside College of Engineering"),
                Arrays.asList(shadowOf(chooser).getItems()));
        // Item 1 is the second college, so the log-in goes ahead as that college's account: alum
        // id 3 with college_id 2.
        shadowOf(chooser).clickOnItem(1);
        assertEquals(HomeActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("3", DataStorage.getPreferences(activity, "id"));
        assertEquals("2", DataStorage.getPreferences(activity, "college_id"));
        // Log-in finishes itself once it has started Home.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void declinedFacebookSignInIsTold() throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(activity, "Log In with Facebook");
        // No facebook.email is set in this test, so the Facebook sign-in gets no account and the
        // alert reports the failure.
        assertEquals("Unable to Login with Facebook.", alertAfterReply(""));
    }

    @Test
    public void forgotPasswordSendsTheResetLink() throws Exception {
        ForgotPasswordActivity activity = Robolectric.buildActivity(ForgotPasswordActivity.class).setup().get();
        type(activity, R.id.layout_forgot_password_email_edt_txt, "asha.rao@example.com");
        pick(activity, R.id.layout_forgot_password_college_spinner, 1);
        // The OK button is clicked through its view id rather than by its label.
        activity.findViewById(R.id.layout_forgot_password_ok_btn).performClick();
        assertEquals("We have sent the Password Reset link at your email id ", alertAfterReply(""));
    }

    /** Fills the first sign-up step and goes on to the second. */
    private static void nameAndPassword(SignUpActivity activity) {
        type(activity, R.id.sign_up_activity_edit_txt_first_name, "Meera");
        type(activity, R.id.sign_up_activity_edit_txt_last_name, "Iyer");
        type(activity, R.id.sign_up_activity_edit_txt_email, "meera.iyer@example.com");
        type(activity, R.id.sign_up_activity_edit_txt_password, "meera123");
        click(activity, "Next");
        // The second step's fields take effect only after the main looper has handled Next, so it
        // is run before typing into them.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        type(activity, R.id.sign_up_edit_txt_comapny_name, "Acme Works");
        type(activity, R.id.sign_up_edit_txt_position, "Engineer");
        type(activity, R.id.sign_up_edit_txt_professional_email, "meera@acme.example");
        type(activity, R.id.sign_up_edit_txt_mobile_no, "98765");
    }

    /** Picks the first college, its first degree and branch, and a four-year batch. */
    private static void collegeAndBatch(SignUpActivity activity) throws Exception {
        // The college is picked first because picking it asks the server for the degree list, as
        // signUpIsToldOfErrorReplies shows, so the degree rows only exist afterwards.
        pick(activity, R.id.sign_up_spinner_college, 1);
        pick(activity, R.id.sign_up_spinner_batch_from, 1);
        pick(activity, R.id.sign_up_spinner_batch_to, 4);
        pick(activity, R.id.sign_up_spinner_degree, 1);
        pick(activity, R.id.sign_up_spinner_branch, 1);
    }

    @Test
    public void signUpWaitsForApproval() throws Exception {
        SignUpActivity activity = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        // The college list arrives asynchronously; filling the form earlier would leave the
        // spinner with nothing but its placeholder row.
        Backend.idleUntil(() -> activity.getCollegeList().length > 0);
        nameAndPassword(activity);
        collegeAndBatch(activity);
        click(activity, "Sign Up");
        assertEquals("You have signed up successfully. Your account is on approval.", alertAfterReply(""));

        // A fresh sign-up is still pending approval, so logging in with it gets the same refusal
        // as the unapproved account in loginRepliesAreToldApart.
        logIn("meera.iyer@example.com", "meera123");
        assertEquals("Your account is on approval",
                alertAfterReply("You have signed up successfully. Your account is on approval."));
    }

    /** Waits for the college list's retry prompt, brings the backend stand-in back and taps "Try again". */
    private static void retry(AutoCloseable down) throws Exception {
        // The screen asks for the college list as it opens; a failed reply shows this retry prompt
        // instead of the list.
        Backend.idleUntil(() -> alert() != null && alert().isShowing());
        assertEquals("Connection Error try again ?", shadowOf(alert()).getMessage().toString());
        // Replies are restored before Try again is tapped; otherwise the retry would meet the
        // error page again and raise another prompt.
        down.close();
        alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Taps while every call gets the server's error page, and waits for this toast. */
    private static void toldWhileDown(Runnable tap, String toast) throws Exception {
        // The toast record is reset so that an earlier toast with the same text cannot end the
        // wait at once.
        ShadowToast.reset();
        AutoCloseable down = Backend.answering(500, Backend.ERROR_PAGE);
        tap.run();
        Backend.idleUntil(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
        down.close();
    }

    @Test
    public void errorPagesAreToldAndTheCollegeListsOfferARetry() throws Exception {
        // Error replies are switched on before the screen is built, so its very first college-list
        // request fails.
        AutoCloseable down = Backend.answering(500, Backend.ERROR_PAGE);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        retry(down);
        type(login, R.id.log_in_edit_txt_email, "asha.rao@example.com");
        type(login, R.id.log_in_edit_txt_password, "asha123");
        pick(login, R.id.log_in_spinner_college, 1);
        // The college list came through on retry, but the log-in request itself meets the error
        // page and is reported with a toast.
        toldWhileDown(() -> click(login, "Log In"), "Connection Error");

        // The college list meets a JSON array, then on retrying an error page; each offers the retry.
        down = Backend.answering(200, "[]");
        // Even with status 200, an empty array is not accepted as a college list, and it raises
        // the same retry prompt.
        ForgotPasswordActivity forgot = Robolectric.buildActivity(ForgotPasswordActivity.class).setup().get();
        Backend.idleUntil(() -> alert() != null && alert().isShowing());
        down.close();
        // The error page is switched on before Try again is tapped, so the retry fails a second
        // time; retry then waits for that prompt, restores replies and tries once more.
        down = Backend.answering(500, Backend.ERROR_PAGE);
        alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        retry(down);
        type(forgot, R.id.layout_forgot_password_email_edt_txt, "asha.rao@example.com");
        pick(forgot, R.id.layout_forgot_password_college_spinner, 1);
        toldWhileDown(() -> forgot.findViewById(R.id.layout_forgot_password_ok_btn).performClick(), "Connection Error");
    }

    @Test
    public void signUpIsToldOfErrorReplies() throws Exception {
        AutoCloseable down = Backend.answering(500, Backend.ERROR_PAGE);
        SignUpActivity activity = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        retry(down);
        Backend.idleUntil(() -> activity.getCollegeList().length > 0);
        nameAndPassword(activity);

        // The degree list fails with a JSON error body, then answers a JSON array.
        down = Backend.answering(500, "{\"error\":\"Internal Server Error\"}");
        pick(activity, R.id.sign_up_spinner_college, 1);
        assertEquals("Server Connection Error", alertAfterReply("Connection Error try again ?"));
        down.close();
        down = Backend.answering(200, "[]");
        // Row 2 is used rather than row 1 because selecting the row a spinner already shows fires
        // no selection event, so no new degree request would be sent.
        pick(activity, R.id.sign_up_spinner_college, 2);
        Dialog loading = ShadowDialog.getLatestDialog();
        // The loading dialog opened by the pick closing is the sign that the empty degree reply
        // has been handled, and only then are replies restored.
        Backend.idleUntil(() -> !loading.isShowing());
        down.close();

        // collegeAndBatch picks row 1 again, which is a change from row 2, so the degree list is
        // asked for once more with normal replies.
        collegeAndBatch(activity);
        toldWhileDown(() -> click(activity, "Sign Up"), "Connection Error");
    }
}
