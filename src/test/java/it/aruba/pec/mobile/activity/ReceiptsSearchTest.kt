package it.aruba.pec.mobile.activity

import android.app.AlertDialog
import android.app.SearchManager
import android.content.DialogInterface
import android.view.View
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import it.aruba.pec.helperslide.PagerActivity
import it.aruba.pec.host.AppHost
import it.aruba.pec.mobile.R
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowSearchManager
import android.app.SearchableInfo
import android.content.ComponentName
import android.content.pm.PackageManager

/** The system's search service: the searchable of an activity, or of the one its default_searchable names. */
@Implements(SearchManager::class)
class SystemSearchManager : ShadowSearchManager() {
    @Implementation
    override fun getSearchableInfo(component: ComponentName): SearchableInfo? {
        val context = androidx.test.core.app.ApplicationProvider.getApplicationContext<android.content.Context>()
        var info = context.packageManager.getActivityInfo(component, PackageManager.GET_META_DATA)
        info.metaData?.getString("android.app.default_searchable")?.let {
            info = context.packageManager.getActivityInfo(ComponentName(context.packageName, it), PackageManager.GET_META_DATA)
        }
        return SearchableInfo.getActivityMetaData(context, info, 0)
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [SystemSearchManager::class])
class ReceiptsSearchTest {

    private fun items(menu: android.view.Menu): List<android.view.MenuItem> =
        (0 until menu.size()).flatMap { listOf(menu.getItem(it)) + (menu.getItem(it).subMenu?.let { sub -> items(sub) } ?: emptyList()) }

    /** Taps the folder [path] in Folder's drawer. */
    private fun AppHost.openFolder(folder: Folder, path: String) {
        folder.onNavigationItemSelected(items(folder.findViewById<com.google.android.material.navigation.NavigationView>(R.id.account_list_drawer).menu).first { it.titleCondensed == path })
        settle()
    }

    /** Opens the sent message of the Inviata folder: its detail page. */
    private fun AppHost.sentMessage(): android.app.Activity {
        val folder = toInbox()
        openFolder(folder, "INBOX.Inviata")
        list(folder).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        settle()
        return current!!
    }

    private fun list(activity: android.app.Activity) = activity.findViewById<RecyclerView>(R.id.recyclerMessages)

    /** Taps the lens of Folder's toolbar: the search field opens. */
    private fun AppHost.searchField(folder: Folder): SearchView {
        val menu = folder.findViewById<Toolbar>(R.id.toolbar).menu
        menu.performIdentifierAction(R.id.action_search, 0)
        settle()
        return menu.findItem(R.id.action_search).actionView as SearchView
    }

    /** Types [query] in Folder's search field and submits it; the system delivers ACTION_SEARCH to Search. */
    private fun AppHost.search(folder: Folder, query: String): Search {
        searchField(folder).setQuery(query, true)
        settle()
        return current as Search
    }

    private fun AppHost.token(user: String, password: String) = rpc(JSONObject().put("type", "login")
        .put("values", JSONObject().put("username", user).put("password", password))).getString("authenticator")

    /** The messages of [folder] on the server, as another client of mario's mailbox reads them. */
    private fun AppHost.mailbox(folder: String): List<JSONObject> {
        val values = JSONObject().put("authenticator", token("mario.rossi@pec.example", "Mario2026!"))
            .put("folder", folder).put("page", 0).put("message-per-page", 100)
        val messages = rpc(JSONObject().put("type", "messagelist").put("values", values)).getJSONArray("messages")
        return (0 until messages.length()).map { messages.getJSONObject(it) }
    }

    /** Giulia sends mario [n] messages "Avviso 1".."Avviso n". */
    private fun AppHost.notices(n: Int) {
        val token = token("giulia.bianchi@pec.example", "Giulia2026!")
        for (i in 1..n) {
            rpc(JSONObject().put("type", "sendmessage").put("values", JSONObject().put("authenticator", token)
                .put("recipients", JSONArray().put(JSONObject().put("email", "mario.rossi@pec.example").put("name", "Mario Rossi").put("type", 0)))
                .put("subject", "Avviso $i").put("body", "Testo $i").put("folder", "INBOX.Inviata")))
        }
    }

    /** Long-presses the row at [position]: the selection starts (or the row joins it). */
    private fun AppHost.select(activity: android.app.Activity, position: Int) {
        list(activity).findViewHolderForAdapterPosition(position)!!.itemView.performLongClick()
        settle()
    }

    /** Taps the item [id] of the selection's action bar (shown or in its overflow). */
    private fun AppHost.act(activity: android.app.Activity, id: Int) {
        fun all(v: View): List<View> = listOf(v) + ((v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).flatMap { all(g.getChildAt(it)) } } ?: emptyList())
        all(activity.window.decorView).filterIsInstance<androidx.appcompat.widget.ActionMenuView>()
            .first { it.menu.findItem(id) != null }.menu.performIdentifierAction(id, 0)
        settle()
    }

    /** The row at [position] shows its message as unread (bold). */
    private fun bold(activity: android.app.Activity, position: Int) = list(activity).findViewHolderForAdapterPosition(position)!!.itemView
        .findViewById<android.widget.TextView>(R.id.subjectField).typeface?.style == android.graphics.Typeface.BOLD

    private fun title(activity: android.app.Activity) = activity.findViewById<Toolbar>(R.id.toolbar).title.toString()

    /** The query typed in Folder lists the server's matches a page at a time, with previews, and is offered next time. */
    @Test
    fun searchListsTheMatchesPageByPageAndKeepsTheQuery() {
        AppHost().use { host ->
            host.notices(14)
            val folder = host.toInbox()
            val search = host.search(folder, "avviso")
            assertEquals("14 risultati per \"avviso\" ", title(search))
            val list = list(search)
            assertEquals(11, list.adapter!!.itemCount)
            list.scrollBy(0, 10000)
            host.settle()
            assertEquals(14, list.adapter!!.itemCount)
            list.scrollToPosition(0)
            host.settle()
            val row = list.findViewHolderForAdapterPosition(0)!!.itemView
            val subject = row.findViewById<android.widget.TextView>(R.id.subjectField).text.toString()
            assertEquals(subject.replace("Avviso", "Testo"), row.findViewById<android.widget.TextView>(R.id.flb).text.toString())
            host.back()
            // the field of Folder offers the recent queries that the system reads from the app's provider
            val system = host.app.getSystemService(android.content.Context.SEARCH_SERVICE) as SearchManager
            val offered = system.getSuggestions(system.getSearchableInfo((host.current as Folder).componentName), "")
            assertTrue(offered.moveToFirst())
            assertEquals("avviso", offered.getString(offered.getColumnIndexOrThrow(SearchManager.SUGGEST_COLUMN_TEXT_1)))
        }
    }

    /** A query that matches nothing says so in the title and lists nothing. */
    @Test
    fun searchWithNoMatchSaysSo() {
        AppHost().use { host ->
            val search = host.search(host.toInbox(), "introvabile")
            assertEquals("Nessun risultato per \"introvabile\" ", title(search))
            assertEquals(0, list(search).adapter!!.itemCount)
        }
    }

    /** On the results, the selection marks read and unread (on the screen and on the server) and deletes into the trash. */
    @Test
    fun searchResultsSelectionActsOnTheServer() {
        AppHost().use { host ->
            host.notices(2)
            val search = host.search(host.toInbox(), "avviso")
            fun onServer(subject: String) = host.mailbox("virtual.ALL").first { it.getString("subject") == subject }
            fun subject(position: Int) = list(search).findViewHolderForAdapterPosition(position)!!.itemView.findViewById<android.widget.TextView>(R.id.subjectField).text.toString()
            val second = subject(1)
            host.select(search, 1)
            host.act(search, 6)
            assertTrue(onServer(second).getBoolean("read"))
            assertFalse(bold(search, 1))
            host.select(search, 1)
            host.act(search, 7)
            assertFalse(onServer(second).getBoolean("read"))
            assertTrue(bold(search, 1))
            val first = subject(0)
            host.select(search, 0)
            host.act(search, 2)
            assertEquals("INBOX.Cestino", onServer(first).getString("real_mailbox"))
        }
    }

    /** The receipts of a sent message open from its status label and from its menu, with their previews. */
    @Test
    fun receiptsOpenFromTheLabelAndTheMenu() {
        AppHost().use { host ->
            val detail = host.sentMessage()
            detail.findViewById<View>(R.id.badge_text).performClick()
            host.settle()
            val receipts = host.current as Receipts
            assertEquals(2, list(receipts).adapter!!.itemCount)
            val row = list(receipts).findViewHolderForAdapterPosition(0)!!.itemView
            assertEquals("ACCETTAZIONE: Richiesta documenti", row.findViewById<android.widget.TextView>(R.id.subjectField).text.toString())
            assertTrue(row.findViewById<android.widget.TextView>(R.id.flb).text.startsWith("Ricevuta di accettazione"))
            host.back()
            assertTrue(host.current === detail)
            detail.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(2131362419, 0)
            host.settle()
            assertEquals(2, list(host.current as Receipts).adapter!!.itemCount)
        }
    }
    private fun texts(view: View): List<String> = when (view) {
        is android.widget.TextView -> listOf(view.text.toString())
        is android.view.ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** Every text that [activity] lays out from now on (a Snackbar shows for a while only). */
    private fun seen(activity: android.app.Activity) = HashSet<String>().also { seen ->
        activity.window.decorView.viewTreeObserver.addOnGlobalLayoutListener { seen += texts(activity.window.decorView) }
    }

    /** The move dialog of a selection: taps the folder named [name]. */
    private fun AppHost.moveTo(name: String) {
        val choose = dialog() as androidx.appcompat.app.AlertDialog
        val names = (0 until choose.listView.adapter.count).map { choose.listView.adapter.getItem(it).toString() }
        choose.listView.performItemClick(null, names.indexOf(name), 0)
        settle()
    }

    /** The receipts of a message to many come a page at a time; selected, they are marked read and unread, moved and deleted on the server. */
    @Test
    fun receiptsPageAndSelectionActOnTheServer() {
        AppHost().use { host ->
            val to = JSONArray().put(JSONObject().put("email", "giulia.bianchi@pec.example").put("type", 0))
            for (i in 1..12) to.put(JSONObject().put("email", "ufficio$i@esterno.example").put("type", 0))
            host.rpc(JSONObject().put("type", "sendmessage").put("values", JSONObject().put("authenticator", host.token("mario.rossi@pec.example", "Mario2026!"))
                .put("recipients", to).put("subject", "Circolare").put("body", "Testo della circolare.")))
            val folder = host.toInbox()
            host.openFolder(folder, "INBOX.Inviata")
            list(folder).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
            host.settle()
            host.current!!.findViewById<View>(R.id.badge_text).performClick()
            host.settle()
            val receipts = host.current as Receipts
            val rows = list(receipts)
            assertEquals(11, rows.adapter!!.itemCount)
            rows.scrollBy(0, 10000)
            host.settle()
            assertEquals(14, rows.adapter!!.itemCount)
            rows.scrollToPosition(0)
            host.settle()
            fun subject(position: Int) = rows.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<android.widget.TextView>(R.id.subjectField).text.toString()
            fun onServer(subject: String) = host.mailbox("virtual.ALL").first { it.getString("subject") == subject }
            val first = subject(0)
            assertTrue(bold(receipts, 0))
            host.select(receipts, 0)
            host.act(receipts, 6)
            assertTrue(onServer(first).getBoolean("read"))
            assertFalse(bold(receipts, 0))
            host.select(receipts, 0)
            host.act(receipts, 7)
            assertFalse(onServer(first).getBoolean("read"))
            assertTrue(bold(receipts, 0))
            val second = subject(1)
            host.select(receipts, 1)
            val shown = seen(receipts)
            host.act(receipts, 10)
            host.moveTo("Clienti")
            assertEquals("INBOX.Clienti", onServer(second).getString("real_mailbox"))
            assertTrue(shown.toString(), "Messaggio spostato in Clienti" in shown)
            val third = subject(2)
            host.select(receipts, 2)
            host.act(receipts, 2)
            assertEquals("INBOX.Cestino", onServer(third).getString("real_mailbox"))
            assertEquals(receipts.getString(R.string.message_deleted_one_message), org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
        }
    }

    /** After a move the receipts are read again in place of those shown: the rows are the server's. */
    @Test
    fun receiptsAfterAMoveAreTheServers() {
        AppHost().use { host ->
            host.sentMessage().findViewById<View>(R.id.badge_text).performClick()
            host.settle()
            val receipts = host.current as Receipts
            host.select(receipts, 0)
            host.act(receipts, 10)
            host.moveTo("Clienti")
            val values = JSONObject().put("authenticator", host.token("mario.rossi@pec.example", "Mario2026!")).put("page", 0).put("message-per-page", 100)
                .put("id", receipts.intent.getStringExtra("msg-id")).put("folder", receipts.intent.getStringExtra("folder"))
            val onServer = host.rpc(JSONObject().put("type", "receiptlist").put("values", values)).getJSONArray("messages")
            val rows = list(receipts)
            assertEquals(onServer.length(), rows.adapter!!.itemCount)
            for (i in 0 until onServer.length()) assertEquals(onServer.getJSONObject(i).getString("subject"),
                rows.findViewHolderForAdapterPosition(i)!!.itemView.findViewById<android.widget.TextView>(R.id.subjectField).text.toString())
        }
    }

    /** On the results, the selection moves to the folder chosen in the dialog. */
    @Test
    fun searchResultsMoveToTheChosenFolder() {
        AppHost().use { host ->
            host.notices(2)
            val search = host.search(host.toInbox(), "avviso")
            val first = list(search).findViewHolderForAdapterPosition(0)!!.itemView.findViewById<android.widget.TextView>(R.id.subjectField).text.toString()
            host.select(search, 0)
            val shown = seen(search)
            host.act(search, 10)
            host.moveTo("Clienti")
            assertEquals("INBOX.Clienti", host.mailbox("virtual.ALL").first { it.getString("subject") == first }.getString("real_mailbox"))
            assertTrue(shown.toString(), "Messaggio spostato in Clienti" in shown)
        }
    }
}
