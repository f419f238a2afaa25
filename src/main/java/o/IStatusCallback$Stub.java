package o;

import android.content.Context;
import android.content.SharedPreferences;

import it.aruba.pec.mobile.ArubaPECMobileApplication;
import it.aruba.pec.mobile.entity.Account;

import org.json.JSONException;

/**
 * The account in use, the current user of the account store ({@link IStatusCallback$Stub$zaa}):
 * read from the store each time, so that the screens, the tokens and the switch see one account.
 * One instance: {@link #onMessageChannelReady_3}.
 */
public final class IStatusCallback$Stub {

    public static final IStatusCallback$Stub onMessageChannelReady_3 = new IStatusCallback$Stub();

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
     * The stored account of the current user, or null when no one is logged.
     */
    public synchronized Account onRelationshipValidationResult() throws JSONException {
        return IStatusCallback$Stub$zaa.extraCallback(context(), extraCallback().getString(IStatusCallback$Stub$zaa.KEY_CURRENT_USER, null));
    }

    /**
     * Makes account the one in use, saved with the stored accounts. Null (the lookup of an account
     * not on this device) leaves the one in use.
     */
    public synchronized void extraCallback(Account account) {
        if (account != null) {
            IStatusCallback$Stub$zaa.onMessageChannelReady(context(), account);
            IStatusCallback$Stub$zaa.ICustomTabsCallback(context(), account.getUsername());
        }
    }

    /**
     * No account is in use any more (after a logout).
     */
    public void extraCallbackWithResult() {
        IStatusCallback$Stub$zaa.onMessageChannelReady(context());
    }
}
