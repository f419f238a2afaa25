// Stands in for com.google.android.play.core.splitcompat.SplitCompat (Play Core), which Maven Central does not serve.
package o;

import android.app.Activity;

/**
 * Stand-in for Play Core's SplitCompat (served by no registry).
 * SplitCompat.installActivity(activity): makes the code and resources of installed dynamic feature
 * modules reachable from the activity. This build ships no feature modules, so there is nothing to
 * install.
 */
public final class onActivityPostCreated {

    private onActivityPostCreated() {
    }

    /** installActivity */
    public static boolean onMessageChannelReady(Activity activity) {
        return true;
    }
}
