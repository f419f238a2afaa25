package o;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

/**
 * Stand-in for the app's analytics wrapper (an analytics SDK that no registry serves): the event
 * and its parameters go to the log.
 */
public class getCallbackOrNull {

    private static final String TAG = "Analytics";

    private getCallbackOrNull() {
    }

    /** Logs an analytics event (e.g. "rooted_device", "popup_notificheDisabilitate"). */
    public static void extraCallback(Context context, String event, Bundle params) {
        Log.i(TAG, "event " + event + (params != null ? " " + params : ""));
    }
}
