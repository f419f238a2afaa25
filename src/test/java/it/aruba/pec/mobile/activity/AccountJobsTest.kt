package it.aruba.pec.mobile.activity

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.google.android.material.navigation.NavigationView
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import it.aruba.pec.helperslide.PagerActivity
import it.aruba.pec.host.AppHost
import it.aruba.pec.host.PostingWebView
import it.aruba.pec.mobile.activity.browser.BrowserPga
import it.aruba.pec.mobile.R
import net.openid.appauth.AuthActivity
import o.zap
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadow.api.Shadow

@RunWith(RobolectricTestRunner::class)
class AccountJobsTest {

    /** Starts the app, accepts the privacy notice, signs in as [user] and closes what the first sign-in shows. */
    private fun AppHost.toFolder(user: String = MARIO, password: String = "Mario2026!"): Folder {
        launch()
        settle()
        (dialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        settle()
        assertTrue(current is AuthActivity)
        assertTrue(signIn(user, password))
        return closeDialogs()
    }

    /** Closes what a sign-in shows: news, the help tour, the password-expiry notice ("later"). */
    private fun AppHost.closeDialogs(): Folder {
        repeat(2) {
            while (dialog() != null) {
                val later = (dialog() as? androidx.appcompat.app.AlertDialog)?.getButton(DialogInterface.BUTTON_NEGATIVE)
                if (later?.text?.toString() == app.getString(R.string.info_password_dopo)) later.performClick() else dialog()!!.cancel()
                settle(500)
            }
            (current as? PagerActivity)?.let { it.findViewById<View>(it.resources.getIdentifier("btn_skip", "id", it.packageName)).performClick(); settle() }
        }
        return current as Folder
    }

    private fun items(menu: android.view.Menu): List<MenuItem> =
        (0 until menu.size()).flatMap { listOf(menu.getItem(it)) + (menu.getItem(it).subMenu?.let { sub -> items(sub) } ?: emptyList()) }

    /** Taps the drawer entry titled [title]. */
    private fun AppHost.drawer(title: String) {
        val folder = current as Folder
        folder.onNavigationItemSelected(items(folder.findViewById<NavigationView>(R.id.account_list_drawer).menu).first { it.title.toString() == title || it.titleCondensed == title })
        settle()
    }

    /** Taps the entry [key] of the settings screen. */
    private fun AppHost.setting(key: String) {
        val settings = current as SettingsActivity
        (settings.supportFragmentManager.findFragmentById(R.id.settings_main) as zap).findPreference<androidx.preference.Preference>(key)!!.performClick()
        settle()
    }

    private fun login(host: AppHost, user: String, password: String) =
        host.rpc(JSONObject().put("type", "login").put("values", JSONObject().put("username", user).put("password", password)))

    private fun ChangePassword.type(id: Int, text: String) = findViewById<TextInputEditText>(id).setText(text)

    /** Settings -> change password; the rules follow the typing; the server changes the password. */
    @Test
    fun changePasswordFromSettings() {
        AppHost().use { host ->
            host.toFolder()
            host.drawer(host.app.getString(R.string.impostazioni))
            host.setting(zap.KEY_CHANGE_PASSWORD)
            val screen = host.current as ChangePassword
            val button = screen.findViewById<Button>(R.id.changePasswordButton)
            screen.type(R.id.textInputPasswordAttuale, "Mario2026!")
            screen.type(R.id.textInputNuovaPassword, "corta1")
            assertFalse(button.isEnabled)
            assertNotNull(screen.findViewById<TextInputLayout>(R.id.password2TextLayout).error)
            screen.type(R.id.textInputNuovaPassword, "Nuova#2027x")
            screen.type(R.id.textInputConfermaPassword, "Nuova#2027y")
            assertFalse(button.isEnabled)
            assertEquals(host.app.getString(R.string.passwordDiversaDaConferma), screen.findViewById<TextInputLayout>(R.id.password3TextLayout).error)
            screen.type(R.id.textInputConfermaPassword, "Nuova#2027x")
            assertTrue(button.isEnabled)
            button.performClick()
            host.settle()
            assertTrue(screen.isFinishing)
            assertTrue(login(host, MARIO, "Nuova#2027x").has("authenticator"))
            assertFalse(login(host, MARIO, "Mario2026!").has("authenticator"))
        }
    }

    /** Folder's menu item "Info casella" opens UserInfo, which shows what the server says about the mailbox. */
    @Test
    @Config(shadows = [PostingWebView::class])
    fun mailboxInfoShowsTheServersData() {
        AppHost().use { host ->
            val folder = host.toFolder()
            val menu = folder.findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar).menu
            assertEquals("Info casella", menu.findItem(5).title.toString())
            assertTrue(menu.performIdentifierAction(5, 0))
            host.settle()
            val info = host.current as UserInfo
            val token = login(host, MARIO, "Mario2026!").getString("authenticator")
            val values = host.rpc(JSONObject().put("type", "info").put("values", JSONObject().put("authenticator", token)))
            fun shown(id: Int) = info.findViewById<TextView>(id).text.toString()
            assertEquals(values.getString("type"), shown(R.id.type))
            assertEquals(values.getString("expire_date"), shown(R.id.expire_date))
            assertEquals(values.getString("state"), shown(R.id.state))
            assertEquals(values.getString("quota") + " (" + values.getString("quotax100") + ")", shown(R.id.quota))
            assertEquals(values.getJSONArray("services").join("\n").replace("\"", ""), shown(R.id.services))
            // Its button opens the authenticated page, which posts the sign-on data it builds to the configured address
            info.findViewById<View>(R.id.alert_action_button).performClick()
            host.settle()
            val page = host.current as BrowserPga
            val web = Shadow.extract<PostingWebView>(page.findViewById(R.id.web_view))
            val path = host.app.getString(R.string.longer_device_unlock_period)
            assertEquals(host.app.getString(R.string.pga_post_sso_url), web.postedUrl)
            val data = String(web.postedData!!)
            assertTrue(data, data.startsWith("access_token=" + enc("username=" + enc(MARIO) + "&access_token=")))
            assertTrue(data, data.endsWith("&redirect_path=" + enc(path)))
            // the stand-in site signs the user on and sends the page to the path asked
            val sso = URL(web.postedUrl).openConnection() as HttpURLConnection
            sso.instanceFollowRedirects = false
            sso.requestMethod = "POST"
            sso.doOutput = true
            sso.outputStream.use { it.write(web.postedData!!) }
            assertEquals(302, sso.responseCode)
            assertEquals(path, sso.getHeaderField("Location"))
        }
    }

    /** The authenticated page posts only to the configured site, and its client leaves no other host. */
    @Test
    @Config(shadows = [PostingWebView::class])
    fun authenticatedPageKeepsToTheConfiguredSite() {
        AppHost().use { host ->
            val page = host.start(Intent(host.app, BrowserPga::class.java).putExtra("uri", "http://10.0.0.2/sso/login")
                .putExtra("accessToken", "Bearer x").putExtra("redirectPath", "/pec/x"))
            val web = page.findViewById<WebView>(R.id.web_view)
            assertNull(Shadow.extract<PostingWebView>(web).postedUrl)
            val client = shadowOf(web).webViewClient
            fun request(url: String) = object : WebResourceRequest {
                override fun getUrl() = Uri.parse(url)
                override fun isForMainFrame() = true
                override fun isRedirect() = false
                override fun hasGesture() = false
                override fun getMethod() = "GET"
                override fun getRequestHeaders() = emptyMap<String, String>()
            }
            assertFalse(client.shouldOverrideUrlLoading(web, request(host.app.getString(R.string.pga_post_sso_url))))
            assertTrue(client.shouldOverrideUrlLoading(web, request("http://10.0.0.2/pec/mailbox/manage")))
        }
    }

    /** The hide-receipts setting is kept with the account, and Folder's drawer switch reads it back. */
    @Test
    fun settingIsKeptAndReadByFolder() {
        AppHost().use { host ->
            host.toFolder()
            host.drawer(host.app.getString(R.string.impostazioni))
            host.setting(zap.KEY_HIDE_RECEIPTS)
            host.back()
            val folder = host.current as Folder
            val switch = folder.findViewById<NavigationView>(R.id.account_list_drawer).menu.findItem(R.id.hamburger_menu_nascondi_ricevute)
                .actionView!!.findViewById<android.widget.Switch>(R.id.switch_nascondi_ricevute)
            assertTrue(switch.isChecked)
            assertTrue(o.`IStatusCallback$Stub$zaa`.onPostMessage(host.app)!!.isNascondiRicevute)
        }
    }

    /** With a second mailbox added, manage accounts lists both; the trash logs out the one not in use, and the one in use stays signed in. */
    @Test
    fun manageAccountsLogsOneOut() {
        AppHost().use { host ->
            host.toFolder()
            fun manage(): it.aruba.pec.mobile.activity.gestisci_account.GestisciAccount {
                host.drawer(host.app.getString(R.string.impostazioni))
                host.setting(zap.KEY_MANAGE_ACCOUNTS)
                return host.current as it.aruba.pec.mobile.activity.gestisci_account.GestisciAccount
            }
            manage().findViewById<View>(R.id.account_list_manage).performClick()
            host.settle()
            assertTrue(host.signIn(GIULIA, "Giulia2026!"))
            host.closeDialogs()
            val list = manage().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.account_list_recycler)
            fun rows() = (0 until list.adapter!!.itemCount).map { list.findViewHolderForAdapterPosition(it)!!.itemView }
            assertEquals(listOf(GIULIA, MARIO), rows().map { it.findViewById<TextView>(R.id.account_item_username).text.toString() })
            rows()[1].findViewById<View>(R.id.account_item_delete).performClick()
            (host.dialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            host.settle()
            assertEquals(listOf(GIULIA), o.`IStatusCallback$Stub$zaa`.`ICustomTabsCallback$Default`(host.app).keys.toList())
            assertEquals(1, list.adapter!!.itemCount)
            assertNull(o.zzx(host.app).accessTokenOf(MARIO))
            assertEquals(o.zzx(host.app).accessTokenOf(GIULIA), o.zzx(host.app).ICustomTabsCallback())
            assertNotNull(o.zzx(host.app).ICustomTabsCallback())
        }
    }

    /** A mailbox whose session had ended (no tokens left) is logged out alone; the one in use stays signed in and its Inbox loads. */
    @Test
    fun loggingOutAMailboxWithAnEndedSessionKeepsTheOneInUse() {
        AppHost().use { host ->
            host.toFolder()
            host.server.reset()
            host.drawer("INBOX.Clienti")
            repeat(4) { if (host.current !is AuthActivity) host.settle() }
            assertTrue(host.signIn(GIULIA, "Giulia2026!"))
            host.closeDialogs()
            host.drawer(host.app.getString(R.string.impostazioni))
            host.setting(zap.KEY_MANAGE_ACCOUNTS)
            val list = host.current!!.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.account_list_recycler)
            val mario = (0 until list.adapter!!.itemCount).map { list.findViewHolderForAdapterPosition(it)!!.itemView }
                .first { it.findViewById<TextView>(R.id.account_item_username).text.toString() == MARIO }
            mario.findViewById<View>(R.id.account_item_delete).performClick()
            (host.dialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            host.settle()
            assertEquals(listOf(GIULIA), o.`IStatusCallback$Stub$zaa`.`ICustomTabsCallback$Default`(host.app).keys.toList())
            assertNotNull(o.zzx(host.app).accessTokenOf(GIULIA))
            host.dialog()?.dismiss()
            host.back()
            repeat(2) { host.settle() }
            val folder = host.current as Folder
            assertTrue(folder.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recyclerMessages).adapter!!.itemCount > 0)
        }
    }

    /** The drawer's guide loads the guide's address; the disclaimer viewer shows its HTML as a page. */
    @Test
    fun guideAndDisclaimerLoadTheirPages() {
        AppHost().use { host ->
            host.toFolder()
            host.drawer(host.app.getString(R.string.help))
            val guide = host.current as Guida
            assertEquals(host.app.getString(R.string.guida_url), shadowOf(guide.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
            val viewer = host.start(Intent(host.app, WebViewActivity::class.java).putExtra("disclaimer", "<p>Condizioni</p>"))
            host.settle()
            assertEquals("<p>Condizioni</p>", shadowOf(viewer.findViewById<WebView>(R.id.webViewContent)).lastLoadDataWithBaseURL.data)
        }
    }

    /** "Forgotten password" opens the recovery page; reaching its end address closes it. */
    @Test
    fun recoveryPageFromChangePassword() {
        AppHost().use { host ->
            host.toFolder()
            host.drawer(host.app.getString(R.string.impostazioni))
            host.setting(zap.KEY_CHANGE_PASSWORD)
            host.current!!.findViewById<View>(R.id.forgottenPassword).performClick()
            host.settle()
            val recovery = host.current as PasswordRecoveryActivity
            val web = shadowOf(recovery.findViewById<WebView>(R.id.webView))
            assertEquals(host.app.getString(R.string.link_recovery_green), web.lastLoadedUrl)
            web.webViewClient.shouldOverrideUrlLoading(recovery.findViewById(R.id.webView), host.app.getString(R.string.url_recovery_green))
            host.settle()
            assertTrue(host.current is ChangePassword)
        }
    }

    /** A wrong current password is refused by the server; the dialog says so and the password stays. */
    @Test
    fun wrongCurrentPasswordIsRefused() {
        AppHost().use { host ->
            host.toFolder()
            host.drawer(host.app.getString(R.string.impostazioni))
            host.setting(zap.KEY_CHANGE_PASSWORD)
            val screen = host.current as ChangePassword
            screen.type(R.id.textInputPasswordAttuale, "Sbagliata#1")
            screen.type(R.id.textInputNuovaPassword, "Nuova#2027x")
            screen.type(R.id.textInputConfermaPassword, "Nuova#2027x")
            screen.findViewById<Button>(R.id.changePasswordButton).performClick()
            host.settle()
            assertTrue(host.current is ChangePassword)
            val message = (host.dialog() as AlertDialog).findViewById<TextView>(android.R.id.message).text.toString()
            assertTrue(message, message.startsWith(host.app.getString(R.string.change_password_error_header)))
            assertTrue(login(host, MARIO, "Mario2026!").has("authenticator"))
        }
    }

    /** Logging out the only account goes back to the sign-in page, with no account left. */
    @Test
    fun loggingOutTheLastAccountAsksToSignIn() {
        AppHost().use { host ->
            host.toFolder()
            host.drawer(host.app.getString(R.string.impostazioni))
            host.setting(zap.KEY_MANAGE_ACCOUNTS)
            val list = host.current!!.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.account_list_recycler)
            list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.account_item_delete).performClick()
            (host.dialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            host.settle()
            assertTrue(host.current.toString(), host.current is AuthActivity)
            assertTrue(o.`IStatusCallback$Stub$zaa`.`ICustomTabsCallback$Default`(host.app).isEmpty())
        }
    }

    private fun enc(value: String) = URLEncoder.encode(value, "UTF-8")

    companion object {
        const val MARIO = "mario.rossi@pec.example"
        const val GIULIA = "giulia.bianchi@pec.example"
    }
}
