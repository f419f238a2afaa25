/*
 * Registers the device's push token for the current account and keeps the stored account map in
 * step with the result. onHandleIntent loads the current account and the map, asks TokenProvider
 * for a token, and for a usable token may start a thread that sends a signed old-to-new token
 * change through updateTokenOnServer. It then stores the token on the account and sends a
 * registration request through ApiKey. The onMessageChannelReady callback reads the server's
 * result and error and sets the account's token-sent flag. The fields currentAccount and accounts
 * are shared by all these steps, and ACCOUNTS_LOCK guards the reload, change and write-back of
 * account storage between the worker thread and the update thread.
 */
package it.aruba.pec.mobile.notifications.fcm;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import it.aruba.pec.mobile.entity.Account;
import it.aruba.pec.mobile.https.retrofit.clients.RetrofitClient;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;

import o.IStatusCallback$Stub;
import o.IStatusCallback$Stub$zaa;
import o.isChimera;
import o.ListenerHolder$ListenerKey;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import o.getException;
import o.ApiKey;
import o.ResendPolicy;
import o.onTrimMemory;
import o.asActivity;
import o.getFragment;
import o.TokenProvider;
import o.TokenSigner;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("ConstantConditions,ResultOfMethodCallIgnored")
public class RegistrationIntentService extends IntentService implements onTrimMemory {

    private static final String TAG = "RegIntentService";

    /**
     * Guards every reload, change and write-back of the account map, so the token-update thread
     * and the intent thread cannot overwrite each other's changes.
     */
    private static final Object ACCOUNTS_LOCK = new Object();

    /**
     * Request codes passed to ApiKey with a request and switched on when a response arrives.
     */
    private static final int REGISTRATION_REQUEST = 26;
    private static final int UPDATE_REGISTRATION_REQUEST = 27;

    /**
     * Keys read from the server's JSON response: a boolean result and, on failure, an error
     * string.
     */
    private static final String KEY_RESULT = "result";
    private static final String KEY_ERROR = "error";

    /**
     * Account map keyed by username, reloaded from IStatusCallback$Stub$zaa before each change.
     */
    private HashMap<String, Account> accounts;

    //    /*********** Components *********/

    private ApiKey requestSender;

    public RegistrationIntentService() {
        // IntentService uses this name for its worker thread.
        super("RegIntentService");
    }

    //    /*********** Stateful variables *********/

    private int pendingRequest;
    /**
     * Body of the most recent registration request, set together with pendingRequest in
     * sendRegistration.
     */
    private JSONObject lastRequest;

    /**
     * Reloaded from IStatusCallback$Stub.onMessageChannelReady_3 at several points, so it may be
     * null or may be replaced by a newer copy partway through a step.
     */
    public Account currentAccount;

    /**
     * Replaces the entry under the current account's username and hands both the whole map and the
     * account itself on. Callers must make sure currentAccount and accounts are non-null.
     * markTokenSent returning false guarantees this.
     */
    private void updateStoredAccount() {
        synchronized (ACCOUNTS_LOCK) {
            isChimera.extraCallbackWithResult.ICustomTabsCallback(TAG, "onHandleIntent(" + currentAccount.getUsername() + "): INSIDE, usercredentials.size(): " + accounts.size(), this);
            // The entry is looked up by username, so an account saved earlier under the same name
            // is replaced rather than duplicated.
            accounts.remove(currentAccount.getUsername());
            isChimera.extraCallbackWithResult.ICustomTabsCallback(TAG, "onHandleIntent(): usercredentials.size(): " + accounts.size(), this);
            accounts.put(currentAccount.getUsername(), currentAccount);
            isChimera.extraCallbackWithResult.ICustomTabsCallback(TAG, "onHandleIntent(): usercredentials.size(): " + accounts.size(), this);
            IStatusCallback$Stub$zaa.onNavigationEvent(this, accounts);
            IStatusCallback$Stub.onMessageChannelReady_3.extraCallback(currentAccount);
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        isChimera.extraCallbackWithResult.ICustomTabsCallback(TAG, "onHandleIntent(): INSIDE ", this);
        // A new sender is built for each intent, and sendRegistration relies on this one.
        requestSender = new ApiKey(this);

        // If either load fails, the method returns here, and no "RC" broadcast is sent.
        try {
            currentAccount = IStatusCallback$Stub.onMessageChannelReady_3.onRelationshipValidationResult();
            accounts = IStatusCallback$Stub$zaa.ICustomTabsCallback$Default(this);
        } catch (Exception e) {
            e.printStackTrace();
            ListenerHolder$ListenerKey.onMessageChannelReady(e);
            isChimera.extraCallbackWithResult.onNavigationEvent(TAG, "Error(54): " + isChimera.extraCallbackWithResult.onNavigationEvent(e), this);
            return;
        }

        try {

            synchronized (TAG) {
                // With no current account, no token is fetched, and the method goes straight on to
                // the broadcast.
                if (currentAccount != null) {

                    isChimera.extraCallbackWithResult.ICustomTabsCallback(TAG, "onHandleIntent(): loggedAccount.notificationToken() present: " + (currentAccount.getNotificationToken() != null), this);

                    // The callback always returns null. A token that is null or starts with "Error
                    // " ends the callback with nothing saved or sent.
                    TokenProvider.INSTANCE.fetchToken(this, token -> {

                        if (token == null) {
                            return null;
                        }

                        if (token.startsWith("Error ")) {
                            return null;
                        }

                        try {
                            // The account is reloaded because it may have changed since the intent
                            // began. If the reload throws, the earlier copy is kept.
                            currentAccount = IStatusCallback$Stub.onMessageChannelReady_3.onRelationshipValidationResult();
                        } catch (JSONException ignored) {
                        }

                        // The server update runs only when a previous token exists, differs from
                        // the new one, and ResendPolicy allows it for this user. For example, last
                        // sent "A", new "B" and resend allowed starts the update. A last-sent
                        // value of null (first registration) skips it, because the null check
                        // comes last.
                        if (!token.equals(currentAccount.getLastPushTokenFor2FASent())
                                && ResendPolicy.INSTANCE.shouldResend(this, currentAccount.getUsername())
                                && currentAccount.getLastPushTokenFor2FASent() != null) {
                            // Call the server to update token from the lastTokenSent to token.
                            // If and only if this call succeeds, the local copy of lastTokenSent
                            // will be overwritten by the new token.
                            final Account accountToUpdate = currentAccount;
                            // The account and old token are captured now because
                            // saveRegistrationLocally reassigns currentAccount right after the
                            // thread starts.
                            final String previousToken = accountToUpdate.getLastPushTokenFor2FASent();
                            Thread updateThread = new Thread(() -> {
                                // The last-sent token is saved only if the server answered HTTP
                                // 200, so a failed call keeps the old token for a later retry.
                                if (updateTokenOnServer(accountToUpdate, previousToken, token)) {
                                    saveTokenForAccount(accountToUpdate, token);
                                }
                            });
                            updateThread.start();
                        }

                        isChimera.extraCallbackWithResult.ICustomTabsCallback(TAG, "onHandleIntent(): !isTokenSentToServer new token received", this);
                        // The token is stored on the account before the registration request is
                        // sent.
                        saveRegistrationLocally(token);

                        try {
                            sendRegistration(token);
                        } catch (JSONException je) {
                            je.printStackTrace();
                            isChimera.extraCallbackWithResult.onNavigationEvent(TAG, "Error(71): " + isChimera.extraCallbackWithResult.onNavigationEvent(je), this);
                        }

                        return null;
                    });
                }
            }

        } catch (Exception e) {
            // Any failure marks the token as not sent. If the account cannot even be reloaded,
            // markTokenSent returns true, and the method returns without storing or broadcasting.
            isChimera.extraCallbackWithResult.onNavigationEvent(TAG, "Error(79): " + isChimera.extraCallbackWithResult.onNavigationEvent(e), this);
            ListenerHolder$ListenerKey.onMessageChannelReady(e);
            if (currentAccount != null) {
                currentAccount.setTokenSentToServer(false);
            } else {
                if (markTokenSent(false)) return;
            }
            updateStoredAccount();

        }
        // Notify UI that registration has completed.
        Intent registrationComplete = new Intent("RC");
        // Tells local listeners that the "RC" registration step has finished.
        LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
    }

    /**
     * Reloads the account and map under the lock before setting the token, so changes saved by the
     * update thread are not lost. The nested lock in updateStoredAccount is allowed because Java
     * monitors are reentrant.
     */
    private void saveRegistrationLocally(String token) {
        isChimera.extraCallbackWithResult.ICustomTabsCallback(TAG, "saveRegistrationLocally(): token received", this);
        synchronized (ACCOUNTS_LOCK) {
            try {
                currentAccount = IStatusCallback$Stub.onMessageChannelReady_3.onRelationshipValidationResult();
                accounts = IStatusCallback$Stub$zaa.ICustomTabsCallback$Default(this);
            } catch (Exception e) {
                ListenerHolder$ListenerKey.onMessageChannelReady(e);
                e.printStackTrace();
                isChimera.extraCallbackWithResult.onNavigationEvent(TAG, "Error(100): " + isChimera.extraCallbackWithResult.onNavigationEvent(e), this);
                return;
            }
            currentAccount.setNotificationToken(token);
            updateStoredAccount();
        }
    }

    /**
     * The parameter shadows the field. The token is set on both the passed object and the freshly
     * loaded stored entry. If storage has no entry for the username, the passed account itself is
     * inserted.
     */
    public void saveTokenForAccount(Account currentAccount, String token) {
        isChimera.extraCallbackWithResult.ICustomTabsCallback(TAG, "saveRegistrationLocally(): token received", this);
        synchronized (ACCOUNTS_LOCK) {
            try {
                // Storage is reloaded before the put and this account's latest saved entry is
                // updated, so that every account's latest saved state is kept. AccountHolder is
                // not updated here.
                HashMap<String, Account> storedAccounts = IStatusCallback$Stub$zaa.ICustomTabsCallback$Default(this);
                currentAccount.setLastPushTokenFor2FASent(token);
                Account storedAccount = storedAccounts.get(currentAccount.getUsername());
                if (storedAccount == null) {
                    storedAccount = currentAccount;
                }
                storedAccount.setLastPushTokenFor2FASent(token);
                storedAccounts.put(storedAccount.getUsername(), storedAccount);
                IStatusCallback$Stub$zaa.onNavigationEvent(this, storedAccounts);
            } catch (Exception e) {
                ListenerHolder$ListenerKey.onMessageChannelReady(e);
                e.printStackTrace();
                isChimera.extraCallbackWithResult.onNavigationEvent(TAG, "Error(100): " + isChimera.extraCallbackWithResult.onNavigationEvent(e), this);
            }
        }
    }

    /**
     * Builds a body such as {username: "alice", type2fa: "PUSH", data: [{key: "UPDATE.KEY", value:
     * <signature of old and new token>}]} and posts it.
     */
    private boolean updateTokenOnServer(Account account, String oldToken, String newToken) {

        RetrofitClient retrofitClient = new RetrofitClient(this);
        // The status code stays 0 if signing or posting throws, so any exception makes the method
        // return false.
        int statusCode = 0;
        try {
            TokenSigner signer = new TokenSigner(this, account);
            String signature = signer.sign(oldToken, newToken);
            HashMap<String, Object> body = new HashMap<>();
            body.put("username", account.getUsername());
            body.put("type2fa", "PUSH");
            ArrayList<HashMap<String, String>> data = new ArrayList<>();
            HashMap<String, String> keyValuePair = new HashMap<>();
            keyValuePair.put("key", "UPDATE.KEY");
            keyValuePair.put("value", signature);
            data.add(keyValuePair);
            body.put("data", data);
            statusCode = retrofitClient.postManagement(body);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Only HTTP 200 counts as success. Any other code, such as 201 or 500, returns false.
        return statusCode == HttpURLConnection.HTTP_OK;
    }

    /**
     * Sends the token registration request to the server.
     *
     * @param token The new token.
     */
    private void sendRegistration(String token) throws JSONException {

        JSONObject body;

        // Get version name
        try {
            // The app's own versionName is sent along with the token.
            String myVersionNameString = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            body = getException.extraCallbackWithResult(token, myVersionNameString);
            // The request code and body are recorded only once the body has been built.
            pendingRequest = REGISTRATION_REQUEST;
            lastRequest = body;
        } catch (Exception e) {
            e.printStackTrace();
            isChimera.extraCallbackWithResult.onNavigationEvent(TAG, "Error(126): " + isChimera.extraCallbackWithResult.onNavigationEvent(e), this);
            // If the body cannot be built, the token is marked as not sent and no request is made.
            if (currentAccount != null) {
                currentAccount.setTokenSentToServer(false);
            } else {
                if (markTokenSent(false)) return;
            }
            updateStoredAccount();
            return;
        }

        // Send request
        requestSender.ICustomTabsCallback(body, this, REGISTRATION_REQUEST, token);

    }

    //////////////////////////////
    //////// RESPONSE HANDLING
    //////////////////////////////

    @Override
    public void onMessageChannelReady(JSONObject response, int requestCode, String registeredToken) {

        // Handles the response to a request sent through ApiKey. requestCode tells which request
        // it answers.
        isChimera.extraCallbackWithResult.ICustomTabsCallback(TAG, "onSuccess(" + requestCode + "): response(): " + response.toString(), this);

        try {
            // If the reload throws, the previous currentAccount is kept, and that value may be
            // null.
            currentAccount = IStatusCallback$Stub.onMessageChannelReady_3.onRelationshipValidationResult();
        } catch (JSONException ignored) {
        }

        try {

            // A false result passes the server error to asActivity.extraCallback. If that error
            // equals getFragment.onRelationshipValidationResult, the method stops here with the
            // stored state unchanged. A response with no result key passes this check, but
            // getBoolean below then throws, and the catch marks the token as not sent.
            if (response.has(KEY_RESULT) && !response.getBoolean(KEY_RESULT)) {
                String serverError = response.optString(KEY_ERROR);
                asActivity.extraCallback.onNavigationEvent(requestCode, serverError);
                if (serverError.equals(getFragment.onRelationshipValidationResult)) {
                    return;
                }
            }
            // Cases requestCode:
            // 26 : registrationRequest
            // 27 : updateRegistrationRequest
            switch (requestCode) {
                case REGISTRATION_REQUEST:
                    // A true result marks the token as sent and stores the account.
                    if (response.getBoolean(KEY_RESULT)) {
                        if (currentAccount != null) {
                            currentAccount.setTokenSentToServer(true);
                        } else {
                            if (markTokenSent(true)) return;
                        }

                        updateStoredAccount();

                    } else if (response.getString(KEY_ERROR).equals(getFragment.onRelationshipValidationResult)) {
                        if (currentAccount != null) {
                            currentAccount.setTokenSentToServer(false);
                        } else {
                            if (markTokenSent(false)) return;
                        }
                        updateStoredAccount();
                    }
                    break;
                case UPDATE_REGISTRATION_REQUEST:
                    // For an update request, only a false result with the matching error clears
                    // the flag. Any other response leaves the stored state as it is.
                    if (!response.getBoolean(KEY_RESULT) && response.getString(KEY_ERROR).equals(getFragment.onRelationshipValidationResult)) {
                        if (currentAccount != null) {
                            currentAccount.setTokenSentToServer(false);
                        } else {
                            if (markTokenSent(false)) return;
                        }
                        updateStoredAccount();
                    }
                    break;

                // Other request codes are ignored.
                default:
                    break;
            }
        }
        catch (Exception e) {
            // Parse errors and storage errors both end here, and the token is marked as not sent.
            ListenerHolder$ListenerKey.onMessageChannelReady(e);
            isChimera.extraCallbackWithResult.onNavigationEvent(TAG, "Error(276): " + isChimera.extraCallbackWithResult.onNavigationEvent(e), this);
            if (currentAccount != null) {
                currentAccount.setTokenSentToServer(false);
            } else {
                if (markTokenSent(false)) return;
            }
            updateStoredAccount();
        }

    }

    /**
     * These progress callbacks do nothing.
     */
    @Override
    public void extraCallbackWithResult(Object what) {}

    @Override
    public void ICustomTabsCallback(Object progress) {}

    @Override
    public void onNavigationEvent(Object what) {}

    @Override
    public void onNavigationEvent(Object error, Integer requestCode) {
        Log.d(TAG, "onError");
    }

    /**
     * Reloads the account and map and sets the flag on the fresh account. It returns true on
     * failure so that callers return early instead of calling updateStoredAccount with a null
     * account. For example, a successful reload with b=false returns false, and the caller then
     * stores the account.
     */
    private boolean markTokenSent(boolean b) {
        try {

            currentAccount = IStatusCallback$Stub.onMessageChannelReady_3.onRelationshipValidationResult();
            accounts = IStatusCallback$Stub$zaa.ICustomTabsCallback$Default(this);
            currentAccount.setTokenSentToServer(b);
        }
        catch (Exception e) {
            ListenerHolder$ListenerKey.onMessageChannelReady(e);
            e.printStackTrace();
            isChimera.extraCallbackWithResult.onNavigationEvent(TAG, "Error(299): " + isChimera.extraCallbackWithResult.onNavigationEvent(e), this);
            return true;
        }
        return false;
    }
}
