package o;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import it.aruba.pec.mobile.ArubaPECMobileApplication;
import it.aruba.pec.mobile.folder.FolderClass;

/**
 * The app's logger, its small key/value store and a few system helpers, reached through the
 * single instance {@link #extraCallbackWithResult}.
 * <p>
 * Every key of this store (RESULT, securityEnabled, showingSecurity, allegato, SendMessageBack,
 * clearCache, it.aruba.intent.security.canceled ...) lives in one preference file,
 * {@link #PREFERENCES_FILE}. The store needs no Context from its callers: it uses the
 * application's context, or before the Application has set it, the application context of the
 * last Context handed to a log call.
 */
public class isChimera {

    /** The one instance that every caller uses. */
    public static final isChimera extraCallbackWithResult = new isChimera();

    /** Preference file of every key of this store. */
    public static final String PREFERENCES_FILE = "pec_app_preferences";

    private static final String TAG = "PEC";

    /** Application context seen in a log call, used while the Application has none to give. */
    private volatile Context lastContext;

    private isChimera() {
    }

    // ------------------------------------------------------------------ log

    /** Debug log line. */
    public void ICustomTabsCallback(String tag, String msg, Context context) {
        remember(context);
        Log.d(tag != null ? tag : TAG, String.valueOf(msg));
    }

    /** Error log line. */
    public void onNavigationEvent(String tag, String msg, Context context) {
        remember(context);
        Log.e(tag != null ? tag : TAG, String.valueOf(msg));
    }

    /** Date and time, then the stack trace of the throwable, as one text for an error log line. */
    public String onNavigationEvent(Throwable throwable) {
        String when = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ITALY).format(new Date());
        return when + " " + Log.getStackTraceString(throwable);
    }

    // ------------------------------------------------------------------ system

    /** True when a network is connected (or connecting to be usable at once). */
    public boolean ICustomTabsCallback(Context context) {
        remember(context);
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** True when the device is protected by a PIN, pattern or password (the screen lock). */
    public boolean extraCallback(KeyguardManager keyguardManager) {
        return keyguardManager != null && keyguardManager.isDeviceSecure();
    }

    /**
     * After a new sign-in: the new-mail notifications still shown belong to the previous session,
     * so they are all removed.
     */
    public void onNavigationEvent(Context context) {
        remember(context);
        android.app.NotificationManager nm =
                (android.app.NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) {
            nm.cancelAll();
        }
    }

    /**
     * The folders that messages can be moved into, as a list of folder paths (an
     * {@code ArrayList<String>}, returned as Object as the callers cast it): every folder of the
     * list but the virtual ones (their path starts with "virtual.") and the drafts folder.
     */
    public Object onMessageChannelReady(ArrayList<FolderClass> folders, Context context) {
        remember(context);
        ArrayList<String> targets = new ArrayList<>();
        if (folders == null) {
            return targets;
        }
        String drafts = getFragment.extraCallback(context);
        for (FolderClass folder : folders) {
            if (folder == null || folder.getFolder() == null) {
                continue;
            }
            String path = folder.getFolder().trim();
            if (path.isEmpty() || path.startsWith(getFragment.VIRTUAL_PREFIX) || path.equals(drafts)) {
                continue;
            }
            if (!targets.contains(path)) {
                targets.add(path);
            }
        }
        return targets;
    }

    // ------------------------------------------------------------------ preferences

    /** The string stored under the key, or null. A value of another type is given as text. */
    public String ICustomTabsCallback(String key) {
        SharedPreferences prefs = prefs();
        if (prefs == null) {
            return null;
        }
        Object value = prefs.getAll().get(key);
        return value == null ? null : String.valueOf(value);
    }

    /** Stores a string under the key. */
    public void ICustomTabsCallback(String key, String value) {
        SharedPreferences prefs = prefs();
        if (prefs == null) {
            return;
        }
        prefs.edit().putString(key, value).apply();
    }

    /** The boolean stored under the key: false when absent ("true" stored as text counts). */
    public boolean extraCallbackWithResult(String key) {
        SharedPreferences prefs = prefs();
        if (prefs == null) {
            return false;
        }
        Object value = prefs.getAll().get(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        return value != null && "true".equalsIgnoreCase(String.valueOf(value));
    }

    /** Stores a value under the key by its type (Boolean, String, Integer, Long, Float); null removes it. */
    public void onNavigationEvent(String key, Object value) {
        SharedPreferences prefs = prefs();
        if (prefs == null) {
            return;
        }
        SharedPreferences.Editor editor = prefs.edit();
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, String.valueOf(value));
        }
        editor.apply();
    }

    // ------------------------------------------------------------------ internals

    private void remember(Context context) {
        if (context != null && lastContext == null) {
            Context app = context.getApplicationContext();
            lastContext = app != null ? app : context;
        }
    }

    private SharedPreferences prefs() {
        Context context = ArubaPECMobileApplication.getContext();
        if (context == null) {
            context = lastContext;
        }
        if (context == null) {
            Log.e(TAG, "isChimera: no context yet, preference not reachable");
            return null;
        }
        return context.getSharedPreferences(PREFERENCES_FILE, Context.MODE_PRIVATE);
    }
}
