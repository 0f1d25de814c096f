package nit.main.classes;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.obverix.reunion.LoginSignUp.LoginActivity;
import com.obverix.reunion.home.HomeActivity;
import com.obverix.reunion.webServices.ReUnionWebServices;
import com.sun.net.httpserver.HttpServer;

import org.apache.http.Header;
import org.json.JSONObject;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import backend.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the backend stand-in once per JVM and points the app at it; waits for replies; drives screens.
 * The stand-in keeps what every test stored, so a test looks for its own items, not for counts.
 */
public final class Backend {
    private static BackendServer server;

    public static synchronized String start() throws java.io.IOException {
        if (server == null) {
            server = BackendServer.start(0);
            System.setProperty("reunion.base_url", server.baseUrl());
        }
        // Back from a server that answered an earlier test that stopped before closing it.
        ReflectionHelpers.setStaticField(ReUnionWebServices.class, "BASE_URL", server.baseUrl());
        return server.baseUrl();
    }

    public static final String ERROR_PAGE = "<html><body><h1>500 Internal Server Error</h1></body></html>";

    /** Points the app at a server that answers every call with this status and body, until it is closed. */
    public static AutoCloseable answering(final int status, String body) throws java.io.IOException {
        final String base = start();
        final byte[] reply = body.getBytes(StandardCharsets.UTF_8);
        final HttpServer other = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        other.createContext("/", exchange -> {
            exchange.getRequestBody().readAllBytes();
            exchange.sendResponseHeaders(status, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        other.start();
        ReflectionHelpers.setStaticField(ReUnionWebServices.class, "BASE_URL",
                "http://127.0.0.1:" + other.getAddress().getPort() + "/");
        return () -> {
            other.stop(0);
            ReflectionHelpers.setStaticField(ReUnionWebServices.class, "BASE_URL", base);
        };
    }

    /** Idles the main looper, where loopj delivers replies, until the condition holds (30 s at most). */
    public static void idleUntil(java.util.concurrent.Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) {
                return;
            }
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
        throw new AssertionError("no reply in time");
    }

    /** Logs in on the login screen with the first college (Northfield) and opens the Home screen it starts. */
    public static HomeActivity home(String email, String password) throws Exception {
        return home(email, password, 1);
    }

    /** The same with the college at this row of the login spinner (2 is Lakeside). */
    public static HomeActivity home(String email, String password, int college) throws Exception {
        start();
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.log_in_edit_txt_email, email);
        type(login, R.id.log_in_edit_txt_password, password);
        pick(login, R.id.log_in_spinner_college, college);
        // Screens started before (a logout starts the login screen) are not the Home this login opens.
        while (shadowOf(login).getNextStartedActivity() != null) {
        }
        click(login, "Log In");
        idleUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent next = shadowOf(login).getNextStartedActivity();
        return Robolectric.buildActivity(HomeActivity.class, next).setup().get();
    }

    /** Logs out from the drawer's last row, then logs in as another alum. */
    public static HomeActivity switchTo(HomeActivity home, String email, String password) throws Exception {
        ListView drawer = (ListView) home.findViewById(R.id.drawer_list);
        drawer.performItemClick(null, 7, 7);
        return home(email, password);
    }

    /** Makes a call to the backend as the app makes it, and waits for its reply (a JSON object). */
    public static void reply(java.util.function.Consumer<JsonHttpResponseHandler> call) throws Exception {
        final boolean[] done = {false};
        call.accept(new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                done[0] = true;
            }
        });
        idleUntil(() -> done[0]);
    }

    /** Clicks the shown button with this text. */
    public static void click(Activity activity, String word) {
        click(activity.getWindow().getDecorView(), word);
    }

    public static boolean click(View view, String word) {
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

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Waits for the spinner to be filled from the backend, then picks the given row. */
    public static void pick(Activity activity, int id, final int position) throws Exception {
        pick((Spinner) activity.findViewById(id), position);
    }

    public static void pick(final Spinner spinner, final int position) throws Exception {
        idleUntil(() -> spinner.getAdapter() != null && spinner.getAdapter().getCount() > position);
        // As a user's pick: the spinner tells its listener once, at layout (Robolectric's
        // setSelection(int) would also tell it at once, so a listener's request went out twice).
        spinner.setSelection(position, false);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Shows this page of the pager and returns its fragment's view. */
    public static View page(FragmentActivity activity, ViewPager pager, int position) {
        pager.setCurrentItem(position, false);
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + pager.getId() + ":" + position).getView();
    }

    /** The latest alert that is not a progress dialog, once it differs from the one before. */
    public static String alertAfterReply(final String before) throws Exception {
        idleUntil(() -> alert() != null && !shadowOf(alert()).getMessage().toString().equals(before));
        return shadowOf(alert()).getMessage().toString();
    }

    public static AlertDialog alert() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog instanceof ProgressDialog ? null : dialog;
    }
}
