package o;

import android.util.Log;

/**
 * Stand-in for the protection runtime's start-up hook (not served by any registry): the
 * Application calls it once when its class loads. It only records that it ran.
 */
public final class Bootstrap {

    private static boolean started;

    public static void init(boolean enabled) {
        started = enabled;
        Log.d("Bootstrap", "protection runtime stand-in, enabled=" + enabled);
    }
}
