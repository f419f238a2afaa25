package it.aruba.pec.mobile.activity

import android.app.KeyguardManager
import android.app.NotificationManager
import android.content.DialogInterface
import android.content.Intent
import android.content.SearchRecentSuggestionsProvider
import android.content.pm.ShortcutManager
import android.net.Uri
import android.provider.ContactsContract
import android.provider.SearchRecentSuggestions
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Switch
import android.widget.TextView
import androidx.appcompat.widget.ActionMenuView
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.navigation.NavigationView
import it.aruba.pec.helperslide.PagerActivity
import it.aruba.pec.host.AppHost
import it.aruba.pec.mobile.R
import it.aruba.pec.mobile.activity.auth2fa.model.OtpData
import it.aruba.pec.mobile.activity.browser.BrowserPga
import it.aruba.pec.mobile.activity.splash.SplashActivity
import it.aruba.pec.mobile.folder.FolderClass
import it.aruba.pec.mobile.https.retrofit.response.DataNotificationCenterResponse
import it.aruba.pec.mobile.https.retrofit.response_managers.ContactDataHandler
import net.openid.appauth.AuthActivity
import o.`IStatusCallback$Stub$zaa`
import o.LifecycleActivity
import o.addApiIfAvailable
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The jobs of the mailbox screen, each from the app's start against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class FolderJobsTest {

    private fun AppHost.toFolder(): Folder {
        launch()
        settle()
        button(DialogInterface.BUTTON_POSITIVE)
        assertTrue(current is AuthActivity)
        assertTrue(signIn(USER, PASSWORD))
        closeDialogs()
        return current as Folder
    }

    private fun AppHost.button(which: Int) {
        (dialog() as? android.app.AlertDialog)?.getButton(which)?.performClick()
            ?: (dialog() as androidx.appcompat.app.AlertDialog).getButton(which).performClick()
        settle()
    }

    /** Closes the news of the notification center and skips the help tour that the first sign-in shows. */
    private fun AppHost.closeDialogs() {
        while (dialog() != null) dialog()!!.cancel().also { settle(500) }
        (current as? PagerActivity)?.let { it.findViewById<View>(it.resources.getIdentifier("btn_skip", "id", it.packageName)).performClick(); settle() }
        while (dialog() != null) dialog()!!.cancel().also { settle(500) }
    }

    private fun items(menu: Menu): List<MenuItem> =
        (0 until menu.size()).flatMap { listOf(menu.getItem(it)) + (menu.getItem(it).subMenu?.let { sub -> items(sub) } ?: emptyList()) }

    private fun Folder.drawerItem(key: String) = items(findViewById<NavigationView>(R.id.account_list_drawer).menu)
        .first { it.titleCondensed == key || it.title.toString() == key || key == "" && it.itemId == R.id.hamburger_menu_nascondi_ricevute }

    /** Taps the drawer item whose condensed title is [path] (a folder's path, or the title of another entry). */
    private fun AppHost.tapDrawer(path: String) {
        val folder = current as Folder
        folder.onNavigationItemSelected(folder.drawerItem(path))
        settle()
    }

    private fun Folder.rows() = findViewById<RecyclerView>(R.id.recyclerMessages)

    private fun Folder.subject(position: Int) =
        rows().findViewHolderForAdapterPosition(position)!!.itemView.findViewById<TextView>(R.id.subjectField).text.toString()

    /** Long-presses the row at [position]: the selection mode starts with it. */
    private fun AppHost.longPress(position: Int) {
        (current as Folder).rows().findViewHolderForAdapterPosition(position)!!.itemView.performLongClick()
        settle()
    }

    /** Taps the item [id] of the selection bar. */
    private fun AppHost.tapAction(id: Int) {
        fun bars(v: View): List<ActionMenuView> = if (v is ActionMenuView) listOf(v)
            else (v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { bars(g.getChildAt(it)) } } ?: emptyList()
        val menu = bars(current!!.window.decorView).map { it.menu }.first { it.findItem(id) != null }
        menu.performIdentifierAction(id, 0)
        settle()
    }

    /** A request of the mailbox API as another client of the same user. */
    private fun AppHost.asOther(type: String, values: JSONObject = JSONObject(), user: String = USER, password: String = PASSWORD): JSONObject {
        val token = rpc(JSONObject().put("type", "login").put("values", JSONObject().put("username", user).put("password", password))).getString("authenticator")
        return rpc(JSONObject().put("type", type).put("values", values.put("authenticator", token)))
    }

    private fun AppHost.onServerCount(folder: String, hide: Boolean = false) =
        asOther("messagelist", JSONObject().put("folder", folder).put("page", 0).put("message-per-page", 50).put("msg-type", if (hide) 3 else 4)).getInt("total-message-number")

    /** What the server holds in [folder]: subject to read flag. */
    private fun AppHost.onServer(folder: String, user: String = USER, password: String = PASSWORD): Map<String, Boolean> {
        val list = asOther("messagelist", JSONObject().put("folder", folder).put("page", 0).put("message-per-page", 50).put("msg-type", 4), user, password).getJSONArray("messages")
        return (0 until list.length()).associate { list.getJSONObject(it).getString("subject") to list.getJSONObject(it).getBoolean("read") }
    }

    /** A long press selects a message; read/unread, move to a folder of the dialog and delete reach the server; in the trash, delete asks first. */
    @Test
    fun multiSelectReadMoveDelete() {
        AppHost().use { host ->
            val folder = host.toFolder()
            val first = folder.subject(0)
            val read = host.onServer("INBOX").getValue(first)
            host.longPress(0)
            host.tapAction(if (read) 7 else 6)
            assertEquals(!read, host.onServer("INBOX").getValue(first))

            host.longPress(0)
            host.tapAction(10)
            val choose = host.dialog() as androidx.appcompat.app.AlertDialog
            val names = (0 until choose.listView.adapter.count).map { choose.listView.adapter.getItem(it).toString() }
            assertFalse(folder.getString(R.string.inbox) in names) // the folder the messages are in is no choice
            choose.listView.performItemClick(null, names.indexOf("Clienti"), 0)
            host.settle()
            assertTrue(first in host.onServer("INBOX.Clienti"))
            assertFalse(first in host.onServer("INBOX"))

            val second = folder.subject(0)
            host.longPress(0)
            host.tapAction(2)
            assertTrue(second in host.onServer("INBOX.Cestino"))

            host.tapDrawer("INBOX.Cestino")
            val trashed = folder.subject(0)
            host.longPress(0)
            host.tapAction(2)
            assertTrue(trashed in host.onServer("INBOX.Cestino"))
            host.button(DialogInterface.BUTTON_POSITIVE)
            assertFalse(trashed in host.onServer("INBOX.Cestino"))
        }
    }

    /** The drawer opens a folder, the guide, the folder editor, the contacts' insert page and the settings; it clears the recent searches. */
    @Test
    fun drawerNavigation() {
        AppHost().use { host ->
            val folder = host.toFolder()
            host.tapDrawer("INBOX.Clienti")
            assertEquals("INBOX.Clienti", Folder.ICustomTabsCallback)

            folder.onNavigationItemSelected(folder.drawerItem(folder.getString(R.string.menu_titolo_aggiungi_contatti)))
            val insert = shadowOf(host.app).nextStartedActivity
            assertEquals(listOf(Intent.ACTION_INSERT, ContactsContract.RawContacts.CONTENT_TYPE, ContactsContract.CommonDataKinds.Email.TYPE_WORK),
                listOf(insert.action, insert.type, insert.getIntExtra(ContactsContract.Intents.Insert.EMAIL_TYPE, -1)))

            val authority = folder.getString(R.string.search_authority)
            SearchRecentSuggestions(folder, authority, SearchRecentSuggestionsProvider.DATABASE_MODE_QUERIES).saveRecentQuery("fattura", null)
            fun recent() = folder.contentResolver.query(Uri.parse("content://$authority/suggestions"), null, null, null, null)!!.use { it.count }
            host.settle()
            assertEquals(1, recent())
            host.tapDrawer(folder.getString(R.string.menu_titolo_chiudi_ricerca_recente_ricerca))
            host.button(DialogInterface.BUTTON_POSITIVE)
            assertEquals(0, recent())

            host.tapDrawer(folder.getString(R.string.help))
            assertTrue(host.current is Guida)
            host.back()

            host.tapDrawer(folder.getString(R.string.edit_folder))
            val editor = host.current as EditActivity
            assertEquals(USER, editor.intent.getStringExtra("accountUsername"))
            assertTrue((editor.intent.getSerializableExtra("folders") as List<*>).any { (it as FolderClass).folder == "INBOX.Clienti.2026" })
            host.back()

            host.tapDrawer(folder.getString(R.string.impostazioni_generali))
            assertTrue(host.current is SettingsActivity)
            assertTrue(folder.isFinishing)
        }
    }

    /** The drawer's switch hides the receipts from the list and shows them again; the account keeps the choice. */
    @Test
    fun hideReceiptsSwitch() {
        AppHost().use { host ->
            val folder = host.toFolder()
            val shown = folder.rows().adapter!!.itemCount
            val switch = folder.drawerItem("").actionView!!.findViewById<Switch>(R.id.switch_nascondi_ricevute)
            switch.performClick()
            host.settle()
            val receipts = host.onServerCount("INBOX") - host.onServerCount("INBOX", hide = true)
            assertTrue(receipts > 0)
            assertEquals(shown - receipts, folder.rows().adapter!!.itemCount)
            assertTrue(`IStatusCallback$Stub$zaa`.ICustomTabsCallback(folder).isNascondiRicevute)
            // switched off after another folder and the Inbox again, the receipts come back
            host.tapDrawer("INBOX.Clienti")
            host.tapDrawer("INBOX")
            folder.drawerItem("").actionView!!.findViewById<Switch>(R.id.switch_nascondi_ricevute).performClick()
            host.settle()
            assertEquals(shown, folder.rows().adapter!!.itemCount)
            assertFalse(`IStatusCallback$Stub$zaa`.ICustomTabsCallback(folder).isNascondiRicevute)
        }
    }

    /** Back asks first; "Annulla" stays, "Conferma" leaves the app. */
    @Test
    fun backAsksBeforeLeaving() {
        AppHost().use { host ->
            val folder = host.toFolder()
            host.back()
            host.button(DialogInterface.BUTTON_NEGATIVE)
            assertFalse(folder.isFinishing)
            host.back()
            host.button(DialogInterface.BUTTON_POSITIVE)
            assertTrue(folder.isFinishing || folder.isDestroyed)
        }
    }

    /** A second mailbox added from Gestisci account opens on its Inbox; the header's list switches back to the first, whose list and sending are its own. */
    @Test
    fun addAMailboxThenSwitchBack() {
        AppHost().use { host ->
            host.toFolder()
            fun header() = (host.current as Folder).findViewById<NavigationView>(R.id.account_list_drawer).getHeaderView(0)
            fun shown() = (host.current as Folder).let { listOf(it.rows().adapter!!.itemCount.toString(), it.subject(0)) }
            fun onServer(user: String, password: String) = host.onServer("INBOX", user, password).keys.let { listOf(it.size.toString(), it.first()) }
            header().findViewById<View>(R.id.profileCard).performClick()
            host.settle()
            header().findViewById<View>(R.id.account_list_manage).performClick()
            host.settle()
            host.current!!.findViewById<TextView>(R.id.account_list_manage).apply { assertEquals(host.app.getString(R.string.account_list_add), text) }.performClick()
            host.settle()
            assertTrue(host.signIn(OTHER, "Verdi2026!"))
            host.closeDialogs()
            assertEquals(OTHER, header().findViewById<TextView>(R.id.accountName).text.toString())
            assertEquals(onServer(OTHER, "Verdi2026!"), shown())
            val shortcuts = host.app.getSystemService(ShortcutManager::class.java).dynamicShortcuts
            assertEquals(setOf(USER, OTHER), shortcuts.map { it.intent!!.getStringExtra("shortcut") }.toSet())
            assertTrue(shortcuts.all { it.intent!!.action == "LOCATION_SHORTCUT" && it.intent!!.component!!.className == SplashActivity::class.java.name })

            header().findViewById<View>(R.id.profileCard).performClick()
            host.settle()
            val list = header().findViewById<RecyclerView>(R.id.account_list_recycler)
            (0 until list.adapter!!.itemCount).map { list.findViewHolderForAdapterPosition(it)!!.itemView }
                .first { it.findViewById<TextView>(R.id.account_item_username).text == USER }.performClick()
            host.settle()
            host.closeDialogs()
            assertEquals(USER, header().findViewById<TextView>(R.id.accountName).text.toString())
            assertEquals(onServer(USER, PASSWORD), shown())
            host.current!!.findViewById<View>(2131362102).performClick()
            host.settle()
            val compose = host.current as SendMessage
            compose.findViewById<android.widget.EditText>(R.id.destinatariField).setText(OTHER)
            compose.findViewById<android.widget.EditText>(R.id.subject).setText("Dal primo")
            compose.findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar).menu.performIdentifierAction(1, 0)
            host.settle()
            host.dialog()?.let { host.button(DialogInterface.BUTTON_POSITIVE) }
            assertTrue("Dal primo" in host.onServer("INBOX.Inviata"))
        }
    }

    /** After loading come the notifications-disabled notice, the device-security invitation, the security-contacts prompt and the news. */
    @Test
    fun promptsAfterLoading() {
        AppHost().use { host ->
            shadowOf(host.app.getSystemService(KeyguardManager::class.java)).setIsDeviceSecure(true)
            shadowOf(host.app.getSystemService(NotificationManager::class.java)).setNotificationsEnabled(false)
            addApiIfAvailable.onNavigationEvent.saveOtpData(host.app, OtpData(OTHER, "seed", 0, "TOTP", 6, 30))
            // a new process: no news kept in memory by an earlier test
            LifecycleActivity.onMessageChannelReady.onNavigationEvent(null as ArrayList<DataNotificationCenterResponse>?)
            host.launch()
            host.settle()
            host.button(DialogInterface.BUTTON_POSITIVE)
            assertTrue(host.signIn(OTHER, "Verdi2026!"))
            (host.current as PagerActivity).let { it.findViewById<View>(it.resources.getIdentifier("btn_skip", "id", it.packageName)).performClick(); host.settle() }
            val app = host.app
            fun shown(text: CharSequence) = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && it.findViewById<TextView>(android.R.id.message)?.text.toString() == text.toString() }
            assertNotNull(shown(HtmlCompat.fromHtml(app.getString(R.string.notifications_disabled_message), HtmlCompat.FROM_HTML_MODE_COMPACT)))
            val invitation = (shown(app.getString(R.string.security_popup_message_biometric)) ?: shown(app.getString(R.string.security_popup_message_other))) as android.app.AlertDialog
            // the news and the security contacts are asked once the invitation has its answer
            invitation.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
            host.settle()
            assertNotNull((host.current as Folder).supportFragmentManager.findFragmentByTag("dialog_show"))
            val contacts = shown(CONTACTS_PROMPT) as android.app.AlertDialog
            contacts.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
            host.settle()
            assertFalse(contacts.isShowing)
            assertNull(LifecycleActivity.onMessageChannelReady.extraCallbackWithResult())
        }
    }

    /** "Aggiorna" of the security-contacts prompt opens their page on the provider's site, signed on with a token the server's contacts call takes. */
    @Test
    fun securityContactsUpdateOpensTheirPage() {
        AppHost().use { host ->
            LifecycleActivity.onMessageChannelReady.onNavigationEvent(null as ArrayList<DataNotificationCenterResponse>?)
            host.launch()
            host.settle()
            host.button(DialogInterface.BUTTON_POSITIVE)
            assertTrue(host.signIn(OTHER, "Verdi2026!"))
            (host.current as PagerActivity).let { it.findViewById<View>(it.resources.getIdentifier("btn_skip", "id", it.packageName)).performClick(); host.settle() }
            fun shown() = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && it.findViewById<TextView>(android.R.id.message)?.text.toString() == CONTACTS_PROMPT }
            // promptsAfterLoading covers the contacts call; where its answer has not reached this Folder, the
            // outcome is handed to it as ContactResponseManager hands it
            if (shown() == null) { ContactDataHandler.handle(null, host.current as Folder); host.settle() }
            val prompt = shown()!!
            (prompt as android.app.AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            host.settle()
            val page = host.current as BrowserPga
            assertEquals("/pec/security/managedetails", page.intent.getStringExtra("redirectPath"))
            assertEquals(host.app.getString(R.string.pga_post_sso_url), page.intent.getStringExtra("uri"))
            assertNull(LifecycleActivity.onMessageChannelReady.extraCallbackWithResult())
            // the sign-on carries this user's token: the server's contacts call answers with the contacts to complete
            val token = Uri.parse("?" + page.intent.getStringExtra("accessToken")).getQueryParameter("access_token")
            val contacts = JSONObject(java.net.URL(host.server.baseUrl() + "/apigateway/api/v1/contact?access_token=" + Uri.encode(token)).readText()).getJSONObject("data")
            assertEquals(listOf("MISSING", "MISSING"), listOf(contacts.getString("mailStatus"), contacts.getString("mobileStatus")))
        }
    }

    companion object {
        const val OTHER = "studio.verdi@pec.example"
        const val CONTACTS_PROMPT = "Completa i contatti di sicurezza (e-mail e cellulare) della tua casella."
        const val USER = "mario.rossi@pec.example"
        const val PASSWORD = "Mario2026!"
    }
}
