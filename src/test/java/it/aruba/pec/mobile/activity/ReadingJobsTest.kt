package it.aruba.pec.mobile.activity

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Environment
import android.view.View
import android.widget.LinearLayout
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import it.aruba.pec.helperslide.PagerActivity
import it.aruba.pec.host.AppHost
import it.aruba.pec.mobile.R
import it.aruba.pec.mobile.activity.messagedetail.vpager.MessageDetailViewPagerActivity
import it.aruba.pec.mobile.async.coroutines.InterruptDownloadReceiver
import net.openid.appauth.AuthActivity
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ReadingJobsTest {

    /** Taps the row of the list whose subject is [subject]: the message pager opens on it. */
    private fun AppHost.tapMessage(subject: String): MessageDetailViewPagerActivity {
        tapRow(subject)
        return current as MessageDetailViewPagerActivity
    }

    private fun AppHost.tapRow(subject: String) {
        val list = (current as Folder).findViewById<RecyclerView>(R.id.recyclerMessages)
        val row = (0 until list.childCount).map { list.getChildAt(it) }
            .first { row -> texts(row).any { it == subject } }
        row.performClick()
        settle()
    }

    /** Giulia sends Mario a message, as another client of the server. */
    private fun AppHost.fromGiulia(subject: String, body: String, attachments: JSONArray = JSONArray()) {
        val token = rpc(JSONObject().put("type", "login").put("values",
            JSONObject().put("username", "giulia.bianchi@pec.example").put("password", "Giulia2026!"))).getString("authenticator")
        rpc(JSONObject().put("type", "sendmessage").put("values", JSONObject().put("authenticator", token)
            .put("recipients", JSONArray().put(JSONObject().put("email", "mario.rossi@pec.example").put("name", "Mario Rossi").put("type", 0)))
            .put("subject", subject).put("body", body).put("folder", "INBOX.Inviata").put("attachments", attachments)))
    }

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is android.view.ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** The view of the page on show. */
    private fun MessageDetailViewPagerActivity.page(): View {
        val pager = findViewById<ViewPager>(R.id.vpPager)
        return supportFragmentManager.fragments.first { it.isMenuVisible }.requireView()
    }

    /** Taps the item [id] of the toolbar's menu of the current screen. */
    private fun AppHost.menu(id: Int) {
        val toolbar = current!!.findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar)
        assertTrue(toolbar.menu.performIdentifierAction(id, 0))
        settle()
    }

    /** The messages of [folder] on the server, by subject, with their read flag. */
    private fun AppHost.serverFolder(folder: String): Map<String, Boolean> {
        val token = rpc(JSONObject().put("type", "login").put("values",
            JSONObject().put("username", "mario.rossi@pec.example").put("password", "Mario2026!"))).getString("authenticator")
        val list = rpc(JSONObject().put("type", "messagelist").put("values", JSONObject().put("authenticator", token)
            .put("page", 0).put("message-per-page", 50).put("folder", folder).put("msg-type", 4))).getJSONArray("messages")
        return (0 until list.length()).associate { list.getJSONObject(it).getString("subject") to list.getJSONObject(it).getBoolean("read") }
    }

    /** A tap on a message of the Inbox shows its header, status label and body, and the server marks it read. */
    @Test
    fun tappingAMessageOpensIt() {
        AppHost().use { host ->
            host.toInbox()
            val pager = host.tapMessage("Convocazione riunione di condominio")
            val page = pager.page()
            assertEquals("Giulia Bianchi <giulia.bianchi@pec.example>", page.findViewById<TextView>(R.id.message_sender).text.toString())
            assertEquals("Convocazione riunione di condominio", page.findViewById<TextView>(R.id.subject_text).text.toString())
            assertTrue(page.findViewById<TextView>(R.id.date_text).text.startsWith("15/12/2026"))
            val body = shadowOf(page.findViewById<WebView>(R.id.message_webview)).lastLoadDataWithBaseURL.data
            assertTrue(body, body.contains("riunione di condominio") && body.contains("<style>"))
            assertEquals(true, host.serverFolder("INBOX")["Convocazione riunione di condominio"])
            // the adapted body gives way to the original and back
            page.findViewById<View>(R.id.show_original_layout).performClick()
            assertEquals("Mostra il messaggio adattato", page.findViewById<TextView>(R.id.message_transform_text).text.toString())
            val original = shadowOf(page.findViewById<WebView>(R.id.message_webview)).lastLoadDataWithBaseURL.data
            assertTrue(original, original.contains("riunione di condominio") && !original.contains("<style>"))
        }
    }

    /** Reply opens SendMessage addressed to the sender; marking it unread reaches the server and goes back to Folder. */
    @Test
    fun messageMenuRepliesAndMarksUnread() {
        AppHost().use { host ->
            host.toInbox()
            host.tapMessage("Convocazione riunione di condominio")
            host.menu(R.id.rispondi)
            val compose = host.current as SendMessage
            assertTrue(compose.findViewById<TextView>(R.id.destinatariField).text.contains("giulia.bianchi@pec.example"))
            assertTrue(compose.findViewById<TextView>(R.id.subject).text.contains("Convocazione riunione di condominio"))
            compose.finish()
            host.settle()
            host.menu(R.id.read_unread)
            assertTrue(host.current is Folder)
            assertEquals(false, host.serverFolder("INBOX")["Convocazione riunione di condominio"])
        }
    }

    /** The status label of a received message opens its certificates, and their menu the Cert-XML. */
    @Test
    fun statusLabelOpensCertificatesThenCertXml() {
        AppHost().use { host ->
            host.toInbox()
            host.tapMessage("Convocazione riunione di condominio").page().findViewById<View>(R.id.badge_text).performClick()
            host.settle()
            val certificates = host.current as Certificates
            val html = shadowOf(certificates.findViewById<WebView>(R.id.webviewCerificati)).lastLoadDataWithBaseURL.data
            assertTrue(html, html.contains("Certificato del gestore"))
            host.menu(1)
            val xml = shadowOf((host.current as CertXml).findViewById<WebView>(R.id.cert_web_view)).lastLoadDataWithBaseURL.data
            assertTrue(xml, xml.contains("Convocazione riunione di condominio"))
        }
    }

    /** Swiping to the next page shows the next message of the list. */
    @Test
    fun swipingShowsTheNextMessage() {
        AppHost().use { host ->
            host.toInbox()
            val pager = host.tapMessage("Convocazione riunione di condominio")
            pager.findViewById<ViewPager>(R.id.vpPager).setCurrentItem(1, true)
            host.settle()
            assertEquals("Fattura n. 2026/118", pager.page().findViewById<TextView>(R.id.subject_text).text.toString())
            assertEquals(true, host.serverFolder("INBOX")["Fattura n. 2026/118"])
        }
    }

    /** Tapping the attachment downloads it into Downloads. */
    @Test
    fun attachmentDownloads() {
        AppHost().use { host ->
            host.toInbox()
            val row = host.tapMessage("Preventivo consulenza").page().findViewById<LinearLayout>(R.id.message_attachments_container).getChildAt(0)
            val file = File(host.app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "preventivo.pdf").apply { delete() }
            row.performClick()
            host.settle()
            assertTrue(file.readText().startsWith("%PDF-1.4"))
            // the viewer gets the file through the app's provider: a file:// address fails from Android 7
            assertEquals("content", host.outside.last().data!!.scheme)
        }
    }

    /** The invoice row opens FatturaDetails, whose buttons switch between its two styles. */
    @Test
    fun invoiceOpensInBothStyles() {
        AppHost().use { host ->
            host.toInbox()
            host.tapMessage("Fattura n. 2026/118").page().findViewById<View>(R.id.fattura_link).performClick()
            host.settle()
            val invoice = host.current as FatturaDetails
            val web = shadowOf(invoice.findViewById<WebView>(R.id.webviewFattureDetails))
            assertTrue(web.lastLoadedUrl, web.lastLoadedUrl.endsWith("/html_aruba.html"))
            invoice.findViewById<View>(R.id.buttonSdi).performClick()
            host.settle()
            assertTrue(web.lastLoadedUrl, web.lastLoadedUrl.endsWith("/html.html"))
            assertTrue(File(invoice.filesDir, "html.html").readText().contains("Fattura 2026/118"))
        }
    }

    /** Delete from the menu closes the message and the server keeps it in the trash. */
    @Test
    fun deleteFromTheMenuTrashesTheMessage() {
        AppHost().use { host ->
            host.toInbox()
            host.tapMessage("Preventivo consulenza")
            host.menu(R.id.cestina)
            assertTrue(host.current is Folder)
            assertFalse("Preventivo consulenza" in host.serverFolder("INBOX"))
            assertTrue("Preventivo consulenza" in host.serverFolder("INBOX.Cestino"))
        }
    }

    /** Move from the menu offers the folders; the chosen one holds the message on the server. */
    @Test
    fun moveFromTheMenuMovesTheMessage() {
        AppHost().use { host ->
            host.toInbox()
            host.tapMessage("Preventivo consulenza")
            host.menu(R.id.move_to)
            val choose = host.dialog() as androidx.appcompat.app.AlertDialog
            val names = (0 until choose.listView.adapter.count).map { choose.listView.adapter.getItem(it).toString() }
            choose.listView.performItemClick(null, names.indexOf("Clienti"), 0)
            host.settle()
            assertTrue(host.current is Folder)
            assertTrue("Preventivo consulenza" in host.serverFolder("INBOX.Clienti"))
        }
    }

    /** A draft opens in SendMessage with its recipient, subject and body to edit. */
    @Test
    fun editDraftOpensTheComposeScreenFilledIn() {
        AppHost().use { host ->
            host.toInbox()
            (host.current as Folder).let { folder ->
                folder.onNavigationItemSelected(items(folder.findViewById<com.google.android.material.navigation.NavigationView>(R.id.account_list_drawer).menu).first { it.titleCondensed == "INBOX.Bozze" })
            }
            host.settle()
            host.tapMessage("Accettazione preventivo")
            host.menu(14)
            val compose = host.current as SendMessage
            assertTrue(compose.findViewById<TextView>(R.id.destinatariField).text.contains("studio.verdi@pec.example"))
            assertEquals("Accettazione preventivo", compose.findViewById<TextView>(R.id.subject).text.toString())
            assertTrue(compose.findViewById<TextView>(R.id.bodyField).text.contains("accetto il preventivo"))
        }
    }

    private fun items(menu: android.view.Menu): List<android.view.MenuItem> =
        (0 until menu.size()).flatMap { listOf(menu.getItem(it)) + (menu.getItem(it).subMenu?.let { sub -> items(sub) } ?: emptyList()) }

    /** An attachment with macros warns first (banner and dialog); "download anyway" downloads it. */
    @Test
    fun aRiskyAttachmentWarnsBeforeDownloading() {
        AppHost().use { host ->
            host.fromGiulia("Verbale", "In allegato il verbale.", JSONArray().put(JSONObject().put("name", "verbale.docm")
                .put("content-type", "application/vnd.ms-word.document.macroEnabled.12").put("content", "UEsDBHZiYVByb2plY3Q=")))
            host.toInbox()
            val page = host.tapMessage("Verbale").page()
            assertEquals(View.VISIBLE, page.findViewById<View>(R.id.attachments_security_layout).visibility)
            page.findViewById<LinearLayout>(R.id.message_attachments_container).getChildAt(0).performClick()
            host.settle()
            (host.dialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            host.settle()
            assertTrue(File(host.app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "verbale.docm").exists())
        }
    }

    /** Session error while reading: a message opened after the server dropped the session leads to the sign-in; the server keeps it unread. */
    @Test
    fun sessionNotValidWhileReadingAsksToSignInAgain() {
        AppHost().use { host ->
            host.toInbox()
            host.server.reset()
            host.tapRow("Convocazione riunione di condominio")
            // the start chain runs again before the sign-in page: on a loaded machine it can outlast one settle
            repeat(4) { if (host.current !is AuthActivity) host.settle() }
            assertTrue(host.current.toString(), host.current is AuthActivity)
            assertEquals(false, host.serverFolder("INBOX")["Convocazione riunione di condominio"])
        }
    }

    /** A body with images comes without them and the images bar shows; tapped, the body comes again with its images. */
    @Test
    fun theImagesBarBringsTheImages() {
        AppHost().use { host ->
            host.fromGiulia("Notiziario", "<p>Le novità del mese</p>\n<img src=\"https://notizie.example/foto.png\">")
            host.toInbox()
            val page = host.tapMessage("Notiziario").page()
            fun body() = shadowOf(page.findViewById<WebView>(R.id.message_webview)).lastLoadDataWithBaseURL.data
            val bar = page.findViewById<View>(R.id.show_images_layout)
            assertTrue(body(), body().contains("Le novità del mese") && !body().contains("<img"))
            assertEquals(View.VISIBLE, bar.visibility)
            bar.performClick()
            host.settle()
            assertTrue(body(), body().contains("<img src=\"https://notizie.example/foto.png\">"))
            assertEquals(View.GONE, bar.visibility)
        }
    }

    /** Stop (InterruptDownloadReceiver) while a large attachment is still coming: no file is left, and the server's transfer is cut off. */
    @Test
    fun aRunningDownloadCanBeStopped() {
        AppHost().use { host ->
            val content = java.util.Base64.getEncoder().encodeToString(ByteArray(1_500_000) { (it % 251).toByte() })
            host.fromGiulia("Archivio", "In allegato l'archivio.", JSONArray().put(JSONObject().put("name", "archivio.zip")
                .put("content-type", "application/zip").put("content", content)))
            host.toInbox()
            val file = File(host.app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "archivio.zip").apply { delete() }
            host.tapMessage("Archivio").page().findViewById<LinearLayout>(R.id.message_attachments_container).getChildAt(0).performClick()
            // the server has begun to send it (slowly, as it does with large answers)
            val end = System.currentTimeMillis() + 5000
            while (host.server.slowAnswers == 0 && System.currentTimeMillis() < end) Thread.sleep(10)
            host.app.sendBroadcast(Intent(host.app, InterruptDownloadReceiver::class.java))
            host.settle()
            assertFalse(file.exists())
            assertEquals(1, host.server.cutOff)
        }
    }
}
