/*
 * Runs the app's start-up and sign-in screen. onCreate takes one of two paths. If a check fails,
 * it shows only a warning that closes the task. Otherwise it resets launch state, shows the splash
 * layout, migrates an older preferences store on an IO coroutine, and then calls
 * checkDeviceIntegrity on the main thread. That leads on to showAlertMessages, checkAppUpdate and
 * the requestPostMessageChannelWithExtras().ICustomTabsCallback calls that drive the rest.
 * Outcomes come back through LiveData observers registered in onCreate and through Activity Result
 * launchers: the onActivityResized_4 observer dispatches each result, and sign-in runs
 * sessionManager → loginLauncher → showSecurityDialog → cnI_. The companion flags are shared by
 * every instance in the process, and sessionManager exists only after the non-warning branch of
 * onCreate.
 */
package it.aruba.mobile.uxlib.loginUx

import android.app.AlertDialog
import android.app.KeyguardManager
import android.app.ProgressDialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.pm.PackageInfoCompat
import androidx.core.text.HtmlCompat
import androidx.lifecycle.coroutineScope

import it.aruba.mobile.loginManager.userDb.UsersDb
import it.aruba.mobile.network.api_mapping.models.PendingData
import it.aruba.mobile.pushManager.PushMessage
import it.aruba.pec.helperslide.PagerActivity
import it.aruba.pec.mobile.activity.gestisci_account.GestisciAccount
import it.aruba.pec.mobile.activity.splash.SplashActivity
import it.aruba.pec.mobile.R

import java.io.File
import java.lang.reflect.Method

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import o.AbstractSharedFlowKt
import o.AwaitAllAwaitAllNode
import o.BroadcastChannelImplsend1
import o.BufferedChannelsendImpl1
import o.ChannelFlowBuilder
import o.FlowKt__BuildersKtasFlowinlinedunsafeFlow1
import o.PolymorphicSerializerdescriptor2
import o.SealedClassSerializer
import o.SetSerializer
import o.Status
import o.SubscribedFlowCollectoronSubscription1
import o.UnknownFieldException
import o.accessgetINTERRUPTED_RCVp
import o.accessgetNCollectors
import o.accessgetNO_RECEIVE_RESULTp
import o.accessgetPOISONEDp
import o.accessgetRESUMING_BY_RCVp
import o.accessprepareReceiverForSuspension
import o.accesssendOnNoWaiterSuspend
import o.allocateLocked
import o.broadcast
import o.bufferOrRendezvousSend
import o.callbackFlow
import o.closeLinkedList
import o.completeCancel
import o.completeCloseOrCancel
import o.dump
import o.findSegmentBufferEnd
import o.findSegmentReceive
import o.freeSlot
import o.getHead
import o.getMissingFields
import o.getRemoteResource
import o.isClosedForReceive0
import o.isReusablekotlinx_coroutines_core
import o.prepareSenderForSuspension
import o.receiveCatchingOnNoWaiterSuspendGKJJFZk
import o.serializerClasses
import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter
import android.os.Handler
import android.os.Looper
import o.ListSerializer

/**
 * Observer that forwards every change to [function].
 * Two instances are equal when they wrap the same function.
 */
internal class LoginActivityObserverAdapter<T>(private val function: (T) -> Unit) :
		Observer<T>, FunctionAdapter {

	override fun onChanged(value: T) {
		function(value)
	}

	override fun getFunctionDelegate(): Function<*> = function

	/**
	 * Accepts any Observer that is also a FunctionAdapter, not only this class, so an adapter of
	 * another type wrapping the same function also compares equal.
	 */
	override fun equals(other: Any?): Boolean =
			other is Observer<*> && other is FunctionAdapter &&
					getFunctionDelegate() == other.getFunctionDelegate()

	/**
	 * Derived from the same delegate that equals compares, so equal adapters always produce equal
	 * hash codes.
	 */
	override fun hashCode(): Int = getFunctionDelegate().hashCode()
}

class LoginActivity : getHead() {

    /**
     * Companion state lives for the whole process, not per activity, so these flags survive the
     * activity being recreated and are seen by every LoginActivity instance; onCreate sets
     * launchPending and firstLaunch to true on each start that passes the first check.
     */
    companion object ICustomTabsCallback {

        private var launchPending = false
        private var firstLaunch = false
        private var loginInProgress = false

        private fun extraCallbackWithResult(value: Boolean) {
            loginInProgress = value
        }

        /**
         * Returns loginInProgress, which checkSlideAndLogin raises before opening PagerActivity
         * and pagerLauncher's callback clears again.
         */
        fun onActivityResized(): Boolean = loginInProgress

        /**
         * Clears launchPending; within this class only onCreate sets it to true again.
         */
        fun extraCallbackWithResult() {
            launchPending = false
        }

        fun onActivityLayout(): Boolean = launchPending

        fun extraCallback(): Boolean = firstLaunch

        /**
         * Shares its name with the getter above, but this overload writes firstLaunch, not
         * loginInProgress.
         */
        fun onActivityResized(value: Boolean) {
            firstLaunch = value
        }
    }

    /**
     * Read once from the launching intent; when set and the extraCallbackWithResult observer
     * reports no data, sign-in is skipped and GestisciAccount opens instead.
     */
    private var qrcodeAccess = false
    /**
     * Written only by the extraCallback_4 observer; when no data is present it picks
     * ICustomTabsCallback(this, false) over the pending-data or cnI_ path.
     */
    private var biometricAvailable = false
    /**
     * Keeps the sign-in result while the user is away from showNoProtectionDialog, so
     * securitySettingsLauncher's callback can reopen showSecurityDialog with the same Intent.
     */
    private var pendingIntent: Intent? = null
    /**
     * Assigned only in the non-warning branch of onCreate; startLogin and checkAccountsAndLogin
     * read it, so running them after the warning branch would throw
     * UninitializedPropertyAccessException.
     */
    private lateinit var sessionManager: completeCloseOrCancel
    /**
     * Created by cnQ_ and dismissed by the onActivityResized_4 observer as soon as any result
     * arrives.
     */
    private var progressDialog: ProgressDialog? = null

    /**
     * All launchers are registered as property initializers because the Activity Result API
     * accepts registration only before the activity reaches STARTED. Whatever PagerActivity
     * returns, loginInProgress is cleared and the flow goes on through continueLogin.
     */
    private val pagerLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        loginInProgress = false
        continueLogin()
    }

    /**
     * Runs on return from the screen launched by showNoProtectionDialog, with any result, and
     * shows the protection prompt again for the saved pendingIntent.
     */
    private val securitySettingsLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        showSecurityDialog(pendingIntent)
    }

    /**
     * -1 is Activity.RESULT_OK; only an OK result that carries data reaches the protection prompt,
     * while a cancel or a missing Intent replaces the screen with the access000 error layout.
     */
    private val loginLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.data != null && result.resultCode == -1) {
            showSecurityDialog(result.data)
        } else {
            access000()
        }
    }

    /**
     * Whatever the authorization screen returns, sign-in restarts through startLogin.
     */
    private val appAuthLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        startLogin()
    }

    /**
     * After the update flow returns, with any result, SetSerializer.extraCallback runs again with
     * a callback that continues through
     * requestPostMessageChannelWithExtras().ICustomTabsCallback(this).
     */
    private val updateLauncher = registerForActivityResult(
        ActivityResultContracts.StartIntentSenderForResult()
    ) {
        SetSerializer.extraCallback { requestPostMessageChannelWithExtras().ICustomTabsCallback(this) }
    }

    /**
     * After the pending-data screen returns, with any result, the user is sent to account
     * management.
     */
    private val pushLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        openAccountManagement()
    }

    /**
     * 0 is Activity.RESULT_CANCELED: backing out of account management closes the whole task; any
     * other result continues with cnI_(null, true).
     */
    private val accountLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == 0) finishAffinity()
        else cnI_(null, true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        dump.extraCallback.extraCallback(this)

        // When this check returns true, only a warning is shown, whose positive action closes the
        // task; none of the setup below runs, so no observers are registered and sessionManager
        // stays unassigned.
        if (accessgetNO_RECEIVE_RESULTp.extraCallbackWithResult.ICustomTabsCallback()) {
            SealedClassSerializer(
                this,
                getString(R.string.warning_msg),
                getString(R.string.hookedDeviceMessage),
                null,
                { finishAffinity() },
                {}
            ).onActivityResized()
        } else {
            // Marks a fresh launch in the process-wide flags before any asynchronous work starts.
            launchPending = true
            firstLaunch = true

            // Both writes happen while holding the object's monitor, so any code locking the same
            // object sees either neither change or both.
            synchronized(isReusablekotlinx_coroutines_core) {
                isReusablekotlinx_coroutines_core.onActivityLayout.clear()
                isReusablekotlinx_coroutines_core.onActivityResized = false
            }

            val model = Build.MODEL
            // Records the device model under the key "Build.Model" before the checks below run.
            UnknownFieldException.extraCallbackWithResult("Build.Model", model)
            accessgetPOISONEDp.extraCallbackWithResult()
            accesssendOnNoWaiterSuspend.ICustomTabsCallback()
            SubscribedFlowCollectoronSubscription1.extraCallbackWithResult(HashMap())
            AbstractSharedFlowKt.ICustomTabsCallback.ICustomTabsCallback(false)
            qrcodeAccess = intent.getBooleanExtra("qrcodeAccess", false)
            sessionManager = completeCloseOrCancel(this)
            // The splash theme must be set before setupSplashLayout calls setContentView, and
            // requestWindowFeature(1), Window.FEATURE_NO_TITLE, must come before content is added
            // or it throws.
            setTheme(R.style.AppTheme_Splash)
            requestWindowFeature(1)
            setupSplashLayout()

            // Preference migration touches disk, so it runs on Dispatchers.IO;
            // checkDeviceIntegrity is then switched to the main thread because it shows dialogs,
            // and it runs even when there was nothing to migrate.
            lifecycle.coroutineScope.launch(Dispatchers.IO) {
                val context = this@LoginActivity

                // Migrates the settings kept by the previous preferences store
                receiveCatchingOnNoWaiterSuspendGKJJFZk.cgE_(context)?.let { prefs ->
                    val isSecurityActive = prefs.getBoolean("securityEnabled", false)
                    // A missing securityEnabled reads as false and a missing isFirstLogin as true,
                    // so an old store without these keys migrates with security off.
                    val isFirstLogin = prefs.getBoolean("isFirstLogin", true)

                    val pm = bufferOrRendezvousSend(context)
                    pm.extraCallbackWithResult_4.edit()
                        .putBoolean("securityEnabled", isSecurityActive)
                        .apply()

                    // Users who already had security on are marked as asked, so showSecurityDialog
                    // later skips its prompt and goes straight to cnI_.
                    if (isSecurityActive) {
                        pm.extraCallbackWithResult_4.edit()
                            .putBoolean("biometricAsked", true)
                            .apply()
                    }

                    // The flag is inverted on the way in: an old isFirstLogin of false is passed
                    // as true, and a missing one as false.
                    pm.extraCallbackWithResult(!isFirstLogin)

                    // The path is the app data directory (the parent of filesDir) plus
                    // shared_prefs. The old file is removed only after its values were copied
                    // above, and the result of delete is ignored, so a missing file causes no
                    // error.
                    val configFile = File(
                        context.filesDir.parentFile,
                        "/shared_prefs/encryptedPreferences.xml"
                    )
                    configFile.delete()
                    UsersDb.build(context)
                }

                withContext(Dispatchers.Main) {
                    checkDeviceIntegrity()
                }
            }

            // A true no-connection flag becomes a NO_CONNECTION result on onActivityResized_4, so
            // it goes through the same dispatch as every other outcome; postValue may be called
            // from any thread.
            requestPostMessageChannelWithExtras().ICustomTabsCallback_5.observe(this) { noConnection: Boolean? ->
                if (noConnection == true) {
                    requestPostMessageChannelWithExtras().onActivityResized_4.postValue(
                        allocateLocked.ICustomTabsCallback(allocateLocked.extraCallback.NO_CONNECTION)
                    )
                }
            }

            // A null value is ignored. With no data, a QR-code start closes the task and opens
            // account management; otherwise, with biometrics available, the flow continues via
            // ICustomTabsCallback(this, false); failing both, stored pending data, if any, is
            // handled through pushLauncher, else cnI_(null, false). With data, accounts are
            // checked on an IO coroutine.
            requestPostMessageChannelWithExtras().extraCallbackWithResult.observe(this) { hasData: Boolean? ->
                if (hasData != null) {
                    if (!hasData) {
                        if (qrcodeAccess) {
                            accessgetRESUMING_BY_RCVp.ICustomTabsCallback.onActivityResized(true)
                            finishAffinity()
                            startActivity(Intent(this, GestisciAccount::class.java))
                        } else if (biometricAvailable) {
                            requestPostMessageChannelWithExtras().ICustomTabsCallback(this, false)
                        } else {
                            val pending = isClosedForReceive0.cgA_(this)
                            if (pending != null) {
                                isClosedForReceive0.cgB_(this, pushLauncher, pending)
                            } else {
                                cnI_(null, false)
                            }
                        }
                    } else {
                        lifecycle.coroutineScope.launch(Dispatchers.IO) {
                            checkAccountsAndLogin()
                        }
                    }
                }
            }

            postMessage().onMessageChannelReady.observe(this) { available: Boolean ->
                if (available) accessgetINTERRUPTED_RCVp.extraCallback.ICustomTabsCallback(this)
            }

            // A modified relationship result from postMessage() and a hooked flag from
            // onActivityLayout both lead to the same task-closing warning.
            postMessage().onRelationshipValidationResult.observe(this) { modified: Boolean ->
                if (modified) {
                    showHookedDeviceAlert()
                }
            }

            requestPostMessageChannelWithExtras().onActivityLayout.observe(this) { wasHooked: Boolean ->
                if (wasHooked) {
                    showHookedDeviceAlert()
                }
            }

            // Every result first dismisses the progress dialog opened by cnQ_, then is dispatched
            // on its kind in onActivityResized.
            requestPostMessageChannelWithExtras().onActivityResized_4.observe(this) { result: allocateLocked.ICustomTabsCallback? ->
                if (result != null) {
                    progressDialog?.dismiss()
                    when (result.onActivityResized) {
                        allocateLocked.extraCallback.CONTINUE -> {
                            // For CONTINUE the payload in onActivityLayout must be present; a null
                            // value throws NullPointerException here.
                            extraCallbackWithResult(result.onActivityLayout!!)
                        }
                        // Both choose-account cases close the task and restart from SplashActivity
                        // with restartLogin; they differ only in the second extra,
                        // resetMapSilentQRCodeUser versus showTokenWarning.
                        allocateLocked.extraCallback.SHOW_CHOOSE_ACCOUNT -> {
                            finishAffinity()
                            val chooseIntent = Intent(this, SplashActivity::class.java)
                            chooseIntent.putExtra("restartLogin", true)
                            chooseIntent.putExtra("resetMapSilentQRCodeUser", true)
                            startActivity(chooseIntent)
                        }
                        allocateLocked.extraCallback.SHOW_CHOOSE_ACCOUNT_INVALID_REFRESH_TOKEN -> {
                            finishAffinity()
                            val chooseIntent = Intent(this, SplashActivity::class.java)
                            chooseIntent.putExtra("restartLogin", true)
                            chooseIntent.putExtra("showTokenWarning", true)
                            startActivity(chooseIntent)
                        }
                        allocateLocked.extraCallback.SHOW_LOGIN -> {
                            // The payload goes to onActivityLayout, which either hands it to
                            // pushLauncher or falls back to cnQ_(null), and then accounts are
                            // checked again.
                            onActivityLayout(result.onActivityLayout)
                            checkAccountsAndLogin()
                        }
                        allocateLocked.extraCallback.SHOW_ERROR -> access000()
                        // The three data-removed outcomes share one dialog method that picks its
                        // texts and its button action from the reason.
                        allocateLocked.extraCallback.REMOVED_DATA,
                        allocateLocked.extraCallback.REMOVED_DATA_AND_RESTART,
                        allocateLocked.extraCallback.REMOVED_DATA_AND_LOGIN -> {
                            extraCallbackWithResult(result.onActivityResized)
                        }
                        allocateLocked.extraCallback.TIME_ERROR -> showTimeErrorDialog()
                        allocateLocked.extraCallback.NO_CONNECTION -> {
                            accessgetINTERRUPTED_RCVp.extraCallback.ICustomTabsCallback(this)
                        }
                    }
                }
            }

            // A null value is ignored; every non-null value, even a repeat, runs
            // checkSlideAndLogin again.
            requestPostMessageChannelWithExtras().extraCallback_4.observe(this) { available: Boolean? ->
                if (available != null) {
                    biometricAvailable = available
                    checkSlideAndLogin()
                }
            }
        }
    }

    /**
     * Copies the incoming extras into the SplashActivity Intent. An absent boolean is copied as
     * false and an absent string or PushMessage as null, so every key is present on the new
     * Intent.
     */
    override fun ICustomTabsCallback(username: String) {
        val mainIntent = Intent(this, SplashActivity::class.java).apply {
            // From API 33 the typed getParcelableExtra overload is used; older releases have only
            // the untyped one, which API 33 deprecates.
            val pushMessage = if (Build.VERSION.SDK_INT >= 33) {
                intent.getParcelableExtra("pushMessage", PushMessage::class.java)
            } else {
                @Suppress("DEPRECATION")
                intent.getParcelableExtra<PushMessage>("pushMessage")
            }
            val sharedDoc = intent.getBooleanExtra("sharedDoc", false)
            val shortcut = intent.getBooleanExtra("shortcut", false)
            val programPecPlus = intent.getBooleanExtra("openPec+", false)
            val programPecPassword = intent.getBooleanExtra("mailProgramPassword", false)
            val expiredDate = intent.getStringExtra("expirationDate")
            val switchAccount = intent.getStringExtra("switchAccount")
            // 0x10000000 is Intent.FLAG_ACTIVITY_NEW_TASK, added only when a switchAccount value
            // is present.
            if (switchAccount != null) {
                addFlags(0x10000000)
            }
            putExtra("username", username)
            putExtra("switchAccount", switchAccount)

            putExtra("pushMessage", pushMessage)
            putExtra("sharedDoc", sharedDoc)
            putExtra("shortcut", shortcut)
            putExtra("openPec+", programPecPlus)
            putExtra("mailProgramPassword", programPecPassword)
            putExtra("expirationDate", expiredDate)
            // the mailbox is reached through the start chain, run again now that the user is signed in
            putExtra("restartLogin", true)
        }
        startActivity(mainIntent)
    }

    /**
     * Runs the integrity checker and turns its outcome into reports and dialogs. failed becomes
     * true whenever the checker throws, but failure is set only when the thrown exception is
     * findSegmentBufferEnd. A passing check goes straight to the hook test and then
     * showAlertMessages.
     */
    private fun checkDeviceIntegrity() {
        var failure: findSegmentReceive? = null
        // The integrity checker is loaded and invoked through reflection
        val failed = try {
            // The checker class comes from AwaitAllAwaitAllNode.ICustomTabsCallback, and its
            // singleton is read from the static INSTANCE field to serve as the receiver of the
            // invocation below.
            val checker = (AwaitAllAwaitAllNode.ICustomTabsCallback(
                ((ViewConfiguration.getTouchSlop() shr 8) + 20168).toChar(),
                13 - TextUtils.indexOf("", '0'),
                TextUtils.lastIndexOf("", '0', 0, 0) + 7430
            ) as Class<*>).getField("INSTANCE").get(null)
            val result = try {
                // The Method is cached in AwaitAllAwaitAllNode.ICustomTabsService under a fixed
                // key, so the reflective lookup runs only when the cache has no entry and later
                // calls reuse it.
                var method = AwaitAllAwaitAllNode.ICustomTabsService.get(976012420)
                if (method == null) {
                    val complexToFloat = TypedValue.complexToFloat(0)
                    val packedPosition = ExpandableListView.getPackedPositionForChild(0, 0)
                    method = (AwaitAllAwaitAllNode.ICustomTabsCallback(
                        (TextUtils.indexOf("", '0', 0) + 20169).toChar(),
                        (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1) + 14,
                        (if (packedPosition < 0L) -1 else if (packedPosition == 0L) 0 else 1) + 7430
                    ) as Class<*>).getMethod("ICustomTabsCallback")
                    AwaitAllAwaitAllNode.ICustomTabsService.put(976012420, method)
                }
                (method as Method).invoke(checker) as completeCancel?
            } catch (e: Throwable) {
                // Method.invoke wraps whatever the checker throws in InvocationTargetException;
                // rethrowing the cause lets the findSegmentBufferEnd catch below see the real
                // exception.
                throw e.cause ?: e
            }
            // Reached only when the invocation returned; a null result is skipped, and failed ends
            // false only if this call also returns normally.
            result?.ICustomTabsCallback()
            false
        } catch (e: findSegmentBufferEnd) {
            failure = e.onActivityLayout
            true
        } catch (e: Exception) {
            // Any other exception, reflection errors included, counts as failed but leaves failure
            // null, so nothing is reported and only the popup logic below runs.
            true
        }

        if (failed) {
            // Each known failure kind is reported twice, as a flag under its key and as an
            // exception; the rooted case uses the key "isRooted".
            when (failure) {
                findSegmentReceive.IsDebuggable -> {
                    UnknownFieldException.onActivityLayout("IsDebuggable", true)
                    UnknownFieldException.onActivityLayout(Exception("IsDebuggable"))
                }
                findSegmentReceive.IsRunningInEmulator -> {
                    UnknownFieldException.onActivityLayout("IsRunningInEmulator", true)
                    UnknownFieldException.onActivityLayout(Exception("IsRunningInEmulator"))
                }
                findSegmentReceive.IsDeviceRooted -> {
                    UnknownFieldException.onActivityLayout("isRooted", true)
                    UnknownFieldException.onActivityLayout(Exception("isRooted"))
                }
                findSegmentReceive.CheckFile -> {
                    UnknownFieldException.onActivityLayout("CheckFile", true)
                    UnknownFieldException.onActivityLayout(Exception("CheckFile"))
                }
                else -> {}
            }

            // The popup appears only while rootedDeviceCheck is false. Closing it stores true, so
            // on later launches a failed check skips the popup and goes on to the hook test below,
            // just as a passed check does.
            if (!onMinimized.extraCallbackWithResult_4.getBoolean("rootedDeviceCheck", false)) {
                PolymorphicSerializerdescriptor2.onActivityLayout(this) {
                    this.onPostMessage = getString(R.string.rootPopupTitle)
                    this.ICustomTabsCallback = getString(R.string.rootPopupMessage)
                    this.onRelationshipValidationResult = getString(R.string.rootPopupClose)
                    this.extraCallback = {
                        onMinimized.extraCallbackWithResult_4.edit().putBoolean("rootedDeviceCheck", true).apply()
                        if (closeLinkedList.ICustomTabsCallback(this@LoginActivity)) {
                            showHookedDeviceAlert()
                        } else {
                            showAlertMessages()
                        }
                    }
                }.onActivityLayout()
                // Returning here leaves the rest of the flow to the popup's close action.
                return
            }
        }

        // Reached when the check passed or the popup was already shown once; a positive hook test
        // shows a warning that only closes the task.
        if (closeLinkedList.ICustomTabsCallback(this)) {
            SealedClassSerializer(
                this,
                getString(R.string.warning_msg),
                getString(R.string.hookedDeviceMessage),
                null,
                { finishAffinity() },
                {}
            ).onActivityResized()
            return
        }
        showAlertMessages()
    }

    private fun continueLogin() {
        // Called after PagerActivity returns; makes the same call checkSlideAndLogin makes when no
        // pager is needed.
        requestPostMessageChannelWithExtras().ICustomTabsCallback(this, true)
    }

    private fun showHookedDeviceAlert() {
        SealedClassSerializer(
            this,
            getString(R.string.warning_msg),
            getString(R.string.hookedDeviceMessage),
            null,
            { finishAffinity() },
            {}
        ).onActivityResized()
    }

    private fun showPushTokenDialog(token: String) {
        val builder = AlertDialog.Builder(this)
        builder.setTitle("Push token")
        builder.setMessage(token)
        val clipboard = getSystemService("clipboard") as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText("PushToken", token))
        Toast.makeText(this, "Push token copiato negli appunti", Toast.LENGTH_SHORT).show()
        builder.setPositiveButton(R.string.close) { _, _ -> showAlertMessages() }
        builder.setNeutralButton("Condividi push token") { _, _ -> sharePushToken(token) }
        builder.show()
    }

    private fun sharePushToken(token: String) {
        val shareIntent = Intent()
        shareIntent.action = "android.intent.action.SEND"
        shareIntent.putExtra("android.intent.extra.TEXT", token)
        shareIntent.type = "text/plain"
        startActivity(Intent.createChooser(shareIntent, null))
        finishAffinity()
    }

    private fun showAlertMessages() {
        // The lambda given to the constructor continues with checkAppUpdate. The request keyed
        // "alert_message_android" hands its result back to onActivityResized on the same object.
        val broadcastChannelImplsend1 = BroadcastChannelImplsend1(
            this,
            object : broadcast() {},
            { checkAppUpdate() }
        )

        broadcastChannelImplsend1.onActivityLayout.extraCallbackWithResult("alert_message_android") { ics ->
            BroadcastChannelImplsend1.onActivityResized(broadcastChannelImplsend1, ics)
        }
    }

    private fun checkAppUpdate() {
        // When this returns true, the update check is skipped and nothing in this method moves the
        // flow on.
        if (SetSerializer.extraCallbackWithResult(this)) {
            return
        }
        // Taken before the call, so the second callback can measure how long the whole update
        // check took.
        val startTime = System.currentTimeMillis()
        // The !! below throws NullPointerException if the package has no versionName.
        val versionName = packageManager.getPackageInfo(packageName, 0).versionName
        SetSerializer.onActivityResized(
            this,
            LoginActivity::class.java,
            updateLauncher,
            R.drawable.ic_arubapec_notification,
            versionName!!,
            {
                // Switches the whole screen to the mandatory update layout with the change log
                // rendered from HTML; flag 0 is HtmlCompat.FROM_HTML_MODE_LEGACY. The last
                // expression hands the update button view back to SetSerializer.
                serializerClasses.extraCallbackWithResult(this, "apert_aggnecessario")
                setContentView(R.layout.mandatory_update)
                findViewById<TextView>(R.id.changelog).text =
                    HtmlCompat.fromHtml(getString(R.string.playStoreUpdates_ChangeLog), 0)
                findViewById<View>(R.id.update)
            },
            {
                // A check taking 9500 ms logs "Timeout = 9500 ms" plus an exception, yet the flow
                // still continues; 9000 ms or less logs nothing.
                val elapsed = System.currentTimeMillis() - startTime
                if (elapsed > 9000L) {
                    UnknownFieldException.ICustomTabsCallback("Timeout = $elapsed ms")
                    UnknownFieldException.onActivityLayout(Exception("UpdateManager Timeout"))
                }
                requestPostMessageChannelWithExtras().ICustomTabsCallback(this)
            }
        )
    }

    private fun checkSlideAndLogin() {
        // PagerActivity opens only when accessprepareReceiverForSuspension.extraCallback returns
        // false and the "slide" preference is still false. Every other case goes straight to
        // ICustomTabsCallback(this, true), the same call continueLogin makes after the pager
        // closes.
        if (!accessprepareReceiverForSuspension.extraCallback(this)) {
            val isSlideClosed = onMinimized.extraCallbackWithResult_4.getBoolean("slide", false)

            if (!isSlideClosed) {
                // Raised before the pager opens and cleared in pagerLauncher's callback.
                loginInProgress = true
                pagerLauncher.launch(Intent(this, PagerActivity::class.java), null)
                onMinimized.extraCallbackWithResult(true)
            } else {
                requestPostMessageChannelWithExtras().ICustomTabsCallback(this, true)
            }
        } else {
            requestPostMessageChannelWithExtras().ICustomTabsCallback(this, true)
        }
    }

    /**
     * The only action retries ICustomTabsCallback(this); the second callback is left empty.
     */
    private fun showTimeErrorDialog() {
        PolymorphicSerializerdescriptor2.onActivityLayout(this) {
            this.onPostMessage = getString(R.string.error)
            this.ICustomTabsCallback = getString(R.string.timeProblemMessage)
            this.onRelationshipValidationResult = getString(R.string.retryMessage)
            this.extraCallback = { requestPostMessageChannelWithExtras().ICustomTabsCallback(this@LoginActivity) }
            this.extraCallbackWithResult = {}
        }.onActivityLayout()
    }

    override fun extraCallbackWithResult(reason: allocateLocked.extraCallback) {
        var titleRes: Int
        var messageRes: Int
        var buttonRes: Int
        // For REMOVED_DATA_AND_RESTART, the OK button closes the whole task. For the other two
        // reasons, the removed-data texts are shown and the button retries
        // ICustomTabsCallback(this). The action is chosen by comparing buttonRes, so the two
        // branches must keep distinct button resources.
        if (reason == allocateLocked.extraCallback.REMOVED_DATA_AND_RESTART) {
            titleRes = R.string.biometric_restartDeviceTitle
            messageRes = R.string.biometric_restartDeviceMessage
            buttonRes = R.string.ok
        } else {
            titleRes = R.string.biometric_removedDataTitle
            messageRes = R.string.biometric_removedDataMessage
            buttonRes = R.string.biometric_removedDataOkButton
        }
        PolymorphicSerializerdescriptor2.onActivityLayout(this) {
            this.onPostMessage = getString(titleRes)
            this.ICustomTabsCallback = getString(messageRes)
            this.onRelationshipValidationResult = getString(buttonRes)
            this.extraCallback = {
                if (buttonRes == R.string.ok)
                    finishAffinity()
                else
                    requestPostMessageChannelWithExtras().ICustomTabsCallback(this@LoginActivity)
            }
            this.extraCallbackWithResult = {}
        }.onActivityLayout()
    }

    private fun showSecurityDialog(data: Intent?) {
        // Once biometricAsked is true, the prompt is skipped and data goes straight to cnI_(data,
        // true). Otherwise the dialog cannot be cancelled by back or outside taps, only closed by
        // its button.
        if (onMinimized.extraCallbackWithResult_4.getBoolean("biometricAsked", false)) {
            cnI_(data, true)
            return
        }
        serializerClasses.extraCallbackWithResult(this, "modale_inarrivo_proteggi")
        val keyguardManager = getSystemService("keyguard") as KeyguardManager
        var protectionEnabled = true
        val messageRes: Int
        // The switch starts on when the device has a secure lock screen, and that starting value
        // is written to securityEnabled at once, before the user touches it.
        if (keyguardManager.isDeviceSecure) {
            messageRes = R.string.localSecurityPopup_ActivateDeviceProtectionAlreadyUse
        } else {
            messageRes = R.string.localSecurityPopup_ActivateDeviceProtection
            protectionEnabled = false
        }
        val dialog = getRemoteResource(this)
        dialog.setCancelable(false)
        val binding = FlowKt__BuildersKtasFlowinlinedunsafeFlow1.onActivityLayout(
            dialog.layoutInflater.inflate(R.layout.security_dialog, null, false)
        )
        Status.extraCallbackWithResult(dialog, null, binding.onActivityResized)
        binding.extraCallbackWithResult.setText(R.string.localSecurityPopup_title)
        binding.extraCallback.setText(messageRes)
        binding.ICustomTabsCallback.text = dialog.context.getString(R.string.close)
        binding.ICustomTabsCallback.setOnClickListener { onSecurityDialogClosed(dialog, data) }
        binding.onActivityLayout.isChecked = protectionEnabled
        onMinimized.extraCallbackWithResult_4.edit().putBoolean("securityEnabled", protectionEnabled).apply()
        binding.onActivityLayout.setOnCheckedChangeListener { _, isChecked ->
            onSecurityToggled(binding, dialog, data, isChecked)
        }
        dialog.show()
        dialog.onActivityResized(5.0f)
    }

    /**
     * Marks biometricAsked so the prompt is not shown again, then continues with the same Intent.
     */
    private fun onSecurityDialogClosed(dialog: getRemoteResource, data: Intent?) {
        onMinimized.extraCallbackWithResult_4.edit().putBoolean("biometricAsked", true).apply()
        dialog.dismiss()
        cnI_(data, true)
    }

    private fun onSecurityToggled(
        binding: FlowKt__BuildersKtasFlowinlinedunsafeFlow1,
        dialog: getRemoteResource,
        data: Intent?,
        isChecked: Boolean
    ) {
        // Each toggle first records an event named after the new state.
        if (isChecked) {
            serializerClasses.extraCallbackWithResult(this, "tap_inarrivo_proteggiON")
        } else {
            serializerClasses.extraCallbackWithResult(this, "tap_inarrivo_proteggiOFF")
        }
        // Turning the switch on without a secure lock screen is refused. Setting isChecked to
        // false fires this listener again with false, which records the OFF event and stores
        // securityEnabled as false. The dialog then closes and the no-protection dialog opens, and
        // the return skips storing true.
        if (isChecked) {
            val keyguardManager = getSystemService("keyguard") as KeyguardManager
            if (!keyguardManager.isDeviceSecure) {
                binding.onActivityLayout.isChecked = false
                dialog.dismiss()
                showNoProtectionDialog(data)
                return
            }
        }
        onMinimized.extraCallbackWithResult_4.edit().putBoolean("securityEnabled", isChecked).apply()
    }

    private fun showNoProtectionDialog(data: Intent?) {
        // Kept so that when securitySettingsLauncher returns, its callback can reopen
        // showSecurityDialog with this Intent.
        pendingIntent = data
        val builder = getMissingFields.extraCallbackWithResult(this)
        builder.onPostMessage = builder.onActivityLayout.getString(R.string.localSecurityPopup_titleNoProtection)
        builder.ICustomTabsCallback = builder.onActivityLayout.getString(R.string.localSecurityPopup_DeviceWithoutProtection)
        builder.onRelationshipValidationResult = builder.onActivityLayout.getString(R.string.ok)
        // The OK action starts the screen through securitySettingsLauncher.
        builder.extraCallback = { accessgetNCollectors.onActivityLayout(securitySettingsLauncher) }
        builder.onNavigationEvent = builder.onActivityLayout.getString(R.string.cancel)
        builder.extraCallbackWithResult().onActivityLayout()
    }

    private fun continueWithoutRefresh() {
        requestPostMessageChannelWithExtras().ICustomTabsCallback(this, false)
    }

    override fun cnQ_(data: Intent?) {
        // A null Intent skips the progress dialog and continues with ICustomTabsCallback(this,
        // false). Otherwise a cancelable progress dialog stays up while cnP_ handles the Intent,
        // until the onActivityResized_4 observer dismisses it.
        if (data == null) {
            requestPostMessageChannelWithExtras().ICustomTabsCallback(this, false)
            return
        }
        progressDialog = ProgressDialog.show(
            this,
            getString(R.string.login_accessoAllaCasella),
            getString(R.string.login_retrieveEmails),
            false,
            true
        )
        requestPostMessageChannelWithExtras().cnP_(this, data)
    }

    override fun cnR_(data: Intent?) {
        // The cipher set-up must succeed before cnQ_ runs. On any exception, the error is logged,
        // converted and passed to extraCallbackWithResult, and the Intent is dropped.
        try {
            val cipher = accesssendOnNoWaiterSuspend.onActivityLayout(this, onMinimized, false)
            accesssendOnNoWaiterSuspend.ICustomTabsCallback(cipher, onMinimized)
        } catch (e: Exception) {
            UnknownFieldException.onActivityLayout(e)
            val error = accessgetINTERRUPTED_RCVp.extraCallback.extraCallbackWithResult(e)
            requestPostMessageChannelWithExtras().extraCallbackWithResult(this, error)
            return
        }
        cnQ_(data)
    }

    private fun setupSplashLayout() {
        // Used both at start and when retrying from the error layout, so it rebuilds the whole
        // content view.
        val binding = callbackFlow.ciJ_(layoutInflater)
        setContentView(binding.extraCallback)
        try {
            val packageInfo = packageManager.getPackageInfo(packageName, 0)
            binding.onActivityLayout.text = getString(R.string.versionText) + " " + packageInfo.versionName +
                    "." + PackageInfoCompat.getLongVersionCode(packageInfo)
        } catch (e: PackageManager.NameNotFoundException) {
            binding.onActivityLayout.visibility = View.GONE
        }
    }

    override fun access100() {
        // The retry action closes the task and restarts from SplashActivity with restartLogin; the
        // second action does nothing.
        SealedClassSerializer(
            this,
            getString(R.string.generic_error_text),
            getString(R.string.repeteOperationMessage),
            getString(R.string.retryMessage),
            { finishAffinity(); startActivity(Intent(this@LoginActivity, SplashActivity::class.java).putExtra("restartLogin", true)) },
            {}
        ).onActivityResized()
    }

    override fun access000() {
        // Replaces the whole content with the error layout. Retry restores the splash layout and
        // checks accounts again; the other button opens the guide URL from a string resource.
        val binding = ChannelFlowBuilder.ICustomTabsCallback(
            layoutInflater.inflate(R.layout.activity_login_error_appauth, null, false)
        )
        setContentView(binding.extraCallbackWithResult)
        binding.extraCallback.setOnClickListener { retryStartup() }
        binding.onActivityResized.setOnClickListener { openLoginGuide() }
    }

    private fun retryStartup() {
        setupSplashLayout()
        checkAccountsAndLogin()
    }

    private fun openLoginGuide() {
        BufferedChannelsendImpl1.extraCallback(this, getString(R.string.loginError_guideUrl))
    }

    private fun openAccountManagement() {
        // Both extras are true; the result goes to accountLauncher, where a cancel closes the
        // task.
        val accountIntent = Intent(this, GestisciAccount::class.java)
        accountIntent.putExtra("currentAccount", true)
        accountIntent.putExtra("returnToLogin", true)
        accountLauncher.launch(accountIntent, null)
    }

    private fun checkAccountsAndLogin() {
        // Runs on IO. If SubscribedFlowCollectoronSubscription1.extraCallback() is true, a
        // positive count restarts from SplashActivity and a zero count starts sign-in, both on the
        // main thread. Otherwise, a non-empty account list restarts with resetMapSilentQRCodeUser,
        // and an empty one asks sessionManager to authorize, launching its Intent through
        // appAuthLauncher.
        lifecycle.coroutineScope.launch(Dispatchers.IO) {
            val accounts = prepareSenderForSuspension.onNavigationEvent(this@LoginActivity)
            if (SubscribedFlowCollectoronSubscription1.extraCallback()) {
                if (prepareSenderForSuspension.onActivityResized(this@LoginActivity) > 0) {
                    lifecycle.coroutineScope.launch(Dispatchers.Main) {
                        finishAffinity()
                        startActivity(Intent(this@LoginActivity, SplashActivity::class.java).putExtra("restartLogin", true))
                    }
                } else {
                    lifecycle.coroutineScope.launch(Dispatchers.Main) {
                        startLogin()
                    }
                }
            } else if (accounts.isNotEmpty()) {
                finishAffinity()
                startActivity(
                    Intent(this@LoginActivity, SplashActivity::class.java)
                        .putExtra("resetMapSilentQRCodeUser", true).putExtra("restartLogin", true)
                )
            } else {
                sessionManager.extraCallback({ authIntent: Intent ->
                    appAuthLauncher.launch(authIntent, null)
                }) { success: Boolean ->
                    if (success) {
                        if (SubscribedFlowCollectoronSubscription1.extraCallback()) {
                            lifecycle.coroutineScope.launch(Dispatchers.IO) {
                                requestPostMessageChannelWithExtras().ICustomTabsCallback(this@LoginActivity)
                            }
                        } else {
                            freeSlot.onActivityLayout(
                                this@LoginActivity,
                                freeSlot.onActivityResized.Error,
                                getString(R.string.generic_error_text)
                            )
                        }
                    } else {
                        startLogin()
                    }
                }
            }
        }
    }

    override fun readTypedObject() {
        checkAccountsAndLogin()
    }

    private fun startLogin() {
        // Records "apert_login", then asks sessionManager for the sign-in Intent built with
        // receiveFile(); its result comes back in loginLauncher.
        serializerClasses.extraCallbackWithResult(this, "apert_login")
        sessionManager.onActivityResized(receiveFile(), { authIntent: Intent ->
            loginLauncher.launch(authIntent, null)
        })
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // When SetSerializer.extraCallback returns false, the flow continues with
        // ICustomTabsCallback(this). The first lambda reruns checkAppUpdate. The second shows a
        // dialog whose OK runs the supplied body and whose other action continues with
        // ICustomTabsCallback(this). super is called last in every case.
        if (!SetSerializer.extraCallback(this, requestCode, grantResults, {
                checkAppUpdate()
            }, { body ->
                PolymorphicSerializerdescriptor2.onActivityLayout(this) {
                    this.onPostMessage = getString(R.string.permission_notification_title)
                    this.ICustomTabsCallback = getString(R.string.permission_notification_sdk_33)
                    this.onRelationshipValidationResult = getString(R.string.ok)
                    this.extraCallback = { body() }
                    this.onNavigationEvent = getString(R.string.cancel)
                    this.onMessageChannelReady = {
                        requestPostMessageChannelWithExtras().ICustomTabsCallback(this@LoginActivity)
                    }
                }.onActivityLayout()
            })
        ) {
            requestPostMessageChannelWithExtras().ICustomTabsCallback(this)
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onActivityLayout(pendingData: PendingData?) {
        // A null payload, or one that isClosedForReceive0.extraCallbackWithResult declines by
        // returning false, falls back to cnQ_(null), which continues with
        // ICustomTabsCallback(this, false).
        if (pendingData == null ||
            !isClosedForReceive0.extraCallbackWithResult(this, pushLauncher, pendingData)) {
            cnQ_(null)
        }
    }

    /**
     * Returns false for any value.
     */
    override fun extraCallback(value: String): Boolean = false

    override fun ICustomTabsService() {}

    override fun isEngagementSignalsApiAvailable() {}
}

fun LoginActivity.showAfterSplash() {
    // With skipSplash, writeTypedObject runs at once; otherwise it is posted to the main looper
    // 1000 ms later, keeping the splash up for about a second.
    if (intent.getBooleanExtra("skipSplash", false)) {
        writeTypedObject()
    } else {
        val handler = Handler(Looper.getMainLooper())
        handler.postDelayed({ writeTypedObject() }, 1000)
    }
}

class LoginPeerBroadcast internal constructor() : broadcast() {
    /**
     * Forwards each string and its callback unchanged to ListSerializer.extraCallback.
     */
    override fun extraCallbackWithResult(s: String, peer: (String) -> Unit) {
        ListSerializer.extraCallback(s, peer)
    }
}

internal fun LoginActivity.onActivityResizedLaunch() {
    // A count above zero enables through accessgetNCollectors.onActivityResized(this, true), and
    // zero or less disables; both calls are launched on Dispatchers.Main.
    if (prepareSenderForSuspension.onActivityResized(this) > 0) {
        lifecycle.coroutineScope.launch(Dispatchers.Main) {
            enableCollectorsFromResizeNested()
        }
    } else {
        lifecycle.coroutineScope.launch(Dispatchers.Main) {
            disableCollectorsFromResizeNested()
        }
    }
}

internal fun LoginActivity.enableCollectorsFromResizeNested() {
    accessgetNCollectors.onActivityResized(this, true)
}

internal fun LoginActivity.disableCollectorsFromResizeNested() {
    accessgetNCollectors.onActivityResized(this, false)
}
