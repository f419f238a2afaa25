package it.aruba.mobile.pushManager

import android.content.ClipData
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.TextView
import it.aruba.mobile.loginManager.userDb.MailboxInfoDb
import it.aruba.mobile.loginManager.userDb.UsersDb
import it.aruba.mobile.uxlib.loginUx.LoginActivity
import it.aruba.pec.helperslide.PagerActivity
import it.aruba.pec.host.AppHost
import it.aruba.pec.mobile.R
import it.aruba.pec.mobile.activity.Folder
import it.aruba.pec.mobile.activity.splash.SplashActivity
import o.currentWorker
import o.onReceiveEnqueued
import o.prepareSenderForSuspension
import o.receive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BiometricSwitcherTest {

    private val user = "mario.rossi@pec.example"
    private val password = "Mario2026!"

    private fun AppHost.switcher(intent: Intent = Intent()) = start(intent.setClass(app, BiometricSwitcherActivity::class.java)).also { settle() }

    /** Presses the main button of the dialog on top. */
    private fun AppHost.ok() {
        when (val d = dialog()) {
            is androidx.appcompat.app.AlertDialog -> d.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            is android.app.AlertDialog -> d.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        settle()
    }

    private fun AppHost.skipIntro() {
        (current as? PagerActivity)?.let { it.findViewById<View>(it.resources.getIdentifier("btn_skip", "id", it.packageName)).performClick(); settle() }
    }

    /** The sign-in screen of a first start: the integrity notice, the intro, the sign-in page, the protection prompt. */
    private fun AppHost.throughLogin() {
        assertTrue(current is LoginActivity)
        ok()
        skipIntro()
        assertTrue(signIn(user, password))
        dialog()!!.findViewById<View>(R.id.security_close).performClick()
        settle()
    }

    /** The start chain of the mailbox (privacy, its own first sign-in, news) on to Folder. */
    private fun AppHost.toFolder() {
        if (dialog() is android.app.AlertDialog && dialog() !is android.app.ProgressDialog) ok()
        if (current is net.openid.appauth.AuthActivity) assertTrue(signIn(user, password))
        skipIntro()
        while (dialog() != null && dialog() !is android.app.ProgressDialog) dialog()!!.cancel().also { settle(500) }
        assertTrue(current is Folder)
    }

    /** A share from another app on a cold start goes through the sign-in screen to the mailbox, carrying the share. */
    @Test
    fun shareGoesThroughSignInToTheMailbox() {
        AppHost().use { host ->
            host.switcher(Intent(Intent.ACTION_SEND).setType("text/plain").apply { clipData = ClipData.newPlainText("link", "https://pec.example/doc") })
            val login = host.current as LoginActivity
            assertTrue(login.intent.getBooleanExtra("sharedDoc", false))
            assertEquals("https://pec.example/doc", currentWorker.text())
            host.throughLogin()
            val mailbox = host.current as SplashActivity
            assertTrue(mailbox.intent.getBooleanExtra("sharedDoc", false))
            assertEquals(user, mailbox.intent.getStringExtra("username"))
            assertEquals(listOf(user), prepareSenderForSuspension.onNavigationEvent(host.app))
            host.toFolder()
        }
    }

    /** The users database keeps the signed-in user across a restart: a push tap then opens the mailbox without the sign-in page. */
    @Test
    fun afterARestartAPushTapOpensTheMailboxOfTheStoredUser() {
        AppHost().use { host ->
            host.switcher(Intent(Intent.ACTION_VIEW, android.net.Uri.parse("https://pec.example/app?clientId=pec")))
            host.throughLogin()
            host.toFolder()
            // the app ends: its screens close and its database with them
            while (host.current != null) host.current!!.finish().also { host.settle(1500) }
            UsersDb.getInstance()!!.close()

            host.switcher(Intent().putExtra("pushMessage", PushMessage(receive.NEW_MESSAGE, "cid-1", "42", true)))
            // the sign-in screen finds the stored user with its session: no sign-in page, the mailbox opens
            assertEquals(listOf(user), prepareSenderForSuspension.onNavigationEvent(host.app))
            assertEquals(user, prepareSenderForSuspension.extraCallback(host.app))
            host.toFolder()
        }
    }

    /** With the mailbox open, a shortcut, a push tap and an account switch go straight on, without the sign-in screen. */
    @Test
    fun withTheMailboxOpenRoutesGoStraightOn() {
        AppHost().use { host ->
            host.switcher(Intent().putExtra("shortcut", "x"))
            host.throughLogin()
            host.toFolder()

            host.switcher(Intent().putExtra("shortcut", user))
            val folder = host.current as Folder
            assertEquals(user, folder.intent.getStringExtra("shortcut"))

            val push = PushMessage(receive.RECEIPT, "cid-2", "7", false)
            host.switcher(Intent().putExtra("pushMessage", push))
            assertEquals(push, onReceiveEnqueued.onActivityLayout.extraCallbackWithResult().value)
            assertTrue(host.current is Folder)

            host.switcher(Intent().putExtra("switchAccount", "giulia.bianchi@pec.example"))
            assertEquals("giulia.bianchi@pec.example", prepareSenderForSuspension.extraCallback(host.app))
            // the start chain opens the mailbox of the new account, which is not signed in here: the sign-in page
            assertTrue(host.current is net.openid.appauth.AuthActivity)
        }
    }

    /** An expired mailbox stops a share with the expiry notice, which closes the entry screen. */
    @Test
    fun anExpiredMailboxRefusesAShare() {
        AppHost().use { host ->
            host.switcher(Intent().putExtra("shortcut", "x"))
            host.throughLogin()
            host.toFolder()
            UsersDb.build(host.app).readTypedObject().saveMailboxInfo(MailboxInfoDb(user, user, "EXPIRED", "2026-01-31", "2026-03-31"))

            host.switcher(Intent(Intent.ACTION_SEND).setType("text/plain").apply { clipData = ClipData.newPlainText("t", "testo") })
            val notice = host.dialog() as androidx.appcompat.app.AlertDialog
            assertTrue(notice.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text.startsWith("Casella scaduta"))
            host.ok()
            assertTrue(host.current is Folder)
            assertNull(shadowOf(host.app).nextStartedActivity)
        }
    }
}
