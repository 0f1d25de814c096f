/*
 * Checks the app's first screens: where the launcher activity leads with and without a saved
 * log-in, and the five-page walkthrough before and after the activity is recreated. launch
 * resolves the launcher from the package's launch intent instead of naming a class, so the tests
 * follow whatever activity the manifest declares.
 */
package com.obverix.reunion.LoginSignUp;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.Spinner;
import android.widget.TextView;

import com.obverix.reunion.home.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import nit.main.classes.Backend;
import nit.main.classes.DataStorage;
import nit.main.classes.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartJobTest {

    @Before
    public void setUp() throws Exception {
        Backend.start();
    }

    /** The launcher named in the manifest, as the device's home screen would start it. */
    public static Activity launch() throws Exception {
        // The intent is the one a home screen would send for this application package.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("nit.main.classes");
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class);
        // The activity is built with that intent so that getIntent() returns it, as it would on a
        // device.
        return Robolectric.buildActivity(launcher, intent).setup().get();
    }

    @Test
    public void launcherOpensLoginWithCollegesFromBackend() throws Exception {
        Activity activity = launch();
        assertEquals(LoginActivity.class, activity.getClass());
        final Spinner colleges = (Spinner) activity.findViewById(R.id.log_in_spinner_college);
        // The adapter is set only when the colleges have arrived, so a null adapter means the list
        // is still loading.
        Backend.idleUntil(() -> colleges.getAdapter() != null);
        // The placeholder row, then the seeded colleges.
        assertTrue(colleges.getAdapter().getCount() > 1);
        // Position 0 is the placeholder row, whose item is null.
        assertEquals(null, colleges.getAdapter().getItem(0));
        assertEquals("Northfield Institute of Technology", colleges.getAdapter().getItem(1).toString());
    }

    @Test
    public void savedLoginGoesOnToHome() throws Exception {
        // A stored alum id counts as being logged in, so the launcher forwards straight to Home.
        DataStorage.setPreferences(RuntimeEnvironment.getApplication(), "id", "1");
        Activity activity = launch();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // Home is then built from the forwarded intent; the test fails if that start throws.
        Robolectric.buildActivity(HomeActivity.class, next).setup();
    }

    /** The text of each walkthrough page, in order. */
    static List<String> pageTexts(StartingActivity activity) {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.login_activity_pager);
        // The count is checked first so that the loop's indices 0 to 4 all exist.
        assertEquals(5, pager.getAdapter().getCount());
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            TextView text = (TextView) Backend.page(activity, pager, i).findViewById(R.id.walk_through_scrn_frg_txt);
            texts.add(text.getText().toString());
        }
        return texts;
    }

    @Test
    public void walkthroughShowsFivePages() {
        ActivityController<StartingActivity> controller = Robolectric.buildActivity(StartingActivity.class).setup();
        List<String> texts = pageTexts(controller.get());
        // All five texts differ; a page shown twice would make the set smaller than five.
        assertEquals(5, new HashSet<>(texts).size());
        // Turned or restored, the screen makes its pages again from their saved state.
        assertEquals(texts, pageTexts(controller.recreate().get()));
    }
}
