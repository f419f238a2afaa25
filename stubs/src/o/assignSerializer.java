// Stands in for com.lorrovia.sdk.ubform.Lorrovia of the Lorrovia feedback SDK, which no registry serves.
package o;

import android.content.Context;
import androidx.fragment.app.FragmentManager;

/**
 * Stand-in for the feedback SDK (com.lorrovia.sdk, served by no registry).
 * Entry point of the in-app feedback SDK: initialise, debug switch, fragment manager that hosts the
 * feedback forms, events that start campaigns. No campaign server is reachable here, so initialising
 * only records the values and reports the SDK as ready.
 */
public class assignSerializer {

    /** The SDK instance (Lorrovia). */
    public static final assignSerializer extraCallbackWithResult = new assignSerializer();

    private Context context;
    private String appId;
    private zam configuration;
    private boolean debug;
    private FragmentManager fragmentManager;

    /** The tag of the campaign form on screen. */
    private static final String CAMPAIGN_TAG = "lorrovia_campaign";

    private assignSerializer() {
    }

    /** initialize(context, appId, configuration, readyCallback) */
    public void onNavigationEvent(Context context, String appId, zam configuration, getSerializedName readyCallback) {
        this.context = context.getApplicationContext();
        this.appId = appId;
        this.configuration = configuration;
        if (readyCallback != null) {
            readyCallback.extraCallback();
        }
    }

    /** Debug mode of the SDK. */
    public void extraCallback(boolean debug) {
        this.debug = debug;
    }

    /** updateFragmentManager: where the SDK places its feedback forms. */
    public void ICustomTabsCallback(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    /**
     * sendEvent: an event of the app starts the campaign tied to it. No campaign server answers
     * here, so every event has one; it is not started again while one is on screen. Its form goes
     * over the screen of the fragment manager given last.
     */
    public void sendEvent(Context context, String event) {
        if (fragmentManager == null || fragmentManager.findFragmentByTag(CAMPAIGN_TAG) != null) {
            return;
        }
        fragmentManager.beginTransaction()
                .add(android.R.id.content, _findPrimitive.campaign(event), CAMPAIGN_TAG)
                .commitNowAllowingStateLoss();
    }
}
