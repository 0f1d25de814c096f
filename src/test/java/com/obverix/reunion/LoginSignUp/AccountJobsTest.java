package com.obverix.reunion.LoginSignUp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.obverix.reunion.home.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

import nit.main.classes.Backend;
import nit.main.classes.DataStorage;
import nit.main.classes.R;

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
        System.clearProperty("facebook.email");
    }

    static void click(Activity activity, String word) {
        click(activity.getWindow().getDecorView(), word);
    }

    private static boolean click(View view, String word) {
        if (view instanceof Button && ((Button) view).getText().toString().equals(word)
                && view.isShown()) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (click(((ViewGroup) view).getChildAt(i), word)) {
                    return true;
                }
            }
        }
        return false;
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Waits for the spinner to be filled from the backend, then picks the given row. */
    static void pick(Activity activity, int id, final int position) throws Exception {
        final Spinner spinner = (Spinner) activity.findViewById(id);
        Backend.idleUntil(() -> spinner.getAdapter() != null && spinner.getAdapter().getCount() > position);
        spinner.setSelection(position);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The latest alert that is not a progress dialog, once it differs from the one before. */
    static String alertAfterReply(final String before) throws Exception {
        Backend.idleUntil(() -> alert() != null && !shadowOf(alert()).getMessage().toString().equals(before));
        return shadowOf(alert()).getMessage().toString();
    }

    private static AlertDialog alert() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog instanceof ProgressDialog ? null : dialog;
    }

    private LoginActivity logIn(String email, String password) throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(activity, R.id.log_in_edit_txt_email, email);
        type(activity, R.id.log_in_edit_txt_password, password);
        pick(activity, R.id.log_in_spinner_college, 1);
        click(activity, "Log In");
        return activity;
    }

    @Test
    public void emailLoginSavesTheAlumAndOpensHome() throws Exception {
        final LoginActivity activity = logIn("asha.rao@example.com", "asha123");
        Backend.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(HomeActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("1", DataStorage.getPreferences(activity, "id"));
        assertEquals("Asha", DataStorage.getPreferences(activity, "alumFirstName"));
        assertEquals("Northfield Institute of Technology", DataStorage.getPreferences(activity, "college_name"));
    }

    @Test
    public void loginRepliesAreToldApart() throws Exception {
        logIn("vikram.singh@example.com", "vikram123");
        assertEquals("Your account is on approval", alertAfterReply(""));
        logIn("asha.rao@example.com", "wrong");
        assertEquals("Please enter correct e-mail id or password", alertAfterReply("Your account is on approval"));
        logIn("nobody@example.com", "secret");
        assertEquals("User doesn't exists.", alertAfterReply("Please enter correct e-mail id or password"));
    }

    @Test
    public void facebookLoginWithAccountsInTwoCollegesAsksWhichCollege() throws Exception {
        System.setProperty("facebook.email", "asha.rao@example.com");
        final LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(activity, "Log In with Facebook");
        Backend.idleUntil(() -> alert() != null);
        AlertDialog chooser = alert();
        assertEquals(Arrays.asList("Northfield Institute of Technology", "Lakeside College of Engineering"),
                Arrays.asList(shadowOf(chooser).getItems()));
        shadowOf(chooser).clickOnItem(1);
        assertEquals(HomeActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("3", DataStorage.getPreferences(activity, "id"));
        assertEquals("2", DataStorage.getPreferences(activity, "college_id"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void declinedFacebookSignInIsTold() throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(activity, "Log In with Facebook");
        assertEquals("Unable to Login with Facebook.", alertAfterReply(""));
    }

    @Test
    public void forgotPasswordSendsTheResetLink() throws Exception {
        ForgotPasswordActivity activity = Robolectric.buildActivity(ForgotPasswordActivity.class).setup().get();
        type(activity, R.id.layout_forgot_password_email_edt_txt, "asha.rao@example.com");
        pick(activity, R.id.layout_forgot_password_college_spinner, 1);
        activity.findViewById(R.id.layout_forgot_password_ok_btn).performClick();
        assertEquals("We have sent the Password Reset link at your email id ", alertAfterReply(""));
    }

    @Test
    public void signUpWaitsForApproval() throws Exception {
        SignUpActivity activity = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        Backend.idleUntil(() -> activity.getCollegeList().length > 0);
        type(activity, R.id.sign_up_activity_edit_txt_first_name, "Meera");
        type(activity, R.id.sign_up_activity_edit_txt_last_name, "Iyer");
        type(activity, R.id.sign_up_activity_edit_txt_email, "meera.iyer@example.com");
        type(activity, R.id.sign_up_activity_edit_txt_password, "meera123");
        click(activity, "Next");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        type(activity, R.id.sign_up_edit_txt_comapny_name, "Acme Works");
        type(activity, R.id.sign_up_edit_txt_position, "Engineer");
        type(activity, R.id.sign_up_edit_txt_professional_email, "meera@acme.example");
        type(activity, R.id.sign_up_edit_txt_mobile_no, "98765");
        pick(activity, R.id.sign_up_spinner_college, 1);
        pick(activity, R.id.sign_up_spinner_batch_from, 1);
        pick(activity, R.id.sign_up_spinner_batch_to, 4);
        pick(activity, R.id.sign_up_spinner_degree, 1);
        pick(activity, R.id.sign_up_spinner_branch, 1);
        click(activity, "Sign Up");
        assertEquals("You have signed up successfully. Your account is on approval.", alertAfterReply(""));

        logIn("meera.iyer@example.com", "meera123");
        assertEquals("Your account is on approval",
                alertAfterReply("You have signed up successfully. Your account is on approval."));
    }
}
