/*
 * Exercises the jobs screens reached from Home's drawer row 4: the All Jobs and My Jobs lists
 * inside JobsFragment's tab host, AddNewJobActivity for posting and editing, JobDetailActivity,
 * search, the row action menu, and retries after error replies. Jobs are posted by building
 * AddNewJobActivity directly, and lists are read through their RecyclerView rows. Robolectric only
 * records activities that get started, so started() builds the next one from the intent it
 * recorded, and away() and back() drive Home's lifecycle by hand, so its restart code runs when
 * the other screen closes. Backend.answering is used in try-with-resources, so odd replies hold
 * only inside that block, while idleUntil waits on loading flags, toasts or alerts.
 */
package com.obverix.reunion.job;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.obverix.reunion.home.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import nit.main.classes.Backend;
import nit.main.classes.R;

import static nit.main.classes.Backend.alert;
import static nit.main.classes.Backend.alertAfterReply;
import static nit.main.classes.Backend.click;
import static nit.main.classes.Backend.idleUntil;
import static nit.main.classes.Backend.pick;
import static nit.main.classes.Backend.type;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The jobs screens from Home's Jobs row, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class JobsJobsTest {
    /**
     * Replaced in logIn before each test.
     */
    private HomeActivity home;

    @Before
    public void logIn() throws Exception {
        // The test comments show that the seeded Data Analyst job belongs to someone else, so it
        // appears in All Jobs but never in My Jobs.
        home = Backend.home("asha.rao@example.com", "asha123");
    }

    /**
     * Drains the main looper once. Unlike idleUntil, it does not wait for a reply that has not
     * come yet.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Fills the add/edit job screen; status row 1 is Open, 2 is Closed. */
    private static void fill(Activity add, String title, String mail, int status) throws Exception {
        // The description embeds the title, so the detail test can check it. Type row 1 shows as
        // "Full Time" in the detail. The list's location column shows the city, "Pune", not
        // "Koregaon Park".
        type(add, R.id.add_job_title_edt_txt, title);
        type(add, R.id.add_job_company_edt_txt, "Harbor Labs");
        type(add, R.id.add_job_location_edt_txt, "Koregaon Park");
        type(add, R.id.add_job_city_edt_txt, "Pune");
        type(add, R.id.add_job_email_edt_txt, mail);
        type(add, R.id.add_job_descrition_edt_txt, "Build and run the " + title + " services.");
        pick(add, R.id.add_job_spinner_type, 1);
        pick(add, R.id.add_job_spinner_job_status, status);
    }

    private static void post(String title, int status) throws Exception {
        // The activity is built on its own, so Home's queue of started activities stays untouched.
        AddNewJobActivity add = Robolectric.buildActivity(AddNewJobActivity.class).setup().get();
        fill(add, title, "hr@harbor.example", status);
        click(add, "Post Job");
        // The screen finishes only once the post has gone through, so waiting for that means the
        // job exists before any list is loaded.
        idleUntil(add::isFinishing);
    }

    /** Home's Jobs row, then the tab ("All Jobs" or "My Jobs"), once its list came. */
    private JobsListFragment jobs(String tab) throws Exception {
        ((ListView) home.findViewById(R.id.drawer_list)).performItemClick(null, 4, 4);
        // Lets the drawer's fragment transaction run, so the "Jobs" tag can be found.
        idle();
        // The tab tags are "Upcoming" for All Jobs and "Past" for My Jobs.
        JobsFragment jobs = (JobsFragment) home.getSupportFragmentManager().findFragmentByTag("Jobs");
        ((FragmentTabHost) jobs.getView().findViewById(R.id.events_frg_frgmnt_tab_host))
                .setCurrentTabByTag(tab.equals("All Jobs") ? "Upcoming" : "Past");
        idle();
        JobsListFragment list = (JobsListFragment) jobs.getChildFragmentManager()
                .findFragmentByTag(tab.equals("All Jobs") ? "Upcoming" : "Past");
        // Waits until the tab's first list request has been answered, so the rows are present.
        idleUntil(() -> !list.isLoadingJobWebSrvicRung);
        return list;
    }

    private static RecyclerView list(JobsListFragment tab) {
        return (RecyclerView) tab.getView().findViewById(R.id.jobs_recycler_view);
    }

    /** The row at this position, scrolled into view. */
    private static View row(JobsListFragment tab, int position) {
        // RecyclerView binds holders only near the screen, so findViewHolderForAdapterPosition
        // would give null for a far row unless it is scrolled to and laid out first.
        list(tab).scrollToPosition(position);
        idle();
        return list(tab).findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * For example, "Paging job 7, Harbor Labs, Pune".
     */
    private static String shown(JobsListFragment tab, int position) {
        View row = row(tab, position);
        return text(row, R.id.job_item_title_txt) + ", " + text(row, R.id.job_item_company_name_txt) + ", "
                + text(row, R.id.job_item_location_txt);
    }

    /**
     * Scrolls through every row the adapter holds now and returns the first whose title matches.
     * It returns -1 when none does, which tests use to assert a job is gone. Pages not yet loaded
     * are not searched.
     */
    private static int position(JobsListFragment tab, String title) {
        for (int i = 0; i < list(tab).getAdapter().getItemCount(); i++) {
            if (text(row(tab, i), R.id.job_item_title_txt).equals(title)) {
                return i;
            }
        }
        return -1;
    }

    private static void pull(JobsListFragment tab) throws Exception {
        // The pull gesture is skipped by reading SwipeRefreshLayout's private listener through
        // reflection and calling onRefresh directly. This depends on the support library's field
        // name, and it does not turn the spinner on by itself.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(tab.getView().findViewById(R.id.jobs_swipe_refresh)))
                .onRefresh();
    }

    /** Picks the item of the row's action menu that has this title. */
    private static void menu(JobsListFragment tab, int position, String title) {
        row(tab, position).findViewById(R.id.job_item_action_btn).performClick();
        // The action button opens a popup, which Robolectric records as the application's latest
        // PopupWindow.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView items = find(popup.getContentView(), ListView.class);
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            // Every entry whose title matches is clicked, since the loop does not stop at the
            // first.
            if (((android.view.MenuItem) items.getAdapter().getItem(i)).getTitle().toString().equals(title)) {
                items.performItemClick(null, i, i);
            }
        }
        idle();
    }

    /**
     * Depth-first, checking the view itself before its children in order. A non-ViewGroup ends the
     * loop at once, and the result is null when nothing matches.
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

    private Activity started() throws Exception {
        // Takes the next recorded intent and removes it from the queue. The intent is handed to
        // the build, so its extras reach the new screen, and setup runs it through resume.
        Intent intent = shadowOf(home).getNextStartedActivity();
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
    }

    /** Home stops while another screen is on top, and starts again when that one closes. */
    private void away() {
        // Must come before back(), so that restart follows a stop, as it does on a device.
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(home);
        instrumentation.callActivityOnStop(home);
    }

    /** The alert that the action leads to while every call meets an error page. */
    private static String failing(Runnable action) throws Exception {
        // The current alert is kept so the wait below can tell a new alert from the one already
        // there.
        AlertDialog before = alert();
        try (AutoCloseable down = Backend.answering(500, Backend.ERROR_PAGE)) {
            action.run();
            // The wait has to finish inside the block, so the action's request meets the error
            // reply.
            idleUntil(() -> alert() != null && alert() != before);
        }
        return shadowOf(alert()).getMessage().toString();
    }

    private void back() {
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        // Calls restart, start and resume in the order Android uses after a stop.
        instrumentation.callActivityOnRestart(home);
        instrumentation.callActivityOnStart(home);
        instrumentation.callActivityOnResume(home);
    }

    @Test
    public void allJobsComeSixAtATimeNewerOnPullOlderOnScroll() throws Exception {
        for (int i = 1; i <= 7; i++) {
            // Seven open jobs are posted, oldest first.
            post("Paging job " + i, 1);
        }
        JobsListFragment all = jobs("All Jobs");
        // The first page holds six rows, newest first: row 0 is job 7 and row 5 is job 2.
        assertEquals(6, list(all).getAdapter().getItemCount());
        assertEquals("Paging job 7, Harbor Labs, Pune", shown(all, 0));
        assertTrue(text(row(all, 0), R.id.job_item_days_txt).matches("\\d+ (seconds?|minutes?) ago"));
        assertEquals("Paging job 2, Harbor Labs, Pune", shown(all, 5));
        // Scrolling to row 5 above brings the next page, and job 1 arrives as row 6.
        idleUntil(() -> list(all).getAdapter().getItemCount() > 6);
        assertEquals("Paging job 1, Harbor Labs, Pune", shown(all, 6));

        // The pull puts the newer post at the top. A second pull with nothing new toasts "No New
        // Job".
        post("Paging job 8", 1);
        pull(all);
        idleUntil(() -> "Jobs List Updated".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Paging job 8, Harbor Labs, Pune", shown(all, 0));
        pull(all);
        idleUntil(() -> "No New Job".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void searchNeedsThreeLettersAndARowSharesItsTitleAndDescription() throws Exception {
        JobsListFragment all = jobs("All Jobs");
        SearchView search = find(home.getWindow().getDecorView(), SearchView.class);
        // Trimmed, " ab " has two letters. The toast is checked without waiting, so it comes
        // before any request is made.
        search.setQuery(" ab ", true);
        assertEquals("Enter minimum three letters to search", ShadowToast.getTextOfLatestToast());
        search.setQuery("no such job anywhere", true);
        idleUntil(() -> "No Job found. Please Try with some other Text".equals(ShadowToast.getTextOfLatestToast()));

        // Matches the seeded job, although its company is written "Crestline".
        search.setQuery("crestline", true);
        idleUntil(() -> list(all).isShown());
        assertEquals(1, list(all).getAdapter().getItemCount());
        assertEquals("Data Analyst, Crestline Analytics, Pune", shown(all, 0));
        assertTrue(text(row(all, 0), R.id.job_item_days_txt).matches("\\d+ days ago"));

        menu(all, 0, "Share");
        // Sharing starts a chooser, and the real share intent is its EXTRA_INTENT.
        Intent share = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Data Analyst", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Analyse sales data and build weekly reports.", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void detailShowsTheJobAndApplyMailsItsContactWhileOpen() throws Exception {
        post("Detail job Tern", 1);
        JobsListFragment all = jobs("All Jobs");
        // The newest job is row 0, so this is the post above.
        row(all, 0).performClick();
        JobDetailActivity detail = (JobDetailActivity) started();
        assertEquals("Detail job Tern", text(detail.getWindow().getDecorView(), R.id.job_detail_title_txt));
        assertEquals("Koregaon Park", text(detail.getWindow().getDecorView(), R.id.job_detail_location_txt));
        assertEquals("Harbor Labs", text(detail.getWindow().getDecorView(), R.id.job_detail_company_name_txt));
        assertEquals("Build and run the Detail job Tern services.",
                text(detail.getWindow().getDecorView(), R.id.job_detil_description_txt));
        assertEquals("Full Time", text(detail.getWindow().getDecorView(), R.id.job_detail_type_txt));
        assertEquals("Open", text(detail.getWindow().getDecorView(), R.id.job_detail_status_txt));
        // Opened from All Jobs, even one's own job has no edit or delete menu.
        RoboMenu menu = new RoboMenu(detail);
        detail.onCreateOptionsMenu(menu);
        assertEquals(0, menu.size());

        click(detail, "Apply for Job");
        // Apply also goes through a chooser, and the inner SEND intent addresses the job's contact
        // mail.
        Intent mail = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[] {"hr@harbor.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Applying for job", mail.getStringExtra(Intent.EXTRA_SUBJECT));

        // Status row 2 posts a closed job. After the pull it is row 0, and its detail hides the
        // apply button.
        post("Detail job Closed Wren", 2);
        pull(all);
        idleUntil(() -> "Jobs List Updated".equals(ShadowToast.getTextOfLatestToast()));
        row(all, 0).performClick();
        detail = (JobDetailActivity) started();
        assertEquals("Closed", text(detail.getWindow().getDecorView(), R.id.job_detail_status_txt));
        assertFalse(detail.findViewById(R.id.job_detil_apply_for_job_btn).isShown());
    }

    @Test
    public void postedJobShowsInAllJobsAndMyJobs() throws Exception {
        JobsListFragment all = jobs("All Jobs");
        // The add button starts AddNewJobActivity from Home, so started() can build it, and away()
        // marks Home as covered.
        all.getView().findViewById(R.id.job_list_add_job_btn).performClick();
        away();
        AddNewJobActivity add = (AddNewJobActivity) started();
        fill(add, "Posted job Heron", "hr@harbor.example", 1);
        click(add, "Post Job");
        idleUntil(add::isFinishing);
        assertEquals("Job successfully posted", ShadowToast.getTextOfLatestToast());
        // Home restarts only after the add screen has finished, and then a pull shows the new job
        // at the top.
        back();

        pull(all);
        idleUntil(() -> "Jobs List Updated".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Posted job Heron, Harbor Labs, Pune", shown(all, 0));
        JobsListFragment mine = jobs("My Jobs");
        assertEquals("Posted job Heron, Harbor Labs, Pune", shown(mine, 0));
        // My Jobs holds only one's own: Rahul's seeded job is not there.
        assertEquals(-1, position(mine, "Data Analyst"));
    }

    @Test
    public void addJobRefusesEmptyFieldsShortTextAndABadMail() throws Exception {
        AddNewJobActivity add = Robolectric.buildActivity(AddNewJobActivity.class).setup().get();
        click(add, "Post Job");
        // Each check passes along the message of the alert before it. The checks come in order:
        // empty fields, then the title length ("Dev" has three letters, four are needed), then the
        // mail "hr@harbor".
        assertEquals("Please fill all mandatory fields.", alertAfterReply(""));
        fill(add, "Dev", "hr@harbor.example", 1);
        click(add, "Post Job");
        assertEquals("Job title must be at least 4 characters long.",
                alertAfterReply("Please fill all mandatory fields."));
        fill(add, "Refused job Ibis", "hr@harbor", 1);
        click(add, "Post Job");
        assertEquals("Enter a valid E mail address.",
                alertAfterReply("Job title must be at least 4 characters long."));
        // No refused attempt closes the screen.
        assertFalse(add.isFinishing());
    }

    @Test
    public void myJobsRowMenuEditsThenDeletes() throws Exception {
        post("Own job Plover", 1);
        JobsListFragment mine = jobs("My Jobs");
        // The job's position is looked up, since My Jobs may hold jobs that earlier tests posted.
        int at = position(mine, "Own job Plover");
        menu(mine, at, "Edit");
        away();
        AddNewJobActivity edit = (AddNewJobActivity) started();
        assertEquals("Own job Plover", text(edit.getWindow().getDecorView(), R.id.add_job_title_edt_txt));
        type(edit, R.id.add_job_title_edt_txt, "Own job Plover edited");
        click(edit, "Update Job");
        idleUntil(edit::isFinishing);
        // The position is found again after Home returns, because the reload may reorder the rows.
        assertEquals("Job Successfully Updated.", ShadowToast.getTextOfLatestToast());
        back();
        idleUntil(() -> !mine.isLoadingJobWebSrvicRung);
        at = position(mine, "Own job Plover edited");
        assertTrue(at >= 0);

        menu(mine, at, "Delete");
        assertEquals("Do you really want to delete this job ?", alertAfterReply(""));
        // The delete needs the confirmation's positive button. The list then reloads without the
        // job.
        alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> "Job deleted successfully".equals(ShadowToast.getTextOfLatestToast()));
        idleUntil(() -> !mine.isLoadingJobWebSrvicRung);
        assertEquals(-1, position(mine, "Own job Plover edited"));
    }

    @Test
    public void ownJobDetailMenuEditsAndDeletes() throws Exception {
        post("Own job Avocet", 2);
        JobsListFragment mine = jobs("My Jobs");
        row(mine, position(mine, "Own job Avocet")).performClick();
        JobDetailActivity detail = (JobDetailActivity) started();
        // Opened from My Jobs, the detail offers edit. Edit closes the detail and starts
        // AddNewJobActivity, whose button reads "Update Job".
        shadowOf(detail).clickMenuItem(R.id.job_detail_action_edit);
        assertTrue(detail.isFinishing());
        AddNewJobActivity edit = (AddNewJobActivity) Robolectric.buildActivity(AddNewJobActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        assertEquals("Update Job", ((TextView) edit.findViewById(R.id.add_job_post_job_btn)).getText().toString());

        // The edit was not submitted, so the job is still listed and can be opened again for the
        // delete.
        row(mine, position(mine, "Own job Avocet")).performClick();
        detail = (JobDetailActivity) started();
        away();
        shadowOf(detail).clickMenuItem(R.id.job_detail_action_delete);
        alertAfterReply("");
        alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A confirmed delete closes the detail, and Home's restart reloads the list without the
        // job.
        idleUntil(detail::isFinishing);
        back();
        idleUntil(() -> !mine.isLoadingJobWebSrvicRung);
        assertEquals(-1, position(mine, "Own job Avocet"));
    }

    @Test
    public void postEditAndDeleteMeetingAnErrorPageOfferARetry() throws Exception {
        AddNewJobActivity add = Robolectric.buildActivity(AddNewJobActivity.class).setup().get();
        fill(add, "Retried job Egret", "hr@harbor.example", 1);
        // Posting against an error page brings an alert that offers a retry.
        assertEquals("Connection Error try again ?", failing(() -> click(add, "Post Job")));
        // A JSON array in reply offers the retry too.
        AlertDialog told = alert();
        try (AutoCloseable array = Backend.answering(200, "[]")) {
            click(add, "Post Job");
            idleUntil(() -> alert() != null && alert() != told);
        }
        // The positive button retries. With normal replies the post goes through and the screen
        // closes.
        alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(add::isFinishing);

        JobsListFragment mine = jobs("My Jobs");
        menu(mine, position(mine, "Retried job Egret"), "Edit");
        AddNewJobActivity edit = (AddNewJobActivity) started();
        assertEquals("Connection Error try again ?", failing(() -> click(edit, "Update Job")));
        // The delete menu shows the confirmation, and confirming it while replies fail leads to
        // the retry alert.
        menu(mine, position(mine, "Retried job Egret"), "Delete");
        assertEquals("Connection Error try again ?",
                failing(() -> alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick()));
    }

    @Test
    public void jobListsShowAgainAfterAFailedRefusedOrMalformedReply() throws Exception {
        post("Shown job Kestrel", 1);
        JobsListFragment all = jobs("All Jobs");
        SearchView search = find(home.getWindow().getDecorView(), SearchView.class);
        search.setQuery("no such job anywhere", true);
        idleUntil(() -> "No Job found. Please Try with some other Text".equals(ShadowToast.getTextOfLatestToast()));
        // A search with no match leaves the earlier list on screen, and its rows still open the
        // detail with the job in the "data" extra.
        assertTrue(list(all).isShown());
        row(all, 0).performClick();
        assertEquals("Shown job Kestrel",
                ((JobDetailDataModel) shadowOf(home).getNextStartedActivity().getSerializableExtra("data")).getjob_title());
        try (AutoCloseable down = Backend.answering(500, Backend.ERROR_PAGE)) {
            search.setQuery("crestline", true);
            idleUntil(() -> "Connection Error".equals(ShadowToast.getTextOfLatestToast()));
        }
        assertTrue(list(all).isShown());
        // After a failed search the list stays up and the progress bar is hidden.
        assertFalse(all.progressBar.isShown());

        // A pull meeting an error page or a reply without its jobs stops its spinner, and the next pull works.
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) all.getView().findViewById(R.id.jobs_swipe_refresh);
        // One reply is an error page, the other has status "1" but no jobs. The spinner is set by
        // hand because pull() skips the gesture.
        for (String[] reply : new String[][] {{"500", Backend.ERROR_PAGE}, {"200", "{\"response\":{\"statuscode\":\"1\"}}"}}) {
            try (AutoCloseable down = Backend.answering(Integer.parseInt(reply[0]), reply[1])) {
                swipe.setRefreshing(true);
                pull(all);
                idleUntil(() -> !swipe.isRefreshing());
            }
        }
        // The following pull succeeds, so neither failure left the list stuck.
        post("Shown job Merlin", 1);
        pull(all);
        idleUntil(() -> "Jobs List Updated".equals(ShadowToast.getTextOfLatestToast()));

        // A reload after a post that the server refuses or answers with an error page shows the jobs already loaded.
        JobsListFragment mine = jobs("My Jobs");
        post("Shown job Osprey", 1);
        try (AutoCloseable down = Backend.answering(500, Backend.ERROR_PAGE)) {
            // Reopening All Jobs while replies fail still shows the jobs loaded before.
            assertTrue(list(jobs("All Jobs")).isShown());
        }
        jobs("My Jobs");
        // On each pass Home is covered, a job is posted, and Home returns while the reply is a
        // refusal with status "0" or an error page. My Jobs still shows its loaded list after that
        // reload.
        for (String[] reply : new String[][] {{"200", "{\"response\":{\"statuscode\":\"0\"}}"}, {"500", Backend.ERROR_PAGE}}) {
            away();
            post("Shown job Osprey", 1);
            try (AutoCloseable down = Backend.answering(Integer.parseInt(reply[0]), reply[1])) {
                back();
                idleUntil(() -> !mine.isLoadingJobWebSrvicRung);
            }
            assertTrue(list(mine).isShown());
        }
    }
}
