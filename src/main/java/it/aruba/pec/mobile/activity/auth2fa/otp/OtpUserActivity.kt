/*
 * Shows a list of OTP accounts, but only after the user passes a biometric or device-credential
 * prompt. When the prompt succeeds, loadOtpUsers fetches the account data on an IO thread. Back on
 * the main thread, it registers one local receiver per account for "refresh.timer.action" and then
 * installs the list adapter. A timer object is started in onResume and cancelled in onPause. Each
 * receiver redraws its row when that account's step rolls over, and onDestroy unregisters every
 * receiver kept in timers.
 */
package it.aruba.pec.mobile.activity.auth2fa.otp

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.biometric.BiometricPrompt
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import it.aruba.pec.mobile.R

import java.util.Calendar
import java.util.concurrent.Executors

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import o.ErrorDialogFragment
import o.addApiIfAvailable
import o.getErrorCode
import androidx.core.text.HtmlCompat
import o.isChimera
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.core.content.ContextCompat

class OtpUserActivity : AppCompatActivity() {

    /**
     * Holds the receivers registered in loadOtpUsers, so that onDestroy can unregister each one.
     */
    private lateinit var timers: ArrayList<BroadcastReceiver>
    private lateinit var biometricPrompt: BiometricPrompt
    /**
     * A new one is created in every onResume and cancelled in onPause, so it runs only while the
     * screen is in the foreground.
     */
    private lateinit var globalTimer: getErrorCode

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_to_join)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setBackgroundDrawable(ColorDrawable(ContextCompat.getColor(this, it.aruba.pec.helperslide.R.color.colorPrimary)))
        supportActionBar?.title = getString(R.string.otp_select_title)
        findViewById<TextView>(R.id.textDescrition).text = HtmlCompat.fromHtml(getString(R.string.otp_select_description), 0)
        findViewById<TextView>(R.id.listTitle).text = getString(R.string.otp_list_title)
        timers = ArrayList()
        // These callbacks run on a single-thread executor, not on the main thread. Any
        // authentication error, including the user cancelling, closes the screen. An unrecognised
        // biometric only calls onAuthenticationFailed, and the prompt stays open.
        biometricPrompt = BiometricPrompt(this, Executors.newSingleThreadExecutor(), object: BiometricPrompt.AuthenticationCallback() {
            override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                super.onAuthenticationError(errorCode, errString)
                finish()
            }

            override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                super.onAuthenticationSucceeded(result)
                isChimera.extraCallbackWithResult.onNavigationEvent("it.aruba.intent.security.canceled", false)
                loadOtpUsers()
            }

            override fun onAuthenticationFailed() {
                super.onAuthenticationFailed()
            }
        })
        val promptBuilder = BiometricPrompt.PromptInfo.Builder().apply {
            setTitle(getString(R.string.verificaIdentitaBiometricTitle))
            setSubtitle(getString(R.string.verificaIdentitaBiometricSubTitle))
            // Lets the device PIN, pattern or password stand in for a biometric.
            setDeviceCredentialAllowed(true)
        }
        // Nothing is loaded until this prompt succeeds.
        biometricPrompt.authenticate(promptBuilder.build())
    }

    override fun onResume() {
        super.onResume()
        globalTimer = getErrorCode(60000L, 50L, applicationContext).apply { start() }
        // Until loadOtpUsers has set an adapter, the safe call does nothing. After that, every row
        // is redrawn when the user returns to the screen.
        findViewById<RecyclerView>(R.id.userList).adapter?.notifyDataSetChanged()
    }

    override fun onPause() {
        super.onPause()
        globalTimer.cancel()
    }

    override fun onDestroy() {
        super.onDestroy()
        timers.forEach {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(it)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        super.onOptionsItemSelected(item)
        if(item.itemId == android.R.id.home){
            finish()
            return true
        }
        return false
    }

    /**
     * The index and elemData captured by each receiver tie it to one row of usersData.
     */
    private fun loadOtpUsers() {
        GlobalScope.launch(Dispatchers.IO) {
            val usersData = addApiIfAvailable.onNavigationEvent.ICustomTabsCallback(this@OtpUserActivity)
            withContext(Dispatchers.Main) {
                // If the activity was destroyed during the IO fetch, onDestroy has already run.
                // Receivers registered now would never be unregistered, so the work stops here.
                if (isDestroyed) return@withContext
                usersData.iterator().withIndex().forEach {
                    val index = it.index
                    val elemData = it.value
                    // Refreshes the row once the OTP step rolls over
                    val br = object : BroadcastReceiver() {
                        // Starts at -1, so the first broadcast can never trigger a refresh.
                        private var time = -1;
                        override fun onReceive(context: Context, intent: Intent?) {
                            if (intent!!.action == "refresh.timer.action") {
                                // time is 0 only when the previous broadcast landed in the first
                                // 50 ms of a step. The refresh therefore fires on the broadcast
                                // that follows a rollover.
                                if (time == 0) {
                                    findViewById<RecyclerView>(R.id.userList).adapter?.notifyItemChanged(index)
                                    Log.d("Totp", "timeout ${elemData.accountName}")
                                }
                                // Gives the position inside the current step in 50 ms units. For
                                // example, with stepSize 30000 and the clock at 60,030 ms, 60030 %
                                // 30000 = 30, and 30 / 50 = 0. At 59,990 ms the result is 599.
                                time = ((Calendar.getInstance().timeInMillis % elemData.stepSize) / 50).toInt()
                            }
                        }
                    }
                    timers.add(br)
                    LocalBroadcastManager.getInstance(this@OtpUserActivity).registerReceiver(br, IntentFilter("refresh.timer.action"))
                }
                // The adapter gets the same usersData list, so each receiver's index matches its
                // row position.
                findViewById<RecyclerView>(R.id.userList).layoutManager = LinearLayoutManager(this@OtpUserActivity)
                findViewById<RecyclerView>(R.id.userList).adapter = ErrorDialogFragment(this@OtpUserActivity, usersData)
            }
        }
    }
}
