package it.aruba.pec.mobile.activity.auth2fa

import android.app.Activity
import android.app.KeyguardManager
import android.content.Context
import android.content.Intent
import android.widget.Button
import android.widget.TextView
import androidx.biometric.PromptAnswer
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import it.aruba.pec.host.AppHost
import it.aruba.pec.mobile.R
import it.aruba.pec.mobile.activity.auth2fa.model.OtpData
import it.aruba.pec.mobile.activity.auth2fa.otp.OtpUserActivity
import it.aruba.pec.mobile.activity.auth2fa.push.AuthorizeWebmailActivity
import it.aruba.pec.mobile.activity.auth2fa.push.Auto2faAuthorizeActivity
import it.aruba.pec.mobile.activity.auth2fa.push.Confirm2FA
import it.aruba.pec.mobile.activity.auth2fa.push.ErrorRetryActivity
import it.aruba.pec.mobile.activity.auth2fa.push.PushMessage
import it.aruba.pec.mobile.notifications.fcm.FCMListenerService
import it.aruba.wrapper.push.PushRemoteMessage
import o.addApiIfAvailable
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.net.HttpURLConnection
import java.net.URL
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

@RunWith(RobolectricTestRunner::class)
class TwoFactorTest {

    private val giulia = "giulia.bianchi@pec.example"

    /** The users database of the device is one for the JVM: the next test starts without this user's OTP data. */
    @After
    fun forgetTheUser() = addApiIfAvailable.onNavigationEvent.extraCallbackWithResult(ApplicationProvider.getApplicationContext(), giulia)
    private val nonce = "8f14e45f-ceea-4e7a-9d1b-000000000001"

    /** The device has a screen lock and giulia activated the second factor on it. */
    private fun AppHost.secureDeviceWithGiulia() {
        val keyguard = app.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
        shadowOf(keyguard).setIsDeviceSecure(true)
        shadowOf(keyguard).setIsKeyguardSecure(true)
        addApiIfAvailable.onNavigationEvent.saveOtpData(app, OtpData(giulia, "GEZDGNBVGY3TQOJQGEZDGNBVGY3TQOJQ", 0, "TOTP", 6, 30000))
    }

    /** The 2FA push of the pending approval, handed over as PushService's local broadcast reaches FCMListenerService. */
    private fun AppHost.push() {
        val data = mapOf("nonce" to nonce, "state" to "PENDING", "idLogin" to "L1", "applicativo" to "Webmail",
            "username" to giulia, "dispositivo" to "Firefox su Windows", "nazione" to "IT", "ip" to "127.0.0.1")
        FCMListenerService().onReceive(app, Intent("it.aruba.pushService.messageReceived")
            .putExtra("pushRemoteMessage", PushRemoteMessage(data, null, null, "m1", null, null, null, null, null)))
        settle()
    }

    /** The device's credential screen answers the activity that asked for it; the app then runs until its screen changes. */
    private fun AppHost.credential(resultCode: Int) {
        val keyguard = app.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
        val asking = current!!
        shadowOf(asking).receiveResult(keyguard.createConfirmDeviceCredentialIntent(null, null), resultCode, null)
        settleUntil { current !== asking }
    }

    /**
     * Runs the app in short steps until [done] holds, 15 s at most: the app's server calls run on
     * their own threads, and Confirm2FA closes itself 3 s after it shows.
     */
    private fun AppHost.settleUntil(done: AppHost.() -> Boolean) {
        repeat(150) { if (!done()) settle(100) }
    }

    /** The state the server holds for the approval (PENDING, AUTHORIZED, REJECTED). */
    private fun AppHost.approvalState(): String {
        val token = rpc(JSONObject().put("type", "login").put("values", JSONObject().put("username", giulia).put("password", "Giulia2026!")))
            .getString("authenticator")
        val connection = URL(server.baseUrl() + "/apigateway/api/v1/strongauth/extendedauth").openConnection() as HttpURLConnection
        connection.setRequestProperty("Authorization", token)
        val list = JSONObject(connection.inputStream.bufferedReader().readText()).getJSONArray("data")
        return (0 until list.length()).map { list.getJSONObject(it) }.first { it.getString("nonce") == nonce }.getString("state")
    }

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** The push opens the request with its details; Authorise, confirmed by the credential, reaches the server and Confirm2FA. */
    @Test
    fun pushOpensTheRequestAndAuthoriseGoesToTheServer() {
        AppHost().use { host ->
            host.secureDeviceWithGiulia()
            host.push()
            val screen = host.current as AuthorizeWebmailActivity
            assertEquals(giulia, screen.text(R.id.casellaPec))
            assertEquals("Firefox su Windows", screen.text(R.id.dispositivo))
            assertEquals("L1", screen.text(R.id.codOperazione))
            screen.findViewById<Button>(R.id.autorizza).performClick()
            host.credential(Activity.RESULT_OK)
            val confirm = host.current as Confirm2FA
            assertEquals(host.app.getString(R.string.confermato_message), confirm.text(R.id.confirmMessage))
            assertEquals("AUTHORIZED", host.approvalState())
        }
    }

    /** Reject reaches the server and Confirm2FA shows the rejection with its report button. */
    @Test
    fun rejectGoesToTheServer() {
        AppHost().use { host ->
            host.secureDeviceWithGiulia()
            host.push()
            host.current!!.findViewById<Button>(R.id.rifiuta).performClick()
            host.credential(Activity.RESULT_OK)
            val confirm = host.current as Confirm2FA
            assertEquals(host.app.getString(R.string.rifiitato_message), confirm.text(R.id.confirmMessage))
            assertEquals("REJECTED", host.approvalState())
        }
    }

    /** A mailbox not enabled on this device gets the user-error page, with nothing sent. */
    @Test
    fun aMailboxNotOnThisDeviceGetsTheErrorPage() {
        AppHost().use { host ->
            addApiIfAvailable.onNavigationEvent.extraCallbackWithResult(host.app, giulia)
            host.push()
            val screen = host.current as AuthorizeWebmailActivity
            assertEquals(null, screen.findViewById<Button>(R.id.autorizza))
            screen.findViewById<Button>(R.id.close).performClick()
            host.settle()
            assertEquals("PENDING", host.approvalState())
        }
    }

    /** The silent approval authorises after the credential; a refused one offers ErrorRetryActivity, whose cancel closes. */
    @Test
    fun silentApprovalAndItsRetry() {
        AppHost().use { host ->
            host.secureDeviceWithGiulia()
            val message = PushMessage(nonce, "PENDING", "L1", "Webmail", giulia, null, null, null, null)
            val auto = host.start(Intent(host.app, Auto2faAuthorizeActivity::class.java).putExtra("pushMessage", message))
            host.credential(Activity.RESULT_OK)
            assertTrue(auto.isDestroyed)
            assertEquals("AUTHORIZED", host.approvalState())
            // the same request again: the server refuses it (already answered)
            val again = host.start(Intent(host.app, Auto2faAuthorizeActivity::class.java).putExtra("pushMessage", message))
            host.credential(Activity.RESULT_OK)
            val retry = host.current as ErrorRetryActivity
            retry.findViewById<Button>(R.id.update).performClick()
            host.settleUntil { current is ErrorRetryActivity && current !== retry }
            assertTrue(host.current is ErrorRetryActivity)
            host.current!!.findViewById<Button>(R.id.annulla).performClick()
            host.settle()
            assertTrue(again.isDestroyed)
        }
    }

    /** A failed credential check leads to ErrorFingerprintActivity, whose OTP button lists the device's OTP accounts with their current codes. */
    @Test
    fun failedCredentialLeadsToTheOtpCodes() {
        AppHost().use { host ->
            host.secureDeviceWithGiulia()
            host.push()
            host.current!!.findViewById<Button>(R.id.autorizza).performClick()
            host.credential(Activity.RESULT_CANCELED)
            val error = host.current as ErrorFingerprintActivity
            error.findViewById<Button>(R.id.generate).performClick()
            host.settle()
            val otp = host.current as OtpUserActivity
            PromptAnswer.confirm(otp as FragmentActivity)
            host.settle()
            val list = otp.findViewById<RecyclerView>(R.id.userList)
            val row = list.findViewHolderForAdapterPosition(0)!!.itemView
            assertEquals(1, list.adapter!!.itemCount)
            assertEquals(giulia, row.findViewById<TextView>(R.id.otpAccountName).text.toString())
            assertEquals(totp("12345678901234567890".toByteArray(), System.currentTimeMillis() / 30000), row.findViewById<TextView>(R.id.otpCode).text.toString())
            assertEquals("PENDING", host.approvalState())
        }
    }

    /** RFC 6238 with HMAC-SHA1 and 6 digits. */
    private fun totp(key: ByteArray, step: Long): String {
        val mac = Mac.getInstance("HmacSHA1").apply { init(SecretKeySpec(key, "HmacSHA1")) }
        val hash = mac.doFinal(java.nio.ByteBuffer.allocate(8).putLong(step).array())
        val offset = hash.last().toInt() and 15
        val value = java.nio.ByteBuffer.wrap(hash, offset, 4).int and 0x7fffffff
        return "%06d".format(value % 1000000)
    }
}
