package nit.main.classes;

import android.os.Looper;

import backend.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/** Starts the backend stand-in once per JVM and points the app at it; waits for replies. */
public final class Backend {
    private static BackendServer server;

    public static synchronized String start() throws java.io.IOException {
        if (server == null) {
            server = BackendServer.start(0);
            System.setProperty("reunion.base_url", server.baseUrl());
        }
        return server.baseUrl();
    }

    /** Idles the main looper, where loopj delivers replies, until the condition holds (10 s at most). */
    public static void idleUntil(java.util.concurrent.Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) {
                return;
            }
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
        throw new AssertionError("no reply in time");
    }
}
