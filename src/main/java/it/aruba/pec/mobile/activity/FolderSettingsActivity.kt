/*
 * Runs a screen for creating, renaming or moving, and deleting a mail folder, chosen by a mode
 * passed in the launching intent together with the folder list and the selected index. In edit
 * mode onCreate fills in the current name and parent. A chooser dialog reports a new parent back
 * through extraCallbackWithResult(folder). The save menu item checks the name and the parent,
 * compares the old and new paths, and calls doRequestsAndRefresh. That method launches a
 * main-thread coroutine, builds the request for the current mode on the IO dispatcher and awaits
 * it. On success it broadcasts "refreshFolders" with the parsed folder list and finishes; on
 * failure it shows a dialog. The companion fields, above all saveInfo, are shared between the text
 * watcher and the save handler. The job is created in onCreate and cancelled in onDestroy, which
 * stops pending requests.
 */
package it.aruba.pec.mobile.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.github.wnameless.json.flattener.JsonFlattener
import com.google.gson.GsonBuilder
import androidx.coordinatorlayout.widget.CoordinatorLayout

import it.aruba.pec.mobile.R
import it.aruba.pec.mobile.entity.Account
import it.aruba.pec.mobile.folder.FolderClass
import it.aruba.pec.mobile.folder.datamodel.FolderActionMode
import it.aruba.pec.mobile.folder.datamodel.UiFolder
import it.aruba.pec.mobile.folder.datamodel.network.requests.DeleteFolderRequest
import it.aruba.pec.mobile.folder.datamodel.network.requests.DeleteFolderRequestValue
import it.aruba.pec.mobile.folder.datamodel.network.requests.MoveFolderRequest
import it.aruba.pec.mobile.folder.datamodel.network.requests.MoveFolderRequestValue
import it.aruba.pec.mobile.folder.datamodel.network.requests.NewFolderRequest
import it.aruba.pec.mobile.folder.datamodel.network.requests.NewFolderRequestValue
import it.aruba.pec.mobile.folder.datamodel.network.response.EditFolderResponse
import it.aruba.pec.mobile.folder.datamodel.network.response.FolderResponseValue

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import o.ActivityLifecycleObserver
import o.`IStatusCallback$Stub`
import o.`IStatusCallback$Stub$zaa`
import o.LifecycleActivity
import o.`ListenerHolder$ListenerKey`
import o.asFragmentActivity
import o.blockingConnect
import o.checkGoogleAppId
import o.getFragment
import o.isChimera
import o.of
import o.zzx

import org.json.JSONArray
import retrofit2.Response

import java.util.ArrayList
import java.util.Comparator

/**
 * Implements the chooser callbacks of ActivityLifecycleObserver.onNavigationEvent
 * (onNavigationEvent and both extraCallbackWithResult overloads) and acts as its own
 * CoroutineScope, so every launch in this class is tied to job.
 */
class FolderSettingsActivity : BasicActivity(), ActivityLifecycleObserver.onNavigationEvent, CoroutineScope {

    /**
     * The main dispatcher lets coroutines touch views directly, and adding job means job.cancel()
     * in onDestroy cancels them.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    /**
     * Uses the same job as coroutineContext, so the withContext blocks in the request builders are
     * cancelled together with the launching coroutine.
     */
    private fun ioContext(): CoroutineContext = Dispatchers.IO + job

    /**
     * Read from the extras, then changed at runtime: onDeleteClicked sets DELETE, cancelling the
     * trash dialog restores EDIT, and the save handler's DELETE branch switches back to EDIT when
     * the name or parent label changed.
     */
    private lateinit var mode: FolderActionMode
    /**
     * Folder list from the caller. Index 0 serves as the parent for edit-mode folders at the root,
     * and the list is passed unchanged to the chooser.
     */
    private lateinit var folders: ArrayList<UiFolder>
    /**
     * Edit-mode name as first shown. At save it is compared with
     * EditActivity.currentToolbarTitle() to decide whether Folder.ICustomTabsCallback is rebuilt.
     */
    lateinit var textInputString: String
    /**
     * Rebuilt from scratch on every parseFolders call, so it only holds the result of the latest
     * successful response.
     */
    private lateinit var newFolderList: ArrayList<FolderClass>
    /**
     * Receives a connectivity notice when a menu action is attempted offline. Its LiveData
     * controls whether the root layout is shown.
     */
    private lateinit var viewModelNoConnection: blockingConnect
    private lateinit var job: Job
    private lateinit var account: Account

    /**
     * Assigned only in EDIT mode in onCreate. foldersAreNotEquals, makeEditFolderCallAsync and the
     * DELETE path read it, and they throw UninitializedPropertyAccessException if reached before
     * it is set.
     */
    private lateinit var initialFolderParent: UiFolder
    private lateinit var initialFolderName: String
    /**
     * Set in EDIT mode in onCreate and again each time the chooser returns a folder. Readers that
     * can run before either of those check isInitialized first.
     */
    private lateinit var parentFolderChoosen: UiFolder
    /**
     * Bundle.getInt returns 0 for a missing key, so this is null only when the intent has no
     * extras. In that case the `!!` uses throw.
     */
    private var selectedIndex: Int? = 0
    /**
     * Trimmed text read when a request starts. In DELETE mode handleResponse replaces it with
     * nameFolder, so the broadcast names the folder that was removed.
     */
    private lateinit var writtenFolderName: String

    /**
     * Turns false once a parent is set, either in edit mode or from the chooser. In this class it
     * is only logged.
     */
    private var newSession = true
    private var parentPath: String = ""

    /**
     * Companion values live for the whole process rather than one activity instance, so a value
     * left by an earlier screen is visible until onCreate or the watcher overwrites it.
     */
    companion object {
        /**
         * In edit mode this is the initial parent's path, the separator and the original name. The
         * save handler and showServerCodeError compare it with the parent label text.
         */
        var rootFolderPath: String = ""
        /**
         * Original folder name in edit mode. It names the delete target and is compared with the
         * typed text to see whether the name changed.
         */
        var nameFolder: String = ""
        /**
         * Set to false by FolderNameWatcher while the name is empty or invalid. The save handler
         * only calls doRequestsAndRefresh while it is true, and the generic error dialog sets it
         * back to true.
         */
        var saveInfo = true
        /**
         * Takes the string form of the IStatusCallback$Stub$zaa result. When that call throws
         * SecurityException the previous value is kept.
         */
        var savedValue = ""
    }

    @SuppressLint("RestrictedApi")
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        isChimera.extraCallbackWithResult.ICustomTabsCallback(FolderSettingsActivity::class.java.simpleName, "onCreate(): inside", this)
        setContentView(R.layout.activity_folder_settings)
        // NewInstanceFactory creates the ViewModel scoped to this activity, so it survives
        // configuration changes along with its observers.
        viewModelNoConnection = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(blockingConnect::class.java)
        // value!! throws if the LiveData emits null. The layout is shown only when the emitted
        // value is true and the LifecycleActivity check accepts it.
        viewModelNoConnection .onMessageChannelReady().observe(
                this,
                { value: Boolean? ->
                    if (value!! && LifecycleActivity.onMessageChannelReady.extraCallback(this, findViewById<CoordinatorLayout>(R.id.folderSettingLayout))
                        && findViewById<CoordinatorLayout>(R.id.folderSettingLayout) != null) {
                        findViewById<CoordinatorLayout>(R.id.folderSettingLayout).visibility = View.VISIBLE
                    }
                })
        // Must run before onNavigationEvent and the mode checks below, because both read mode,
        // folders and selectedIndex.
        readIntentExtras()
        onNavigationEvent()

        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
        // On SecurityException it reports and logs the error, then starts ResetAppActivity with
        // CLEAR_TOP. onCreate does not return here, so the rest of the setup still runs.
        try {
            savedValue = `IStatusCallback$Stub$zaa`.onNavigationEvent(this).toString()
        } catch (e: SecurityException){
            `ListenerHolder$ListenerKey`.onMessageChannelReady(e)
            e.printStackTrace()
            isChimera.extraCallbackWithResult.onNavigationEvent(FolderSettingsActivity::class.java.simpleName, "Error(86): " + isChimera.extraCallbackWithResult.onNavigationEvent(e), this)

            val intent = Intent(this, ResetAppActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            startActivity(intent)
        }

        // Created before any launch call; coroutineContext and ioContext read it whenever a
        // coroutine is started.
        job = Job()
        // `!!` throws if there is no current account.
        account = `IStatusCallback$Stub`.onMessageChannelReady_3.onRelationshipValidationResult()!!

        // Tapping the parent row opens the chooser, which answers through
        // extraCallbackWithResult(folder).
        findViewById<LinearLayout>(R.id.choose_folder_layout).setOnClickListener {
            showChooseFolder()
        }

        // listener per la creazione o modifica
        val textInputEdit = findViewById<TextView>(R.id.text_input_edit_folder)
        val deleteBtn = findViewById<Button>(R.id.btn_delete_folder)
        // The watcher is attached before the edit-mode setText below, so the prefilled name is
        // validated at once and saveInfo reflects it. The callback calls invalidateOptionsMenu,
        // which reruns onPrepareOptionsMenu to enable or disable the save item.
        textInputEdit.addTextChangedListener(FolderNameWatcher(this, findViewById(R.id.folder_name_error)) { sendDataLockedForFolder ->
            invalidateOptionsMenu()
            isChimera.extraCallbackWithResult.ICustomTabsCallback(FolderSettingsActivity::class.java.simpleName, "textInput.addTextChangedListene(): sendDataLockedForFolder $newSession" , this)
        })

        //---- VISTA EDIT FOLDER
        if (mode == FolderActionMode.EDIT) {
            // selectedIndex comes from the intent and must be a valid index in folders, or this
            // throws.
            textInputEdit.setText( folders[selectedIndex!!].displayName)
            textInputString = textInputEdit.text.toString()
            nameFolder = textInputEdit.text.toString()

            //id tmp used to find the parent folder path where is the edit folder
            parentPath = folders[selectedIndex!!].folderParentPath

            // Uses folders[0] as the parent when parentPath is empty or matches
            // getFragment.onPostMessage(this), and the flavour check passes. Otherwise it uses the
            // first folder whose initialRealfPath equals parentPath. If none matches, the !!
            // throws.
            initialFolderParent = if ("ArubaPecMobileProdGms".contains("ArubaPec", false)
                && (parentPath == getFragment.onPostMessage(this) || parentPath == "")) {
                folders[0]
            } else {
                folders.firstOrNull { it.initialRealfPath == parentPath }!!
            }

            // Kept apart from nameFolder so foldersAreNotEquals and the edit request work from the
            // name as first shown.
            initialFolderName = folders[selectedIndex!!].displayName
            val icon = findViewById<ImageView>(R.id.parent_folder_choosen_icon)
            val name = findViewById<TextView>(R.id.parent_folder_choosen_name)
            // Displays the current parent in the chooser row so the user sees where the folder
            // lives before changing it.
            showParentFolder(icon, name, initialFolderParent)

            // Starts the chosen parent equal to the initial one, so foldersAreNotEquals stays
            // false until the name or the parent changes.
            parentFolderChoosen = initialFolderParent
            newSession = false
            // Example: parent path "P" and name "B" with separator s give "P" + s + "B".
            rootFolderPath = initialFolderParent.initialRealfPath + getString(R.string.pathSeparator) + nameFolder
            isChimera.extraCallbackWithResult.ICustomTabsCallback(FolderSettingsActivity::class.java.simpleName, "onCreate(): rootFolderPath: $rootFolderPath", this)
        }

        //---- VISTA NEW FOLDER
        if (mode == FolderActionMode.NEW) {
            // A new folder has nothing to delete, so the button is hidden.
            deleteBtn.visibility = View.GONE
        } else {
            // Evaluated once, from the parent set above. The lambda keeps this value, so choosing
            // another parent later does not change what the delete button does.
            val inTrash = isInTrash
            // Inside the trash the button relabels to delete_folder, and the click shows a
            // confirmation dialog first.
            if (inTrash) {
                    deleteBtn.text = getString(R.string.delete_folder)
            }
            deleteBtn.setOnClickListener { onDeleteClicked(inTrash) }
        }
    }

    private fun showChooseFolder() {
        // Create new fragment and transaction
        val ft = this.supportFragmentManager.beginTransaction()
        // Removes any chooser already tagged "ChooseFragment" in this transaction before a new one
        // is shown under the same tag.
        val prev = this.supportFragmentManager.findFragmentByTag("ChooseFragment")
        if (prev != null) {
            ft.remove(prev)
        }

        // Create and show the dialog.
        val currentFolderParentPath = if (::parentFolderChoosen.isInitialized) parentFolderChoosen.initialRealfPath else ""
        // Passes the list, the selected index, the current parent path, the mode and this activity
        // as the listener that receives the chosen folder.
        ActivityLifecycleObserver.extraCallbackWithResult.extraCallbackWithResult(folders, selectedIndex!!, currentFolderParentPath, mode, this).show(this.supportFragmentManager, "ChooseFragment")
    }

    private fun onDeleteClicked(inTrash: Boolean) {
        // Switched before the dialog so doRequestsAndRefresh builds a delete request. Cancel
        // restores EDIT so a later save is handled as an edit.
        mode = FolderActionMode.DELETE
        if (inTrash){
            // Only deletes inside the trash ask for confirmation. Elsewhere the request is sent at
            // once.
            AlertDialog.Builder(this)
                .setMessage(getString(R.string.want_delete_subfolders))
                .setTitle(getString(R.string.cannotBeUndo))
                .setPositiveButton(android.R.string.ok) { di, _ ->
                    doRequestsAndRefresh()
                    di.dismiss()
                }
                .setNegativeButton(R.string.cancel){ di, _ ->
                    mode = FolderActionMode.EDIT
                    di.dismiss()
                }
                .create()
                .show()
        }else{
            doRequestsAndRefresh()
        }
    }

    // True when the chosen parent folder path contains the trash folder
    private fun isSendLocked() : Boolean {
        // Reads parentFolderChoosen, so it throws if no parent has been set. The separator is
        // appended to the parent path before the substring test.
        return "${parentFolderChoosen.initialRealfPath}${getString(R.string.pathSeparator)}".contains(getFragment.ICustomTabsCallback(this), false)
    }
    /**
     * A getter, so it is recomputed from the current parent on every read in onCreate and
     * handleResponse.
     */
    private val isInTrash get() = isSendLocked()

    private fun readIntentExtras() {
        // The casts throw if "mode" is not a FolderActionMode or "data" is missing. The rest of
        // onCreate relies on both being present.
        this.mode = this.intent?.extras?.get("mode") as FolderActionMode
        this.folders = this.intent?.extras?.getParcelableArrayList<UiFolder>("data") as ArrayList<UiFolder>

        val nullableIndex = this.intent?.extras?.getInt("index")
        selectedIndex = nullableIndex
    }

    /**
     * Sets up the toolbar with a back arrow. DELETE mode shows the same title as EDIT because
     * deletion starts from the edit screen.
     */
    override fun onNavigationEvent() {
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar_folder))
        val actionBar = supportActionBar
        actionBar!!.setDisplayShowTitleEnabled(true)
        actionBar.setDisplayHomeAsUpEnabled(true)
        when (mode) {
            FolderActionMode.NEW -> actionBar.setTitle(getString(R.string.new_folder))
            FolderActionMode.EDIT -> actionBar.setTitle(getString(R.string.edit_folder))
            FolderActionMode.DELETE -> actionBar.setTitle(getString(R.string.edit_folder))
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        val inflater = menuInflater
        inflater.inflate(R.menu.toolbar_folder_menu, menu)
        return true
    }

    /**
     * Keeps the save item disabled unless the current text passes isValidFolderName. The watcher's
     * callback triggers this through invalidateOptionsMenu.
     */
    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        menu?.findItem(R.id.action_save_folder_edit_change)?.let {
            it.isEnabled = isValidFolderName(findViewById<TextView>(R.id.text_input_edit_folder).text.toString())
        }
        return super.onPrepareOptionsMenu(menu)
    }

    @SuppressLint("RestrictedApi")
    override fun onBackPressed() {
        isChimera.extraCallbackWithResult.ICustomTabsCallback(FolderSettingsActivity::class.java.simpleName, "onBackPressed(): inside", this)
        finish()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // While offline every item is refused, home included, and the ViewModel is told so it can
        // show its notice.
        if (!isChimera.extraCallbackWithResult.ICustomTabsCallback(this)) {
            isChimera.extraCallbackWithResult.onNavigationEvent(FolderSettingsActivity::class.java.simpleName, "onOptionsItemSelected(): NO CONNECTION", this)
            viewModelNoConnection.onNavigationEvent()
            return false
        }

        isChimera.extraCallbackWithResult.ICustomTabsCallback(FolderSettingsActivity::class.java.simpleName, "onOptionsItemSelected: item.itemId: " + item.itemId, this)
        when (item.itemId) {
            android.R.id.home -> {
                isChimera.extraCallbackWithResult.ICustomTabsCallback(FolderSettingsActivity::class.java.simpleName, "onOptionsItemSelected: home: ", this)
                // onBackPressed already finishes the activity. super is still called for default
                // handling of the item.
                onBackPressed()
                return super.onOptionsItemSelected(item)
            }

            R.id.action_save_folder_edit_change -> {

                isChimera.extraCallbackWithResult.ICustomTabsCallback(FolderSettingsActivity::class.java.simpleName, "saveInfo $saveInfo", this)
                // goto1 becomes 1 for a non-blank name and goto2 becomes 2 when a parent with a
                // non-empty completePath is set. Zero in either one makes showValidationErrors
                // warn.
                val goto = findViewById<TextView>(R.id.text_input_edit_folder).text.toString()
                val textToCheck = goto.trim()
                var goto1 = 0
                if (textToCheck.isNotEmpty()) {
                    goto1 = 1
                    isChimera.extraCallbackWithResult.ICustomTabsCallback(FolderSettingsActivity::class.java.simpleName, "save_folder_edit_change: textToCheck: $textToCheck", this)
                }
                val  goto2 = if (::parentFolderChoosen.isInitialized && parentFolderChoosen.completePath.isNotEmpty()) {
                    isChimera.extraCallbackWithResult.ICustomTabsCallback(FolderSettingsActivity::class.java.simpleName, "completePath:  $textToCheck", this)
                    2
                } else {
                    0
                }

                // NEW sends only when both flags are set and saveInfo is true. With saveInfo false
                // nothing happens here, because the watcher is already showing its error text.
                if (mode == FolderActionMode.NEW) {
                    isChimera.extraCallbackWithResult.ICustomTabsCallback(FolderSettingsActivity::class.java.simpleName, "mode:  NEW", this)
                    if (goto1 == 1 && goto2 == 2) {
                        isChimera.extraCallbackWithResult.ICustomTabsCallback(FolderSettingsActivity::class.java.simpleName, "sendDataLockedForFolder: $newSession", this)
                        if (saveInfo) {doRequestsAndRefresh()}
                    } else {
                        isChimera.extraCallbackWithResult.ICustomTabsCallback(FolderSettingsActivity::class.java.simpleName, "NEW: goto: $goto1 goto2: $goto2", this)
                        showValidationErrors(goto1, goto2)
                    }
                } else {
                    if (mode == FolderActionMode.EDIT) {
                        isChimera.extraCallbackWithResult.ICustomTabsCallback(FolderSettingsActivity::class.java.simpleName, "mode:  EDIT", this)
                        if (goto1 == 1 && goto2 == 2) {
                            // When the original name matches the toolbar title,
                            // Folder.ICustomTabsCallback is rebuilt from its own value passed
                            // through checkGoogleAppId.ICustomTabsCallback, plus "." and the
                            // trimmed new name.
                            if (textInputString == EditActivity.currentToolbarTitle()) {
                                Folder.ICustomTabsCallback = checkGoogleAppId.ICustomTabsCallback(Folder.ICustomTabsCallback) + "." + textToCheck
                            }
                            // If the path is unchanged there is nothing to send, so the screen
                            // just closes.
                            if (foldersAreNotEquals()) { if (saveInfo) {doRequestsAndRefresh() }
                            } else { finish() }
                        } else {
                            isChimera.extraCallbackWithResult.ICustomTabsCallback(FolderSettingsActivity::class.java.simpleName, "EDIT: goto: $goto1 goto2: $goto2", this)
                            showValidationErrors(goto1, goto2)
                        }
                    }
                    else {
                        isChimera.extraCallbackWithResult.ICustomTabsCallback(FolderSettingsActivity::class.java.simpleName, "mode:  $mode", this)
                        isChimera.extraCallbackWithResult.ICustomTabsCallback(FolderSettingsActivity::class.java.simpleName, "completePath:  $textToCheck", this)

                        isChimera.extraCallbackWithResult.ICustomTabsCallback(FolderSettingsActivity::class.java.simpleName, "nameFolder:  $nameFolder", this)
                        // A change to either the typed name or the parent label turns the pending
                        // delete back into an edit. With neither changed, the save does nothing.
                        if (nameFolder != findViewById<TextView>(R.id.text_input_edit_folder).text.toString().trim()
                            || rootFolderPath != findViewById<TextView>(R.id.parent_folder_choosen_name).text.toString()) {
                            isChimera.extraCallbackWithResult.ICustomTabsCallback(FolderSettingsActivity::class.java.simpleName, "nameFolder is different", this)
                            mode = FolderActionMode.EDIT
                            if (goto1 == 1 && goto2 == 2) {
                                if (foldersAreNotEquals()) {
                                    if (saveInfo) {doRequestsAndRefresh()
                                    }
                                } else {
                                    finish()
                                }
                            } else {
                                isChimera.extraCallbackWithResult.ICustomTabsCallback(FolderSettingsActivity::class.java.simpleName, "EDIT: goto: $goto1 goto2: $goto2", this)
                                showValidationErrors(goto1, goto2)
                            }
                        }
                    }
                }
                // Returning true marks the save item as handled, whichever branch ran.
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * The name warning wins. Example: goto1 = 0 and goto2 = 0 show only the name message and
     * return before the path check.
     */
    private fun showValidationErrors(goto1: Int, goto2: Int) {
        if (goto1 == 0) {
            getFragment.extraCallbackWithResult(this, getString(R.string.name_update_success), R.style.ToastStyleWarning, 1)
            return
        }

        if (goto2 == 0)
            getFragment.extraCallbackWithResult(this, getString(R.string.select_path_update), R.style.ToastStyleWarning, 1)
    }

    /**
     * Example: old parent "P" with name "A" and new parent "P" with typed " B " give "P"+s+"A"
     * against "P"+s+"B", so it returns true. The new name is trimmed, so spaces alone count as no
     * change.
     */
    private fun foldersAreNotEquals(): Boolean {
        isChimera.extraCallbackWithResult.ICustomTabsCallback(FolderSettingsActivity::class.java.simpleName, "foldersAreNotEquals: inside", this)
        val newFolder = "${parentFolderChoosen.initialRealfPath}${getString(R.string.pathSeparator)}${findViewById<TextView>(R.id.text_input_edit_folder).text.toString().trim()}"
        val oldFolder = "${initialFolderParent.initialRealfPath}${getString(R.string.pathSeparator)}$initialFolderName"
        return newFolder != oldFolder
    }

    private fun doRequestsAndRefresh() {
        isChimera.extraCallbackWithResult.ICustomTabsCallback(FolderSettingsActivity::class.java.simpleName, "doRequestsAndRefresh: inside", this)
        // Runs on the main thread so view updates are direct. Only the request builders switch to
        // IO.
        launch(coroutineContext) {
            // If the connectivity check fails it returns before the progress bar is shown, so
            // nothing needs to be hidden.
            if (!LifecycleActivity.onMessageChannelReady.extraCallback(this@FolderSettingsActivity, findViewById<CoordinatorLayout>(R.id.folderSettingLayout)))
                return@launch

            isChimera.extraCallbackWithResult.ICustomTabsCallback(FolderSettingsActivity::class.java.simpleName, "doRequestsAndRefresh: Network connected!", this@FolderSettingsActivity)
            findViewById<ProgressBar>(R.id.indeterminateProgressBarFolder).visibility = View.VISIBLE
            writtenFolderName = findViewById<TextView>(R.id.text_input_edit_folder).text.toString().trim()
            val separator = getString(R.string.pathSeparator)
            // An empty parent path means a root-level folder. Example: "" and "X" give "X", while
            // "P" and "X" give "P"+s+"X".
            val completeFolderPathTo = if (parentFolderChoosen.initialRealfPath.isEmpty()) writtenFolderName else parentFolderChoosen.initialRealfPath + separator + writtenFolderName

            val request = when (mode) {
                FolderActionMode.NEW -> { newFolderCallAsync(completeFolderPathTo) }

                FolderActionMode.EDIT -> { makeEditFolderCallAsync(separator, completeFolderPathTo) }

                FolderActionMode.DELETE -> {
                    // Built from the initial parent and original name, not from the typed text or
                    // a newly chosen parent, so the folder removed is the one this screen was
                    // opened for.
                    val deletePathTo = initialFolderParent.initialRealfPath + separator + nameFolder
                    makeDeleteFolderCallAsync(deletePathTo)
                }
            }

            // await sits inside try, so network failures, a null body (folderResponse?.result!!
            // throws) and exceptions from handleResponse all end in the generic dialog.
            try {
                val response = request.await()
                if (response.isSuccessful) {
                    val folderResponse = response.body()
                    if (folderResponse?.result!!) {
                        // Broadcasts before finish so listeners get the new list. The progress bar
                        // is hidden only on this path; error dialogs hide it when dismissed.
                        handleResponse((folderResponse))
                        findViewById<ProgressBar>(R.id.indeterminateProgressBarFolder).visibility = View.GONE
                        finish()
                    } else {
                        // A server reply with result false is shown by error code instead of the
                        // generic dialog.
                        showServerCodeError(folderResponse)
                    }
                } else { showGenericErrorDialog() }
            } catch (e: Exception) {
                e.printStackTrace()
                isChimera.extraCallbackWithResult.onNavigationEvent(FolderSettingsActivity::class.java.simpleName, "Error(360): " + isChimera.extraCallbackWithResult.onNavigationEvent(e), this@FolderSettingsActivity)
                showGenericErrorDialog()
            }
        }
    }

    private fun handleResponse(response: EditFolderResponse) {
        // The typed text may differ from the deleted folder's name, so the original name is
        // reported.
        if (mode == FolderActionMode.DELETE)
            writtenFolderName = nameFolder
        //refresh delle liste di cartelle
        LocalBroadcastManager.getInstance(this).sendBroadcast(
            Intent("refreshFolders")
                .putParcelableArrayListExtra("edit_folders_list", parseFolders(response.values!!))
                .putExtra("edit_folder_name", writtenFolderName)
                .putExtra("mode", if (isInTrash && mode == FolderActionMode.DELETE) "ERASED" else mode.name))
    }


    private fun showGenericErrorDialog() {
        isChimera.extraCallbackWithResult.ICustomTabsCallback(FolderSettingsActivity::class.java.simpleName, "createDialogForGenericError: inside", this)
        AlertDialog.Builder(this)
            .setTitle(getString(R.string.ops_dialog_title))
            .setMessage(getString(R.string.ops_dialog_message))
            .setPositiveButton(getString(android.R.string.ok)) { di, _ ->
                di.dismiss()
                // Re-enables saving after a failed request, since the watcher may have left
                // saveInfo false.
                FolderSettingsActivity.saveInfo = true
                if(findViewById<ProgressBar>(R.id.indeterminateProgressBarFolder).isShown) {
                    findViewById<ProgressBar>(R.id.indeterminateProgressBarFolder).visibility = View.GONE
                }
            }.create()
            .show()
    }

    @SuppressLint("RestrictedApi")
    private fun showServerCodeError(response: EditFolderResponse) {
        isChimera.extraCallbackWithResult.ICustomTabsCallback(FolderSettingsActivity::class.java.simpleName, "createErrorDialogForServerCodeError: inside", this)
        val message: String? = when (response.error) {
            2000 -> getString(R.string.error_2000)
            3000 -> getString(R.string.error_3000)
            // In EDIT mode the message says what changed. A name different from nameFolder takes
            // priority over a parent label different from rootFolderPath; with neither changed the
            // plain message is used.
            3100 -> {
                if (mode == FolderActionMode.EDIT) {
                    if ((nameFolder != findViewById<TextView>(R.id.text_input_edit_folder).text.toString().trim())) {
                        getString(R.string.error_3100_edit_other)
                    } else {
                        if (rootFolderPath != findViewById<TextView>(R.id.parent_folder_choosen_name).text.toString()) {
                            getString(R.string.error_3100_edit)
                        } else {
                            getString(R.string.error_3100)
                        }
                    }
                } else {
                    getString(R.string.error_3100)
                }
            }
            3200 -> {
                if (mode == FolderActionMode.EDIT) {
                    if ((nameFolder != findViewById<TextView>(R.id.text_input_edit_folder).text.toString().trim())) {
                        getString(R.string.error_3200_edit_other)
                    } else {
                        if (rootFolderPath != findViewById<TextView>(R.id.parent_folder_choosen_name).text.toString()) {
                            getString(R.string.error_3200_edit)
                        } else {
                            getString(R.string.error_3200)
                        }
                    }
                } else {
                    getString(R.string.error_3200)
                }
            }
            else -> response.errorMsg
        }
        AlertDialog.Builder(this)
            .setTitle(getString(R.string.ops_dialog_title))
            .setIcon(R.drawable.ico_annotation_warn)
            .setCancelable(false)
            .setMessage(message)
            .setPositiveButton(getString(android.R.string.ok)) { di, _ ->
                di.dismiss()
                if(findViewById<ProgressBar>(R.id.indeterminateProgressBarFolder).isShown) {
                    findViewById<ProgressBar>(R.id.indeterminateProgressBarFolder).visibility = View.GONE
                }
            }
            .create()
            .show()
    }


    /**
     * Example: an initial parent with an empty path and the name "A" give a source path of just
     * "A". Both paths go in a "movefolder" request, so a rename and a move share one call.
     */
    private suspend fun makeEditFolderCallAsync(separator: String, completeFolderPathTo: String): Deferred<Response<EditFolderResponse>> {
        isChimera.extraCallbackWithResult.ICustomTabsCallback(FolderSettingsActivity::class.java.simpleName, "makeEditFolderCallAsync: inside", this)
        val completeFolderPathFrom = if (initialFolderParent.initialRealfPath.isEmpty()) initialFolderName else  initialFolderParent.initialRealfPath + separator + initialFolderName

        // Only the token lookup and the creation of the Deferred run on IO. The caller awaits the
        // result on the main thread.
        return withContext(ioContext()) {
            val token = zzx(this@FolderSettingsActivity).ICustomTabsCallback()
            of.extraCallback.onMessageChannelReady(this@FolderSettingsActivity).onNavigationEvent(token,
                MoveFolderRequest("movefolder",
                    MoveFolderRequestValue(completeFolderPathFrom, completeFolderPathTo)))
        }
    }

    //Funzione usata per la NEW
    private suspend fun newFolderCallAsync(completeFolderPathTo: String): Deferred<Response<EditFolderResponse>> {
        isChimera.extraCallbackWithResult.ICustomTabsCallback(FolderSettingsActivity::class.java.simpleName, "makeNewFolderCallAsync: inside", this)
        // Sends a "createfolder" request with the full target path and returns its Deferred
        // without awaiting it.
        return withContext(ioContext()) {
            val token = zzx(this@FolderSettingsActivity).ICustomTabsCallback()
            of.extraCallback.onMessageChannelReady(this@FolderSettingsActivity).extraCallback(token,
                NewFolderRequest("createfolder",
                    NewFolderRequestValue(completeFolderPathTo)))
        }
    }

    private suspend fun makeDeleteFolderCallAsync(completeFolderPathTo: String): Deferred<Response<EditFolderResponse>> {
        // Sends a "deletefolder" request for the path computed in doRequestsAndRefresh.
        return withContext(ioContext()) {
            val token = zzx(this@FolderSettingsActivity).ICustomTabsCallback()
            of.extraCallback.onMessageChannelReady(this@FolderSettingsActivity).extraCallbackWithResult(token,
                DeleteFolderRequest("deletefolder",
                    DeleteFolderRequestValue(completeFolderPathTo)))
        }
    }

    @Throws(Exception::class)
    private fun parseFolders(value: FolderResponseValue): ArrayList<FolderClass> {
        newFolderList = ArrayList()
        val gson = GsonBuilder().setLenient().create()
        // Lenient Gson serializes the response lists to JSON text, and JSONArray parses it again
        // so the merge helper gets JSON arrays.
        val folderArray = JSONArray(gson.toJson(value.folders))
        val virtualFolderArray = JSONArray(gson.toJson(value.virtualFolder))
        val obj = getFragment.extraCallback(folderArray, virtualFolderArray, this)
        // Serializes the merged JSON array, closes it with ']' and flattens it into a map
        var folderMap = JsonFlattener.flattenAsMap(asFragmentActivity.onNavigationEvent.extraCallbackWithResult(obj) + "]")

        // When the constant-string check passes, the flattened map goes through one more
        // transformation before it becomes FolderClass objects.
        if("ArubaPecMobileProdGms".contains("Aruba", false)) {
            folderMap  = asFragmentActivity.onNavigationEvent.extraCallbackWithResult(folderMap)
        }
        isChimera.extraCallbackWithResult.ICustomTabsCallback(FolderSettingsActivity::class.java.simpleName, "extractFolders(): chiamo la FlattenJsonUtilities.trasformFlattenedListInFolderClassList()", this)
        newFolderList = asFragmentActivity.onNavigationEvent.extraCallback(folderMap)

        // The inbox comes without a name: give it the localized one
        if (newFolderList[0].name == null) {
            if (newFolderList[0].folder != null) {
                if (newFolderList[0].folder == getFragment.onPostMessage(this)) {
                    newFolderList[0].name = getString(R.string.inbox_folder_name)
                }
            }
        }
        val size5 = newFolderList.size
        // sortWith is stable, so folders with equal level keep their relative order. Example:
        // levels [2, 0, 1] become [0, 1, 2].
        if (size5 > 1) {
            newFolderList.sortWith(
                Comparator { object1: FolderClass, object2: FolderClass -> Integer.compare(object1.level, object2.level)
                })
        }
        // EditActivity gets the same list instance, so the sort below also reorders the list it
        // was given.
        EditActivity.updateFolderList(newFolderList)

        // Sorted again after the list passes through EditActivity.updateFolderList,
        // so the returned list is ordered by level.
        val size3 = newFolderList.size
        if (size3 > 1) {
            newFolderList.sortWith(
                Comparator { object1: FolderClass, object2: FolderClass -> Integer.compare(object1.level, object2.level)
                })
        }
        return newFolderList
    }


    /**
     * Chooser callback: shows the picked folder and makes it the parent used by the save checks
     * and requests. It does not refresh the menu.
     */
    override fun extraCallbackWithResult(folder: UiFolder) {
        val img = findViewById<ImageView>(R.id.parent_folder_choosen_icon)
        val name = findViewById<TextView>(R.id.parent_folder_choosen_name)
        showParentFolder(img, name, folder)
        parentFolderChoosen = folder
        newSession = false
        isChimera.extraCallbackWithResult.ICustomTabsCallback(FolderSettingsActivity::class.java.simpleName, "onFolderChoosen(): sendDataLockedForFolder $newSession", this)
    }

    /**
     * Required by the listener interface; this screen ignores it.
     */
    override fun extraCallbackWithResult() {

    }

    private fun showParentFolder(img: ImageView, name: TextView, folder: UiFolder) {
        // Posting queues the updates on each view's message queue, so they run on the UI thread
        // after pending layout work.
        img.post { ->
            img.visibility = View.VISIBLE
            val drawable = ContextCompat.getDrawable(this, folder.iconDrawableId)
            img.setImageDrawable(drawable)
        }
        name.post {
            findViewById<TextView>(R.id.parent_folder_choosen_name).text = folder.displayName
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels every coroutine started through this scope, including in-flight IO blocks, so no
        // callback touches a destroyed activity.
        job.cancel()
    }

    // A name is valid when it is not blank and only has letters, digits, underscores and spaces
    private fun isValidFolderName(name: String): Boolean {
        if (name.isBlank()) {
            return false
        }
        // Valid when nothing is left after the allowed characters are removed. Example: "My
        // Folder_1" leaves "" and is valid, while "a-b" leaves "-" and is invalid.
        return Regex("[A-Za-z0-9_ ]").replace(name, "").isEmpty()
    }


    /**
     * Updates the error text and companion saveInfo on every edit. sendLock(true) means the name
     * blocks saving.
     */
    private class FolderNameWatcher constructor(
            private val activity: FolderSettingsActivity,
            private val errorText: TextView,
            private val sendLock: (sendDataLockedForFolder: Boolean) -> Unit
    ) : TextWatcher {

        init {
            // LinkMovementMethod makes the ClickableSpan respond to taps, and the transparent
            // highlight hides the tint that would appear when it is pressed.
            errorText.movementMethod = LinkMovementMethod.getInstance()
            errorText.highlightColor = Color.TRANSPARENT
        }

        override fun afterTextChanged(s: Editable?) {
            // Only a truly empty field gets the empty message. A spaces-only name such as "  "
            // goes to onTextValid, where isBlank makes it invalid and the invalid message is
            // shown.
            if (s == null || s.toString().isEmpty()) {
                errorText.text = activity.getString(R.string.folder_name_cannot_be_empty)
                sendLock(true)
                saveInfo = false
                isChimera.extraCallbackWithResult.ICustomTabsCallback(FolderSettingsActivity::class.java.simpleName, "saveInfo = false", activity)
            } else {
                errorText.text = ""
                sendLock(false)
                saveInfo = true
                isChimera.extraCallbackWithResult.ICustomTabsCallback(FolderSettingsActivity::class.java.simpleName, "saveInfo = true", activity)
                onTextValid(s.toString())
            }
        }

        /**
         * The error text is the invalid-name message plus a space, followed by a clickable
         * underlined link that opens an explanatory dialog. Valid text keeps the cleared error set
         * by afterTextChanged.
         */
        private fun onTextValid(s: String) {
            if (!activity.isValidFolderName(s)) {
                val underlineText = "${activity.getString(R.string.folder_name_invalid)} "
                val spanText = SpannableString(underlineText)
                val linkTextParent = activity.getString(R.string.tos_dialog_title_debug)
                val linkified = SpannableString(linkTextParent)
                val myClickableSpan = object : ClickableSpan() {
                    override fun onClick(textView: View) {
                        val builder = AlertDialog.Builder(textView.context)
                        builder.setTitle(R.string.tos_dialog_title_debug)
                        builder.setMessage(R.string.tos_dialog_message_debug)
                        builder.setPositiveButton(R.string.ops_dialog_ok, null)
                        builder.show()
                    }

                    override fun updateDrawState(ds: TextPaint) {
                        super.updateDrawState(ds)
                        ds.isUnderlineText = true
                    }
                }
                // The span covers the whole link string, so the complete link label is clickable.
                linkified.setSpan(myClickableSpan, 0, linkified.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                val spannableStringBuilder = SpannableStringBuilder()
                spannableStringBuilder.append(spanText)
                spannableStringBuilder.append(linkified)
                errorText.text = spannableStringBuilder
                sendLock(true)
                saveInfo = false
                isChimera.extraCallbackWithResult.ICustomTabsCallback(FolderSettingsActivity::class.java.simpleName, "saveInfo = false", activity)
            } else {
                sendLock(false)
                saveInfo = true
                isChimera.extraCallbackWithResult.ICustomTabsCallback(FolderSettingsActivity::class.java.simpleName, "saveInfo = true", activity)
            }
        }

        /**
         * Validation only needs the final text, so the before and during callbacks do nothing.
         */
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
    }


}
