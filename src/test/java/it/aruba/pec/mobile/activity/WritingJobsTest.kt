package it.aruba.pec.mobile.activity

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.database.MatrixCursor
import android.content.ContentProvider
import android.content.ContentValues
import android.provider.ContactsContract
import org.robolectric.Robolectric
import java.io.RandomAccessFile
import it.aruba.pec.helperslide.PagerActivity
import it.aruba.pec.host.AppHost
import it.aruba.pec.mobile.R
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class WritingJobsTest {

    /** The compose button of Folder opens SendMessage. */
    private fun AppHost.compose(): SendMessage {
        current!!.findViewById<View>(2131362102).performClick()
        settle()
        return current as SendMessage
    }

    /** Taps the item [id] of the screen's toolbar menu. */
    private fun AppHost.tap(id: Int) {
        current!!.findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar).menu.performIdentifierAction(id, 0)
        settle()
    }

    /** Hands the picked [file] back to the compose screen as the system's picker would. */
    private fun AppHost.pick(file: File) {
        val compose = current!!
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
        tap(4)
        val picker = shadowOf(compose).nextStartedActivityForResult
        shadowOf(compose).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        settle()
    }

    private fun Activity.attached() = findViewById<android.widget.LinearLayout>(R.id.attachmentsList).childCount

    private fun AppHost.shown() = dialog()!!.findViewById<TextView>(android.R.id.message).text.toString()

    private fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    private fun AppHost.list(user: String, password: String, folder: String): List<JSONObject> {
        val token = rpc(JSONObject().put("type", "login").put("values", JSONObject().put("username", user).put("password", password))).getString("authenticator")
        val messages = rpc(JSONObject().put("type", "messagelist").put("values", JSONObject().put("authenticator", token)
            .put("page", 0).put("message-per-page", 50).put("folder", folder).put("msg-type", 4))).getJSONArray("messages")
        return (0 until messages.length()).map { messages.getJSONObject(it) }
    }

    /** A new message to two recipients with a subject, a body and an attachment is sent; it stands in the sent folder with its receipts and in each inbox. */
    @Test
    fun aNewMessageIsSentToTwoRecipients() {
        AppHost().use { host ->
            host.toInbox()
            val compose = host.compose()
            compose.type(R.id.destinatariField, "giulia.bianchi@pec.example, Studio Verdi <studio.verdi@pec.example>")
            compose.type(R.id.subject, "Preventivo")
            compose.type(R.id.bodyField, "In allegato il preventivo.")
            val file = File(compose.cacheDir, "preventivo.pdf").apply { writeText("%PDF-1.4 preventivo") }
            host.pick(file)
            assertEquals(1, compose.attached())
            host.tap(1)
            host.dialog()?.let { (it as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick(); host.settle() }
            val sent = host.list("mario.rossi@pec.example", "Mario2026!", "INBOX.Inviata").let { l -> l.firstOrNull { it.getString("subject") == "Preventivo" } ?: throw AssertionError(l.toString()) }
            assertTrue(sent.getBoolean("has-attachment"))
            val receipts = host.list("mario.rossi@pec.example", "Mario2026!", "INBOX").map { it.getString("subject") }
            assertTrue(receipts.toString(), receipts.containsAll(listOf("ACCETTAZIONE: Preventivo", "CONSEGNA: Preventivo")))
            assertEquals(2, receipts.count { it == "CONSEGNA: Preventivo" })
            for ((user, password) in listOf("giulia.bianchi@pec.example" to "Giulia2026!", "studio.verdi@pec.example" to "Verdi2026!")) {
                assertTrue(user, host.list(user, password, "INBOX").any { it.getString("subject") == "Preventivo" && it.getBoolean("has-attachment") })
            }
        }
    }

    /** The recipient rules: an empty To gets the code's request to fill it; a malformed address is named in the error. */
    @Test
    fun anEmptyOrMalformedRecipientIsRefused() {
        AppHost().use { host ->
            host.toInbox()
            val compose = host.compose()
            compose.type(R.id.subject, "Oggetto")
            compose.type(R.id.bodyField, "Testo")
            host.tap(1)
            assertEquals(compose.getString(R.string.compila_destinatari), host.shown())
            host.dialog()!!.dismiss()
            compose.type(R.id.destinatariField, "giulia.bianchi@pec.example, mario.rossi@")
            host.tap(1)
            assertEquals(compose.getString(R.string.email_non_valida, "mario.rossi@"), host.shown())
            assertTrue(host.current is SendMessage)
        }
    }

    /** A file shared from another app (ACTION_SEND with its URI) opens the form with the file attached. */
    @Test
    fun aSharedFileOpensTheFormWithTheAttachment() {
        AppHost().use { host ->
            host.toInbox()
            shadowOf(host.app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
            val file = File(host.app.cacheDir, "fattura.pdf").apply { writeText("%PDF-1.4 fattura") }
            val share = Intent(Intent.ACTION_SEND).setPackage(host.app.packageName).setType("application/pdf").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file))
            share.clipData = android.content.ClipData.newRawUri("", Uri.fromFile(file)) // as startActivity hands it over
            host.start(share)
            host.settle()
            val compose = host.current as SendMessage
            assertEquals(1, compose.attached())
            assertEquals("fattura.pdf", compose.findViewById<TextView>(R.id.attachmentName).text.toString())
        }
    }

    /** A picked file of a blacklisted extension is refused; so is one over the size allowed, with the code's message. */
    @Test
    fun aBlacklistedOrTooLargeAttachmentIsRefused() {
        AppHost().use { host ->
            host.toInbox()
            val compose = host.compose()
            host.pick(File(compose.cacheDir, "setup.exe").apply { writeText("MZ") })
            assertEquals(compose.getString(R.string.attachment_not_supported_error_with_extension, "exe"), host.shown())
            assertEquals(0, compose.attached())
            host.dialog()!!.dismiss()
            val big = File(compose.cacheDir, "archivio.zip").apply { RandomAccessFile(this, "rw").use { it.setLength(101L * 1024 * 1024) } }
            host.pick(big)
            assertEquals(compose.getString(R.string.allegati_troppo_grandi, 100), host.shown())
            assertEquals(0, compose.attached())
        }
    }

    /** The contacts of the system's contacts provider. */
    class Contacts : ContentProvider() {
        override fun onCreate() = true
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?): MatrixCursor {
            val cursor = MatrixCursor(projection)
            val start = args?.get(0)?.removeSuffix("*") ?: ""
            listOf("Giulia Bianchi" to "giulia.bianchi@pec.example", "Studio Verdi" to "studio.verdi@pec.example")
                .filter { (name, email) -> name.uppercase().startsWith(start) || email.uppercase().startsWith(start) }
                .forEachIndexed { i, (name, email) -> cursor.addRow(arrayOf<Any>(i + 1L, name, email)) }
            return cursor
        }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    }

    /** Typing part of a contact's name suggests the contact; choosing it puts its address in the field. */
    @Test
    fun typingPartOfANameSuggestsTheAddress() {
        AppHost().use { host ->
            Robolectric.setupContentProvider(Contacts::class.java, ContactsContract.AUTHORITY)
            host.toInbox()
            val compose = host.compose()
            val to = compose.findViewById<android.widget.AutoCompleteTextView>(R.id.destinatariField)
            to.requestFocus()
            to.setText("mario.rossi@pec.example, giu")
            host.settle()
            assertEquals(1, to.adapter.count)
            to.showDropDown()
            host.settle(1000)
            to.listSelection = 0
            host.settle(1000)
            to.performCompletion()
            assertEquals("mario.rossi@pec.example, Giulia Bianchi <giulia.bianchi@pec.example>, ", to.text.toString())
        }
    }

    /** Taps the row of Folder's list whose subject is [subject]: the message opens; [folder] first opens that folder from the drawer. */
    private fun AppHost.open(subject: String, folder: String? = null) {
        val screen = current as Folder
        if (folder != null) {
            fun items(menu: android.view.Menu): List<android.view.MenuItem> = (0 until menu.size()).flatMap { listOf(menu.getItem(it)) + (menu.getItem(it).subMenu?.let { s -> items(s) } ?: emptyList()) }
            screen.onNavigationItemSelected(items(screen.findViewById<com.google.android.material.navigation.NavigationView>(R.id.account_list_drawer).menu).first { it.titleCondensed == folder })
            settle()
        }
        val list = screen.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recyclerMessages)
        (0 until list.childCount).map { list.getChildAt(it) }.first { it.findViewById<TextView>(R.id.subjectField).text.toString() == subject }.performClick()
        settle()
    }

    private fun AppHost.ok() {
        (dialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        settle()
    }

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun AppHost.mario(folder: String) = list("mario.rossi@pec.example", "Mario2026!", folder)

    /** A draft saved on leaving the form stands in the drafts folder; opened from there, edited and sent, it gives way to the sent message. */
    @Test
    fun aDraftIsSavedThenEditedAndSent() {
        AppHost().use { host ->
            host.toInbox()
            val compose = host.compose()
            compose.type(R.id.destinatariField, "giulia.bianchi@pec.example")
            compose.type(R.id.subject, "Verbale assemblea")
            compose.type(R.id.bodyField, "Prima stesura.\nDa rivedere.")
            compose.onBackPressed()
            assertEquals(compose.getString(R.string.draft_to_save), host.shown())
            host.ok()
            assertEquals(compose.getString(R.string.bozza_salvata), host.shown())
            host.ok()
            val draft = host.mario("INBOX.Bozze").single { it.getString("subject") == "Verbale assemblea" }
            assertTrue(host.current is Folder)
            host.open("Verbale assemblea", "INBOX.Bozze")
            host.tap(14)
            val edit = host.current as SendMessage
            assertEquals("Prima stesura.\nDa rivedere.", edit.text(R.id.bodyField))
            edit.type(R.id.bodyField, "Testo definitivo.")
            host.tap(1)
            host.ok()
            assertTrue(host.mario("INBOX.Bozze").none { it.getString("subject") == "Verbale assemblea" })
            assertTrue(host.mario("INBOX.Inviata").any { it.getString("subject") == "Verbale assemblea" && it.getString("id") != draft.getString("id") })
            assertTrue(host.list("giulia.bianchi@pec.example", "Giulia2026!", "INBOX").any { it.getString("subject") == "Verbale assemblea" })
        }
    }

    /** Reply all addresses the sender and, in Cc, the other recipients but oneself; the reply reaches both. */
    @Test
    fun replyAllAddressesEveryoneButOneself() {
        AppHost().use { host ->
            val token = host.rpc(JSONObject().put("type", "login").put("values", JSONObject().put("username", "giulia.bianchi@pec.example").put("password", "Giulia2026!"))).getString("authenticator")
            host.rpc(JSONObject().put("type", "sendmessage").put("values", JSONObject().put("authenticator", token).put("subject", "Lavori al tetto").put("body", "Preventivi entro venerdì.")
                .put("recipients", org.json.JSONArray().put(JSONObject().put("email", "mario.rossi@pec.example").put("type", 0)).put(JSONObject().put("email", "studio.verdi@pec.example").put("type", 1)))))
            host.toInbox()
            host.open("Lavori al tetto")
            host.tap(R.id.rispondi_tutti)
            val reply = host.current as SendMessage
            assertEquals("giulia.bianchi@pec.example", reply.text(R.id.destinatariField))
            assertEquals("Studio Verdi <studio.verdi@pec.example>", reply.text(R.id.ccsField))
            assertEquals("Re: Lavori al tetto", reply.text(R.id.subject))
            assertTrue(shadowOf(reply.findViewById<android.webkit.WebView>(R.id.webView)).lastLoadDataWithBaseURL.data.contains("Preventivi entro venerdì."))
            host.tap(1)
            host.ok()
            for ((user, password) in listOf("giulia.bianchi@pec.example" to "Giulia2026!", "studio.verdi@pec.example" to "Verdi2026!")) {
                val got = host.list(user, password, "INBOX").first { it.getString("subject") == "Re: Lavori al tetto" }
                assertEquals(user, 2, got.getJSONArray("recipients").length())
            }
        }
    }

    /** Forward fills the subject, quotes the message and carries its attachment, which reaches the new recipient. */
    @Test
    fun forwardCarriesTheAttachment() {
        AppHost().use { host ->
            host.toInbox()
            host.open("Preventivo consulenza")
            host.tap(R.id.inoltra)
            shadowOf(host.app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
            val forward = host.current as SendMessage
            assertEquals("Fwd: Preventivo consulenza", forward.text(R.id.subject))
            assertEquals("preventivo.pdf", forward.text(R.id.attachmentName))
            assertTrue(shadowOf(forward.findViewById<android.webkit.WebView>(R.id.webView)).lastLoadDataWithBaseURL.data.contains("le inviamo il preventivo"))
            forward.type(R.id.destinatariField, "giulia.bianchi@pec.example")
            host.tap(1)
            host.ok()
            val got = host.list("giulia.bianchi@pec.example", "Giulia2026!", "INBOX").first { it.getString("subject") == "Fwd: Preventivo consulenza" }
            assertTrue(got.getBoolean("has-attachment"))
        }
    }
}
