/*
 * Routes an incoming launch of this activity to the next screen. onCreate reads the launch extras,
 * collects shared files or text from ACTION_SEND clip data, and registers an observer on the
 * allocateLocked view model. It then branches on
 * accessgetNO_RECEIVE_RESULTp.extraCallbackWithResult.onActivityLayout(): when that is false,
 * every path forwards its flags to LoginActivity; otherwise it opens Folder, switches account,
 * restarts SplashActivity or posts a push message. Blocking work runs in lifecycle coroutines on
 * Dispatchers.IO, and each startActivity/finish pair is done back on Dispatchers.Main.
 */
package it.aruba.mobile.pushManager

import android.content.ContentResolver
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Parcelable

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.coroutineScope
import it.aruba.mobile.uxlib.loginUx.LoginActivity
import it.aruba.mobile.uxlib.loginUx.LoginActivityObserverAdapter
import it.aruba.pec.mobile.activity.Folder
import it.aruba.pec.mobile.activity.splash.SplashActivity
import it.aruba.pec.mobile.R

import java.io.File
import java.io.FileNotFoundException
import java.util.ArrayList

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import o.OnCancellationConstructorannotations
import o.StackTraceElementannotations
import o.accessconstructEBCompletedAndPauseFlag
import o.accessgetNO_RECEIVE_RESULTp
import o.accessprepareReceiverForSuspension
import o.allocateLocked
import o.BufferedChannelreceiveCatchingOnNoWaiterSuspend1
import o.BufferedChannelreceiveImpl1
import o.PolymorphicSerializerdescriptor2
import o.currentWorker
import o.isClosedForReceiveannotations
import o.moveSegmentBufferEndToSpecifiedOrLast
import o.onReceiveEnqueued
import o.prepareSenderForSuspension

@Suppress("MissingPermission", "deprecation", "UNUSED_VARIABLE", "DEPRECATION")
class BiometricSwitcherActivity : AppCompatActivity() {

    companion object {
        private var tag = "BiometricSwitcher"
    }

    /**
     * Set from the "qrcodeAccess" extra in onCreate; it selects the QR branch in both the login
     * path and the later else path.
     */
    private var qrcodeAccess = false
    /**
     * Lateinit: it is assigned in onCreate before the observer is registered and before
     * ICustomTabsCallback is called on it.
     */
    private lateinit var allocated: allocateLocked
    /**
     * Created in onCreate and assigned again inside the login coroutine; the observer reads
     * whichever instance the field holds when it fires.
     */
    private lateinit var loginIntent: Intent
    /**
     * An empty string means the extra was absent, because the branches below test length > 0.
     */
    private var shortcut: String = ""
    private var switchAccount: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        loginIntent = Intent(this, LoginActivity::class.java)
        shortcut = intent.getStringExtra("shortcut") ?: ""
        switchAccount = intent.getStringExtra("switchAccount") ?: ""
        // Scoped to this activity through ViewModelProvider, so the same allocateLocked instance
        // is returned across configuration changes.
        allocated = ViewModelProvider(this).get(allocateLocked::class.java)

        qrcodeAccess = intent.getBooleanExtra("qrcodeAccess", false)

        val openPec = intent.getBooleanExtra("openPec+", false)
        val passworDispositivo = intent.getBooleanExtra("mailProgramPassword", false)
        // May be null; it is only read when passworDispositivo is true.
        val expirationDate = intent.getStringExtra("expirationDate")

        // Becomes true only for a share with at least one clip item. It then takes priority over
        // shortcut and switchAccount in both routing paths.
        var sharedDoc = false

        if (intent?.action == Intent.ACTION_VIEW) {
            if (intent?.data != null) {
                val clientiId = intent?.data!!.getQueryParameter("clientId")
                val nonce = intent?.data!!.getQueryParameter("nonce")
                val transactionId = intent?.data!!.getQueryParameter("transactionId")
                if (clientiId == "pec") {
                }
            }
        }

        if (intent?.action == Intent.ACTION_SEND || intent?.action == Intent.ACTION_SEND_MULTIPLE) {
            // Passes a new empty list to currentWorker before the loop below adds items through
            // extraCallbackWithResult().
            currentWorker.onActivityResized(ArrayList())
            if (intent.clipData != null && intent.clipData!!.itemCount > 0) {
                // Set before any item is checked, so a share whose items are all skipped or
                // unreadable still counts as a shared document with nothing attached.
                sharedDoc = true

                var uri: Uri?
                var sharedText: CharSequence?

                for (i in 0 until intent.clipData!!.itemCount) {

                    uri = intent.clipData!!.getItemAt(i).uri
                    sharedText = intent.clipData!!.getItemAt(i).text

                    if (uri != null) {
                        // Items that resolve to this app's own data directory or its own content
                        // provider are not attached.
                        if (isOwnPrivateUri(uri)) continue
                        // A missing file or a denied permission yields null, so that item is
                        // dropped and the loop goes on to the next one.
                        val intentData = try {
                            contentResolver.openInputStream(uri)
                        } catch (e: FileNotFoundException) {
                            null
                        } catch (e: SecurityException) {
                            null
                        }
                        if (intentData != null) {
                            val filename = StackTraceElementannotations.extraCallbackWithResult.coQ_(this, uri)
                            val fileSize = StackTraceElementannotations.extraCallbackWithResult.coR_(this, uri)

                            val attArrayList = currentWorker.extraCallbackWithResult()
                            // The ?. means that when extraCallbackWithResult() returns null, the
                            // opened stream is not added anywhere.
                            attArrayList?.add(currentWorker.onActivityResized(filename, fileSize, intentData))
                        }
                    } else {
                        //to share plain text, such as an URL, it can be received as a clipData item
                        if (sharedText != null) {
                            currentWorker.extraCallbackWithResult(sharedText.toString())
                        }
                    }
                }
            }
        }

        // Only true or false act. True looks up a username on IO and opens login as an account
        // switch; false reopens login with qrcodeAccess; null is ignored.
        allocated.extraCallbackWithResult.observe(this@BiometricSwitcherActivity, LoginActivityObserverAdapter { authenticated ->
            if (authenticated == true) {
                this@BiometricSwitcherActivity.lifecycle.coroutineScope.launch(Dispatchers.IO) {
                    val username = prepareSenderForSuspension.extraCallback(this@BiometricSwitcherActivity)
                    withContext(Dispatchers.Main) {
                        loginIntent.putExtra("switchAccount", username)
                        startActivity(loginIntent)
                        finish()
                    }
                }
            } else if (authenticated == false) {
                loginIntent.putExtra("qrcodeAccess", true)
                startActivity(loginIntent)
                finish()
            }
        })

        // When this is false, onCreate returns after launching the coroutine, so none of the
        // branches after it run.
        if (!accessgetNO_RECEIVE_RESULTp.extraCallbackWithResult.onActivityLayout()) {
            // Posts null to onReceiveEnqueued.onActivityLayout.extraCallbackWithResult() before
            // the login screen is opened.
            onReceiveEnqueued.onActivityLayout.extraCallbackWithResult().postValue(null)
            this@BiometricSwitcherActivity.lifecycle.coroutineScope.launch(Dispatchers.IO) {

                loginIntent = Intent(this@BiometricSwitcherActivity, LoginActivity::class.java)

                // in case I'm receiving a share doc action I open the loginActivity with a sharedDocument extra
                if (sharedDoc) {
                    loginIntent.putExtra("sharedDoc", true)
                } else if (shortcut.length > 0) {
                    loginIntent.putExtra("shortcut", true)
                } else if (switchAccount.length > 0) {
                    prepareSenderForSuspension.getInterfaceDescriptor(this@BiometricSwitcherActivity, switchAccount)
                    loginIntent.putExtra("switchAccount", switchAccount)
                } else if (qrcodeAccess) {
                    // Returns without starting login or finishing; in this case only the observer
                    // above can start LoginActivity.
                    allocated.ICustomTabsCallback(this@BiometricSwitcherActivity, true)
                    return@launch
                } else {
                    // API 33 and later uses the typed getParcelableExtra; older releases use the
                    // deprecated untyped form.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        loginIntent.putExtra("pushMessage", intent.getParcelableExtra("pushMessage", PushMessage::class.java))
                    } else {
                        loginIntent.putExtra("pushMessage", intent.getParcelableExtra<Parcelable>("pushMessage"))
                    }
                }
                // Added after whichever case above applied, except the QR case, which has already
                // returned.
                if (openPec) {
                    loginIntent.putExtra("openPec+", true)
                }
                if (passworDispositivo) {
                    loginIntent.putExtra("mailProgramPassword", true)
                    loginIntent.putExtra("expirationDate", expirationDate)
                }
                withContext(Dispatchers.Main) {
                    startActivity(loginIntent)
                    finish()
                }
            }
            // Leaves onCreate while the coroutine is still running; that coroutine finishes the
            // activity.
            return
        }
        if (sharedDoc || shortcut.length > 0) {
            // The lambda runs only when the checks in startActivityBasedOnShortcutOrDynLink pass.
            startActivityBasedOnShortcutOrDynLink {
                val intent = if (!accessprepareReceiverForSuspension.extraCallback(this@BiometricSwitcherActivity)) {
                    Intent(this@BiometricSwitcherActivity, Folder::class.java)
                } else {
                    Intent(this@BiometricSwitcherActivity, Folder::class.java)
                }
                if (sharedDoc) {
                    intent.putExtra("sharedDoc", true)
                    // Shared documents post null to onActivityLayout(), shortcuts to
                    // ICustomTabsCallback(). Here the shortcut value is passed as a string,
                    // whereas the login path sets a boolean.
                    onReceiveEnqueued.onActivityLayout.onActivityLayout().postValue(null)
                } else {
                    intent.putExtra("shortcut", shortcut)
                    onReceiveEnqueued.onActivityLayout.ICustomTabsCallback().postValue(null)
                }
                startActivity(intent)
                finish()
            }
        } else if (switchAccount.length > 0 && !passworDispositivo) {
            if (openPec) {
                // With openPec the mailbox is passed as "usermail", and the getInterfaceDescriptor
                // call on IO is not made.
                startActivity(Intent(this, OnCancellationConstructorannotations::class.java).putExtra("usermail", switchAccount))
                finish()
            } else {
                this@BiometricSwitcherActivity.lifecycle.coroutineScope.launch(Dispatchers.IO) {
                    prepareSenderForSuspension.getInterfaceDescriptor(this@BiometricSwitcherActivity, switchAccount)
                    withContext(Dispatchers.Main) {
                        // SplashActivity receives restartLogin after getInterfaceDescriptor has
                        // run on IO.
                        startActivity(Intent(this@BiometricSwitcherActivity, SplashActivity::class.java).putExtra("restartLogin", true))
                        finish()
                    }
                }
            }
        } else {
            if (qrcodeAccess) {
                val intent = Intent(this, SplashActivity::class.java)
                intent.putExtra("qrcodeAccess", true)
                intent.putExtra("restartLogin", true)
                // SINGLE_TOP lets an existing SplashActivity at the top of the task take this
                // intent instead of a new copy being created.
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                startActivity(intent)
                finish()
                return
            }
            // finish() only asks for the activity to close; the code below still runs within this
            // call.
            finish()
            if (passworDispositivo) {
                // Combines switchAccount and expirationDate through ICustomTabsCallback and posts
                // the result to isClosedForReceiveannotations.extraCallback().
                isClosedForReceiveannotations.extraCallback().postValue(isClosedForReceiveannotations.ICustomTabsCallback(switchAccount, expirationDate!!))
            } else {
                val pushMessage = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    intent.getParcelableExtra("pushMessage", PushMessage::class.java)
                } else {
                    intent.getParcelableExtra<PushMessage>("pushMessage")
                }

                // With no pushMessage extra, the activity just closes and nothing is posted.
                if (pushMessage == null) {
                    return
                }

                onReceiveEnqueued
                    .onActivityLayout
                    .extraCallbackWithResult()
                    .postValue(pushMessage)
            }
        }
    }


    /**
     * Returns true when the URI points into this app's storage. For file URIs, canonicalPath
     * resolves ".." and symlinks before the prefix test, so ".../files/../x" under dataDir still
     * counts as own. A file URI with no path also counts as own and is skipped. For other schemes,
     * the authority is resolved to a provider and its package is compared with this one; no
     * authority means false.
     */
    private fun isOwnPrivateUri(uri: Uri): Boolean {
        if (uri.scheme == ContentResolver.SCHEME_FILE) {
            val path = uri.path ?: return true
            return File(path).canonicalPath.startsWith(File(applicationInfo.dataDir).canonicalPath)
        }
        val authority = uri.authority ?: return false
        return packageManager.resolveContentProvider(authority, 0)?.packageName == packageName
    }

    private fun startActivityBasedOnShortcutOrDynLink(onContinue: () -> Unit) {
        // Runs the lookups on IO and switches to Main only for finishing, for the
        // permission-failure callback and for the final dialog or continuation.
        this@BiometricSwitcherActivity.lifecycle.coroutineScope.launch(Dispatchers.IO) {
            // If no username is found, the activity finishes and onContinue never runs.
            val username = prepareSenderForSuspension.extraCallback(this@BiometricSwitcherActivity) ?: run {
                withContext(Dispatchers.Main) { finish() }
                return@launch
            }
            // When this check with ScritturaModifica fails, ICustomTabsCallback is called on Main
            // and the coroutine ends without finishing the activity.
            if (!accessconstructEBCompletedAndPauseFlag.extraCallbackWithResult(this@BiometricSwitcherActivity, username,
                    accessconstructEBCompletedAndPauseFlag.onActivityLayout.ScritturaModifica)) {
                withContext(Dispatchers.Main) {
                    accessconstructEBCompletedAndPauseFlag.ICustomTabsCallback(this@BiometricSwitcherActivity, username)
                }
                return@launch
            }
            // A null result here also finishes the activity without continuing.
            val userDetails = prepareSenderForSuspension.extraCallback(this@BiometricSwitcherActivity, username) ?: run {
                withContext(Dispatchers.Main) { finish() }
                return@launch
            }
            // The status is derived from the details together with
            // prepareSenderForSuspension.onMinimized for the same username; only EXPIRED changes
            // the flow.
            val status = userDetails.extraCallback(prepareSenderForSuspension.onMinimized(this@BiometricSwitcherActivity, username))
            // Both dialog strings are computed on IO, before the switch to Main, even when the
            // dialog is not shown.
            val titleArgument = moveSegmentBufferEndToSpecifiedOrLast.extraCallback(this@BiometricSwitcherActivity,
                userDetails.onUnminimized, BufferedChannelreceiveImpl1.Medium)
            val descriptionArgument = moveSegmentBufferEndToSpecifiedOrLast.extraCallback(this@BiometricSwitcherActivity,
                userDetails.onPostMessage, BufferedChannelreceiveImpl1.Medium)
            withContext(Dispatchers.Main) {
                // An expired mailbox shows a dialog that only closes the activity instead of continuing
                if (status == BufferedChannelreceiveCatchingOnNoWaiterSuspend1.EXPIRED) {
                    PolymorphicSerializerdescriptor2.onActivityLayout(this@BiometricSwitcherActivity) {
                        this.onPostMessage = this@BiometricSwitcherActivity.getString(R.string.CasellaScadutaNewTitle, titleArgument)
                        this.ICustomTabsCallback = this@BiometricSwitcherActivity.getString(R.string.CasellaScadutaNewDescriptionPopup, descriptionArgument)
                        this.onRelationshipValidationResult = this.onActivityLayout.getString(R.string.close)
                        this.extraCallbackWithResult = { this@BiometricSwitcherActivity.finish() }
                    }.onActivityLayout()
                } else {
                    onContinue()
                }
            }
        }
    }
}
