/*
 * Shows an account's folders in a list for editing and keeps that list current. onCreate takes the
 * folder list from saved state, the shared companion field or the launching intent. loadFolders
 * then builds UiFolder rows off the main thread and hands them to the ApiExceptionMapper adapter.
 * A local refreshFolders broadcast carries an edited list, which is rebuilt the same way and
 * followed by a Snackbar chosen by its mode. Going back broadcasts a folder-list refresh and
 * resets a cache flag before finishing.
 */
package it.aruba.pec.mobile.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Parcelable
import android.view.MenuItem
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.snackbar.Snackbar
import it.aruba.pec.mobile.R
import it.aruba.pec.mobile.cache.Cache
import it.aruba.pec.mobile.folder.FolderClass
import it.aruba.pec.mobile.folder.datamodel.FolderActionMode
import it.aruba.pec.mobile.folder.datamodel.UiFolder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import o.ApiExceptionMapper
import o.getFragment
import o.isChimera
import kotlin.coroutines.CoroutineContext

class EditActivity : BasicActivity(), CoroutineScope {
    /**
     * Reassigned in loadFolders; it stays uninitialized when onCreate finishes early on an empty
     * list, which is why onDestroy checks isInitialized before cancelling.
     */
    private lateinit var job: Job
    /**
     * Read on every access, so job must hold a value before any launch or async uses this scope;
     * both contexts share job, so cancelling it stops main and IO work together.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    private val ioContext: CoroutineContext
        get() = Dispatchers.IO + job

    /**
     * Holds the rows from the initial load only; rows rebuilt by the receiver go straight to the
     * adapter and leave this field unchanged.
     */
    private lateinit var uiFolders: List<UiFolder>

    lateinit var recyclerFolder: RecyclerView
    /**
     * Assigned at the end of onCreate from getFragment.onPostMessage; the index-0 header row uses
     * it for both of its paths.
     */
    lateinit var INBOX_FOLDER: String
    private lateinit var accountUsername: String

    override fun onSaveInstanceState(outState: Bundle) {
        // Saves the shared companion list, which onCreate reads back before falling back to the
        // intent.
        outState.putParcelableArrayList("folderList", folderList)
        isChimera.extraCallbackWithResult.ICustomTabsCallback("EditActivity", "onSaveInstanceState(): saved folderList", this)
        super.onSaveInstanceState(outState)
    }

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            isChimera.extraCallbackWithResult.ICustomTabsCallback("EditActivity", "onReceive: inside", this@EditActivity)
            // Starts as a single space so that, when the action is not refreshFolders, no when
            // branch matches and no Snackbar is shown.
            var mode = " "
            var folderName: String?

            if (intent!!.action == "refreshFolders") {
                // Unlike the first load, the edited list is rebuilt synchronously on the main
                // thread and replaces the adapter contents before the Snackbar appears.
                val editedFolders = intent.getParcelableArrayListExtra<FolderClass>("edit_folders_list")
                folderName = intent.getStringExtra("edit_folder_name")
                mode = intent.getStringExtra("mode")!!

                (recyclerFolder.adapter as ApiExceptionMapper).onNavigationEvent(
                    buildUiFolders(editedFolders as ArrayList<FolderClass>)
                )
            } else {
                folderName = " "
            }

            // Each mode picks a message resource whose format argument receives the folder name;
            // any other mode shows nothing.
            when (mode) {
                "NEW" -> {
                    val res = createFolderSnackbar(
                        R.string.folder_updated,
                        folderName!!
                    )
                    res.show()
                }
                "EDIT" -> {
                    val res = createFolderSnackbar(
                        R.string.folder_moved_to_another_position,
                        folderName!!
                    )
                    res.show()
                }
                "DELETE" -> {
                    val res = createFolderSnackbar(
                        R.string.folder_moved_to_trash,
                        folderName!!
                    )
                    res.show()
                }
                "ERASED" -> {
                    val res = createFolderSnackbar(
                        R.string.folder_deleted,
                        folderName!!
                    )
                    res.show()
                }
            }
        }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isChimera.extraCallbackWithResult.ICustomTabsCallback("EditActivity", "onCreate(): inside", this)

        setContentView(R.layout.activity_modify_folder)
        onNavigationEvent()

        val bundle: Bundle? = intent?.extras
        // The launching intent must carry accountUsername as a String; it fills the header and
        // becomes the label of the first row.
        accountUsername = bundle!!.get("accountUsername") as String
        val accountUsernameHeader: TextView = findViewById(R.id.account_username_header)
        accountUsernameHeader.text = accountUsername

        val foldersRecyclerView: RecyclerView = findViewById(R.id.folder_recycler)

        foldersRecyclerView.setHasFixedSize(true)
        foldersRecyclerView.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        // The adapter must exist before loadFolders or the receiver cast recyclerFolder.adapter to
        // ApiExceptionMapper.
        foldersRecyclerView.adapter = ApiExceptionMapper(this)
        recyclerFolder = foldersRecyclerView

        if (savedInstanceState != null) {
            isChimera.extraCallbackWithResult.ICustomTabsCallback("EditActivity", "onCreate(): savedInstanceState != null", this)
            // After recreation the saved list replaces whatever the companion held, so the
            // intent's folders extra is skipped below.
            folderList = savedInstanceState.getParcelableArrayList("folderList")
        }

        val toolbarTitle = intent.getStringExtra("toolbar.title")
        if (toolbarTitle != null) {
            Companion.toolbarTitle = toolbarTitle
        } else {
            Companion.toolbarTitle = ""
        }

        // The intent's folders extra is read only when neither saved state nor updateFolderList
        // supplied a list.
        if (folderList == null) {
            val folderBundle: Bundle? = intent?.extras
            folderList = folderBundle!!.get("folders") as ArrayList<FolderClass>
        }

        // buildUiFolders reads folders[0], so an empty list ends the screen with an error instead;
        // job, the receiver and INBOX_FOLDER are then never set up.
        if (folderList == null || folderList!!.isEmpty()) {
            getFragment.extraCallbackWithResult(this, getString(R.string.error_message), R.style.ToastStyleError, 0)
            finish()
        } else {
            loadFolders(folderList!!)

            findViewById<FloatingActionButton>(R.id.fab_new_folder).setOnClickListener {
                val intent = Intent(this, FolderSettingsActivity::class.java)
                intent.putExtra("mode", FolderActionMode.NEW)
                // Passes the adapter's current list, taken from ICustomTabsCallback$Default, to
                // FolderSettingsActivity together with mode NEW.
                intent.putParcelableArrayListExtra("data", (recyclerFolder.adapter as ApiExceptionMapper).`ICustomTabsCallback$Default`() as ArrayList<out Parcelable>)
                startActivity(intent)
            }

            val broadcastManager = LocalBroadcastManager.getInstance(this)
            // Registered only after a non-empty list is loaded; onDestroy unregisters it.
            broadcastManager.registerReceiver(receiver, IntentFilter("refreshFolders"))

            // the inbox path is only used by ArubaPec builds
            if ("ArubaPecMobileProdGms".contains("ArubaPec")) {
                // The launch above only posts its body to the main thread, so this assignment runs
                // before the mapper reads INBOX_FOLDER for row 0.
                INBOX_FOLDER = getFragment.onPostMessage(this)
            } else {
                INBOX_FOLDER = ""
            }
        }
    }

    override fun onStop() {
        super.onStop()
        isChimera.extraCallbackWithResult.ICustomTabsCallback("EditActivity", "onStop():", this)
    }

    fun createFolderSnackbar(messageId: Int, folderName: String): Snackbar {
        val text = String.format(getString(messageId), folderName)
        // 0 is Snackbar.LENGTH_LONG
        return Snackbar.make(recyclerFolder, text, 0)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The toolbar's up arrow goes through onBackPressed, so both ways out send the refresh
            // broadcast.
            android.R.id.home -> {
                this.onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        isChimera.extraCallbackWithResult.ICustomTabsCallback("EditActivity", "onBackPressed(): inside", this)
        sendFolderListRefresh()

        // The broadcast is sent before the cache flag is reset and the activity finishes;
        // super.onBackPressed is not called.
        Cache.getInstance(this).setFolderListUpdated(false)
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()

        if (::job.isInitialized) {
            job.cancel()
        }

        val broadcastManager = LocalBroadcastManager.getInstance(this)
        broadcastManager.unregisterReceiver(receiver)

        // Clears the shared list, so a later instance reads the intent again unless
        // updateFolderList sets a list first.
        folderList = null
        isChimera.extraCallbackWithResult.ICustomTabsCallback("EditActivity", "onStop(): null --> folderList", this)
    }

    private fun loadFolders(folders: ArrayList<FolderClass>) {
        // launch reads coroutineContext, which needs job, so a plain Job is set first. It becomes
        // the parent and is then replaced by the launched coroutine's Job, which onDestroy
        // cancels.
        job = Job()
        job = launchFolderLoad(folders)
    }

    /**
     * Shows the progress bar and builds rows on the IO dispatcher. Back on the main thread it sets
     * uiFolders, updates the adapter and hides the bar; cancelling job stops it at the await.
     */
    private fun launchFolderLoad(folders: ArrayList<FolderClass>) = launch(coroutineContext) {
            findViewById<ProgressBar>(R.id.indeterminateProgressBar).visibility = View.VISIBLE

            val deferred = async(ioContext) {
                buildUiFolders(folders)
            }
            val adapter = recyclerFolder.adapter as ApiExceptionMapper

            uiFolders = deferred.await()
            adapter.onNavigationEvent(uiFolders)

            findViewById<ProgressBar>(R.id.indeterminateProgressBar).visibility = View.GONE
        }

    /**
     * Precondition: folders is non-empty. It may insert into the caller's list, then works on a
     * sorted copy.
     */
    private fun buildUiFolders(folders: ArrayList<FolderClass>): List<UiFolder> {
        val inboxSubfolder = folders[0]
        val defaultInbox = FolderClass(getFragment.onPostMessage(this), 0, getFragment.onPostMessage(this), 0, 0, true, true, null, null)
        // A synthetic inbox entry goes first when the first entry is not the inbox path yet has
        // both a father folder and a father name.
        if (inboxSubfolder.name != getFragment.onPostMessage(this) && inboxSubfolder.fatherFolder != null && inboxSubfolder.fatherName != null) {
            folders.add(0, defaultInbox)
        }

        // flatten copies the list, and the sort by level is stable: A, B, C at levels 0, 1, 0
        // become A, C, B. Whatever lands at index 0 becomes the header row.
        val convertedFolders = listOf(folders)
            .flatten()
            .sortedWith(compareBy({ it.level }))
            .mapIndexed(createFolderMapper())

        convertedFolders.forEachIndexed { i, uiFolder ->
            if (i != 0) {
                // A title shows where the parent title differs from the previous row's: parents X,
                // X, Y give true, false, true.
                uiFolder.showTitle = uiFolder.folderParentTitle != convertedFolders[i - 1].folderParentTitle
            } else {
                uiFolder.showTitle = true
            }
            uiFolder.showUpperDivider = uiFolder.showTitle

            // Trash under the main folders, matched on the first dot-separated segment of the
            // path, and virtual folders never show a title or divider, whatever the comparison
            // above gave.
            if ((uiFolder.folderParentTitle == getString(R.string.main_folders) && uiFolder.initialRealfPath.split(".")[0] == getString(R.string.trash_folder)) || uiFolder.isVirtualFolder) {
                uiFolder.showTitle = false
                uiFolder.showUpperDivider = false
            }
        }
        return convertedFolders
    }

    // The first entry becomes the account header pointing at the inbox
    private fun createFolderMapper(): (Int, FolderClass) -> UiFolder = { index, folderClass ->
        if (index == 0) {
            // The FolderClass at index 0 is ignored; this row uses the account name, INBOX_FOLDER
            // for both paths, level 0 and a fixed inbox icon.
            UiFolder(
                accountUsername,
                INBOX_FOLDER,
                INBOX_FOLDER,
                R.drawable.ic_inbox_folder,
                0,
                false,
                isOnTop = true,
                showTitle = true,
                showIcon = true
            )
        } else {
            // The path fills both path arguments and picks the icon; the last positional argument
            // is true when the path contains ArubaVrtSearch.
            UiFolder(
                folderClass.name,
                folderClass.folder,
                folderClass.folder,
                iconResFor(folderClass.folder),
                folderClass.level,
                folderClass.isSystemFolder,
                folderClass.folder.contains("ArubaVrtSearch")
            )
        }
    }

    private fun sendFolderListRefresh() {
        val intent = Intent("it.aruba.pec.mobile.refresh.folderList")
        intent.putExtra("folderList", true)

        // Sent through LocalBroadcastManager, so only receivers registered in this app's process
        // get it.
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
    }

    @DrawableRes
    private fun iconResFor(folderPath: String): Int {
        // Branches are compared in order against paths from getFragment, and the first equal one
        // wins; any other path gets the generic folder icon.
        return when (folderPath) {
            getFragment.onTransact(this) -> R.drawable.vec_icn_draft_folder
            getFragment.onPostMessage(this) -> R.drawable.vec_icn_inbox_folder
            getFragment.`ICustomTabsCallback$Default`(this) -> R.drawable.vec_icn_sent_folder
            getFragment.ICustomTabsCallback(this) -> R.drawable.vec_icn_archive
            getFragment.`ICustomTabsCallback$Stub`(this) -> R.drawable.vec_icn_virtual_inbox
            getFragment.extraCallback(this) -> R.drawable.ic_bin
            getFragment.setDefaultImpl(this) -> R.drawable.vec_spam_24px
            else -> R.drawable.vec_icn_folder
        }
    }

    override fun extraCallbackWithResult() {
    }

    /**
     * Called from onCreate right after setContentView, since the toolbar view must exist first;
     * the title comes from a fixed resource, not from toolbarTitle.
     */
    override fun onNavigationEvent() {
        setSupportActionBar(findViewById(R.id.toolbar_modify))
        supportActionBar!!.setDisplayShowTitleEnabled(true)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_back)
        supportActionBar!!.setTitle(getString(R.string.label_folders_edit))
    }

    companion object {
        /**
         * Set in onCreate from the toolbar.title extra, or empty when that extra is absent, and
         * read through currentToolbarTitle.
         */
        private var toolbarTitle = ""
        /**
         * Shared by every instance of this activity, and cleared in onDestroy.
         */
        private var folderList: ArrayList<FolderClass>? = null

        /**
         * Supplies the list that the next onCreate uses in place of the intent extra, unless saved
         * state overrides it.
         */
        fun updateFolderList(list: ArrayList<FolderClass>?) {
            folderList = list
        }

        fun currentToolbarTitle(): String = toolbarTitle
    }
}
