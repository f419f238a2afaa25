package it.aruba.pec.mobile.activity

import android.app.AlertDialog
import android.content.DialogInterface
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.navigation.NavigationView
import it.aruba.pec.helperslide.PagerActivity
import it.aruba.pec.host.AppHost
import it.aruba.pec.mobile.R
import net.openid.appauth.AuthActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SignInFolderTest {

    private fun AppHost.toSignIn() {
        launch()
        settle()
        (dialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        settle()
        assertTrue(current is AuthActivity)
    }

    /** Closes the news of the notification center and skips the help tour that the first sign-in shows. */
    private fun AppHost.closeDialogs() {
        while (dialog() != null) dialog()!!.cancel().also { settle(500) }
        (current as? PagerActivity)?.let { it.findViewById<View>(it.resources.getIdentifier("btn_skip", "id", it.packageName)).performClick(); settle() }
        while (dialog() != null) dialog()!!.cancel().also { settle(500) }
    }

    private fun items(menu: android.view.Menu): List<android.view.MenuItem> =
        (0 until menu.size()).flatMap { listOf(menu.getItem(it)) + (menu.getItem(it).subMenu?.let { sub -> items(sub) } ?: emptyList()) }

    /** Taps the folder [path] in the drawer. */
    private fun AppHost.openFolder(path: String) {
        val folder = current as Folder
        folder.onNavigationItemSelected(items(folder.findViewById<NavigationView>(R.id.account_list_drawer).menu).first { it.titleCondensed == path })
        settle()
    }

    private fun Folder.listed() = findViewById<RecyclerView>(R.id.recyclerMessages).adapter!!.itemCount

    /** A user of the server signs in, and Folder opens on the Inbox with the account, the tree and the list. */
    @Test
    fun signInOpensFolderOnTheInbox() {
        AppHost().use { host ->
            host.toSignIn()
            assertTrue(host.signIn("mario.rossi@pec.example", "Mario2026!"))
            host.closeDialogs()
            val folder = host.current as Folder
            assertEquals(6, folder.listed())
            val drawer = folder.findViewById<NavigationView>(R.id.account_list_drawer)
            val header = drawer.getHeaderView(0)
            assertEquals("mario.rossi@pec.example", header.findViewById<TextView>(R.id.accountName).text.toString())
            // the quota comes with the token answer
            val quota = header.findViewById<TextView>(R.id.navQuota).text.toString()
            assertTrue(quota, quota.matches(Regex("[0-9,]+% utilizzato su .+ disponibili")))
            val inbox = items(drawer.menu).first { it.titleCondensed == "INBOX" }
            assertEquals("2", (inbox.actionView as TextView).text.toString())
        }
    }

    /** A wrong password leaves the sign-in page; going back shows the app's retry screen. */
    @Test
    fun wrongPasswordEndsOnTheRetryScreen() {
        AppHost().use { host ->
            host.toSignIn()
            assertFalse(host.signIn("mario.rossi@pec.example", "sbagliata"))
            host.back()
            assertNotNull(host.dialog()!!.findViewById(R.id.retry))
        }
    }

    /** The stored token takes a second start straight to Folder; once the server drops the session, sign-in is back. */
    @Test
    fun storedTokenThenSessionNotValid() {
        AppHost().use { host ->
            host.toSignIn()
            assertTrue(host.signIn("mario.rossi@pec.example", "Mario2026!"))
            host.closeDialogs()
            assertTrue(host.current is Folder)
            host.current!!.finish()
            host.settle()
            host.launch()
            host.settle()
            host.closeDialogs()
            assertTrue(host.current is Folder)
            host.server.reset()
            host.openFolder("INBOX.Clienti")
            assertTrue(host.current.toString(), host.current is AuthActivity)
        }
    }

    /** Paging: the list shows a page of 10; scrolling to its end loads the next page from the server. */
    @Test
    fun theNextPageLoadsAtTheEndOfTheList() {
        AppHost().use { host ->
            val token = host.rpc(JSONObject().put("type", "login").put("values",
                JSONObject().put("username", "giulia.bianchi@pec.example").put("password", "Giulia2026!"))).getString("authenticator")
            for (n in 1..6) {
                host.rpc(JSONObject().put("type", "sendmessage").put("values", JSONObject().put("authenticator", token)
                    .put("recipients", JSONArray().put(JSONObject().put("email", "mario.rossi@pec.example").put("name", "Mario Rossi").put("type", 0)))
                    .put("subject", "Avviso $n").put("body", "Testo $n").put("folder", "INBOX.Inviata")))
            }
            host.toSignIn()
            assertTrue(host.signIn("mario.rossi@pec.example", "Mario2026!"))
            host.closeDialogs()
            val folder = host.current as Folder
            assertEquals(10, folder.listed())
            folder.findViewById<RecyclerView>(R.id.recyclerMessages).scrollBy(0, 10000)
            host.settle()
            assertEquals(12, folder.listed())
        }
    }
}
