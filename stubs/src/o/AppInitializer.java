package o;

import android.app.Application;
import android.util.Log;

/**
 * Stand-in for the start-up of the crash-reporting, analytics and remote-config SDKs (not served by
 * any registry). Nothing is sent anywhere.
 */
public final class AppInitializer {

    public static void init(Application application) {
        Log.d("AppInitializer", "SDK stand-ins ready for " + application.getPackageName());
    }
}
