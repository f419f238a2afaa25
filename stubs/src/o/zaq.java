// Stands in for the feedback-form factory of the Lorrovia feedback SDK, which no registry serves.
package o;

import androidx.fragment.app.Fragment;

/**
 * Stand-in for the feedback SDK (com.lorrovia.sdk, served by no registry).
 * Builds the fragment of the feedback form that the drawer item "titolo_lorrovia" opens.
 */
public final class zaq {

    private zaq() {
    }

    /** A new feedback-form fragment. */
    public static Fragment ICustomTabsCallback() {
        return new _findPrimitive();
    }
}
