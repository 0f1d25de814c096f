/*
 * Exercises editing the signed-in user's own profile. myProfile() opens the profile screen from
 * the drawer header, edit() opens the edit screen from its menu, and save() taps Save, waits for
 * that screen to close and expects the profile screen to close on resume. children(), child() and
 * addChild() work the child dialog inside the edit screen's third part, finding rows by name in
 * its RecyclerView. Tests reopen the screens to read what the server stored, turn screens with
 * recreate() to check restored fields and dialogs, and make the backend answer with an error page
 * to check the "Connection Error" toast and that nothing changed.
 */
package com.obverix.reunion.profile;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;

import com.obverix.reunion.alums.AlumniDetailActivity;
import com.obverix.reunion.home.HomeActivity;
import com.obverix.reunion.settings.SettingsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;

import nit.main.classes.Backend;
import nit.main.classes.DataStorage;
import nit.main.classes.R;

import static com.obverix.reunion.messages.MessagesJobsTest.chatFromProfile;
import static com.obverix.reunion.messages.MessagesJobsTest.inbox;
import static com.obverix.reunion.messages.MessagesJobsTest.row;
import static com.obverix.reunion.messages.MessagesJobsTest.send;
import static com.obverix.reunion.messages.MessagesJobsTest.text;
import static nit.main.classes.Backend.alert;
import static nit.main.classes.Backend.alertAfterReply;
import static nit.main.classes.Backend.click;
import static nit.main.classes.Backend.idleUntil;
import static nit.main.classes.Backend.switchTo;
import static nit.main.classes.Backend.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My profile from Home's drawer header: edit it, photo and children included, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {

    @Before
    public void setUp() throws Exception {
        // Only called for its side effect here; each test logs in on its own with Backend.home.
        Backend.start();
        // Each test is a new start of the app; Robolectric keeps the child dialog an earlier test's screen held.
        ReflectionHelpers.setStaticField(ChildsDialog.class, "childsDialog", null);
    }

    /** Taps my name in the drawer header and opens the profile screen it starts. */
    static ActivityController<AlumniDetailActivity> myProfile(HomeActivity home) throws Exception {
        ((View) home.findViewById(R.id.navg_drwr_frst_itm_name).getParent()).performClick();
        // Waits because the header click may start the profile screen asynchronously.
        idleUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
        // getNext takes the intent off the queue, so repeated calls each build the screen from
        // their own start.
        return Robolectric.buildActivity(AlumniDetailActivity.class, shadowOf(home).getNextStartedActivity()).setup();
    }

    /**
     * Returns only the edit activity, so tests that need to recreate it build their own controller
     * instead.
     */
    static EditProfileActivity edit(ActivityController<AlumniDetailActivity> profile) {
        // The menu click starts the edit screen synchronously, so its intent is read without
        // waiting.
        shadowOf(profile.get()).clickMenuItem(R.id.my_profile_detail_action_edit);
        return Robolectric.buildActivity(EditProfileActivity.class,
                shadowOf(profile.get()).getNextStartedActivity()).setup().get();
    }

    /**
     * After Save the edit screen finishes once the server replies, and pausing and resuming the
     * profile screen makes it close itself. Callers must therefore call myProfile again to see the
     * saved values.
     */
    static void save(EditProfileActivity edit, ActivityController<AlumniDetailActivity> profile) throws Exception {
        click(edit, "Save");
        idleUntil(edit::isFinishing);
        // Read after the finish, so the toast shown on success is the latest one.
        assertEquals("Profile Updated", ShadowToast.getTextOfLatestToast());
        profile.pause().resume();
        assertTrue(profile.get().isFinishing());
    }

    /**
     * Reads through the decor view so ids inside fragments of the window are found too.
     */
    static String field(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    static ChildsDialog children(EditProfileActivity edit) {
        // Settles pending fragment work so the edit button of the third part is attached before it
        // is clicked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        edit.findViewById(R.id.edit_profile_part_three_child_dialog_child_edit_btn).performClick();
        // The dialog fragment is only added when the main looper runs its transaction.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The dialog lives in the child fragment manager of the fragment in the third-part
        // container, under the tag "ChildDialog"; null comes back if it was never shown.
        return (ChildsDialog) edit.getSupportFragmentManager()
                .findFragmentById(R.id.edit_profile_activity_third_part_container)
                .getChildFragmentManager().findFragmentByTag("ChildDialog");
    }

    /**
     * Returns the row whose name text equals name, or null when no row has it.
     */
    static View child(ChildsDialog dialog, String name) {
        RecyclerView list = (RecyclerView) dialog.getView().findViewById(R.id.edit_profile_child_dialog_recycler_view);
        // A RecyclerView binds rows only during layout. Measuring and laying it out at 480 by
        // 10000 pixels each time gives room to bind every row and reflects any add or delete since
        // the last call.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 10000);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text(list.getChildAt(i), R.id.edit_profile_child_item_name_txt).equals(name)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    static void addChild(ChildsDialog dialog, String name, String age) {
        ((EditText) dialog.getView().findViewById(R.id.edit_profile_child_dialog_add_child_name_edt_txt)).setText(name);
        ((EditText) dialog.getView().findViewById(R.id.edit_profile_child_dialog_add_child_age_edt_txt)).setText(age);
        // Taps the dialog's Add button; validation of the age shows in an alert, as the
        // overlong-age test reads.
        click(dialog.getView(), "Add");
    }

    @Test
    public void savedProfileShowsOnMyProfileTheDrawerAndToOthers() throws Exception {
        // Fresh login of a test account; its drawer header is checked again after the save.
        HomeActivity home = Backend.home("meena.pillai@example.com", "meena123");
        // Messages the other account before the rename, so that account's inbox row later shows
        // this message under the new name.
        send(chatFromProfile(home, "33", "Dev", "Kapoor"), "Hi Dev");
        ActivityController<AlumniDetailActivity> profile = myProfile(home);
        assertEquals("Meena Pillai", field(profile.get(), R.id.alum_detail_alum_name_txt));
        EditProfileActivity edit = edit(profile);
        type(edit, R.id.edit_profile_edit_txt_first_name, "Meenakshi");
        type(edit, R.id.edit_profile_edit_txt_last_name, "Pillai-Rao");
        type(edit, R.id.edit_profile_edit_txt_info, "Designs gearboxes.");
        type(edit, R.id.edit_profile_edit_txt_facebook_account, "fb.example/meena");
        type(edit, R.id.edit_profile_part_second_edit_txt_comapny_name, "Harbor Gearworks");
        type(edit, R.id.edit_profile_part_second_edit_txt_position, "Lead Engineer");
        type(edit, R.id.edit_profile_part_second_edit_txt_professional_contact_no, "04440001");
        type(edit, R.id.edit_profile_part_second_edit_txt_office_address, "7 Dock Road, Chennai");
        type(edit, R.id.edit_profile_part_second_edit_txt_professional_email, "meena@harbor.example");
        type(edit, R.id.edit_profile_part_three_edit_txt_res_address, "22 Beach Road, Chennai");
        type(edit, R.id.edit_profile_part_three_edit_txt_personal_contact_num, "9811122233");
        // The date field opens a DatePickerDialog, read as the latest dialog.
        edit.findViewById(R.id.edit_profile_part_three_dob_txt).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so month index 2 is March, read back later as "Mar"
        // in the date field.
        picker.updateDate(1987, 2, 5);
        // The positive button writes the picked date into the field.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Picks marital status position 1, checked after reopening.
        Backend.pick(edit, R.id.edit_profile_part_three_spinner_marital_status, 1);

        // The gallery picks an image, the crop app writes the cropped file the code reads.
        ResolveInfo cropApp = new ResolveInfo();
        // Registers an app for the crop intent so the package manager resolves it; the test then
        // expects a crop start after the gallery result.
        cropApp.activityInfo = new ActivityInfo();
        cropApp.activityInfo.packageName = "host.crop";
        cropApp.activityInfo.name = "host.crop.CropActivity";
        shadowOf(edit.getPackageManager()).addResolveInfoForIntent(
                new Intent("com.android.camera.action.CROP").setType("image/*"), cropApp);
        // The add-image button starts a gallery pick, taken off the queue next.
        edit.findViewById(R.id.edit_profile_add_image_btn).performClick();
        Intent gallery = shadowOf(edit).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // Handing back the picked content URI makes the screen start the crop on that same URI.
        shadowOf(edit).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
        Intent crop = shadowOf(edit).getNextStartedActivity();
        assertEquals(picked, crop.getData());
        // The crop app's output is simulated by writing a 300 by 300 JPEG at quality 90 to the
        // external-storage file the screen reads.
        try (FileOutputStream out = new FileOutputStream(
                new File(Environment.getExternalStorageDirectory(), "temporary_holder.jpg"))) {
            Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The crop result carries no data, so the screen must take the image from that file.
        shadowOf(edit).receiveResult(crop, Activity.RESULT_OK, null);
        // Saving uploads the photo and the fields, and closes both screens.
        save(edit, profile);

        // The profile screen is reopened, because save() left the old one finishing.
        profile = myProfile(home);
        AlumniDetailActivity mine = profile.get();
        assertEquals("Meenakshi Pillai-Rao", field(mine, R.id.alum_detail_alum_name_txt));
        assertEquals("Harbor Gearworks", field(mine, R.id.alum_info_frg_company_name));
        // The designation field shows the position followed by " at " and the company, which was
        // left empty here.
        assertEquals("Lead Engineer at ", field(mine, R.id.alum_info_frg_designation));
        assertEquals("22 Beach Road, Chennai", field(mine, R.id.alum_info_frg_address));
        assertEquals("9811122233", field(mine, R.id.alum_info_frg_personal_contact_no_txt));
        assertEquals("04440001", field(mine, R.id.alum_info_frg_contact_no_txt));
        assertEquals("Designs gearboxes.", field(mine, R.id.alum_info_value));
        assertEquals("fb.example/meena", field(mine, R.id.alum_info_frg_fb_acount_txt));
        // The photo address travels in the profile intent's serialized "data" extra.
        String photo = ((EditProfileDataModel) mine.getIntent().getSerializableExtra("data")).getphoto();
        // The photo must now be served from the server's upload path; passing photo as the message
        // shows the actual value on failure.
        assertTrue(photo, photo.startsWith(Backend.start() + "images/upload"));
        // The drawer header in Home already shows the new name without reopening Home.
        assertEquals("Meenakshi Pillai-Rao", field(home, R.id.navg_drwr_frst_itm_name));
        // The same photo address is stored in preferences under "photo".
        assertEquals(photo, DataStorage.getPreferences(home, "photo"));

        // Fields not shown on the profile screen are checked on a new edit screen, prefilled from
        // what was saved.
        edit = edit(profile);
        assertEquals("7 Dock Road, Chennai", field(edit, R.id.edit_profile_part_second_edit_txt_office_address));
        assertEquals("meena@harbor.example", field(edit, R.id.edit_profile_part_second_edit_txt_professional_email));
        assertEquals("05 Mar, 1987", field(edit, R.id.edit_profile_part_three_dob_txt));
        assertEquals(1, ((Spinner) edit.findViewById(R.id.edit_profile_part_three_spinner_marital_status))
                .getSelectedItemPosition());

        // switchTo logs in as the other account; its inbox row, found by the new full name, still
        // carries the earlier message.
        View row = row(inbox(switchTo(home, "dev.kapoor@example.com", "dev123")), "Meenakshi Pillai-Rao");
        assertEquals("Hi Dev", text(row, R.id.messages_recycler_view_item_msg_txt));
    }

    @Test
    public void partsRefuseAShortNameAndABadEmail() throws Exception {
        // A test account with no children is used here, so the child switch below starts off.
        EditProfileActivity edit = edit(myProfile(Backend.home("tara.joshi@example.com", "tara123")));
        type(edit, R.id.edit_profile_edit_txt_first_name, "Al");
        click(edit, "Save");
        // A first name of 2 characters is refused; alertAfterReply is given the text of the
        // earlier alert, empty when none.
        assertEquals("First name must be at least 3 characters long.", alertAfterReply(""));
        type(edit, R.id.edit_profile_edit_txt_first_name, "Tara");
        type(edit, R.id.edit_profile_part_second_edit_txt_professional_email, "tara@nowhere");
        click(edit, "Save");
        // The second save passes the name check and fails on an email with no dot after the @.
        assertEquals("Please fill correct email id.",
                alertAfterReply("First name must be at least 3 characters long."));
        // Refused input leaves the edit screen open.
        assertFalse(edit.isFinishing());
    }

    @Test
    public void childrenAddedInTwoGoesAreSavedAndASavedOneIsDeleted() throws Exception {
        HomeActivity home = Backend.home("tara.joshi@example.com", "tara123");
        ActivityController<AlumniDetailActivity> profile = myProfile(home);
        EditProfileActivity edit = edit(profile);
        CompoundButton hasChildren = (CompoundButton) edit.findViewById(R.id.edit_profile_part_three_child_on_off_switch);
        // Starts off because this account has no saved children.
        assertFalse(hasChildren.isChecked());
        // Turning the switch on enables the child dialog's edit button.
        hasChildren.setChecked(true);
        ChildsDialog dialog = children(edit);
        addChild(dialog, "Anu", "5");
        // Done closes the dialog but keeps the added child in the edit screen until Save.
        click(dialog.getView(), "Done");
        // Reopening the dialog shows the child kept from the first go.
        dialog = children(edit);
        assertEquals("5", text(child(dialog, "Anu"), R.id.edit_profile_child_item_age_txt));
        addChild(dialog, "Bela", "7");
        // Deleting a child not yet saved gives its toast at once, with no server wait.
        child(dialog, "Anu").findViewById(R.id.edit_profile_child_item_delete_btn).performClick();
        assertEquals("Child deleted", ShadowToast.getTextOfLatestToast());
        assertEquals(null, child(dialog, "Anu"));
        addChild(dialog, "Chetan", "3");
        click(dialog.getView(), "Done");
        // Saving sends the remaining two children, Bela and Chetan.
        save(edit, profile);

        edit = edit(myProfile(home));
        // On reopening, the switch is on because saved children exist.
        assertTrue(((CompoundButton) edit.findViewById(R.id.edit_profile_part_three_child_on_off_switch)).isChecked());
        ChildsDialog saved = children(edit);
        assertEquals("3", text(child(saved, "Chetan"), R.id.edit_profile_child_item_age_txt));
        // Deleting a saved child waits on the server, so the row is polled until it goes.
        child(saved, "Bela").findViewById(R.id.edit_profile_child_item_delete_btn).performClick();
        idleUntil(() -> child(saved, "Bela") == null);
        assertEquals("Child deleted", ShadowToast.getTextOfLatestToast());
        click(saved.getView(), "Done");

        // A third edit screen shows the server no longer has the deleted child.
        dialog = children(edit(myProfile(home)));
        assertEquals(null, child(dialog, "Bela"));
        assertEquals("Chetan", text(child(dialog, "Chetan"), R.id.edit_profile_child_item_name_txt));
        click(dialog.getView(), "Done");
    }

    @Test
    public void editScreenAndItsChildDialogOutliveATurnAndAnOverlongAgeIsRefused() throws Exception {
        HomeActivity home = Backend.home("lina.george@example.com", "lina123");
        ActivityController<AlumniDetailActivity> profile = myProfile(home);
        // The edit intent is built into a controller here so the screen can be recreated later.
        shadowOf(profile.get()).clickMenuItem(R.id.my_profile_detail_action_edit);
        ActivityController<EditProfileActivity> turned = Robolectric.buildActivity(EditProfileActivity.class,
                shadowOf(profile.get()).getNextStartedActivity()).setup();
        type(turned.get(), R.id.edit_profile_part_second_edit_txt_position, "Chief Surveyor");
        ((CompoundButton) turned.get().findViewById(R.id.edit_profile_part_three_child_on_off_switch)).setChecked(true);
        ChildsDialog dialog = children(turned.get());
        // An eleven-digit age is refused with an "Invalid age" alert and the child is not added.
        addChild(dialog, "Ishan", "99999999999");
        assertEquals("Invalid age", alertAfterReply(""));
        addChild(dialog, "Ishan", "6");

        // recreate() turns the screen as a configuration change does, destroying and rebuilding
        // the activity with its saved state.
        EditProfileActivity edit = turned.recreate().get();
        // Lets the restored fragments and the child dialog reattach before they are looked up.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The typed position survives the turn.
        assertEquals("Chief Surveyor", field(edit, R.id.edit_profile_part_second_edit_txt_position));
        // The dialog comes back under the same tag without being opened again.
        ChildsDialog again = (ChildsDialog) edit.getSupportFragmentManager()
                .findFragmentById(R.id.edit_profile_activity_third_part_container)
                .getChildFragmentManager().findFragmentByTag("ChildDialog");
        click(again.getView(), "Done");
        // A save while the server fails only toasts, and the screen stays open for the retry
        // below.
        try (AutoCloseable down = Backend.answering(500, Backend.ERROR_PAGE)) {
            click(edit, "Save");
            idleUntil(() -> "Connection Error".equals(ShadowToast.getTextOfLatestToast()));
        }
        // The retry succeeds and closes both screens through save().
        save(edit, profile);

        edit = edit(myProfile(home));
        assertEquals("Chief Surveyor", field(edit, R.id.edit_profile_part_second_edit_txt_position));
        ChildsDialog saved = children(edit);
        // Reset so the earlier "Connection Error" toast cannot end the next wait at once.
        ShadowToast.reset();
        try (AutoCloseable down = Backend.answering(500, Backend.ERROR_PAGE)) {
            child(saved, "Ishan").findViewById(R.id.edit_profile_child_item_delete_btn).performClick();
            idleUntil(() -> "Connection Error".equals(ShadowToast.getTextOfLatestToast()));
        }
        // After a failed delete the saved child is still listed.
        assertTrue(child(saved, "Ishan") != null);
    }

    @Test
    public void passwordAndIssueDialogsOutliveATurnAndAnErrorPageIsTold() throws Exception {
        // Logs in only to set up the session; SettingsActivity is built with no intent.
        Backend.home("omar.sheikh@example.com", "omar123");
        ActivityController<SettingsActivity> turned = Robolectric.buildActivity(SettingsActivity.class).setup();
        // Opens the change-password dialog before the turn so the restored one can be used.
        turned.get().findViewById(R.id.settings_change_pswrd_txt).performClick();
        SettingsActivity settings = turned.recreate().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // After the turn, the dialog is found again by its tag in the new activity.
        View password = ((ChangePasswordDialog) settings.getSupportFragmentManager().findFragmentByTag("Change Password"))
                .getView();
        ((EditText) password.findViewById(R.id.change_password_dialog_old_pswrd_edt_txt)).setText("omar123");
        ((EditText) password.findViewById(R.id.change_password_dialog_new_pswrd_edt_txt)).setText("sheikh456");
        ((EditText) password.findViewById(R.id.change_password_dialog_confirm_new_pswrd_edt_txt)).setText("sheikh456");
        // OK while every call fails only shows the error toast; closing the resource restores
        // normal answers.
        try (AutoCloseable down = Backend.answering(500, Backend.ERROR_PAGE)) {
            password.findViewById(R.id.change_password_dialog_ok).performClick();
            idleUntil(() -> "Connection Error".equals(ShadowToast.getTextOfLatestToast()));
        }
        // Cancel closes the dialog so the feedback alert can be opened next.
        password.findViewById(R.id.change_password_dialog_cancel).performClick();

        settings.findViewById(R.id.settings_feedback_txt).performClick();
        // Item 0 of the feedback alert opens the report dialog.
        shadowOf(alert()).clickOnItem(0);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        settings = turned.recreate().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The dialog shared before the turn went with the first activity.
        assertNull(ReflectionHelpers.getStaticField(ReportIssueDialog.class, "_instance"));
        // The restored report dialog is found by its tag in the new activity.
        View issue = ((ReportIssueDialog) settings.getSupportFragmentManager().findFragmentByTag("Report IssueDialoge"))
                .getView();
        ((EditText) issue.findViewById(R.id.report_issue_dialog_edt_txt)).setText("Photos do not load.");
        // Yes starts the mail for a result, read from the queue of results-started activities.
        issue.findViewById(R.id.report_issue_dialog_yes).performClick();
        // The started intent is a chooser; the mail itself is its EXTRA_INTENT.
        Intent mail = shadowOf(settings).getNextStartedActivityForResult().intent.getParcelableExtra(Intent.EXTRA_INTENT);
        // setText replaced any prefilled text, so the body is exactly what was typed.
        assertEquals("Photos do not load.", mail.getStringExtra(Intent.EXTRA_TEXT));
    }
}
