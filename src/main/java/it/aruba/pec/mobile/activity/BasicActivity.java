/*
 * Shows a BiometricPrompt, or the system confirm-credential screen, when the local broadcast
 * "it.aruba.broadcast.action.security" arrives while the screen is started. It unlocks without a
 * prompt on "it.aruba.broadcast.action.no.security" when the Folder and MessageDetails checks
 * allow it. onCreate must run first, because it builds the prompt, its callback and the receiver
 * that onStart registers. Each path ends either in extraCallbackWithResult or, on cancel, failure
 * or no usable prompt, in getFragment.onNavigationEvent. Outcomes are also stored as strings under
 * the "RESULT" key through isChimera.extraCallbackWithResult, and onResume queries that key to
 * reset it.
 */
package it.aruba.pec.mobile.activity;

import it.aruba.pec.mobile.R;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.concurrent.Executor;

import o.IStatusCallback$Stub$zaa;
import o.getFragment;
import o.isChimera;

/**
 * Base for screens that require a biometric or device-credential check. Subclasses decide what
 * unlocking means in extraCallbackWithResult, which this class calls after a passed prompt, a confirmed
 * credential screen, or a no-security broadcast.
 */
public abstract class BasicActivity extends AppCompatActivity {

    /**
     * Bound to this activity and to the executor from ContextCompat.getMainExecutor, so every
     * callback from createAuthCallback runs on the main thread.
     */
    private BiometricPrompt biometricPrompt;
    /**
     * Picked by API level in onCreate and reused unchanged for every authenticate call from the
     * receiver.
     */
    private BiometricPrompt.PromptInfo promptInfo;
    /**
     * Created in onCreate together with securityFilter; onStart registers the pair with
     * LocalBroadcastManager, and the activity lifecycle runs onCreate before onStart.
     */
    private BroadcastReceiver securityReceiver;
    private IntentFilter securityFilter;
    /**
     * While true, the receiver neither opens the prompt nor shows the unavailable toast; in this
     * class only setShowingSecurity changes it.
     */
    private boolean showingSecurity = false;
    private String TAG = "BasicActivity";

    protected abstract void onNavigationEvent();

    public abstract void extraCallbackWithResult();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        isChimera.extraCallbackWithResult.ICustomTabsCallback(TAG,"onCreate()",this);
        super.onCreate(savedInstanceState);

        Executor executor = ContextCompat.getMainExecutor(this);
        BiometricPrompt.AuthenticationCallback authenticationCallback = createAuthCallback();
        biometricPrompt = new BiometricPrompt(this, executor, authenticationCallback);

        // From API 30 the allowed authenticators are passed as a flag set; older levels use
        // setDeviceCredentialAllowed to permit the PIN, pattern or password fallback. Neither
        // builder sets negative button text, because the library rejects it at build time when
        // device credential is allowed.
        if (Build.VERSION.SDK_INT >= 30) {  // Se è Android 11
            promptInfo = new BiometricPrompt.PromptInfo.Builder()
                    .setTitle(getString(R.string.security_prompt_title))
                    .setSubtitle(getString(R.string.security_prompt_subtitle))
                    // BIOMETRIC_STRONG | DEVICE_CREDENTIAL
                    .setAllowedAuthenticators(32783)
                    .build();
        } else {
            promptInfo = new BiometricPrompt.PromptInfo.Builder()
                    .setTitle(getString(R.string.security_prompt_title))
                    .setSubtitle(getString(R.string.security_prompt_subtitle))
                    .setDeviceCredentialAllowed(true)
                    .build();
        }



        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("it.aruba.broadcast.action.security");
        intentFilter.addAction("it.aruba.broadcast.action.no.security");

        // One-element array so the anonymous receiver can hand this activity to
        // isAliveFragmentActivity; it always holds this activity.
        final FragmentActivity[] tempFrag = new FragmentActivity[1];
        tempFrag[0] = this;

        securityReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Broadcasts that reach a finishing activity are dropped, so no prompt or redirect
                // starts on a closing screen.
                if (isFinishing()) {
                    return;
                }
                isChimera.extraCallbackWithResult.ICustomTabsCallback(TAG,"BroadcastReceiver(): onReceive()" + intent.getAction(), BasicActivity.this);
                if (intent.getAction() != null) {
                    if (intent.getAction().equals("it.aruba.broadcast.action.security")) {
                        isChimera.extraCallbackWithResult.ICustomTabsCallback(TAG,"BroadcastReceiver(): onReceive(): BROADCAST_ACTION_SECURITY", BasicActivity.this);

                        // MessageDetails.ICustomTabsCallback(0.05F) runs only when the check on
                        // MessageDetails.ICustomTabsCallback passes, and it runs before the prompt
                        // decision, so it happens even when no prompt follows.
                        if (IStatusCallback$Stub$zaa.ICustomTabsCallback$Stub(MessageDetails.ICustomTabsCallback)) {
                            MessageDetails.ICustomTabsCallback(0.05F);
                            isChimera.extraCallbackWithResult.ICustomTabsCallback(TAG,"MessageDetails.setAlpha() called...", BasicActivity.this);
                        }

                        // Se il fragment è ancora attivo e il blocco biometrico non è attivo fai partire il biometricPrompt
                        if (isAliveFragmentActivity(tempFrag[0]) && isNotShowingSecurity()) {
                            // Results arrive in the callback from createAuthCallback; a prompt
                            // that cannot be shown reports through onAuthenticationError.
                            biometricPrompt.authenticate(promptInfo);
                        } else if (isNotShowingSecurity()) {
                            // Reached when the activity fails isAliveFragmentActivity and no
                            // security screen is flagged. Instead of a prompt, the user sees a
                            // toast, and showToastThenRedirect calls getFragment.onNavigationEvent
                            // 1.5 s later.
                            isChimera.extraCallbackWithResult.ICustomTabsCallback(TAG,"BroadcastReceiver(): onReceive(): Lancio il toast di avviso!", BasicActivity.this);
                            showToastThenRedirect(getString(R.string.security_prompt_unavailable));
                        }

                    } else if (intent.getAction().equals("it.aruba.broadcast.action.no.security")) {
                        isChimera.extraCallbackWithResult.ICustomTabsCallback(TAG,"BroadcastReceiver(): onReceive(): BROADCAST_ACTION_NO_SECURITY", BasicActivity.this);
                        isChimera.extraCallbackWithResult.ICustomTabsCallback(TAG,"onForeground(): Folder.instance: " + Folder.asInterface, BasicActivity.this);

                        // extraCallbackWithResult runs when neither value passes the
                        // IStatusCallback$Stub$zaa check, or when both are null. In every other
                        // case the broadcast does nothing.
                        if (!IStatusCallback$Stub$zaa.ICustomTabsCallback$Stub(Folder.asInterface) && !IStatusCallback$Stub$zaa.ICustomTabsCallback$Stub(MessageDetails.ICustomTabsCallback) ||
                                Folder.asInterface == null && MessageDetails.ICustomTabsCallback == null) {
                            extraCallbackWithResult();
                        }
                    }
                }
            }
        };

        // The receiver is registered in onStart, before the app's return to the foreground sends its
        // broadcast, and both onPause and onStop unregister it.
        securityFilter = intentFilter;

    }

    /**
     * Returns false for a null, destroyed or finishing activity, or when the support fragment
     * manager reports true from isDestroyed. The prompt needs a usable fragment
     * manager to attach to.
     */
    private boolean isAliveFragmentActivity(FragmentActivity frag ){

        if(frag == null){
            isChimera.extraCallbackWithResult.ICustomTabsCallback(TAG,"isAliveFragmentActivity(): frag == null", this);
            return false;
        }
        if (frag.isDestroyed()){
            isChimera.extraCallbackWithResult.ICustomTabsCallback(TAG,"isAliveFragmentActivity(): frag is destroyed", this);
            return false;
        }
        if (frag.isFinishing()){
            isChimera.extraCallbackWithResult.ICustomTabsCallback(TAG,"isAliveFragmentActivity(): frag is finishing", this);
            return false;
        }
        // Checked after the null check, which keeps getSupportFragmentManager from being called on
        // a null reference; a destroyed fragment manager cannot host the prompt's fragment.
        if(frag.getSupportFragmentManager().isDestroyed()){
            isChimera.extraCallbackWithResult.ICustomTabsCallback(TAG,"isAliveFragmentActivity(): SupportFragment is destroyed", this);
            return false;
        }
        return true;
    }


    @Override
    public void onPause() {
        super.onPause();
        if(securityReceiver!=null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(securityReceiver);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        isChimera.extraCallbackWithResult.ICustomTabsCallback(TAG, "onStart(): inside", this);
        // Registered on each start. LocalBroadcastManager delivers on the main thread, so
        // onReceive can touch the prompt and views directly.
        LocalBroadcastManager.getInstance(this).registerReceiver(securityReceiver, securityFilter);
    }


    private void showToast(String text) {
        // Posted through runOnUiThread so the toast is created on the main thread, whichever
        // thread the caller is on.
        runOnUiThread(() -> Toast.makeText(this, text, Toast.LENGTH_LONG).show());
    }

    private void showToastThenRedirect(String text) {
        // Lancio il toast
        showToast(text);
        // The no-argument Handler binds to the calling thread's looper, here the main thread from
        // onReceive; the 1500 ms delay leaves the toast visible before
        // getFragment.onNavigationEvent runs.
        new Handler().postDelayed(() -> {
            getFragment.onNavigationEvent(this);
        }, 1500);
    }

    private BiometricPrompt.AuthenticationCallback createAuthCallback() {
        return new BiometricPrompt.AuthenticationCallback() {
            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                super.onAuthenticationError(errorCode, errString);

                // 10 = ERROR_USER_CANCELED, 13 = ERROR_NEGATIVE_BUTTON
                if (errorCode == 10 || errorCode == 13) {
                    // Cancel and the negative button leave through getFragment.onNavigationEvent
                    // after 500 ms, with no toast and no credential fallback.
                    runOnUiThread(() -> new Handler().postDelayed(() -> {
                        getFragment.onNavigationEvent(BasicActivity.this);
                    }, 500));
                } else {
                    // Every other error first shows the system's errString as a toast.
                    // errorMessage starts as the generic error text but is replaced and used only
                    // for codes 1, 11 and 12; any other code ends here with no unlock or redirect.
                    showToast(errString.toString());
                    String errorMessage = getString(R.string.security_auth_error);

                    // Biometrica non disponibile: 1 = ERROR_HW_UNAVAILABLE, 11 = ERROR_NO_BIOMETRICS, 12 = ERROR_HW_NOT_PRESENT
                    if (errorCode == 1 || errorCode == 11 || errorCode == 12) {
                        errorMessage = getString(R.string.security_biometrics_unavailable);
                        isChimera.extraCallbackWithResult.ICustomTabsCallback(TAG,"onAuthenticationError(): errorCode: " + errorCode + ", errString: " + errString, BasicActivity.this);

                        KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
                        // A secure lock screen sends the user to the system confirm-credential
                        // screen with request code 11, whose answer is handled in
                        // onActivityResult. With no lock screen nothing can verify the user, so
                        // the screen is left after 500 ms, as on a cancel.
                        if (keyguardManager.isKeyguardSecure()) {
                            // Create the Confirm Credentials screen
                            Intent intent = keyguardManager.createConfirmDeviceCredentialIntent(getString(R.string.security_prompt_subtitle), errorMessage);
                            startActivityForResult(intent, 11);
                        } else {
                            // Nessun blocco schermo impostato
                            runOnUiThread(() -> new Handler().postDelayed(() -> {
                                getFragment.onNavigationEvent(BasicActivity.this);
                            }, 500));
                        }
                    }

                }
            }


            @Override
            public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
                isChimera.extraCallbackWithResult.ICustomTabsCallback(TAG, "onAuthenticationSucceeded", BasicActivity.this);
                super.onAuthenticationSucceeded(result);

                // Stored before the unlock, so the "RESULT" value is already RESULT_OK when
                // extraCallbackWithResult runs.
                isChimera.extraCallbackWithResult.ICustomTabsCallback("RESULT", "RESULT_OK");

                // Posted to the main looper rather than called inline, so extraCallbackWithResult
                // runs after this callback has returned.
                new Handler(Looper.getMainLooper()).post(() -> extraCallbackWithResult());
            }



            @Override
            public void onAuthenticationFailed() {
                // A rejected attempt, such as an unrecognised fingerprint, keeps the prompt open
                // for retries. Only onAuthenticationError or onAuthenticationSucceeded end it, so
                // nothing but logging happens here.
                super.onAuthenticationFailed();
                isChimera.extraCallbackWithResult.ICustomTabsCallback(TAG,"onAuthenticationFailed(): inside", BasicActivity.this);

            }
        };
    }




    // Se l'app va in background, ferma i listener
    @Override
    public void onStop() {
        super.onStop();
        // Stops broadcasts while the activity is not visible; onStart registers the receiver
        // again.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(securityReceiver);
    }


    @Override
    public void onResume() {
        super.onResume();

         String stato = isChimera.extraCallbackWithResult.ICustomTabsCallback("RESULT");

            // Any value other than null or RESULT_CANCELED is overwritten. For example, RESULT_OK
            // from the last unlock becomes RESULT_RESET on this resume, so it counts for one
            // resume only, while RESULT_CANCELED is kept as is.
            isChimera.extraCallbackWithResult.ICustomTabsCallback(TAG,"onResume(): stato: " + stato, BasicActivity.this);

            // Se stato non è null e diverso da RESULT_CANCELED resetto il flag
            if ((stato != null) && (!stato.equals("RESULT_CANCELED")))
                isChimera.extraCallbackWithResult.ICustomTabsCallback("RESULT", "RESULT_RESET");


    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }



    // Attivata quando NOI lanciamo la Activity O un Intent
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        isChimera.extraCallbackWithResult.ICustomTabsCallback(TAG,"onActivityResult(): requestCode: " + requestCode + ", resultCode: " + resultCode, BasicActivity.this);

        // Request code 10 first sets the stored "showingSecurity" value to false through
        // isChimera.extraCallbackWithResult.onNavigationEvent; the field showingSecurity is not
        // touched. Result codes other than OK and CANCELED do nothing further.
        if (requestCode == 10) {
            isChimera.extraCallbackWithResult.onNavigationEvent("showingSecurity", false);
            if (resultCode == RESULT_OK) {
                isChimera.extraCallbackWithResult.ICustomTabsCallback(TAG,"onActivityResult(): RESULT_OK ", BasicActivity.this);
                isChimera.extraCallbackWithResult.ICustomTabsCallback("RESULT", "RESULT_OK");
                extraCallbackWithResult();
            } else if (resultCode == RESULT_CANCELED) {
                isChimera.extraCallbackWithResult.ICustomTabsCallback("RESULT", "RESULT_RESET");
                isChimera.extraCallbackWithResult.ICustomTabsCallback(TAG,"onActivityResult(): RESULT_CANCELED ", BasicActivity.this);
                getFragment.onNavigationEvent(BasicActivity.this);
            }
        }


        // Request code 11 is the confirm-credential screen started from onAuthenticationError.
        // Unlike 10, every result other than RESULT_OK counts as failure: it resets "RESULT" and
        // leaves the screen.
        if (requestCode == 11) {
            isChimera.extraCallbackWithResult.ICustomTabsCallback(TAG,"onActivityResult(): REQUEST_CODE_BIOMETRIC_MANAGER ", BasicActivity.this);
            if (resultCode == RESULT_OK) {
                isChimera.extraCallbackWithResult.ICustomTabsCallback(TAG,"onActivityResult(): RESULT_OK ", BasicActivity.this);

                isChimera.extraCallbackWithResult.ICustomTabsCallback("RESULT", "RESULT_OK");
                extraCallbackWithResult();
            } else {
                //Failed authentication
                isChimera.extraCallbackWithResult.ICustomTabsCallback(TAG,"onActivityResult(): RESULT_KO ", BasicActivity.this);
                isChimera.extraCallbackWithResult.ICustomTabsCallback("RESULT", "RESULT_RESET");
                isChimera.extraCallbackWithResult.ICustomTabsCallback(TAG,"onActivityResult(): RESULT_CANCELED ", BasicActivity.this);
                getFragment.onNavigationEvent(BasicActivity.this);
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }


    public boolean isNotShowingSecurity() {
        return !showingSecurity;
    }

    /**
     * Setting true makes the receiver skip both the prompt and the unavailable toast until it is
     * set back to false.
     */
    public void setShowingSecurity(boolean state) {
        this.showingSecurity = state;
    }

}
