package o;

import android.util.Log;

/**
 * Reports the error codes of the server's answers (an answer whose "result" is false), by the
 * request code they came with. The report goes to the log.
 */
public class asActivity {

    /** The one instance that every caller uses. */
    public static final asActivity extraCallback = new asActivity();

    private static final String TAG = "ServerError";

    private asActivity() {
    }

    /** Reports the error of the answer to the request with this code. */
    public void onNavigationEvent(int requestCode, String error) {
        Log.w(TAG, "request " + requestCode + ": error " + error
                + (getFragment.onRelationshipValidationResult.equals(error) ? " (session not valid)" : ""));
    }
}
