package o;

import android.util.Log;

/**
 * Stand-in for the app's crash-report wrapper (a crash-reporting SDK that no registry serves):
 * non-fatal errors, custom keys and breadcrumb lines go to the log.
 * Java callers name it o.ListenerHolder$ListenerKey; Kotlin callers import it as
 * o.`ListenerHolder$ListenerKey`.
 */
public class ListenerHolder$ListenerKey {

    private static final String TAG = "CrashReport";

    private ListenerHolder$ListenerKey() {
    }

    /** Records a non-fatal error. */
    public static void onMessageChannelReady(Throwable throwable) {
        Log.w(TAG, "non-fatal: " + throwable, throwable);
    }

    /** Sets a custom key of the reports that follow. */
    public static void extraCallbackWithResult(String key, String value) {
        Log.i(TAG, "key " + key + " = " + value);
    }

    /** Adds a line to the log of the reports that follow. */
    public static void ICustomTabsCallback(String message) {
        Log.i(TAG, String.valueOf(message));
    }
}
