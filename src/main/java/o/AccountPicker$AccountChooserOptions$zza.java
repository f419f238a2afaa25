package o;

import android.content.Context;

import java.util.HashMap;

import it.aruba.pec.mobile.entity.Account;
import it.aruba.pec.mobile.https.retrofit.clients.RetrofitClient;

/**
 * Turns the second factor (2FA) off on this device for an account that is being logged out: a
 * blocking POST of {"username", "deactivate": true} to the 2FA contact of the account
 * (RetrofitClient.postContact2FA), signed with the account's token. Run it off the main thread.
 */
public class AccountPicker$AccountChooserOptions$zza {

    private static final String TAG = "Deactivate2FA";

    private final Context context;
    private final Account account;

    public AccountPicker$AccountChooserOptions$zza(Context context, Account account) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.account = account;
    }

    /**
     * True when the server turned 2FA off for the account (an answer 400, "not active", counts as
     * done); false when it could not, or when the account has no token to sign the call with.
     */
    public boolean extraCallback() {
        String username = account != null ? account.getUsername() : null;
        if (username == null) {
            return false;
        }
        String token = new zzx(context).accessTokenOf(username);
        if (token == null) {
            isChimera.extraCallbackWithResult.onNavigationEvent(TAG, "extraCallback(): no token for " + username, context);
            return false;
        }
        HashMap<String, Object> request = new HashMap<>();
        request.put("username", username);
        request.put("deactivate", true);
        boolean done = new RetrofitClient(context).postContact2FA(token, request, true);
        isChimera.extraCallbackWithResult.ICustomTabsCallback(TAG, "extraCallback(): 2FA disattivata per " + username + ": " + done, context);
        return done;
    }
}
