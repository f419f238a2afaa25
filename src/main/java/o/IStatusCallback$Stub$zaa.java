package o;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.annotation.NonNull;

import it.aruba.pec.mobile.R;
import it.aruba.pec.mobile.entity.Account;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The account store of the app, over the SharedPreferences file named by
 * R.string.pref_name_scelta_utente (ResetAppActivity deletes that file to reset the app).
 * It keeps the accounts signed in on this device (username to Account, saved as one JSON object),
 * the current user, the last stored app/WebView version, the help-tour flag and the folder the
 * user left. Every member is static.
 */
public final class IStatusCallback$Stub$zaa {

    private static final String TAG = "AccountStore";

    static final String KEY_ACCOUNTS = "accounts";
    static final String KEY_CURRENT_USER = "currentUser";
    private static final String KEY_VERSION = "version";
    private static final String KEY_HELP_TOUR = "showHelpTour";
    private static final String KEY_OLD_FOLDER = "oldCurrentFolderPath";
    private static final String KEY_REFRESH_SUFFIX = "refresh_folder_and_messages";

    private IStatusCallback$Stub$zaa() {
    }

    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(context.getString(R.string.pref_name_scelta_utente), Context.MODE_PRIVATE);
    }

    /**
     * True when the activity can still show something: not null, not finishing, not destroyed.
     */
    public static boolean ICustomTabsCallback$Stub(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    /**
     * Makes username the current user, when its account is stored (IStatusCallback$Stub stores a
     * new one).
     */
    public static void ICustomTabsCallback(Context context, String username) {
        if (username == null || !readAccounts(context).has(username)) {
            return;
        }
        prefs(context).edit().putString(KEY_CURRENT_USER, username).apply();
        Log.d(TAG, "current user: " + username);
    }

    /**
     * Stores the flag "the current user's folders and messages are to be refreshed" (the screens
     * clear it when they load the current user's data).
     */
    public static void ICustomTabsCallback(Context context, boolean value) {
        String user = prefs(context).getString(KEY_CURRENT_USER, "");
        prefs(context).edit().putBoolean(user + KEY_REFRESH_SUFFIX, value).apply();
    }

    /**
     * The stored account of username, or null when there is none.
     */
    public static Account extraCallback(Context context, String username) throws JSONException {
        if (username == null) {
            return null;
        }
        JSONObject accounts = readAccounts(context);
        if (!accounts.has(username)) {
            return null;
        }
        return Account.fromJSONObject(accounts.getJSONObject(username));
    }

    /**
     * Removes the account of username (and makes no one current if it was the current user).
     */
    public static void extraCallbackWithResult(Context context, String username) throws JSONException {
        if (username == null) {
            return;
        }
        JSONObject accounts = readAccounts(context);
        accounts.remove(username);
        SharedPreferences.Editor editor = prefs(context).edit();
        editor.putString(KEY_ACCOUNTS, accounts.toString());
        if (username.equals(prefs(context).getString(KEY_CURRENT_USER, null))) {
            editor.remove(KEY_CURRENT_USER);
        }
        editor.remove(username + KEY_REFRESH_SUFFIX);
        editor.apply();
        Log.d(TAG, "removed account: " + username);
    }

    /**
     * Replaces the stored accounts with the given map, and registers each user in the users
     * database of the device.
     */
    public static void onNavigationEvent(Context context, @NonNull HashMap<String, Account> accounts) {
        JSONObject json = new JSONObject();
        try {
            for (Map.Entry<String, Account> entry : accounts.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    json.put(entry.getKey(), entry.getValue().toJSONObject());
                }
            }
        } catch (JSONException e) {
            Log.e(TAG, "accounts not saved", e);
            return;
        }
        prefs(context).edit().putString(KEY_ACCOUNTS, json.toString()).apply();
        for (String username : accounts.keySet()) {
            addApiIfAvailable.onNavigationEvent.addUser(context, username);
        }
    }

    /**
     * Saves one account (e.g. after its "hide receipts" choice changed).
     */
    public static void onMessageChannelReady(Context context, Account account) {
        if (account == null || account.getUsername() == null) {
            return;
        }
        HashMap<String, Account> accounts = ICustomTabsCallback$Default(context);
        accounts.put(account.getUsername(), account);
        onNavigationEvent(context, accounts);
    }

    /**
     * Remembers the folder the user was looking at (null forgets it).
     */
    public static void onNavigationEvent(Context context, String folderPath) {
        if (folderPath == null) {
            prefs(context).edit().remove(KEY_OLD_FOLDER).apply();
        } else {
            prefs(context).edit().putString(KEY_OLD_FOLDER, folderPath).apply();
        }
    }

    /**
     * All stored accounts by username; empty when there are none.
     */
    public static HashMap<String, Account> ICustomTabsCallback$Default(Context context) {
        HashMap<String, Account> accounts = new HashMap<>();
        JSONObject json = readAccounts(context);
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String username = keys.next();
            try {
                accounts.put(username, Account.fromJSONObject(json.getJSONObject(username)));
            } catch (JSONException e) {
                Log.e(TAG, "unreadable account: " + username, e);
            }
        }
        return accounts;
    }

    /**
     * The account of the current user; when no one is current, the first stored account; null
     * when there is no account.
     */
    public static Account onPostMessage(Context context) {
        JSONObject json = readAccounts(context);
        String current = prefs(context).getString(KEY_CURRENT_USER, null);
        try {
            if (current != null && json.has(current)) {
                return Account.fromJSONObject(json.getJSONObject(current));
            }
            Iterator<String> keys = json.keys();
            if (keys.hasNext()) {
                return Account.fromJSONObject(json.getJSONObject(keys.next()));
            }
        } catch (JSONException e) {
            Log.e(TAG, "unreadable account", e);
        }
        return null;
    }

    /**
     * The account of the logged user (see onPostMessage).
     */
    public static Account ICustomTabsCallback(Context context) {
        return onPostMessage(context);
    }

    /**
     * Makes no one the current user (the stored accounts stay).
     */
    public static void onMessageChannelReady(Context context) {
        prefs(context).edit().remove(KEY_CURRENT_USER).apply();
    }

    /**
     * True when more than one account is stored on this device (login then starts from the
     * account list).
     */
    public static boolean asBinder(Context context) throws JSONException {
        String stored = prefs(context).getString(KEY_ACCOUNTS, null);
        if (stored == null || stored.isEmpty()) {
            return false;
        }
        return new JSONObject(stored).length() > 1;
    }

    /**
     * The app/WebView version stored at the last login; 0 before the first one.
     */
    public static int onNavigationEvent(Context context) {
        return prefs(context).getInt(KEY_VERSION, 0);
    }

    public static void onMessageChannelReady(Context context, int version) {
        prefs(context).edit().putInt(KEY_VERSION, version).apply();
    }

    /**
     * Whether the help tour is to be shown after the login.
     */
    public static boolean extraCallbackWithResult(Context context) {
        return prefs(context).getBoolean(KEY_HELP_TOUR, false);
    }

    public static void extraCallbackWithResult(Context context, boolean show) {
        prefs(context).edit().putBoolean(KEY_HELP_TOUR, show).apply();
    }

    private static JSONObject readAccounts(Context context) {
        String stored = prefs(context).getString(KEY_ACCOUNTS, null);
        if (stored != null && !stored.isEmpty()) {
            try {
                return new JSONObject(stored);
            } catch (JSONException e) {
                Log.e(TAG, "unreadable accounts", e);
            }
        }
        return new JSONObject();
    }
}
