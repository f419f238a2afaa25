/*
 * Runs an account-management screen that hosts the account list fragment, logs out one stored
 * mailbox and switches to the next, and completes the sign-in of a mailbox added from the list.
 * onCreate loads the current account and the stored account map, and restarts the login through
 * SplashActivity when either cannot be had. logoutProcedure does a background step, then either
 * sends a server request with code 25 through unsetNotification or goes straight to
 * onLogoutSuccess. onMessageChannelReady receives server answers; code 25 leads to onLogoutSuccess
 * and code 33 is turned into an onActivityResult call with code 123. loggedAccount,
 * loggedUsername, usersCredentials, pendingResponse and pendingUsername carry state between these
 * callbacks, and once onBackPressed sets logoutInProgress, later server answers are dropped.
 */
package it.aruba.pec.mobile.activity.gestisci_account;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import it.aruba.pec.mobile.R;
import it.aruba.pec.mobile.activity.Folder;
import it.aruba.pec.mobile.activity.ResetAppActivity;
import it.aruba.pec.mobile.activity.splash.SplashActivity;
import it.aruba.pec.mobile.cache.Cache;
import it.aruba.pec.mobile.entity.Account;

import java.util.HashMap;

import kotlin.Unit;

import o.AccountPicker$AccountChooserOptions$zza;
import o.ApiKey;
import o.IStatusCallback$Stub;
import o.IStatusCallback$Stub$zaa;
import o.LifecycleActivity;
import o.ListenerHolder$ListenerKey;
import o.OptionalPendingResult;
import o.addApiIfAvailable;
import o.asActivity;
import o.blockingConnect;
import o.enqueue;
import o.getException;
import o.getFragment;
import o.getGooglePlayServicesAvailabilityRecoveryIntent;
import o.isChimera;
import o.onTrimMemory;
import o.zzx;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Passed as the listener to the apiKey requests. onMessageChannelReady dispatches each answer on
 * the request code given with it, and onNavigationEvent(Object, Integer) handles the connection
 * error.
 */
public class GestisciAccount extends AppCompatActivity implements onTrimMemory {

    // widget grafici
    private AlertDialog logoutDialog;
    /**
     * Shown when a logout starts in logoutProcedure, and hidden by the failure paths and by
     * onLogoutSuccess.
     */
    private LinearLayout progressLayout;
    /**
     * Made visible by the connectionChecker observer once its check on this layout passes.
     */
    private RelativeLayout contentLayout;

    // dati
    private HashMap<String, Account> usersCredentials;
    /**
     * The current account. logoutProcedure replaces it with the account to log out, and
     * onLogoutSuccess replaces it with the first account still stored, which may be null.
     */
    private Account loggedAccount;
    /**
     * Holds the answer to request 33 until onActivityResult with code 123 reads it at steps 556
     * and 558.
     */
    public JSONObject pendingResponse;
    /**
     * Set by onAddedSignIn even when the sign-in failed. A cancelled request 123 uses it to undo
     * that username.
     */
    public String pendingUsername = null;
    private String loggedUsername;
    /**
     * Set in onCreate and passed with most of the isChimera calls in this class.
     */
    public static GestisciAccount instance;
    /**
     * Set only by onBackPressed. Once it is true, onMessageChannelReady returns before reading any
     * answer.
     */
    private boolean logoutInProgress = false;

    /**
     * Its onMessageChannelReady LiveData drives the layout visibility. Its onNavigationEvent() is
     * called on each no-connection path.
     */
    private blockingConnect connectionChecker;
    private ApiKey apiKey;
    private getGooglePlayServicesAvailabilityRecoveryIntent accountListFragment;
    private JSONObject logoutRequest;  //utilizzati per ricordare quali richiesta sono state inviate dall'utente
    /**
     * Only ever set to 25, which matches case 25 in onMessageChannelReady.
     */
    private int unsetNotificationRequestCode;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gestisci_account);

        // Must be set before step 122, which passes instance.
        instance = this;

        contentLayout = (RelativeLayout) findViewById(R.id.content_layout_gestisci_account);

        enqueue vmStore = new enqueue();
        // The view model comes from the enqueue factory. Because it is scoped to this activity, it
        // survives the rotations that onCreate allows.
        connectionChecker = new ViewModelProvider(this, vmStore).get(blockingConnect.class);
        connectionChecker.onMessageChannelReady().observe(this, (Observer<Boolean>) isAccessible -> {
            // When the check on contentLayout passes, the content is shown. Otherwise only the
            // progress layout is hidden, and contentLayout keeps its current visibility.
            if(LifecycleActivity.onMessageChannelReady.extraCallback(this, contentLayout)) {
                contentLayout.setVisibility(View.VISIBLE);
            } else
                progressLayout.setVisibility(View.GONE);
        });


        //consento la rotazione
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        //toolbar per visualizzare il back
        Toolbar mToolbar = (Toolbar) findViewById(R.id.tool_bar_gestisci_account);

        // The toolbar becomes the action bar so the up arrow below can be shown on it.
        setSupportActionBar(mToolbar);
        ActionBar mActionBar = getSupportActionBar();
        if (mActionBar != null) {
            mActionBar.setDisplayHomeAsUpEnabled(true);
            mActionBar.setHomeButtonEnabled(true);
        }

        // A tap on the toolbar arrow takes the same path as the device back button.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Must be found here because logoutProcedure and the observer above use it.
        progressLayout = (LinearLayout) findViewById(R.id.progress_layout_gestisci_account);
        // A new list fragment is built on every onCreate. replace() swaps out whatever fragment is
        // already in R.id.fragment_lista_account.
        accountListFragment = new getGooglePlayServicesAvailabilityRecoveryIntent();

        //aggiungo l'elenco account direttamente all'activity di gestisci_account
        boolean attivazioneIconaCestino = false;
        // Without extras, or without the key, the flag stays false, because Bundle.getBoolean
        // defaults to false.
        if (getIntent().getExtras() != null) {
            attivazioneIconaCestino = getIntent().getExtras().getBoolean("attivaIconaCestino");
        }
        isChimera.extraCallbackWithResult.ICustomTabsCallback("GestisciAccount", ("attivaIcon: " + attivazioneIconaCestino), instance);

        // The flag is passed to the fragment through its arguments, so the fragment reads it once
        // it is attached.
        Bundle args = new Bundle();
        args.putBoolean("attivaIconaCestino", attivazioneIconaCestino);
        accountListFragment.setArguments(args);
        // commit() is asynchronous, so the fragment is attached after onCreate returns.
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
                .replace(R.id.fragment_lista_account, accountListFragment, "AccountListFragmentTag")
                .commit();

        // The same apiKey is used for requests 25 and 33 and in onBackPressed.
        apiKey = new ApiKey(this);

        // If loading the current account or the stored accounts fails, the login restarts.
        // finish() does not end this method, so the catch block returns right after it.
        try {
            // cerco l'account connesso al momento
            loggedAccount = IStatusCallback$Stub.onMessageChannelReady_3.onRelationshipValidationResult();
            //recupero tutte gli account connessi all'app dal cellulare
            usersCredentials = IStatusCallback$Stub$zaa.ICustomTabsCallback$Default(getApplicationContext());

        } catch (Exception e) {
            ListenerHolder$ListenerKey.onMessageChannelReady(e);
            isChimera.extraCallbackWithResult.onNavigationEvent("GestisciAccount", "Error(100): " + isChimera.extraCallbackWithResult.onNavigationEvent(e), this);
            e.printStackTrace();
            Intent intent = new Intent(GestisciAccount.this, SplashActivity.class);
            intent.putExtra("restartLogin", true);
            startActivity(intent);
            finish();
            return;
        }

        // controllo se esiste un utente loggato
        if (loggedAccount != null) {
            //applicazione già in uso con caselle esistenti
            loggedUsername = loggedAccount.getUsername();

        } else {
            // No current account: the login restarts as in the catch above. No return is needed
            // because the method ends here.
            Intent intent = new Intent(GestisciAccount.this, SplashActivity.class);
            intent.putExtra("restartLogin", true);
            startActivity(intent);
            finish();
        }
    }

    //gestione del comportamento del pulsante back del device
    @Override
    public void onBackPressed() {
        // Set first, so a server answer that arrives after leaving is ignored by
        // onMessageChannelReady.
        logoutInProgress = true;
        // Clears any orientation lock that a logout in progress set.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        apiKey.ICustomTabsCallback(this, getFragment.ICustomTabsCallback("GestisciAccount"));
        // An existing Folder, when there is one, is finished before a new Folder is started below.
        // super.onBackPressed is not called; finish() ends this screen instead.
        if (Folder.asInterface != null) {
            isChimera.extraCallbackWithResult.ICustomTabsCallback("GestisciAccount", "onBackPressed(): Folder.instance.finish()", instance);
            Folder.asInterface.finish();
        }
        startActivity(new Intent(this, Folder.class));
        finish();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The connection check runs before the item id is read. Without a connection every item,
        // home included, returns false and does nothing.
        if (!isChimera.extraCallbackWithResult.ICustomTabsCallback(GestisciAccount.this)) {
            isChimera.extraCallbackWithResult.onNavigationEvent("GestisciAccount", "onOptionsItemSelected($posizione): NO CONNECTION", this);
            connectionChecker.onNavigationEvent();
            return false;
        }

        int i = item.getItemId();
        if (i == android.R.id.home) {
            onBackPressed();
            return true;
        }

        // Items other than home go to the default handling.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        isChimera.extraCallbackWithResult.ICustomTabsCallback("GestisciAccount", "onDestroy(): fatto!", instance);
        // Runs after super.onDestroy, with this activity and false.
        IStatusCallback$Stub$zaa.ICustomTabsCallback(this, false);

    }



    /**
     * Logs out the given account. The account becomes loggedAccount here, and onLogoutSuccess
     * later removes that same username from usersCredentials. The caller must be on the UI thread,
     * because this method touches views before starting its thread.
     */
    public void logoutProcedure(final Account newActivatedAccount) {
        isChimera.extraCallbackWithResult.ICustomTabsCallback("GestisciAccount", "logoutProcedure(): INSIDE", instance);
        // Locks the current orientation so a rotation cannot recreate the activity while the
        // thread and the request below still refer to this instance. The failure paths and
        // onLogoutSuccess set it back to UNSPECIFIED.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        else
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);

        progressLayout.setVisibility(View.VISIBLE);

        isChimera.extraCallbackWithResult.ICustomTabsCallback("GestisciAccount", "logoutProcedure(): INSIDE: (new)loggedAccount.getUsername: " + newActivatedAccount.getUsername(), instance);
        // Reads the previous account, so it must come before the assignment below.
        isChimera.extraCallbackWithResult.ICustomTabsCallback("GestisciAccount", "logoutProcedure(): INSIDE: (old)loggedAccount.getUsername: " + loggedAccount.getUsername(), instance);

        // Both fields change on the UI thread before the thread starts. The runOnUiThread block
        // and the code 25 answer then read the new account.
        this.loggedAccount = newActivatedAccount;
        this.loggedUsername = newActivatedAccount.getUsername();
        isChimera.extraCallbackWithResult.ICustomTabsCallback("GestisciAccount", "logoutProcedure(): INSIDE: (new-loggedAccount)loggedAccount.getUsername: " + loggedAccount.getUsername(), instance);

        // success stays true unless the check on the username passes. In that case the result of
        // the AccountPicker$AccountChooserOptions$zza call decides it.
        new Thread(() -> {
            boolean success = true;

            if (addApiIfAvailable.onNavigationEvent.onNavigationEvent(this, newActivatedAccount.getUsername())) {
                AccountPicker$AccountChooserOptions$zza apiKeyManipulator = new AccountPicker$AccountChooserOptions$zza(this, newActivatedAccount);
                success = apiKeyManipulator.extraCallback();
            }

            // The lambda below can only capture an effectively final copy of success.
            boolean finalSuccess = success;
            // Views and the server request must be handled back on the UI thread.
            runOnUiThread(() -> {
                if (finalSuccess) {
                    try {
                        // When the token was sent, the logout waits for the answer to request 25.
                        // Otherwise the token is cleared locally and the logout finishes at once.
                        if (loggedAccount.getTokenSentToServer()) {
                            unsetNotification(loggedAccount.getUsername(), loggedAccount.getNotificationToken());
                        } else {
                            loggedAccount.setTokenSentToServer(false);
                            loggedAccount.setNotificationToken(null);
                            onLogoutSuccess();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    progressLayout.setVisibility(View.GONE);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                    // The error dialog appears only when this check on the activity passes. The
                    // progress layout is hidden in either case.
                    if (IStatusCallback$Stub$zaa.ICustomTabsCallback$Stub(this)) {
                        OptionalPendingResult.onNavigationEvent(this, getString(R.string.errore_notifica), getString(R.string.errore_logout,loggedUsername), R.drawable.danger_icon);
                    }
                }
            });
        }).start();
    }

    /**
     * Builds the request from the notification token and sends it with code 25 and the username.
     * Without a connection, nothing is sent and connectionChecker is told instead.
     */
    private void unsetNotification(String username, String notificationToken) throws JSONException {
        isChimera.extraCallbackWithResult.ICustomTabsCallback("GestisciAccount", "unsetNotification()", instance);
        logoutRequest = getException.extraCallbackWithResult(notificationToken);
        unsetNotificationRequestCode = 25;
        if (isChimera.extraCallbackWithResult.ICustomTabsCallback(GestisciAccount.this)) {
            isChimera.extraCallbackWithResult.ICustomTabsCallback("GestisciAccount", "unsetNotification(): chiamo il server", instance);
            apiKey.ICustomTabsCallback(logoutRequest, GestisciAccount.this, unsetNotificationRequestCode, null, username);
        } else {
            isChimera.extraCallbackWithResult.onNavigationEvent("GestisciAccount", "loginProcedure(): NO CONNECTION: ", this);
            connectionChecker.onNavigationEvent();
        }
    }

    /**
     * Ends a logout. It clears the cache, removes the account from the stored map and saves it,
     * then moves to the first remaining account. When none is left, it restarts the login through
     * SplashActivity.
     */
    private void onLogoutSuccess() {
        progressLayout.setVisibility(View.GONE);

        //cancello la cache dell'app
        Cache.getInstance(this).cancellaTutto(this);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        // Stays false. It is written under "mostraAttivaSicurezzaDispositivo" only when no account
        // is left.
        Boolean securityEnabled = false;
        // The map is reloaded only if it was never loaded. A load failure restarts the login with
        // fromAccountList false.
        if (usersCredentials == null) {
            try {
                usersCredentials = IStatusCallback$Stub$zaa.ICustomTabsCallback$Default(getApplicationContext());
            } catch (Exception e) {
                e.printStackTrace();
                isChimera.extraCallbackWithResult.onNavigationEvent("GestisciAccount", "Error(292): " + isChimera.extraCallbackWithResult.onNavigationEvent(e), this);

                Intent intent = new Intent(GestisciAccount.this, SplashActivity.class);
                intent.putExtra("restartLogin", true);
                intent.putExtra("fromAccountList", false);
                startActivity(intent);
                finish();
                return;
            }
        }

        isChimera.extraCallbackWithResult.ICustomTabsCallback("GestisciAccount", "onSuccess(LOGOUT_LOADER): sono presenti " + usersCredentials.size() + " account connessi", instance);

        //le caselle sono finite, quindi ridirigo sulla login
        if (usersCredentials.size() == 0) {

            if (Folder.asInterface != null) {
                isChimera.extraCallbackWithResult.ICustomTabsCallback("GestisciAccount", "onSuccess(): Folder.instance.finish()", instance);
                Folder.asInterface.finish();
            }

            //resetto la scelta sulla sicurezza del dispositivo
            getFragment.extraCallback(this, "mostraAttivaSicurezzaDispositivo", securityEnabled);
            isChimera.extraCallbackWithResult.onNavigationEvent("securityEnabled", securityEnabled);

            // finish() does not stop this method, so the zzx block below still runs before the
            // return.
            Intent intent = new Intent(GestisciAccount.this, SplashActivity.class);
            intent.putExtra("fromAccountList", true);
            intent.putExtra("restartLogin", true);
            startActivity(intent);
            finish();
            isChimera.extraCallbackWithResult.ICustomTabsCallback("GestisciAccount", "onSuccess(LOGOUT_LOADER)333: ridirigo il flusso verso la login", instance);

            // This local zzx hides the field of the same name inside this block.
            zzx connectionChecker = new zzx(this);
            connectionChecker.ICustomTabsCallback(nextIntent -> {
                startActivity(nextIntent);
                return null;
            }, () -> null);

            return;
        }

        // Receives the username of the account being logged out while it is still loggedAccount.
        addApiIfAvailable.onNavigationEvent.extraCallbackWithResult(this, loggedAccount.getUsername());

        addApiIfAvailable.onNavigationEvent.extraCallbackWithResult(this, loggedAccount.getUsername());

        //rimuovo l'utente loggato fino a quel momento
        usersCredentials.remove(loggedAccount.getUsername());
        isChimera.extraCallbackWithResult.ICustomTabsCallback("GestisciAccount", "onSuccess(LOGOUT_LOADER): rimosso " + loggedUsername + " dalla lista delle credenziali", instance);

        //salvo la nuova lista di utenti
        IStatusCallback$Stub$zaa.onNavigationEvent(GestisciAccount.this, usersCredentials);

        // Gives the list fragment the removed username.
        accountListFragment.onNavigationEvent(loggedAccount.getUsername());

        IStatusCallback$Stub.onMessageChannelReady_3.extraCallbackWithResult();
        isChimera.extraCallbackWithResult.ICustomTabsCallback("GestisciAccount", "onSuccess(LOGOUT_LOADER): rimosso " + loggedUsername + " dalla lista in GestioneActivity", instance);

        try {
            // cambio l'account loggato (con il primo disponibile)
            this.loggedAccount = IStatusCallback$Stub$zaa.onPostMessage(this);
            // The new account is passed on even when it is null, before the null check below.
            IStatusCallback$Stub.onMessageChannelReady_3.extraCallback(loggedAccount);


            // With no account found, the login restarts with fromAccountList true. Example: a map
            // {a, b} less a leaves {b}, so size 1 only produces the message. A map {a} less a
            // leaves size 0, which also clears storage and resets the security choice.
            if (loggedAccount == null) {
                Intent intent = new Intent(GestisciAccount.this, SplashActivity.class);
                intent.putExtra("fromAccountList", true);
                intent.putExtra("restartLogin", true);
                if (usersCredentials.size() > 0) {
                    isChimera.extraCallbackWithResult.ICustomTabsCallback("GestisciAccount", "onSuccess(LOGOUT_LOADER): usersCredentials.size():" + usersCredentials.size(), instance);
                } else {
                    isChimera.extraCallbackWithResult.ICustomTabsCallback("GestisciAccount", "onSuccess(LOGOUT_LOADER): usersCredentials.size():" + usersCredentials.size(), instance);
                    IStatusCallback$Stub$zaa.onMessageChannelReady(GestisciAccount.this);
                    //resetto la scelta sulla sicurezza del dispositivo
                    getFragment.extraCallback(GestisciAccount.this, "mostraAttivaSicurezzaDispositivo", securityEnabled);
                    isChimera.extraCallbackWithResult.onNavigationEvent("securityEnabled", securityEnabled);
                }
                startActivity(intent);
                finish();
                if (Folder.asInterface != null) {
                    Folder.asInterface.finish();
                }

                zzx connectionChecker = new zzx(this);
                connectionChecker.ICustomTabsCallback(intent2 -> {
                    startActivity(intent2);
                    return null;
                }, () -> null);

                return;
            } else {
                //prelevo il nome utente
                loggedUsername = loggedAccount.getUsername();
                isChimera.extraCallbackWithResult.ICustomTabsCallback("GestisciAccount", "onSuccess(LOGOUT_LOADER): recuperato primo account disponibile: " + loggedUsername, instance);
            }

        } catch (Exception e) {
            e.printStackTrace();
            ListenerHolder$ListenerKey.onMessageChannelReady(e);

            isChimera.extraCallbackWithResult.onNavigationEvent("GestisciAccount", "Error(352): " + isChimera.extraCallbackWithResult.onNavigationEvent(e), this);
            getFragment.extraCallbackWithResult(this, getString(R.string.anomalia_riprova), R.style.FatalErrorTheme, 0);

            Intent intent = new Intent(GestisciAccount.this, SplashActivity.class);
            intent.putExtra("restartLogin", true);
            if (usersCredentials.size() > 0) {
                intent.putExtra("fromAccountList", true);
            }
            startActivity(intent);
            finish();
            return;
        }

        //aggiorno folderList dell'account loggato
        IStatusCallback$Stub$zaa.ICustomTabsCallback(this, loggedAccount.getUsername());
        try {
            // A JSONException here produces only the error message. The switch still completes
            // below.
            IStatusCallback$Stub.onMessageChannelReady_3.extraCallback(IStatusCallback$Stub$zaa.extraCallback(this, loggedAccount.getUsername()));
        } catch (JSONException e) {
            isChimera.extraCallbackWithResult.onNavigationEvent("GestisciAccount", "Error(439): " + isChimera.extraCallbackWithResult.onNavigationEvent(e), this);
        }

        isChimera.extraCallbackWithResult.ICustomTabsCallback("GestisciAccount", "onSuccess(LOGOUT_LOADER): cambiato utente loggato in : " + loggedUsername, instance);

        Folder.onPostMessage = true;

        // onLogoutSuccess is called from the UI thread in logoutProcedure. There runOnUiThread
        // runs the block at once rather than queuing it.
        runOnUiThread(() -> {
            zzx connectionChecker = new zzx(this);
            connectionChecker.ICustomTabsCallback(intent -> {
                startActivity(intent);
                return null;
            }, () -> null);

            // Open the success dialog
            AlertDialog.Builder dialogAlertBuilder = new AlertDialog.Builder(this);
            dialogAlertBuilder.setTitle(getString(R.string.desauthentication_message_title));
            dialogAlertBuilder.setCancelable(true);
            dialogAlertBuilder.setIcon(ContextCompat.getDrawable(this, R.drawable.ic_logout_done));
            dialogAlertBuilder.setMessage(getString(R.string.alert_switch_account_logged_out));
            dialogAlertBuilder.setPositiveButton(R.string.Ok, (dialog, id) -> dialog.dismiss());

            // Dismisses a dialog left from an earlier logout, so one dialog shows at a time.
            if (logoutDialog != null && logoutDialog.isShowing())
                logoutDialog.dismiss();

            logoutDialog = dialogAlertBuilder.create();
            // The dialog is always built, but it is shown only when this check on the activity
            // passes.
            if (IStatusCallback$Stub$zaa.ICustomTabsCallback$Stub(this))
                logoutDialog.show();
        });
    }

    /**
     * Handles the answers to requests 25 and 33.
     */
    @Override
    public void onMessageChannelReady(JSONObject data, int requestCode, String newToken) {
        if (logoutInProgress)
            return;

        try {
            // A failed result is reported, but the method returns early only for this one error
            // value. Any other failed response falls through to the switch, where cases 25 and 33 check
            // "result" again. getBoolean throws JSONException when "result" is missing, which ends
            // in the outer catch.
            if (!data.getBoolean("result")) {
                String error = data.optString("error");
                asActivity.extraCallback.onNavigationEvent(requestCode, error);
                if(error.equals(getFragment.onRelationshipValidationResult)) return;
            }

            // Request code 25 is set by unsetNotification, 33 by onAddedSignIn. Responses with any
            // other code are ignored.
            switch (requestCode) {
                case 25:
                    isChimera.extraCallbackWithResult.ICustomTabsCallback("GestisciAccount", "onSuccess(UNSET_NOTIFICATION_LOADER): il server ha risposto con " + data.toString(), instance);

                    // When the lookup for the username returns null, the answer counts as a
                    // success. Example: the server answers result false with a null lookup, result
                    // is set to true, and the logout goes on to onLogoutSuccess.
                    if (addApiIfAvailable.onNavigationEvent.onMessageChannelReady(this, loggedAccount.getUsername()) == null) {
                        data.put("result", true);
                    }

                    if (!data.getBoolean("result")) {
                        progressLayout.setVisibility(View.GONE);
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

                        isChimera.extraCallbackWithResult.ICustomTabsCallback("GestisciAccount", "onSuccess(UNSET_NOTIFICATION_LOADER): response.result == false progressDialogLogout.dismiss()", instance);

                        //segnalo il fallimento del servizio
                        if (IStatusCallback$Stub$zaa.ICustomTabsCallback$Stub(this)) {
                            OptionalPendingResult.onNavigationEvent(this, getString(R.string.errore_notifica), getString(R.string.errore_logout, loggedUsername), R.drawable.danger_icon);
                        }
                        return;
                    }

                    isChimera.extraCallbackWithResult.ICustomTabsCallback("GestisciAccount", "onSuccess(UNSET_NOTIFICATION_LOADER): notifiche disabilitate!!", instance);

                    // With no current account, both the account and the map are reloaded from
                    // storage. A failure shows an error and ends here without finishing the
                    // logout.
                    if (loggedAccount != null)
                        loggedAccount.setTokenSentToServer(false);
                    else {
                        try {
                            // cerco l'account connesso al momento
                            loggedAccount = IStatusCallback$Stub.onMessageChannelReady_3.onRelationshipValidationResult();
                            //recupero tutte gli account connessi all'app dal cellulare
                            usersCredentials = IStatusCallback$Stub$zaa.ICustomTabsCallback$Default(this);

                            loggedAccount.setTokenSentToServer(false);
                        } catch (Exception e) {
                            ListenerHolder$ListenerKey.onMessageChannelReady(e);
                            isChimera.extraCallbackWithResult.onNavigationEvent("GestisciAccount", "Error(263): " + isChimera.extraCallbackWithResult.onNavigationEvent(e), this);

                            if (IStatusCallback$Stub$zaa.ICustomTabsCallback$Stub(this)) {
                                OptionalPendingResult.onNavigationEvent(this, getString(R.string.anomalia_errore), getString(R.string.anomalia_riprova), R.drawable.danger_icon);
                            }
                            return;
                        }
                    }
                    loggedAccount.setNotificationToken(null);
                    onLogoutSuccess();
                    break;
                case 33:
                    // Stored before onActivityResult, which reads it at steps 556 and 558.
                    pendingResponse = data;
                    // A true result maps to RESULT_OK. Anything else maps to RESULT_CANCELED.
                    onActivityResult(123, data.getBoolean("result") ? RESULT_OK : RESULT_CANCELED, null);
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
            ListenerHolder$ListenerKey.onMessageChannelReady(e);

            isChimera.extraCallbackWithResult.onNavigationEvent("GestisciAccount", "Error(453): " + isChimera.extraCallbackWithResult.onNavigationEvent(e), this);

            if (IStatusCallback$Stub$zaa.ICustomTabsCallback$Stub(this)) {
                OptionalPendingResult.onNavigationEvent(this, getString(R.string.anomalia_errore), getString(R.string.anomalia_riprova), R.drawable.danger_icon);
            }
        }
    }

    @Override
    public void onNavigationEvent(Object error, Integer requestCode) {
        // Only the exact string "NoConnectionError" triggers the connection handling. Any other
        // error is ignored.
        if(error instanceof String && error.equals("NoConnectionError")) {
            connectionChecker.onNavigationEvent();
        }
    }

    /**
     * This callback takes no action.
     */
    @Override
    public void ICustomTabsCallback(Object data) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The sign-in of a mailbox added from the list: its token answer (33) ends the addition
        // through request 123, as the app's start does after its own sign-in.
        if (new zzx(this).ICustomTabsCallback(requestCode, data, (success, username) -> {
            onAddedSignIn(success, username);
            return Unit.INSTANCE;
        })) {
            return;
        }
        // A cancelled 123 undoes the added mailbox named by pendingUsername. Exceptions from the
        // last call are dropped, and the return skips super.onActivityResult.
        if(requestCode == 123 && resultCode != RESULT_OK) {
            if(pendingUsername != null) {
                addApiIfAvailable.onNavigationEvent.extraCallbackWithResult(this, pendingUsername);
                IStatusCallback$Stub$zaa.onMessageChannelReady(this);
                try {
                    IStatusCallback$Stub$zaa.extraCallbackWithResult(this, pendingUsername);
                } catch (Exception e) {
                }
            }
            return;

        } else if (requestCode == 123 && resultCode == RESULT_OK) {
            // This branch has no return, so it goes on to the 1002 check and
            // super.onActivityResult. Example: code 123 fails the 1002 test and takes the else
            // message.
            try {
                if (Folder.asInterface != null)
                    Folder.asInterface.finish();

                getFragment.extraCallback(this, "clearCache", "true");
                isChimera.extraCallbackWithResult.onNavigationEvent(this);

                // Relies on pendingResponse, which case 33 sets before this call.
                getFragment.extraCallbackWithResult(loggedAccount, pendingResponse);

                startActivity(prepareToFolderActivity(pendingResponse));
                finish();
            } catch (Exception e) { }
        }

        isChimera.extraCallbackWithResult.ICustomTabsCallback("GestisciAccount", "onActivityResult(): INSIDE", instance);
        // Code 1002 with RESULT_OK finishes this screen.
        if (requestCode == 1002 && resultCode == RESULT_OK) {
            isChimera.extraCallbackWithResult.ICustomTabsCallback("GestisciAccount", "onActivityResult(): requestCode = RESULT_FROM_AGGIUNGI_ACCOUNT && resultCode = RESULT_OK", instance);
            finish();
        } else {
            isChimera.extraCallbackWithResult.ICustomTabsCallback("GestisciAccount", "onActivityResult(else): requestCode = " + requestCode + " && resultCode = " + resultCode, instance);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The added mailbox signed in and is now the current account: its token call (33) follows.
     */
    private void onAddedSignIn(boolean success, String username) {
        // Stored before the success test, so a later cancelled 123 can still undo this username.
        pendingUsername = username;
        if (!success) {
            return;
        }
        try {
            // The signed-in mailbox is read back from storage as the current account before the
            // request is sent.
            loggedAccount = IStatusCallback$Stub.onMessageChannelReady_3.onRelationshipValidationResult();
            loggedUsername = username;
            // Code 33 matches case 33 in onMessageChannelReady.
            apiKey.ICustomTabsCallback(getException.extraCallback(), this, 33, null);
        } catch (JSONException e) {
            ListenerHolder$ListenerKey.onMessageChannelReady(e);
        }
    }

    /**
     * Builds the Folder intent from loggedAccount, which must not be null, and copies a "warning"
     * from the answer as alert_message. It also compares the stored value with
     * getWebViewVersion(). Example: stored 3 and current 5 set clearCache, write false because 3
     * is not negative, then store 5.
     */
    public Intent prepareToFolderActivity(JSONObject response) throws JSONException {
        final Intent folderActivityIntent = new Intent(this, Folder.class);
        folderActivityIntent.putExtra("startNow", true);
        folderActivityIntent.putExtra("username", loggedAccount.getUsername());

        if(response != null && response.has("warning"))
            folderActivityIntent.putExtra("alert_message", response.getString("warning"));

        try {
            // A stored 0 writes true, stores the current value and sets clearCache.
            if (IStatusCallback$Stub$zaa.onNavigationEvent(this) == 0) {
                IStatusCallback$Stub$zaa.extraCallbackWithResult(this, true);
                IStatusCallback$Stub$zaa.onMessageChannelReady(this, SplashActivity.Companion.getWebViewVersion());
                getFragment.extraCallback(this, "clearCache", "true");
            } else {
                if (SplashActivity.Companion.getWebViewVersion() > IStatusCallback$Stub$zaa.onNavigationEvent(this)) {
                    getFragment.extraCallback(this, "clearCache", true);
                }
                if(IStatusCallback$Stub$zaa.onNavigationEvent(this) < 0 && IStatusCallback$Stub$zaa.onNavigationEvent(this) != -1
                        && IStatusCallback$Stub$zaa.extraCallbackWithResult(this)) {
                    IStatusCallback$Stub$zaa.extraCallbackWithResult(this, true);
                } else {
                    IStatusCallback$Stub$zaa.extraCallbackWithResult(this, false);
                }
                IStatusCallback$Stub$zaa.onMessageChannelReady(this, SplashActivity.Companion.getWebViewVersion());
            }
        }catch (SecurityException e){
            e.printStackTrace();
            isChimera.extraCallbackWithResult.onNavigationEvent("GestisciAccount", "Error(prepareToFolderActivity): " + isChimera.extraCallbackWithResult.onNavigationEvent(e), this);

            Intent resetAppIntent = new Intent(this, ResetAppActivity.class);
            resetAppIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(resetAppIntent);
        }
        return folderActivityIntent;
    }

    /**
     * This callback takes no action.
     */
    @Override
    public void extraCallbackWithResult(Object o) {

    }

    /**
     * This callback takes no action.
     */
    @Override
    public void onNavigationEvent(Object o) {

    }
}
