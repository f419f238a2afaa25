package o;

import android.content.Context;
import android.content.SharedPreferences;

import it.aruba.pec.mobile.ArubaPECMobileApplication;
import it.aruba.pec.mobile.entity.Account;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The account in use (the last logged user), held in memory and kept in the account store's
 * preferences, so that it survives a restart of the process. One instance:
 * {@link #onMessageChannelReady_3}.
 */
public final class IStatusCallback$Stub {

    public static final IStatusCallback$Stub onMessageChannelReady_3 = new IStatusCallback$Stub();

    private static final String KEY_LAST_LOGGED_USER = "lastLoggedUser";

    private Account lastLoggedUser;

    private IStatusCallback$Stub() {
    }

    private static Context context() {
        return ArubaPECMobileApplication.getContext();
    }

    /**
     * The preferences of the account store (file R.string.pref_name_scelta_utente).
     */
    public SharedPreferences extraCallback() {
        return IStatusCallback$Stub$zaa.prefs(context());
    }

    /**
     * The account in use, or null when no one is logged.
     */
    public synchronized Account onRelationshipValidationResult() throws JSONException {
        if (lastLoggedUser == null) {
            String stored = extraCallback().getString(KEY_LAST_LOGGED_USER, null);
            if (stored != null) {
                lastLoggedUser = Account.fromJSONObject(new JSONObject(stored));
            }
        }
        return lastLoggedUser;
    }

    /**
     * Makes account the one in use (null: no one).
     */
    public synchronized void extraCallback(Account account) {
        lastLoggedUser = account;
        SharedPreferences.Editor editor = extraCallback().edit();
        if (account == null) {
            editor.remove(KEY_LAST_LOGGED_USER);
        } else {
            try {
                editor.putString(KEY_LAST_LOGGED_USER, account.toJSONObject().toString());
            } catch (JSONException e) {
                editor.remove(KEY_LAST_LOGGED_USER);
            }
        }
        editor.apply();
    }

    /**
     * No account is in use any more (after a logout).
     */
    public void extraCallbackWithResult() {
        extraCallback((Account) null);
    }
}
