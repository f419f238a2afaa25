package o;

import android.content.Context;

/** Stand-in for the analytics SDK's wrapper (not served here), as getCallbackOrNull: events go to the log. */
public final class serializerClasses {

    private serializerClasses() {
    }

    public static void extraCallbackWithResult(Context context, String event) {
        getCallbackOrNull.extraCallback(context, event, null);
    }
}
