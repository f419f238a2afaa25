package it.aruba.pec.mobile.notifications.fcm

import android.app.AlertDialog
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import com.google.firebase.messaging.RemoteMessage
import it.aruba.pec.helperslide.PagerActivity
import it.aruba.pec.host.AppHost
import it.aruba.pec.mobile.R
import it.aruba.pec.mobile.activity.Folder
import it.aruba.pec.mobile.activity.MessageDetails
import it.aruba.pec.mobile.activity.SendMessage
import it.aruba.wrapper.push.PushService
import net.openid.appauth.AuthActivity
import o.`IStatusCallback$Stub$zaa`
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class PushTest {

    /** The server's id of the Inbox message with this subject. */
    private fun AppHost.inboxId(subject: String): String {
        val token = rpc(JSONObject().put("type", "login").put("values", JSONObject().put("username", MARIO).put("password", "Mario2026!"))).getString("authenticator")
        val list = rpc(JSONObject().put("type", "messagelist").put("values", JSONObject().put("authenticator", token)
            .put("page", 0).put("message-per-page", 50).put("folder", "INBOX").put("msg-type", 4))).getJSONArray("messages")
        return (0 until list.length()).map { list.getJSONObject(it) }.first { it.getString("subject") == subject }.getString("id")
    }

    /** Firebase's service hands PushService a new-mail push, as it does when one arrives. */
    private fun AppHost.push(cid: String, id: String, text: String): Notification {
        val message = RemoteMessage.Builder("$SENDER@fcm.googleapis.com")
            .setData(mapOf("pid" to "0", "cid" to cid, "id" to id, "text" to text)).build()
        Robolectric.setupService(PushService::class.java).onMessageReceived(message)
        settle()
        return shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.last()
    }

    /** The user leaves the app (its screens closed, the process in the background): a notification is tapped from outside. */
    private fun AppHost.leaveApp() {
        while (current != null) current!!.finish().also { settle(500) }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
    }

    private fun Notification.tap(action: Int? = null) =
        shadowOf(if (action == null) contentIntent else actions[action].actionIntent).savedIntent

    /** A new-mail push shows sender and subject; its tap opens the message through the splash; reply and forward open SendMessage. */
    @Test
    fun newMailPushOpensTheMessageAndItsReplyAndForward() {
        AppHost().use { host ->
            host.toInbox()
            val id = host.inboxId("Preventivo consulenza")
            val notification = host.push(MARIO, id, "Nuovo messaggio PEC\nDa: studio.verdi@pec.example\nPreventivo consulenza")
            assertEquals("Nuovo messaggio PEC", notification.extras.getString(Notification.EXTRA_TITLE))
            assertEquals("Preventivo consulenza", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
            assertTrue(notification.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString().startsWith("Da: studio.verdi@pec.example"))
            assertEquals(listOf("Rispondi", "Inoltra"), notification.actions.map { it.title.toString() })

            host.leaveApp()
            host.start(notification.tap()); host.settle()
            val details = host.current as MessageDetails
            assertTrue(details.findViewById<TextView>(R.id.subject_text).text.contains("Preventivo consulenza"))
            host.leaveApp()
            host.start(notification.tap(0)); host.settle(8000)
            val reply = host.current as SendMessage
            assertTrue(reply.findViewById<TextView>(R.id.destinatariField).text.contains("studio.verdi@pec.example"))
            assertTrue(reply.findViewById<TextView>(R.id.subject).text.contains("Preventivo consulenza"))
            host.leaveApp()
            host.start(notification.tap(1)); host.settle(8000)
            val forward = host.current as SendMessage
            assertEquals("", forward.findViewById<TextView>(R.id.destinatariField).text.toString())
            assertTrue(forward.findViewById<TextView>(R.id.subject).text.contains("Preventivo consulenza"))
        }
    }

    /** A new token reaches FCMListenerService; RegistrationIntentService registers it and the server holds it for the account. */
    @Test
    fun newTokenIsRegisteredForTheAccount() {
        AppHost().use { host ->
            host.toInbox()
            val token = "fcm-token-" + System.nanoTime()
            firebaseHolds(host.app, token)
            Robolectric.setupService(PushService::class.java).onNewToken(token)
            host.settle()
            val started = shadowOf(host.app).nextStartedService
            assertEquals(RegistrationIntentService::class.java.name, started.component!!.className)
            Robolectric.buildIntentService(RegistrationIntentService::class.java, started).create().startCommand(0, 1)
            host.settle()
            assertEquals(setOf(token), host.server.store.devices(MARIO))
            val account = `IStatusCallback$Stub$zaa`.extraCallback(host.app, MARIO)
            assertEquals(token, account.notificationToken)
            assertTrue(account.tokenSentToServer)
        }
    }

    /** A receipt (two lines) gets no reply or forward; the next mail gets them again. */
    @Test
    fun receiptPushHasNoReplyButTheNextMailHas() {
        AppHost().use { host ->
            host.toInbox()
            val id = host.inboxId("Preventivo consulenza")
            val receipt = host.push(MARIO, id, "ACCETTAZIONE\nPreventivo consulenza")
            assertEquals("ACCETTAZIONE", receipt.extras.getString(Notification.EXTRA_TITLE))
            assertEquals("Preventivo consulenza", receipt.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
            assertTrue(receipt.actions.isNullOrEmpty())
            val mail = host.push(MARIO, id, "Nuovo messaggio PEC\nDa: studio.verdi@pec.example\nPreventivo consulenza")
            assertEquals(2, mail.actions.size)
        }
    }

    /** A push for an account not signed in on this device: its tap loads nothing and says so. */
    @Test
    fun pushForAnUnknownAccountShowsNoMessage() {
        AppHost().use { host ->
            host.toInbox()
            val notification = host.push("sconosciuto@pec.example", "1", "Nuovo messaggio PEC\nDa: mittente@pec.example\nSaluti")
            host.leaveApp()
            host.start(notification.tap()); host.settle()
            val details = host.current as MessageDetails
            assertEquals(details.getString(R.string.message_load_error), shadowOf(host.dialog() as android.app.AlertDialog).message)
            assertEquals("", details.findViewById<TextView>(R.id.subject_text).text.toString())
        }
    }

    /**
     * What Firebase Messaging holds when its service hands the app a new token: its app set up, and
     * the token in its store.
     */
    private fun firebaseHolds(app: Context, token: String) {
        File(app.noBackupFilesDir, "com.google.android.gms.appid-no-backup").createNewFile()
        app.getSharedPreferences("com.google.android.gms.appid", Context.MODE_PRIVATE).edit()
            .putString("|T|$SENDER|*", JSONObject().put("token", token).put("appVersion", "1").put("timestamp", System.currentTimeMillis()).toString())
            .commit()
        if (FirebaseApp.getApps(app).isEmpty()) {
            FirebaseApp.initializeApp(app, FirebaseOptions.Builder().setApplicationId("1:$SENDER:android:1").setApiKey("local")
                .setProjectId("pec-local").setGcmSenderId(SENDER).build())
        }
    }

    companion object {
        const val MARIO = "mario.rossi@pec.example"
        const val SENDER = "1000"
    }
}
