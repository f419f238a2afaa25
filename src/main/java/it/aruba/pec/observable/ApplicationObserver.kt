/*
 * On each ON_START event, onForeground sends one of two local broadcasts,
 * "it.aruba.broadcast.action.security" or "it.aruba.broadcast.action.no.security", or in some
 * cases neither. canSendBroadcast runs first and checks which activity references are reported as
 * running; when it returns false, no.security goes out at once. Otherwise the choice depends on
 * several keyed flags, the keyguard check, the "RESULT" string and whether an Account is returned.
 * Whatever branch runs, onForeground ends by passing "allegato" and false to onNavigationEvent;
 * onBackground does nothing.
 */
package it.aruba.pec.observable

import android.app.KeyguardManager
import android.content.Context
import android.content.Intent
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import it.aruba.pec.mobile.activity.Folder
import it.aruba.pec.mobile.activity.MessageDetails
import it.aruba.pec.mobile.activity.SendMessage
import it.aruba.pec.mobile.activity.splash.SplashActivity
import it.aruba.pec.mobile.entity.Account
import o.`IStatusCallback$Stub`
import o.`IStatusCallback$Stub$zaa`
import o.isChimera

class ApplicationObserver(private val context: Context) : LifecycleObserver {

    private val tag = ApplicationObserver::class.java.simpleName
    /**
     * Assigned only inside the canSendBroadcast branch of onForeground and read right after;
     * reading it anywhere before that first assignment throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var keyguardManager: KeyguardManager

    // app moved to foreground
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onForeground() {

        isChimera.extraCallbackWithResult.ICustomTabsCallback(tag, "onForeground()...", context)

        if (canSendBroadcast()) {
            isChimera.extraCallbackWithResult.ICustomTabsCallback(tag, "onForeground(): canSendBroadcast: true", context)
            keyguardManager = context.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
            // Declared var because it is forced to false below when the keyguard check fails.
            var securityEnabled = isChimera.extraCallbackWithResult.extraCallbackWithResult("securityEnabled")
            val securitySystemActivated = isChimera.extraCallbackWithResult.extraCallback(keyguardManager)
            isChimera.extraCallbackWithResult.ICustomTabsCallback(tag, "onForeground(): securitySystemActivated: $securitySystemActivated", context)

            // A null result becomes "" so the contains checks below yield false instead of
            // failing.
            val result = isChimera.extraCallbackWithResult.ICustomTabsCallback("RESULT") ?: ""
            val showingSecurity = isChimera.extraCallbackWithResult.extraCallbackWithResult("showingSecurity")
            val canceled = isChimera.extraCallbackWithResult.extraCallbackWithResult("it.aruba.intent.security.canceled")

            isChimera.extraCallbackWithResult.ICustomTabsCallback(tag, "onForeground(): RESULT: $result", context)
            // True when the string holds either marker anywhere: "x_RESULT_CANCELED" gives true,
            // while "" gives false.
            val showSecurity = result.contains("RESULT_RESET") || result.contains("RESULT_CANCELED")
            // If extraCallback on the keyguard returns false, securityEnabled becomes false
            // whatever its keyed value was, so the no.security broadcast below is sent.
            if (!securitySystemActivated) {
                securityEnabled = securitySystemActivated
            }
            isChimera.extraCallbackWithResult.ICustomTabsCallback(tag, "onForeground(): requestCanceled: $canceled", context)
            isChimera.extraCallbackWithResult.ICustomTabsCallback(tag, "onForeground(): showSecurity: $showSecurity", context)
            isChimera.extraCallbackWithResult.ICustomTabsCallback(tag, "onForeground(): securityEnabled: $securityEnabled", context)
            val lastLoggedUser: Account? = `IStatusCallback$Stub`.onMessageChannelReady_3.onRelationshipValidationResult()
            isChimera.extraCallbackWithResult.ICustomTabsCallback(tag, "onForeground(): lastLoggedUser: $lastLoggedUser", context)

            // Without an Account, no.security is always sent and the flags are not consulted.
            if (lastLoggedUser != null) {
                if (!securityEnabled) {
                    LocalBroadcastManager.getInstance(context).sendBroadcast(Intent("it.aruba.broadcast.action.no.security"))
                    isChimera.extraCallbackWithResult.ICustomTabsCallback(tag, "onForeground(): sendEDBroadcast(BROADCAST_ACTION_NO_SECURITY)", context)
                }

                // Both security branches need securityEnabled, securitySystemActivated,
                // !showingSecurity and !canceled; showSecurity alone picks security or
                // no.security. With values true, true, true, false, false the security broadcast
                // is sent. With showingSecurity true, neither branch runs and nothing is sent for
                // this start.
                if (securityEnabled && securitySystemActivated && showSecurity && !showingSecurity && !canceled) {
                    LocalBroadcastManager.getInstance(context).sendBroadcast(Intent("it.aruba.broadcast.action.security"))
                    isChimera.extraCallbackWithResult.ICustomTabsCallback(tag, "onForeground(): sendEDBroadcast(BROADCAST_ACTION_SECURITY)", context)

                } else if (securityEnabled && securitySystemActivated && !showSecurity && !showingSecurity && !canceled) {
                    LocalBroadcastManager.getInstance(context).sendBroadcast(Intent("it.aruba.broadcast.action.no.security"))
                }
            } else {
                LocalBroadcastManager.getInstance(context).sendBroadcast(Intent("it.aruba.broadcast.action.no.security"))
                isChimera.extraCallbackWithResult.ICustomTabsCallback(tag, "onForeground(): lastLoggedUser==null && sendEDBroadcast(BROADCAST_ACTION_NO_SECURITY)", context)
            }
        } else {
            LocalBroadcastManager.getInstance(context).sendBroadcast(Intent("it.aruba.broadcast.action.no.security"))
            isChimera.extraCallbackWithResult.ICustomTabsCallback(tag, "onForeground(): sendEDBroadcast(BROADCAST_ACTION_NO_SECURITY)", context)
        }
        isChimera.extraCallbackWithResult.ICustomTabsCallback(tag, "onForeground(): dopo if else", context)
        // Runs after every branch and passes the same "allegato" key that canSendBroadcast reads
        // on the next ON_START.
        isChimera.extraCallbackWithResult.onNavigationEvent("allegato", false)
    }

    // app moved to background
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onBackground() {
    }

    /**
     * Returns true only when one of three combinations holds. The first is splash running without
     * Folder. The second is MessageDetails running without SendMessage or Folder, with "allegato"
     * false. The third is SendMessage running without MessageDetails or Folder, with "allegato"
     * false. A running Folder makes all three false.
     */
    fun canSendBroadcast(): Boolean {
        val allegato = isChimera.extraCallbackWithResult.extraCallbackWithResult("allegato")
        isChimera.extraCallbackWithResult.ICustomTabsCallback(tag, "onForeground(): allegato: $allegato", context)

        isChimera.extraCallbackWithResult.ICustomTabsCallback(tag, "onForeground(): Splash.instance: ${SplashActivity.currentActivity}," +
                " MessageDetails.ICustomTabsCallback: ${MessageDetails.ICustomTabsCallback}, Folder.asInterface: ${Folder.asInterface}", context)
        // Each activity reference is passed to the same ICustomTabsCallback$Stub function, and its
        // boolean result is taken as that activity's running state.
        val splashIsRunning = `IStatusCallback$Stub$zaa`.`ICustomTabsCallback$Stub`(SplashActivity.currentActivity)
        isChimera.extraCallbackWithResult.ICustomTabsCallback(tag, "onForeground(): splashIsRunning: $splashIsRunning",context)
        val folderIsRunning = `IStatusCallback$Stub$zaa`.`ICustomTabsCallback$Stub`(Folder.asInterface)
        isChimera.extraCallbackWithResult.ICustomTabsCallback(tag, "onForeground(): folderIsRunning: $folderIsRunning", context)
        val messageDetailIsRunning = `IStatusCallback$Stub$zaa`.`ICustomTabsCallback$Stub`(MessageDetails.ICustomTabsCallback)
        isChimera.extraCallbackWithResult.ICustomTabsCallback(tag, "onForeground(): messageDetailIsRunning: $messageDetailIsRunning",context)
        val sendMessageIsRunning = `IStatusCallback$Stub$zaa`.`ICustomTabsCallback$Stub`(SendMessage._instance)
        isChimera.extraCallbackWithResult.ICustomTabsCallback(tag, "onForeground(): sendMessageIsRunning: $sendMessageIsRunning",context)

        // With splash true and folder false the result is true whatever "allegato" is. With
        // messageDetail true, sendMessage false, folder false but allegato true, condition2 is
        // false.
        val condition1 = splashIsRunning && !folderIsRunning
        val condition2 = messageDetailIsRunning && !sendMessageIsRunning && !folderIsRunning && !allegato
        val condition3 = sendMessageIsRunning && !messageDetailIsRunning && !folderIsRunning && !allegato

        return condition1 || condition2 || condition3
    }

}
