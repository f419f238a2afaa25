package it.aruba.pec.mobile.activity

import android.content.DialogInterface
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.navigation.NavigationView
import it.aruba.pec.helperslide.PagerActivity
import it.aruba.pec.host.AppHost
import it.aruba.pec.mobile.R
import o.ApiExceptionMapper
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The folder editor lists the folders; its settings screen creates, renames and deletes one on the server. */
@RunWith(RobolectricTestRunner::class)
class FolderSettingsTest {

    private fun AppHost.toEditor(): EditActivity {
        launch()
        settle()
        (dialog() as android.app.AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        settle()
        assertTrue(signIn("mario.rossi@pec.example", "Mario2026!"))
        while (dialog() != null) dialog()!!.cancel().also { settle(500) }
        (current as? PagerActivity)?.let { it.findViewById<View>(it.resources.getIdentifier("btn_skip", "id", it.packageName)).performClick(); settle() }
        while (dialog() != null) dialog()!!.cancel().also { settle(500) }
        val folder = current as Folder
        folder.onNavigationItemSelected(items(folder.findViewById<NavigationView>(R.id.account_list_drawer).menu)
            .first { it.title == folder.getString(R.string.edit_folder) })
        settle()
        return current as EditActivity
    }

    private fun items(menu: Menu): List<MenuItem> =
        (0 until menu.size()).flatMap { listOf(menu.getItem(it)) + (menu.getItem(it).subMenu?.let { sub -> items(sub) } ?: emptyList()) }

    private fun EditActivity.names() = (findViewById<RecyclerView>(R.id.folder_recycler).adapter as ApiExceptionMapper).`ICustomTabsCallback$Default`().map { it.displayName }

    private fun AppHost.openRow(editor: EditActivity, name: String) {
        val rows = editor.findViewById<RecyclerView>(R.id.folder_recycler)
        rows.scrollToPosition(editor.names().indexOf(name))
        settle()
        rows.findViewHolderForAdapterPosition(editor.names().indexOf(name))!!.itemView.performClick()
        settle()
    }

    /** Types [name], picks [parent] in the parent chooser when given, and saves. */
    private fun AppHost.save(name: String, parent: String?) {
        val settings = current as FolderSettingsActivity
        settings.findViewById<TextView>(R.id.text_input_edit_folder).text = name
        if (parent != null) choose(parent)
        assertTrue(shadowOf(settings).clickMenuItem(R.id.action_save_folder_edit_change))
        settle()
    }

    /** Opens the parent chooser of the settings screen. */
    private fun AppHost.openChooser(): AlertDialog {
        current!!.findViewById<View>(R.id.choose_folder_layout).performClick()
        settle()
        return dialog() as AlertDialog
    }

    /** The folder names that the parent chooser lists. */
    private fun AlertDialog.choices() = (0 until listView.adapter.count).map { listView.adapter.getItem(it).toString().trim() }

    /** Picks [parent] in the parent chooser of the settings screen. */
    private fun AppHost.choose(parent: String) {
        val choose = openChooser()
        choose.listView.performItemClick(null, choose.choices().indexOf(parent), 0)
        settle()
    }

    /** The folder paths that the server holds, asked as another client. */
    private fun AppHost.folders(): List<String> {
        val token = rpc(JSONObject().put("type", "login").put("values",
            JSONObject().put("username", "mario.rossi@pec.example").put("password", "Mario2026!"))).getString("authenticator")
        fun paths(a: JSONArray): List<String> = (0 until a.length()).flatMap { listOf(a.getJSONObject(it).getString("folder")) + paths(a.getJSONObject(it).getJSONArray("children")) }
        return paths(rpc(JSONObject().put("type", "folderslist").put("values", JSONObject().put("authenticator", token))).getJSONArray("folders"))
    }

    @Test
    fun createRenameDelete() {
        AppHost().use { host ->
            val editor = host.toEditor()
            assertTrue(editor.names().toString(), editor.names().containsAll(listOf("Clienti", "2026")))

            editor.findViewById<View>(R.id.fab_new_folder).performClick()
            host.settle()
            host.save("Fornitori", "Clienti")
            assertTrue(host.current is EditActivity)
            assertTrue(host.folders().contains("INBOX.Clienti.Fornitori"))
            assertTrue(editor.names().contains("Fornitori"))

            host.openRow(editor, "Fornitori")
            host.save("Ditte", null)
            val paths = host.folders()
            assertTrue(paths.toString(), paths.contains("INBOX.Clienti.Ditte") && !paths.contains("INBOX.Clienti.Fornitori"))
            assertTrue(editor.names().contains("Ditte"))

            // another parent picked but not saved: the delete still names the folder opened
            host.openRow(editor, "Ditte")
            host.choose("2026")
            (host.current as FolderSettingsActivity).findViewById<View>(R.id.btn_delete_folder).performClick()
            host.settle()
            assertEquals(listOf(false, false), listOf("INBOX.Clienti.Ditte" in host.folders(), "Ditte" in editor.names()))
        }
    }

    /** The parent chooser, open when the screen is turned, still lists the folders with the parent checked. */
    @Test
    fun theParentChooserOutlivesATurn() {
        AppHost().use { host ->
            val editor = host.toEditor()
            host.openRow(editor, "2026")
            host.openChooser()
            host.recreate()
            val choose = host.dialog() as AlertDialog
            val names = choose.choices()
            assertTrue(names.toString(), "Clienti" in names)
            assertEquals(names.indexOf("Clienti"), choose.listView.checkedItemPosition)
        }
    }
}
