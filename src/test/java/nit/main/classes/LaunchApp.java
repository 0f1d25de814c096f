/*
 * Opens the app's launcher screen under Robolectric against the local backend and prints what it
 * shows. launch starts the backend first so the app's base URL points at it, lets pending replies
 * arrive, then passes the decor view to print, which walks it depth first and indents two spaces
 * per level.
 */
package nit.main.classes;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.obverix.reunion.LoginSignUp.StartJobTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app here: the backend stand-in, then the manifest's launcher activity under Robolectric,
 * and prints what its screen shows. Run: mvn -q -B test -Dtest=LaunchApp
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        System.out.println("Backend stand-in at " + Backend.start());
        Activity activity = StartJobTest.launch();
        // A condition that already holds idles the main looper once and returns. The sleep gives
        // replies time to come in, and the second idle delivers them.
        Backend.idleUntil(() -> true);
        Thread.sleep(1000);
        Backend.idleUntil(() -> true);
        System.out.println("Screen: " + activity.getClass().getSimpleName() + " \"" + activity.getTitle() + "\"");
        print(activity.getWindow().getDecorView(), "  ");
    }

    private static void print(View view, String indent) {
        // A view that is not visible is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // The hint is added in brackets when there is one, so an empty field still shows what
            // it asks for.
            System.out.println(indent + view.getClass().getSimpleName() + ": " + text.getText()
                    + (text.getHint() != null ? " [" + text.getHint() + "]" : ""));
        }
        // An adapter view prints its adapter's items instead of its child views, so every item is
        // listed, not only the rows laid out. A view without an adapter falls through to the
        // ViewGroup branch.
        if (view instanceof AdapterView && ((AdapterView<?>) view).getAdapter() != null) {
            AdapterView<?> list = (AdapterView<?>) view;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                System.out.println(indent + "  item " + i + ": " + list.getAdapter().getItem(i));
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
