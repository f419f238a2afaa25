/*
 * Runs the app's startup as a chain of steps, each step calling the next from its own callback or
 * dialog button. The view-model signal starts version parsing and reading of the launch extras.
 * After that come a root/hook alert, a device-lock alert, a mandatory update check, a server time
 * check, the privacy dialog, and finally login or a token request. Server replies come back
 * through the listener overrides, which store the reply in pendingResponse and end by building the
 * Folder intent and finishing. Results of launched screens return through onActivityResult: 754
 * re-enters the privacy step, 123 closes a pending login, and the rest go to the login client in
 * apiClient.
 */
package it.aruba.pec.mobile.activity.splash

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.app.KeyguardManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Html
import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.core.text.HtmlCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import it.aruba.pec.dexguard.SecurityCheckerException
import it.aruba.pec.helperslide.PagerActivity
import it.aruba.pec.mobile.R
import it.aruba.pec.mobile.activity.BasicActivity
import it.aruba.pec.mobile.activity.Folder
import it.aruba.pec.mobile.activity.MessageDetails
import it.aruba.pec.mobile.activity.ResetAppActivity
import it.aruba.pec.mobile.entity.Account
import it.aruba.pec.mobile.https.retrofit.response_managers.InfoResponseManager
import it.aruba.pec.observable.ApplicationObserver

import java.io.PrintWriter
import java.io.StringWriter
import java.util.Calendar

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import o.ApiKey
import o.GoogleApiClient
import o.`IStatusCallback$Stub` as Stub
import o.`IStatusCallback$Stub$zaa` as zaa
import o.LifecycleActivity
import o.`ListenerHolder$ListenerKey` as ListenerKey
import o.OnConnectionFailedListener
import o.OptionalPendingResult
import o.addApi
import o.addApiIfAvailable
import o.asActivity
import o.await
import o.blockingConnect
import o.enqueue
import o.getCallbackOrNull
import o.getException
import o.getFragment
import o.getISO8601Format
import o.getListenerKey
import o.isChimera
import o.isGooglePlayServicesAvailable
import o.maybeSignIn
import o.onTrimMemory
import o.setResult
import o.unregisterConnectionCallbacks
import o.zzx

import org.json.JSONException
import org.json.JSONObject

class SplashActivity : BasicActivity(), onTrimMemory {

    val tag = "SplashActivity"

    /**
     * The privacy dialog built most recently. It is kept so a new one can replace it cleanly and
     * so onStop can dismiss it.
     */
    private var dialog: AlertDialog? = null

    /**
     * Copied from the launch extras in initialize, together with shortcutId, cid and msgId. A
     * non-null msgId later makes startFolder also open MessageDetails over Folder.
     */
    private var usernameFromShortcuts: String? = null
    private var shortcutId: String? = null
    private var cid: String? = null
    private var msgId: String? = null
    private var notifyId = 0
    private var currentOperation = 0

    /**
     * Filled by retrieveLoggedUser, or by initialize for a change-password launch.
     * buildFolderIntent and the server listeners dereference it with !!, so they expect it to be
     * set by then.
     */
    private var loggedAccount: Account? = null
    private var loggedUsername: String? = null
    /**
     * Guards the mandatory update flow so that proceedAfterCheck starts it at most once for this
     * instance.
     */
    private var updateStarted = false
    /**
     * Cached consent flags, reloaded from storage in afterUpdate and checkPrivacyAndLoggedUser.
     * Only the stored text "true", in any case, counts as accepted.
     */
    private var privacyAccepted = false
    private var privacy2Accepted = false


    /**
     * When true and both consents are stored, checkPrivacyAndLoggedUser skips the dialog and goes
     * straight to proceedToLogin. It is set from the launch extras, or when the no-connection view
     * model posts true.
     */
    private var changePasswordFromLogin = false
    /**
     * Username reported by the login client. When request 123 comes back without RESULT_OK, it
     * names the account to remove before finishing.
     */
    private var pendingUsername: String? = null


    private var privacyDialogAccepted = false
    private var tokenError = false
    /**
     * Login client from the latest login attempt or retry. onActivityResult offers it every result
     * that no earlier branch consumed.
     */
    private var apiClient: zzx? = null

    /**
     * Last reply to the token request. buildFolderIntent reads its "warning" field when Folder
     * opens from onActivityResult or from the Retrofit callbacks.
     */
    private var pendingResponse: JSONObject? = null

    private lateinit var viewModel: unregisterConnectionCallbacks
    private lateinit var viewModelNoConnection: blockingConnect

    /**
     * currentActivity is set in onCreate and cleared to null by most paths that finish this
     * activity. webViewVersion stays 322 until checkWebViewVersion parses an installed version;
     * any class can read it, but only this class can write it.
     */
    companion object {
        var currentActivity: Activity? = null
        var webViewVersion = 322
            private set
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)


        // Closes at once when this check returns true. onResume repeats the check, so an instance
        // brought back to the front is closed the same way.
        if (isGooglePlayServicesAvailable().extraCallbackWithResult(this@SplashActivity)) {
            finish()
            return
        }

        ListenerKey.extraCallbackWithResult("Build.Model", Build.MODEL)

        isChimera.extraCallbackWithResult.ICustomTabsCallback(tag, "onCreate(): inside", this)

        setContentView(R.layout.splash_activity)
        currentActivity = this
        findViewById<ProgressBar>(R.id.splashProgressBar).visibility = View.VISIBLE
        // A RELAUNCH extra replays ApplicationObserver's foreground callback for this activity
        // before startup goes on.
        if (intent.getBooleanExtra("RELAUNCH", false)) {
            val applicationObserver = ApplicationObserver(this)
            applicationObserver.onForeground()
        }

        // Both view models are created before their LiveData is observed. The main one starts the
        // chain through checkWebViewVersion; the no-connection one re-enters the privacy step once
        // a connection is back.
        val splashViewModelFactory = addApi()
        val noConnectionViewModelFactory = enqueue()
        viewModelNoConnection = ViewModelProvider(this, noConnectionViewModelFactory).get(blockingConnect::class.java)
        viewModel = ViewModelProvider(this, splashViewModelFactory).get(unregisterConnectionCallbacks::class.java)
        viewModel.onNavigationEvent(this)

        viewModel.extraCallbackWithResult().observe(this, Observer<Boolean> {
            checkWebViewVersion(it)
        })

        viewModelNoConnection.onMessageChannelReady().observe(this, Observer<Boolean> {
            showRetryIfConnected(it)
        })


    }


    /**
     * Acts only when the main view model posts true. It sets webViewVersion from the installed
     * package, runs initialize, and can start the security chain directly.
     */
    private fun checkWebViewVersion(it: Boolean?) {
        if (it!!) {
            val packageInfo = getFragment.asBinder(this)
            if (packageInfo != null) {
                isChimera.extraCallbackWithResult.ICustomTabsCallback(tag, "onCreate(): Trovata: " + packageInfo.packageName + ", version: " + packageInfo.versionName, this)

                // Versione nel formato "x.y.z-suffisso": si tolgono i punti e si tiene la parte prima del trattino
                var tmp = getFragment.extraCallback(this, true)
                tmp = tmp.replace(".", "")
                tmp = tmp.substring(0, tmp.indexOf("-"))

                // For "5.1.2-release", the steps give "512-release" and then "512", so
                // webViewVersion becomes 512. buildFolderIntent later compares this value with the
                // stored one to decide on a cache clear.
                webViewVersion = Integer.parseInt(tmp)
            } else {
                isChimera.extraCallbackWithResult.onNavigationEvent(tag, "onCreate(): Nessuna webview installata!!", this)
            }
            // initialize runs whether or not a package was found; with none found, webViewVersion
            // keeps its default of 322.
            initialize()


            // A restartLogin extra starts the root/hook and device-lock chain right after the
            // extras are read.
            if (intent.getBooleanExtra("restartLogin", false)) {
                extraCallbackWithResult()
            }
        }
    }

    /**
     * Acts only on true. It shows the splash layout again and forces changePasswordFromLogin, so a
     * user with both consents stored goes straight to login without the dialog.
     */
    private fun showRetryIfConnected(it: Boolean?) {
        if (it!!) {
            findViewById<View>(R.id.SplashLayout).visibility = View.VISIBLE
            changePasswordFromLogin = true
            isChimera.extraCallbackWithResult.ICustomTabsCallback(tag, "riprovaButtonData.observe(): inside", this)
            checkPrivacyAndLoggedUser()
        }
    }


    override fun onResume() {
        super.onResume()
        if (isGooglePlayServicesAvailable().extraCallbackWithResult(this@SplashActivity)) {
            finish()
            return
        }
    }

    /**----------------------------------------------------------------------------------
     Metodi
     --------------------------------------------------------------------------------- */


    private fun initialize() {
        // Reads the launch extras into fields. Nothing is read when the OnConnectionFailedListener
        // check below returns true.
        isChimera.extraCallbackWithResult.ICustomTabsCallback(tag, "initialized()", this)

        getListenerKey.onMessageChannelReady(this)

        if (OnConnectionFailedListener.onMessageChannelReady(this)) {
            return
        }

        val extras = intent.extras

        if (extras != null) {
            //Recupero dei dati relativi allo shortcut
            usernameFromShortcuts = extras.getString("shortcut")
            shortcutId = extras.getString("id")
            cid = extras.getString("cid")
            msgId = extras.getString("msg-id")
            // notifyId and currentOperation fall back to 0 when the extras do not contain them.
            notifyId = extras.getInt("notifyId")
            currentOperation = extras.getInt("currentOperation")
            changePasswordFromLogin = extras.getBoolean("changePasswordFromLogin", false)
            // A change-password launch builds an Account from the "username" extra, so
            // proceedToLogin has a username even without a stored account.
            if (changePasswordFromLogin) {
                isChimera.extraCallbackWithResult.ICustomTabsCallback(tag, "onCreate(): changePasswordFromLogin: true", this)
                loggedAccount = Account()
                loggedAccount!!.setUsername(extras.getString("username"))
                loggedUsername = loggedAccount!!.getUsername()
            }

            // A shortcut username takes precedence over cid; the two branches run the same steps
            // on their own value. A JSONException from the nested zaa call is reported and closes
            // the activity before Folder.onPostMessage is set.
            if (usernameFromShortcuts != null) {
                isChimera.extraCallbackWithResult.ICustomTabsCallback(tag, "onCreate(): usernameFromShortcuts: $usernameFromShortcuts", this)
                zaa.ICustomTabsCallback(this, usernameFromShortcuts)
                try {
                    Stub.onMessageChannelReady_3.extraCallback(zaa.extraCallback(this, usernameFromShortcuts))
                } catch (e: JSONException) {
                    ListenerKey.onMessageChannelReady(e)
                    isChimera.extraCallbackWithResult.onNavigationEvent(tag, "Error(1039)" + isChimera.extraCallbackWithResult.onNavigationEvent(e), this)
                    e.printStackTrace()
                    finish()
                    return
                }

                zaa.onNavigationEvent(this, null)
                Folder.onPostMessage = true

            } else if (cid != null) {
                isChimera.extraCallbackWithResult.ICustomTabsCallback(tag, "onCreate(): cid: $cid", this)
                zaa.ICustomTabsCallback(this, cid)
                try {
                    Stub.onMessageChannelReady_3.extraCallback(zaa.extraCallback(this, cid))
                } catch (e: JSONException) {
                    ListenerKey.onMessageChannelReady(e)
                    isChimera.extraCallbackWithResult.onNavigationEvent(tag, "Error(1039)" + isChimera.extraCallbackWithResult.onNavigationEvent(e), this)
                    e.printStackTrace()
                    finish()
                    return
                }

                zaa.onNavigationEvent(this, null)
                Folder.onPostMessage = true
            }
        }
    }

    /* ----------------------------------------------------------------------------------
     GESTISCO LA NAVIGAZIONE DEL SISTEMA
     Controllo root/hook del dispositivo, poi il device Lock.
     --------------------------------------------------------------------------------- */

    override fun extraCallbackWithResult() {
        isChimera.extraCallbackWithResult.ICustomTabsCallback(tag, "navToNextActitvity()", this)

        // Controllo Root
        var testRooted = true
        // testRooted starts true and becomes false only when both checks return without throwing.
        // A SecurityCheckerException names the failing check in its message. Any other exception
        // also leaves testRooted true, with no name recorded, so the alert still shows but neither
        // event is logged.
        var valueWhichTestIsFailed: String? = null
        try {
            val fingerPrintingController = getISO8601Format(this@SplashActivity)
            fingerPrintingController.extraCallback()

            fingerPrintingController.onNavigationEvent()
            testRooted = false
        } catch (se: SecurityCheckerException) {
            valueWhichTestIsFailed = se.message
            testRooted = true
        } catch (e: Exception) {
            //Tutti gli altri errori non li valuto
        }

        val preferencesToken = Stub.onMessageChannelReady_3.extraCallback()

        // The alert appears only while the stored RootedDeviceCheck flag is false. The flag is
        // saved right after show(), so later launches go straight to checkKeyguardAndSecurity. A
        // message naming one of the two checks also records a rooted_device or hooked_device
        // event.
        if (testRooted && (preferencesToken.getBoolean("RootedDeviceCheck", false) == false)) { // Don't show the alert if we've already showed it
            if (valueWhichTestIsFailed == "isDeviceRooted") {
                getCallbackOrNull.extraCallback(this@SplashActivity, "rooted_device", null)
            }

            if (valueWhichTestIsFailed == "isApplicationHooked") {
                getCallbackOrNull.extraCallback(this@SplashActivity, "hooked_device", null)
            }

            val builderHookedAndRootedDevice = AlertDialog.Builder(this@SplashActivity)
            builderHookedAndRootedDevice.setTitle(R.string.alert)
            builderHookedAndRootedDevice.setMessage(R.string.alert_security_rooted_rom_message)
            // Only the confirm button continues, so the following checks wait until the user
            // acknowledges the alert.
            builderHookedAndRootedDevice.setPositiveButton(R.string.confirm) { dialog, which ->
                checkKeyguardAndSecurity()
            }
            builderHookedAndRootedDevice.show()
            preferencesToken.edit().putBoolean("RootedDeviceCheck", true).apply()

        } else {
            checkKeyguardAndSecurity()
        }
    }

    /**
     * Decides whether to show the device-lock alert, using the lock state, the
     * isDeviceTouchIdEnabled flag, whether accounts exist and the securityEnabled preference.
     */
    private fun checkKeyguardAndSecurity() {
        //Controllo se device Lock e pin di accesso
        val mKeyguardManager = getSystemService(Activity.KEYGUARD_SERVICE) as KeyguardManager
        val isDeviceLocked = isChimera.extraCallbackWithResult.extraCallback(mKeyguardManager)
        val isDeviceTouchIdEnabled = addApiIfAvailable.onNavigationEvent.onRelationshipValidationResult(this@SplashActivity)
        val hasAccounts = addApiIfAvailable.onNavigationEvent.extraCallback(this@SplashActivity).isNotEmpty()
        val isSecurityEnabled = isChimera.extraCallbackWithResult.extraCallbackWithResult("securityEnabled")

        // Example: accounts exist, the device is unlocked and securityEnabled is on, so the alert
        // shows. The alert also shows whenever isDeviceTouchIdEnabled is false. A locked device
        // with that flag true goes straight to runUpdateCheck(false).
        if ((hasAccounts && !isDeviceLocked && isSecurityEnabled) || !isDeviceTouchIdEnabled) {
            addApiIfAvailable.onNavigationEvent.onNavigationEvent(this@SplashActivity)

            // On an unlocked device, the stored securityEnabled preference is also switched off.
            if (!isDeviceLocked) {
                isChimera.extraCallbackWithResult.onNavigationEvent("securityEnabled", false)
            }
            val builderLock = AlertDialog.Builder(this@SplashActivity)
            builderLock.setTitle(R.string.alert_lock_title)
            builderLock.setMessage(R.string.alert_lock_message)
            // The alert path passes isAfterAlert = true. That later sends afterUpdate into the 754
            // round trip, whatever the stored consents are.
            builderLock.setPositiveButton(R.string.setup_enable_device_lock_button_title) { dialog, which ->
                runUpdateCheck(true)
            }
            builderLock.show()
        } else {
            runUpdateCheck(false)
        }
    }

    /**
     * await receives proceedAfterCheck as its callback, and onNavigationEvent on the returned
     * object starts it.
     */
    private fun runUpdateCheck(isAfterAlert: Boolean) {
        await(this) {
            proceedAfterCheck(isAfterAlert)
        }.onNavigationEvent()

    }
    private fun proceedAfterCheck(isAfterAlert: Boolean) {
        var isSecurityOK: Boolean
        try {
            // An IllegalStateException closes every activity in the task through finishAffinity.
            // Any other exception is reported and counted as a pass.
            isSecurityOK = LifecycleActivity.onMessageChannelReady.extraCallback(this@SplashActivity, findViewById<View>(R.id.SplashLayout))
        } catch (e: IllegalStateException) {
            ListenerKey.onMessageChannelReady(e)
            // il problema è che non posso controllare lo status del device
            finishAffinity()
            return
        } catch (e: Exception) {
            ListenerKey.onMessageChannelReady(e)
            isSecurityOK = true
        }

        if (isSecurityOK) {
            // When this returns false, the update flow gets this activity class, the launcher icon
            // and a fixed version string. The first lambda returns the update button of the
            // forced-update screen, and the second resumes the chain at checkTime. When it returns
            // true, or the security check fails, this method only logs and goes no further.
            if (!OnConnectionFailedListener.onMessageChannelReady(this@SplashActivity)) {
                val activity: Activity = this@SplashActivity
                val cls: Class<*>? = SplashActivity::class.java
                val icon = R.mipmap.ic_launcher
                val versionName = "5.0.0-release"
                // Mostra la schermata di aggiornamento obbligatorio e restituisce il pulsante di update
                val lambda: () -> View = {
                    setContentView(R.layout.mandatory_update)
                    val updateRequired = findViewById<TextView>(R.id.update_required)
                    updateRequired.text = HtmlCompat.fromHtml(getString(R.string.msg_force_update), 0)
                    findViewById<View>(R.id.update)
                }
                val lambda2: () -> Unit = { checkTime(isAfterAlert) }
                // While the update flow is already running, a second call only logs and returns.
                if (!this.updateStarted) {
                    this.updateStarted = true
                    OnConnectionFailedListener.onMessageChannelReady(
                            activity,
                            cls,
                            icon,
                            versionName,
                            lambda,
                            lambda2
                    )
                    return
                }
                isChimera.extraCallbackWithResult.ICustomTabsCallback(tag, "navToNextActitvity(): updateFunctionStarted", this)
                return
            }
            isChimera.extraCallbackWithResult.ICustomTabsCallback(tag, "navToNextActitvity(): completeUpdate", this@SplashActivity)
        }
    }


    /* ----------------------------------------------------------------------------------
      Al termine del controllo di update del dispositivo entro nel check della data
     --------------------------------------------------------------------------------- */
    private fun checkTime(isAfterAlert: Boolean) {

        // Asks for a reference timestamp for the device time zone. Both callbacks move to the UI
        // thread because they show dialogs or start activities. A failed lookup skips the
        // comparison and goes on to afterUpdate.
        maybeSignIn.ICustomTabsCallback(Calendar.getInstance().timeZone, object : maybeSignIn.ICustomTabsCallback {
            override fun onMessageChannelReady(timestamp: Long) {
                runOnUiThread {

                    // Example: a device clock 90 000 ms ahead gives timeDifference = 90000, which
                    // is above the 60000 bound, so the alert shows. A clock 30 000 ms off in
                    // either direction passes.
                    val timeDifference = System.currentTimeMillis() - timestamp

                    // Tolleranza di un minuto rispetto all'orario ricevuto
                    if (timeDifference > 60 * 1000L || timeDifference < -60 * 1000L) {
                        ListenerKey.ICustomTabsCallback("time error = $timeDifference ms")
                        ListenerKey.onMessageChannelReady(Exception("CheckTime Error"))
                        // alert di orario errato.
                        val timeAlertBuilder = AlertDialog.Builder(this@SplashActivity)
                        timeAlertBuilder.setTitle(R.string.attention)
                        timeAlertBuilder.setMessage(R.string.error_sync_time) // dialog message
                        // OK repeats the whole lookup, so the user stays on this alert until the
                        // clock is within range.
                        timeAlertBuilder.setPositiveButton(R.string.ok) { dialog, id ->
                            checkTime(isAfterAlert)
                        }
                        timeAlertBuilder.setCancelable(false) // blocks back button and outside touch
                        timeAlertBuilder.show()

                    } else {
                        afterUpdate(isAfterAlert)
                    }
                }
            }

            override fun extraCallback(e: Exception) {
                runOnUiThread {
                    afterUpdate(isAfterAlert)
                }

            }
        })
    }

    /**
     *   Logica prima di prendere un Token
     */
    private fun afterUpdate(isAfterAlert: Boolean) {
        // Reloads both consent flags, runs the same security check as proceedAfterCheck, then
        // picks between the 754 round trip and login.
        isChimera.extraCallbackWithResult.ICustomTabsCallback(tag, "afterUpdate()", this)

        try {
            privacyAccepted = getFragment.ICustomTabsCallback(this, "privacy").toBoolean()
            isChimera.extraCallbackWithResult.ICustomTabsCallback(tag, "afterUpdate(): privacy: $privacyAccepted", this)
            privacy2Accepted = getFragment.ICustomTabsCallback(this, "privacy2").toBoolean()
            isChimera.extraCallbackWithResult.ICustomTabsCallback(tag, "afterUpdate(): privacy2: $privacy2Accepted", this)
        } catch (e: SecurityException) {
            e.printStackTrace()
            isChimera.extraCallbackWithResult.onNavigationEvent(tag, "Error(afterUpdate): " + isChimera.extraCallbackWithResult.onNavigationEvent(e), this)
            // If reading the consents throws a SecurityException, onNavigationEvent(true) is
            // called and the method carries on with the flags it already had.
            onNavigationEvent(true)
        }

        var isSecurityOK: Boolean
        try {
            isSecurityOK = LifecycleActivity.onMessageChannelReady.extraCallback(this@SplashActivity, findViewById<View>(R.id.SplashLayout))
        } catch (e: IllegalStateException) {
            ListenerKey.onMessageChannelReady(e)
            // il problema è che non posso controllare lo status del device
            finishAffinity()
            return
        } catch (e: Exception) {
            ListenerKey.onMessageChannelReady(e)
            isSecurityOK = true
        }

        if (isSecurityOK) {
            // zzx gets a launcher for request 754 plus a fallback that calls onActivityResult(754,
            // 0, null) directly. Either way, the result lands in checkPrivacyAndLoggedUser, which
            // chooses between the dialog and login.
            if (isAfterAlert) {
                zzx(this).ICustomTabsCallback({ intentLogout -> startActivityForResult(intentLogout, 754) }, {
                    onActivityResult(
                            754,
                            0,
                            null
                    )
                })
                isChimera.extraCallbackWithResult.ICustomTabsCallback(tag, "afterUpdate(): else", this)
            } else {
                // With both consents stored, a failure to load the account is only reported.
                // proceedToLogin then opens the login screen if no username is known.
                if (privacyAccepted && privacy2Accepted) {
                    isChimera.extraCallbackWithResult.ICustomTabsCallback(tag, "afterUpdate(): privacy && privacy2", this)

                    try {
                        retrieveLoggedUser()
                    } catch (e: Exception) {
                        e.printStackTrace()
                        ListenerKey.onMessageChannelReady(e)
                    }

                    proceedToLogin()
                } else {
                    zzx(this).ICustomTabsCallback({ intentLogout -> startActivityForResult(intentLogout, 754) }, {
                        onActivityResult(
                                754,
                                0,
                                null
                        )
                    })
                    isChimera.extraCallbackWithResult.ICustomTabsCallback(tag, "afterUpdate(): else", this)
                }
            }
        }
    }

    /**
     * Recupero l'account dell'ultimo Utente loggato
     */
    private fun retrieveLoggedUser() {


        // Tries the Stub store first and falls back to zaa.onPostMessage. loggedUsername follows
        // the result and is reset to null when neither source has an account.
        isChimera.extraCallbackWithResult.ICustomTabsCallback(tag, "retrieveLoggedUser(): inside", this)

        loggedAccount = Stub.onMessageChannelReady_3.onRelationshipValidationResult()
        if (loggedAccount == null) {
            isChimera.extraCallbackWithResult.ICustomTabsCallback(tag, "retrieveLoggedUser(): loggedAccount == null", this)
            loggedAccount = zaa.onPostMessage(this)
        }

        if (loggedAccount != null) {
            isChimera.extraCallbackWithResult.ICustomTabsCallback(tag, "retrieveLoggedUser(): trovato Account dell\'ultimo utente loggato ", this)
            loggedUsername = loggedAccount!!.getUsername()
            isChimera.extraCallbackWithResult.ICustomTabsCallback(tag, "retrieveLoggedUser(): username: $loggedUsername", this)
        } else {
            isChimera.extraCallbackWithResult.ICustomTabsCallback(tag, "retrieveLoggedUser(): non è stato trovato nessun Account dell\'ultimo utente loggato ", this)
            loggedUsername = null
        }
    }

    /**
     * Controllo a schermo la privacy policy
     */
    private fun checkPrivacyAndLoggedUser() {


        isChimera.extraCallbackWithResult.ICustomTabsCallback(tag, "checkPrivacyAndLoggedUser(): inside", this)

        // Unlike the other security checks, an exception other than IllegalStateException keeps
        // the default of true, and the method carries on.
        var isSecurityOK = true
        try {
            isSecurityOK = LifecycleActivity.onMessageChannelReady.extraCallback(this@SplashActivity, findViewById<View>(R.id.SplashLayout))
        } catch (e: IllegalStateException) {
            ListenerKey.onMessageChannelReady(e)
            finishAffinity()
            return
        } catch (e: Exception) {
            ListenerKey.onMessageChannelReady(e)
        }

        if (isSecurityOK) {
            try {
                retrieveLoggedUser()
            } catch (e: Exception) {
                ListenerKey.onMessageChannelReady(e)
                e.printStackTrace()
                isChimera.extraCallbackWithResult.onNavigationEvent(tag, "Error(checkPrivacyAndLoggedUser): " + isChimera.extraCallbackWithResult.onNavigationEvent(e), this)
                // These flags still hold the values from before this call reloads them. The
                // activity closes on a failed account load only if both consents were already
                // true.
                if (privacyAccepted && privacy2Accepted) {
                    finish()
                    currentActivity = null
                }
            }

            try {
                privacyAccepted = getFragment.ICustomTabsCallback(this, "privacy").toBoolean()
                isChimera.extraCallbackWithResult.ICustomTabsCallback(tag, "checkPrivacyAndLoggedUser(): privacy: $privacyAccepted", this)
                privacy2Accepted = getFragment.ICustomTabsCallback(this, "privacy2").toBoolean()
                isChimera.extraCallbackWithResult.ICustomTabsCallback(tag, "checkPrivacyAndLoggedUser(): privacy2: $privacy2Accepted", this)
            } catch (e: SecurityException) {
                ListenerKey.onMessageChannelReady(e)
                e.printStackTrace()
                isChimera.extraCallbackWithResult.onNavigationEvent(tag, "Error(checkPrivacyAndLoggedUser): " + isChimera.extraCallbackWithResult.onNavigationEvent(e), this)
            }

            if (changePasswordFromLogin && (privacyAccepted && privacy2Accepted)) {
                isChimera.extraCallbackWithResult.ICustomTabsCallback(tag, "checkPrivacyAndLoggedUser(): changePasswordFromLogin = true", this)
                proceedToLogin()

            } else {

                // The condition reduces to !privacy2Accepted. For example, privacy false with
                // privacy2 true goes to proceedToLogin, while privacy true with privacy2 false
                // shows the dialog.
                if ((!privacyAccepted && !privacy2Accepted) || (privacyAccepted && !privacy2Accepted)) {
                    isChimera.extraCallbackWithResult.ICustomTabsCallback(tag, "checkPrivacyAndLoggedUser(): alert privacy mai mostrato ", this)
                    val builder = AlertDialog.Builder(this)
                    builder.setCancelable(false) // blocks back button and outside touch
                    val view = TextView(this)
                    // API 24 and later take the flags overload of fromHtml; older versions only
                    // have the deprecated one-argument form.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        view.text = Html.fromHtml(getString(R.string.text_privacy_first_time), Html.FROM_HTML_MODE_LEGACY)
                    } else {
                        @Suppress("DEPRECATION")
                        view.text = Html.fromHtml(getString(R.string.text_privacy_first_time))
                    }
                    // Apre nel browser solo i link https toccati nel testo
                    view.movementMethod = object : LinkMovementMethod() {
                        // On a finger lift, the touch point is shifted by padding and scroll into
                        // layout coordinates, then mapped to a line and a character offset, and
                        // the URLSpan at that offset is looked up. Every tap on a link is
                        // consumed, but only URLs starting with https open in a viewer. All other
                        // touches keep the default handling.
                        override fun onTouchEvent(widget: TextView, buffer: Spannable, event: MotionEvent): Boolean = when (event.action) {
                            MotionEvent.ACTION_UP -> {
                                val x = event.x.toInt()
                                val y = event.y.toInt()
                                val tx = widget.totalPaddingLeft
                                val ty = widget.totalPaddingTop
                                val scrollx = widget.scrollX
                                val scrolly = widget.scrollY
                                val layout = widget.layout
                                val off = layout.getOffsetForHorizontal(layout.getLineForVertical(y - ty + scrolly), (x - tx + scrollx).toFloat())
                                val link = buffer.getSpans(off, off, URLSpan::class.java)
                                if (link.isNotEmpty()) {
                                    val url = link[0].url
                                    if (url.startsWith("https")) {
                                        val i = Intent(Intent.ACTION_VIEW)
                                        i.data = Uri.parse(url)
                                        startActivityForResult(i, 0)
                                    }
                                    true
                                } else {
                                    super.onTouchEvent(widget, buffer, event)
                                }
                            }
                            else -> {
                                super.onTouchEvent(widget, buffer, event)
                            }
                        }
                    }
                    view.setPadding(30, 20, 5, 30)
                    view.textSize = 16f
                    builder.setView(view)
                    builder.setTitle(getString(R.string.privacy_title))
                    // Accepting stores both consents and re-runs checkTime(false). afterUpdate
                    // then finds both flags true and moves on to loading the account and logging
                    // in.
                    builder.setPositiveButton(getString(R.string.accept), DialogInterface.OnClickListener { dialog, id ->
                        getFragment.extraCallback(this, "privacy", true)
                        getFragment.extraCallback(this, "privacy2", true)
                        checkTime(false)
                        privacyDialogAccepted = true
                    })
                            .setNegativeButton(
                                    getString(R.string.back_and_close),
                                    DialogInterface.OnClickListener { dialog, id ->
                                        finish()
                                        currentActivity = null
                                    })

                    // Any earlier dialog is dismissed before the field is replaced, so only one
                    // privacy dialog is ever on screen.
                    if (dialog != null) {
                        if (dialog!!.isShowing) {
                            dialog!!.dismiss()
                        }
                    }

                    dialog = builder.create()

                    // The dialog is stored either way but shown only when this zaa check returns
                    // true.
                    if (zaa.`ICustomTabsCallback$Stub`(this)) {
                        dialog!!.show()
                    }
                } else {
                    isChimera.extraCallbackWithResult.ICustomTabsCallback(tag, "checkPrivacyAndLoggedUser(): alert privacy già mostrato ma username != null", this)
                    proceedToLogin()
                }
            }
        }
    }

    /**
     * Dismissing here keeps the dialog from staying attached to a stopped activity. A new one is
     * built the next time checkPrivacyAndLoggedUser runs.
     */
    override fun onStop() {
        isChimera.extraCallbackWithResult.ICustomTabsCallback(tag,"onStop(): inside",this)
        super.onStop()
        if (dialog != null && dialog!!.isShowing) {
            dialog!!.dismiss()
        }
    }


    /**
     * If a username is known and the loaded account also carries one, loadUserAndStart sends the
     * token request. Otherwise the login client starts with no preset username.
     */
    private fun proceedToLogin() {
        isChimera.extraCallbackWithResult.ICustomTabsCallback(tag,"run(): inside",this)
        if (loggedUsername == null) {
            isChimera.extraCallbackWithResult.ICustomTabsCallback(tag,"run(): else",this)
            startLoginActivity(null)
        } else {
            if (loggedAccount != null && loggedAccount!!.getUsername() != null) {
                isChimera.extraCallbackWithResult.ICustomTabsCallback(tag,"run(){ Companion.token }",this)
                loadUserAndStart(loggedAccount?.getUsername())
            } else {
                startLoginActivity(null)
            }
        }
    }

    /**
     * The new client is stored in apiClient before it launches anything. onActivityResult can then
     * hand it the result of the screen it starts under its own request code.
     */
    private fun startLoginActivity(overrideUsername: String?) {
        this.apiClient = zzx(this@SplashActivity)
        this.apiClient!!.extraCallback(overrideUsername) { intent, requestCode ->
            startActivityForResult(
                    intent,
                    requestCode
            )

        }

    }
    /**-------------------------------------------------------------------------------------
     LOGICA DI STARTUP DELL'APPLICAZIONE
     ---------------------------------------------------------------------------------------*/

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        isChimera.extraCallbackWithResult.ICustomTabsCallback(tag, "onActivityResult(): inside", this)
        // Branches are tested top to bottom, and only the first match runs.
        when {
            // For 123 without RESULT_OK, the pending username is removed from both stores, with
            // errors from the second store ignored, and then the activity closes.
            requestCode == 123 && resultCode != Activity.RESULT_OK -> {
                if (pendingUsername != null) {
                    addApiIfAvailable.onNavigationEvent.extraCallbackWithResult(this@SplashActivity, pendingUsername!!)
                    try {
                        zaa.extraCallbackWithResult(this@SplashActivity, pendingUsername)
                    } catch (e: Exception) {
                    }
                }
                finish()
            }
            // For 123 with RESULT_OK, Folder opens from the stored reply. PagerActivity is added
            // when the zaa check is true, and then the activity finishes.
            requestCode == 123 && resultCode == Activity.RESULT_OK -> try {
                val folderIntent = buildFolderIntent(pendingResponse)
                startActivity(folderIntent)

                if (zaa.extraCallbackWithResult(this)) {
                    zaa.extraCallbackWithResult(this, true)
                    startActivity(Intent(this@SplashActivity, PagerActivity::class.java))
                }
                finish()
                currentActivity = null
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            requestCode == 754 -> checkPrivacyAndLoggedUser()
            // For 11 without RESULT_OK, getFragment.onNavigationEvent is called; the log line tags
            // this as a reset.
            requestCode == 11 && resultCode != Activity.RESULT_OK -> {
                isChimera.extraCallbackWithResult.ICustomTabsCallback("RESULT", "RESULT_RESET")
                getFragment.onNavigationEvent(this)
            }

            // This condition is evaluated for every code not matched above. When it returns true,
            // the result counts as handled; the lambda given to it resumes the chain at
            // checkTime(false).
            OnConnectionFailedListener.extraCallback(requestCode, resultCode, {
                checkTime(false)
            }) -> {
            }
            else -> {
                // Remaining results go to the login client, which reports through onLoginResult
                // and returns true when it used the code. Otherwise the base class handles them.
                val client = apiClient
                if (client != null) {
                    if (client.ICustomTabsCallback(requestCode, data) { success: Boolean, username: String? -> onLoginResult(success, username) }) return
                }

                super.onActivityResult(requestCode, resultCode, data)
            }
        }
    }

    /**
     * Keeps the username for the 123 cleanup. A failure reloads the stored account and offers a
     * retry with its username. Success without a stored account also ends in the retry screen;
     * otherwise a token request with code 33 is sent, and its reply arrives through the listener
     * overrides.
     */
    private fun onLoginResult(success: Boolean, username: String?) {
        pendingUsername = username
        if (!success) {
            retrieveLoggedUser()
            showRetryDialog(loggedAccount?.getUsername())
        } else {
            retrieveLoggedUser()
            if (loggedAccount == null) {
                showRetryDialog(null)
            } else {
                val operationForToken = getException.extraCallback()
                ApiKey(this@SplashActivity).ICustomTabsCallback(
                        operationForToken,
                        this@SplashActivity,
                        33,
                        null
                )
            }
        }

    }

    /**
     * Shows a full-screen dialog that the user cannot cancel. Retry builds a fresh login client
     * whose launches go through SplashOnTransact, so their results return to onActivityResult. The
     * guide button opens a help page in a browser.
     */
    private fun showRetryDialog(loggedUsername: String?) {
        val dialog = Dialog(this, android.R.style.Theme_Black_NoTitleBar)
        dialog.setContentView(R.layout.error_retry_login)

        val guideButton = dialog.findViewById<Button>(R.id.guide)
        guideButton.setOnClickListener {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://help.example/app/cosa-fare-in-caso-di-mancato-accesso-app.aspx/")))
        }
        val retryButton = dialog.findViewById<Button>(R.id.retry)
        retryButton.setOnClickListener {
            dialog.dismiss()

            apiClient = zzx(this@SplashActivity)
            apiClient!!.extraCallback(loggedUsername, SplashOnTransact(this))
        }

        dialog.setCancelable(false)

        // show() is posted to the main looper and any exception from it is swallowed, so a call
        // made while the activity is closing does not crash.
        Handler(Looper.getMainLooper()).post {
            try {
                dialog.show()
            } catch (e: Exception) {
            }
        }



    }

    /**
     * Handles a Retrofit success. The LifecycleActivity call gets a one-slot array it may fill to
     * cancel, and it returns true when it has dealt with the reply itself. Otherwise the username
     * is passed to zaa, and Folder opens from pendingResponse unless the slot was filled.
     */
    override fun extraCallbackWithResult(response: Any) {
        isChimera.extraCallbackWithResult.ICustomTabsCallback(tag, "onSuccessRetrofit(): inside", this)
        val canceled = arrayOfNulls<setResult>(1)
        if (!LifecycleActivity.onMessageChannelReady.onNavigationEvent(
                        this@SplashActivity,
                        this@SplashActivity,
                        response,
                        canceled,
                        loggedAccount!!
                )) {

            zaa.ICustomTabsCallback(this, loggedAccount!!.getUsername())
            if (canceled[0] == null) {
                try {
                    val intent = buildFolderIntent(pendingResponse!!)
                    startActivity(intent)
                    finish()
                    currentActivity = null
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        }
    }


    /**
     * Stores the reply for buildFolderIntent, and only code 33 is processed further. If "result"
     * is true, the reply and account go to getFragment; if false, the "error" text is reported,
     * which is empty when the field is missing. Both cases then fetch app info. A missing "result"
     * field throws JSONException, which the catch reports.
     */
    override fun onMessageChannelReady(responseQuota: JSONObject, code: Int, responseString: String?) {
        isChimera.extraCallbackWithResult.ICustomTabsCallback(tag,"onSuccess(): inside",this)
        this.pendingResponse = responseQuota

        try {
            isChimera.extraCallbackWithResult.ICustomTabsCallback(tag,"onSuccess(): il server ha risposto",this)
            findViewById<ProgressBar>(R.id.splashProgressBar).visibility = View.GONE
            if (code == 33) {
                val errorMessage = responseQuota.optString("error")
                if (responseQuota.getBoolean("result")) {
                    getFragment.extraCallbackWithResult(loggedAccount, responseQuota)
                } else {
                    asActivity.extraCallback.onNavigationEvent(code, errorMessage)
                }
                fetchInfoThenNavigate(responseQuota)
            }
        } catch (e: Exception) {
            ListenerKey.onMessageChannelReady(e)
            val sw = StringWriter()
            e.printStackTrace(PrintWriter(sw))
        }

    }



    /**
     * A NoConnectionError string swaps the splash layout for the no-connection container. The
     * fragment is added only if none with that tag exists, so repeated errors do not stack
     * fragments. A failed code 33 still reaches Folder through fetchInfoThenNavigate(null), just
     * without a warning. Other errors show a dialog, gated by the same zaa check.
     */
    override fun onNavigationEvent(error: Any?, integer: Int?) {
        val str = "onError(): il server ha risposto con errore: $error"
        isChimera.extraCallbackWithResult.ICustomTabsCallback(tag, str, this)
        findViewById<ProgressBar>(R.id.splashProgressBar).visibility = View.GONE
        if (error is String && error == "NoConnectionError") {
            if (zaa.`ICustomTabsCallback$Stub`(this)) {
                val fragment = supportFragmentManager.findFragmentByTag("noConnectionFrag")
                if (fragment == null) {
                    findViewById<View>(R.id.SplashLayout).visibility = View.GONE
                    findViewById<FrameLayout>(R.id.noConnectionFrameLayout).visibility = View.VISIBLE
                    supportFragmentManager.beginTransaction().
                            add(R.id.no_connection_fragment_container, GoogleApiClient.ICustomTabsCallback.extraCallback() as Fragment, "noConnectionFrag").
                            commit()
                }
            }
            return
        }

        if (integer != null && integer == 33) {
            fetchInfoThenNavigate(null)
        } else if (zaa.`ICustomTabsCallback$Stub`(this)) {
            OptionalPendingResult.onNavigationEvent(
                    this@SplashActivity,
                    getString(R.string.error),
                    getString(R.string.msg_error_check_connection),
                    R.drawable.dialog_error_icon
            )
        }
    }

    /**
     * Chiamata informazioni sulla APP, poi apertura della Folder
     */
    private fun fetchInfoThenNavigate(responseQuota: JSONObject?) {
        // Requests app info, and on either success or error opens Folder from responseQuota, adds
        // PagerActivity when the zaa check is true, and finishes. Only the success path lets the
        // LifecycleActivity handler stop or cancel navigation. The other three callbacks have
        // empty bodies.
        val context: Context = this
        isChimera.extraCallbackWithResult.onNavigationEvent(context)
        InfoResponseManager.info(
                this,
                object : onTrimMemory {

                    override fun extraCallbackWithResult(response: Any) {
                        val canceled = arrayOfNulls<setResult>(1)
                        val res = LifecycleActivity.onMessageChannelReady.onNavigationEvent(
                                this@SplashActivity,
                                this,
                                response,
                                canceled,
                                loggedAccount!!
                        )

                        if (res) {
                            return
                        }

                        // A filled slot means the handler cancelled navigation, so nothing opens
                        // and this activity stays.
                        if (canceled[0] == null) {
                            try {
                                val intent = buildFolderIntent(responseQuota)
                                startFolder(intent)

                                if (zaa.extraCallbackWithResult(this@SplashActivity)) {
                                    zaa.extraCallbackWithResult(this@SplashActivity, true)
                                    startActivity(Intent(this@SplashActivity, PagerActivity::class.java))
                                }
                                finish()
                                currentActivity = null
                            } catch (e: JSONException) {
                                e.printStackTrace()
                            }
                        }
                    }

                    override fun ICustomTabsCallback(error: Any) {
                        try {
                            val intent = buildFolderIntent(responseQuota)
                            startFolder(intent)
                            if (zaa.extraCallbackWithResult(this@SplashActivity)) {
                                zaa.extraCallbackWithResult(this@SplashActivity, true)
                                startActivity(Intent(this@SplashActivity, PagerActivity::class.java))
                            }
                            finish()
                            currentActivity = null
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    }

                    override fun onMessageChannelReady(response: JSONObject, code: Int, responseString: String?) {
                    }

                    override fun onNavigationEvent(error: Any) {

                    }

                    override fun onNavigationEvent(error: Any?, operationCode: Int?) {

                    }
                }
        )
    }



    /**
     * On a Retrofit error, Folder still opens from the stored reply. pendingResponse is expected
     * to have been set by an earlier onMessageChannelReady.
     */
    override fun ICustomTabsCallback(error: Any) {
        isChimera.extraCallbackWithResult.ICustomTabsCallback(tag, "onErrorRetrofit(): inside", this)
        zaa.ICustomTabsCallback(this, loggedAccount!!.getUsername())
        try {
            val intent = buildFolderIntent(pendingResponse!!)
            startActivity(intent)
            finish()
        } catch (e: JSONException) {
            e.printStackTrace()
        }

    }

    /**
     * On a token error, the token request is sent again through loadUserAndStart with no preset
     * username.
     */
    override fun onNavigationEvent(error: Any) {
        isChimera.extraCallbackWithResult.ICustomTabsCallback(tag, "onErrorOAuthToken(): inside", this)
        this.tokenError = false
        loadUserAndStart(null)

    }


    /**
     * Builds the Folder intent with startNow, the account username and any "warning" text from the
     * reply. It then compares webViewVersion with the value stored through zaa to decide on cache
     * clearing.
     */
    @Throws(JSONException::class)
    private fun buildFolderIntent(jsonObject: JSONObject?): Intent {

        isChimera.extraCallbackWithResult.ICustomTabsCallback(tag, "prepareToFolderActivity(): inside", this)
        val intent = Intent(this@SplashActivity, Folder::class.java)
        intent.putExtra("startNow", true)
        intent.putExtra("username", loggedAccount!!.getUsername())
        // se nella risposta del token dovessi avere un warning me lo segno dentro un campo in modo da poterlo far visualizzare
        if (jsonObject != null && jsonObject.has("warning")) {
            intent.putExtra("alert_message", jsonObject.getString("warning"))
            isChimera.extraCallbackWithResult.ICustomTabsCallback(tag, "prepareToFolderActivity(LOGIN_LOADER): alert_message:  " + jsonObject.getString("warning"), this)
        }
        try {

            isChimera.extraCallbackWithResult.ICustomTabsCallback(tag, "prepareToFolderActivity(LOGIN_LOADER): prima del controllo versione", this)

            // A stored value of 0 is treated as a first start: the zaa flag is set, the current
            // version is saved and the clearCache preference becomes "true".
            if (zaa.onNavigationEvent(this@SplashActivity) == 0) {

                zaa.extraCallbackWithResult(this@SplashActivity, true)

                zaa.onMessageChannelReady(this@SplashActivity, webViewVersion)
                isChimera.extraCallbackWithResult.ICustomTabsCallback(tag, "prepareToFolderActivity(): versione differente avviso di buttare via la cache", this@SplashActivity)
                getFragment.extraCallback(this@SplashActivity, "clearCache", "true")
            } else {
                isChimera.extraCallbackWithResult.ICustomTabsCallback(tag, "prepareToFolderActivity(LOGIN_LOADER): versione app (NEW) : $webViewVersion", this@SplashActivity)
                isChimera.extraCallbackWithResult.ICustomTabsCallback(tag, "prepareToFolderActivity(LOGIN_LOADER): versionHelpTour app : 0", this@SplashActivity)
                // Example: a stored value of 300 and a current value of 322 trigger a cache clear.
                // The zaa flag becomes true only when the stored value is negative, not -1, and
                // the one-argument read is already true; otherwise it becomes false. The current
                // version is saved last.
                if (webViewVersion > zaa.onNavigationEvent(this@SplashActivity)) {
                    isChimera.extraCallbackWithResult.ICustomTabsCallback(tag, "prepareToFolderActivity(): versione differente avviso di buttare via la cache", this@SplashActivity)
                    isChimera.extraCallbackWithResult.onNavigationEvent("clearCache", true)
                }
                if (zaa.onNavigationEvent(this@SplashActivity) < 0 && zaa.onNavigationEvent(this@SplashActivity) != -1 && zaa.extraCallbackWithResult(this@SplashActivity)) {
                    isChimera.extraCallbackWithResult.ICustomTabsCallback(tag, "prepareToFolderActivity(LOGIN_LOADER): versionHelpTour differente ", this@SplashActivity)
                    zaa.extraCallbackWithResult(this@SplashActivity, true)
                } else {
                    isChimera.extraCallbackWithResult.ICustomTabsCallback(tag, "prepareToFolderActivity(LOGIN_LOADER): version tutto ok ", this@SplashActivity)
                    zaa.extraCallbackWithResult(this@SplashActivity, false)
                }
                zaa.onMessageChannelReady(this@SplashActivity, webViewVersion)
            }
        } catch (e: SecurityException) {
            e.printStackTrace()
            isChimera.extraCallbackWithResult.onNavigationEvent(tag, "Error(prepareToFolderActivity): " + isChimera.extraCallbackWithResult.onNavigationEvent(e), this)
            // A SecurityException opens ResetAppActivity with CLEAR_TOP, but the intent built so
            // far is still returned to the caller.
            val i = Intent(this@SplashActivity, ResetAppActivity::class.java)
            i.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            startActivity(i)
        }

        return intent

    }


    /**
     * Opens Folder; opened from a notification (extras cid, msg-id, notifyId, currentOperation: 0
     * read, 3 reply, 4 forward), the message opens over it.
     */
    private fun startFolder(folderIntent: Intent) {
        startActivity(folderIntent)
        if (msgId != null) {
            // MessageDetails receives all of this activity's launch extras, so it sees the same
            // cid, msg-id, notifyId and currentOperation.
            startActivity(Intent(this, MessageDetails::class.java).putExtras(intent))
        }
    }

    /**
     * Runs on the IO dispatcher. usernameOverride is used only when no saved credentials exist and
     * the login client has to start.
     */
    private fun loadUserAndStart(usernameOverride: String?) {
        GlobalScope.launch(Dispatchers.IO) {

            val updateDatabase = zaa.`ICustomTabsCallback$Default`(this@SplashActivity)
            val updateDatabaseRequired = addApiIfAvailable.onNavigationEvent.extraCallback(this@SplashActivity)

            // The pending database update list is applied only when it is non-empty and the
            // account list from addApiIfAvailable is empty.
            if (updateDatabase.size > 0 && updateDatabaseRequired.isEmpty()) {
                zaa.onNavigationEvent(this@SplashActivity, updateDatabase)
            }

            // Senza credenziali salvate si passa al login
            if (zzx(this@SplashActivity).ICustomTabsCallback() == null) {
                startLoginActivity(usernameOverride)
                return@launch
            }

            // With credentials present, a token request with code 33 goes out, answered through
            // onMessageChannelReady or the error overrides.
            val operationForToken = getException.extraCallback()
            ApiKey(this@SplashActivity)
                    .ICustomTabsCallback(
                            operationForToken,
                            this@SplashActivity,
                            33,
                            null
                    )
        }
    }

    /**
     * Empty override; nothing happens when this callback fires.
     */
    override fun onNavigationEvent() {
    }


}
