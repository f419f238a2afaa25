package o;

import android.util.Log;

import it.aruba.pec.mobile.ArubaPECMobileApplication;
import kotlin.Unit;

/**
 * Reports the error codes of the server's answers (an answer whose "result" is false), by the
 * request code they came with. The report goes to the log. An answer that says the session is no
 * longer valid ends it: the stored tokens are dropped, so the sign-in that follows asks for the
 * credentials again.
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
        if (getFragment.onRelationshipValidationResult.equals(error)) {
            new zzx(ArubaPECMobileApplication.getContext()).ICustomTabsCallback(page -> Unit.INSTANCE, () -> Unit.INSTANCE);
        }
    }
}
