/*
 * Shows a swipeable run of message pages taken from one of three source lists, chosen by
 * currentOperation (0, 1 or 2), and opens on the message passed in the "msg-info" extra. onCreate
 * finds that message's position, builds MyPagerAdapter and shows that page. onStart attaches a
 * page listener that sends a type-32 request through requestor for each selected page. The reply
 * reaches onMessageChannelReady, which flags the message as read in the matching list. Move
 * results arrive through the ICustomTabsCallback overloads, which set a result intent or show an
 * error dialog. Most state sits in the companion object so the nested adapter can read it, and
 * onCreate must run first to fill it.
 */
package it.aruba.pec.mobile.activity.messagedetail.vpager

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ProgressBar

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.viewpager.widget.ViewPager

import com.google.android.material.appbar.AppBarLayout

import it.aruba.pec.mobile.R
import it.aruba.pec.mobile.activity.BasicActivity
import it.aruba.pec.mobile.activity.Folder
import it.aruba.pec.mobile.activity.Receipts
import it.aruba.pec.mobile.activity.Search
import it.aruba.pec.mobile.activity.splash.SplashActivity
import it.aruba.pec.mobile.cache.Cache
import it.aruba.pec.mobile.entity.Account
import it.aruba.pec.mobile.messages.Message
import it.aruba.pec.mobile.messages.model.MoveMessageResponse

import org.json.JSONException
import org.json.JSONObject

import o.ApiKey
import o.MessagePageFragment
import o.`IStatusCallback$Stub`
import o.`IStatusCallback$Stub$zaa`
import o.OptionalPendingResult
import o.MessageListFragment
import o.asActivity
import o.blockingConnect
import o.doExecute
import o.enqueue
import o.getException
import o.getFragment
import o.isChimera
import o.onTrimMemory
import o.setLooper

import java.util.ArrayList

/**
 * Passed to requestor as its onTrimMemory reply target, so request replies and errors come back
 * into onMessageChannelReady and onNavigationEvent on this activity.
 */
class MessageDetailViewPagerActivity : BasicActivity(), onTrimMemory,
    doExecute {
    /**
     * Assigned only in startViewPager. Reading it before then throws, because it is lateinit.
     */
    private lateinit var pagerAdapter: FragmentStatePagerAdapter
    private var hostActivity: Activity? = null
    /**
     * Tag used for every log line written by the activity.
     */
    val sessionTagOrEmpty = "MsgDetailViewPager"

    /**
     * Its live data drives onBackNoConnection, which can bring the app bar back.
     */
    private lateinit var viewModelNoConnection: blockingConnect

    /**
     * Kept so that onStart can remove the previous listener before adding a new one, leaving one
     * listener on the pager.
     */
    private var pageChangeListener: ViewPager.OnPageChangeListener? = null

    /**
     * Fills the shared companion state, finds the start position and either starts the pager or
     * finishes with an error. The companion fields set here are later read by the adapter and by
     * the callbacks.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.message_detail_viewpager_activity)

        // Stored statically so that MyPagerAdapter.getPage can compare its currentItem with the
        // page it is building.
        vpPagerObj = findViewById<View>(R.id.vpPager) as ViewPager
        // Every log call in the activity and the adapter passes ctx, so it must be set before any
        // of them run.
        ctx = this
        hostActivity = this

        // Used to ask the list screens to reload, through the action strings used below.
        broadcastManager = LocalBroadcastManager.getInstance(this)

        val toolbar: Toolbar = findViewById<View>(R.id.toolbar) as Toolbar
        setSupportActionBar(toolbar)

        val activity = this
        // A new requestor is built on each onCreate and replaces the shared one, so replies go to
        // the newest activity.
        requestor =
            ApiKey(this)
        cache = Cache.getInstance(this)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        findViewById<Toolbar>(R.id.toolbar).apply {
            setNavigationOnClickListener { view ->
                onCreateNavigationClick(activity, view)
            }
        }
        // Leaves the toolbar title blank.
        title = ""

        // Stays true until onDestroy or onBackPressed sets it back to false.
        isActive = true

        // Kept statically for the adapter constructor, for onResume and for the result set in
        // onBackPressed.
        currentIntent = intent
        // Throws when the intent carries no extras, so callers must always send at least the
        // message extras.
        val bundle = currentIntent!!.extras!!
        // A missing key falls back to 0, which is the folder list.
        currentOperation = bundle.getInt("currentOperation", 0)

        // The object returned by enqueue() serves as the ViewModelProvider factory. Scoping the
        // provider to this activity keeps the same view model across configuration changes.
        val noConnectionViewModelFactory = enqueue()
        val connect = ViewModelProvider(this, noConnectionViewModelFactory).get(
            blockingConnect::class.java
        )

        viewModelNoConnection = connect
        val connectionObserver = Observer<Boolean> { value ->
            onBackNoConnection(activity, value)
        }

        // Observing with this activity as lifecycle owner delivers values only while it is
        // started, and stops them on destroy.
        viewModelNoConnection.onMessageChannelReady().observe(this, connectionObserver)

        // When "msg-info" is missing, none of the branches below runs: no adapter is set and the
        // activity stays open with an empty pager.
        val currMsgInfo: Message? = intent.extras!!.getParcelable("msg-info")

        if (currMsgInfo != null) {
            isChimera.extraCallbackWithResult.ICustomTabsCallback(
                sessionTagOrEmpty,
                "onCreate(): mrActual.id: " + currMsgInfo.id, this
            )

            // The result is used as the start page. A value of -1 is treated as "message not
            // found".
            idPosition =
                getFragment.ICustomTabsCallback(
                    this,
                    currentOperation,
                    currMsgInfo.id,
                    -1
                )

            if (idPosition != -1) {
                isChimera.extraCallbackWithResult.ICustomTabsCallback(
                    sessionTagOrEmpty,
                    "onCreate(): currentOperation: " + currentOperation + ", id: " + currMsgInfo.id + ", idPosition: " + idPosition,
                    this
                )
                // The pager must exist before hasMessage is set. Every page that getPage builds
                // receives hasMessage.
                startViewPager()
                hasMessage = true
            } else {
                // When the message is not found, this branch reports a data error, detaches the
                // adapter, asks the folder list to reload and closes the activity.
                isChimera.extraCallbackWithResult.onNavigationEvent(
                    sessionTagOrEmpty,
                    "onCreate(): idPosition: -1, chiudo l'context",
                    this
                )
                getFragment.extraCallbackWithResult(
                    this,
                    getString(R.string.error_data),
                    R.style.AlertSmallTitle, 0
                )
                findViewById<setLooper>(R.id.vpPager).adapter = null
                val refreshMessageFolderListIntent: Intent?

                refreshMessageFolderListIntent = Intent()
                // Receivers match on this exact action string and extra, so both must stay in step
                // with the list screens.
                refreshMessageFolderListIntent.action = "it.aruba.pec.mobile.refresh.refreshMessageFolderList"
                refreshMessageFolderListIntent.putExtra("refreshMessageFolderList", true)
                broadcastManager.sendBroadcast(refreshMessageFolderListIntent)
                finish()
            }
        }
    }

    /**
     * Routes the toolbar arrow through onBackPressed, so the arrow runs the same cleanup and sets
     * the same result as the back key.
     */
    private fun onCreateNavigationClick(selfish: MessageDetailViewPagerActivity, view: View) {
        selfish.onBackPressed()
    }

    /**
     * Only a true value that also passes the isChimera check makes the app bar visible. A false
     * value leaves the app bar as it is.
     */
    private fun onBackNoConnection(selfish: MessageDetailViewPagerActivity, value: Boolean) {
        if (value) {
            if (isChimera.extraCallbackWithResult.ICustomTabsCallback(selfish)) {
                isChimera.extraCallbackWithResult.ICustomTabsCallback(
                    selfish.sessionTagOrEmpty,
                    "nameObserverViewModelNoConnection(): la connessione \u00e8 attiva",
                    selfish
                )
                selfish.findViewById<AppBarLayout>(R.id.appBarId).visibility =
                    View.VISIBLE
            }
        }
    }

    /**
     * Rebuilds the page listener on each start, then refreshes any adapter that is already set.
     */
    override fun onStart() {
        isChimera.extraCallbackWithResult.ICustomTabsCallback(
            sessionTagOrEmpty,
            "onStart(): inside: ",
            ctx
        )
        super.onStart()

        // Registered on every onStart, replacing the one from the previous start.
        pageChangeListener?.let { findViewById<setLooper>(R.id.vpPager).removeOnPageChangeListener(it) }
        // The listener does its work only in onPageSelected. The other two callbacks just log.
        pageChangeListener =
            object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                    isChimera.extraCallbackWithResult.ICustomTabsCallback(
                        sessionTagOrEmpty,
                        "onPageScrolled(): position: " + position + " positionOffset: " + positionOffset + " positionOffsetPixels: " + positionOffsetPixels,
                        this@MessageDetailViewPagerActivity
                    )
                }

                override fun onPageSelected(position: Int) {
                    isChimera.extraCallbackWithResult.ICustomTabsCallback(
                        sessionTagOrEmpty,
                        "onPageSelected(): posizione: " + position + " first: " + hasMessage,
                        this@MessageDetailViewPagerActivity
                    )
                    findViewById<setLooper>(R.id.vpPager).currentItem = position
                    if (findViewById<setLooper>(R.id.vpPager).currentItem == position) {

                        // Holds just the id of the selected message, because the request is built
                        // from a list of ids.
                        val oneMessageToRead: ArrayList<String> =
                            ArrayList()
                        // 0 = folder, 2 = receipts, anything else = search
                        val message: Message? = when (currentOperation) {
                            // The page position indexes straight into the source list, so the
                            // pager pages and the list entries must stay in the same order.
                            0 -> cache
                                .getMessageList(Folder.ICustomTabsCallback)[position]
                            2 -> Receipts
                                .folderFragment
                                .extraCallback()!!.ICustomTabsCallback()[position]
                            else -> Search
                                .folderFragment
                                .extraCallback()!!.ICustomTabsCallback()[position]
                        }

                        // message!! throws if the source list has no entry for this page. Messages
                        // without an id or a folder path get no request.
                        if (message!!.id != null) {
                            oneMessageToRead.add(message.id)
                            if (message.folderPath != null) {
                                val path = message.folderPath
                                // Sets loggedAccount and username, or starts a fresh login when no
                                // account can be found.
                                retrieveCredentials()

                                // The request is built from the single id, its folder path and a
                                // true flag, with null as the first argument.
                                request = getException.extraCallbackWithResult(null, oneMessageToRead, path, true)
                                isChimera.extraCallbackWithResult.ICustomTabsCallback(
                                    sessionTagOrEmpty,
                                    "onPageSelected($position): request: $request",
                                    this@MessageDetailViewPagerActivity
                                )
                                // 32: mark the message as read
                                requestType = 32
                                // sentRequest keeps a copy of the last request sent.
                                sentRequest = request
                                // requestor gets the activity as callback, plus the request type
                                // and message id. The reply then reaches onMessageChannelReady
                                // with the same type and id, so it can find the message again.
                                requestor.ICustomTabsCallback(
                                    request,
                                    this@MessageDetailViewPagerActivity as onTrimMemory,
                                    requestType,
                                    message.id
                                )
                            }
                        }
                    }
                }

                override fun onPageScrollStateChanged(state: Int) {
                    isChimera.extraCallbackWithResult.ICustomTabsCallback(
                        sessionTagOrEmpty,
                        "onPageScrollStateChanged(): state: " + state,
                        this@MessageDetailViewPagerActivity
                    )
                }
            }
        findViewById<setLooper>(R.id.vpPager).addOnPageChangeListener(pageChangeListener!!)
        // Uses the adapter that startViewPager set, when there is one.
        findViewById<setLooper>(R.id.vpPager).adapter?.notifyDataSetChanged()
    }

    /**
     * The adapter is set before currentItem because ViewPager ignores setCurrentItem while it has
     * no adapter. In the other order the pager would open at page 0 and not at idPosition.
     */
    private fun startViewPager() {
        isChimera.extraCallbackWithResult.ICustomTabsCallback(
            sessionTagOrEmpty,
            "startViewPager(): idPosition: " + idPosition,
            this
        )
        val fragmentManager = supportFragmentManager

        pagerAdapter =
            MyPagerAdapter(fragmentManager, currentIntent!!)
        findViewById<setLooper>(R.id.vpPager).adapter = pagerAdapter
        findViewById<setLooper>(R.id.vpPager).currentItem = idPosition
        // ViewPager page margins are in pixels, so pages are 60 px apart. The drawable set below
        // fills that gap.
        findViewById<setLooper>(R.id.vpPager).pageMargin = 60
        findViewById<setLooper>(R.id.vpPager).setCanScroll(true)

        findViewById<setLooper>(R.id.vpPager).setPageMarginDrawable(R.color.border_navigation_drawer)
        // Makes the pager read getCount again. getCount may then update the stored count for the
        // current mode.
        pagerAdapter.notifyDataSetChanged()
    }

    /**
     * Clears isActive so that other code reading the flag sees that no detail screen is running.
     */
    override fun onDestroy() {
        super.onDestroy()
        isActive = false
    }

    /**
     * Only request code 0 is handled, and only its first grant result. A denial shows an
     * explanation dialog, and other codes are only logged.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permission: Array<String>,
        grantResults: IntArray
    ) {
        isChimera.extraCallbackWithResult.ICustomTabsCallback(
            sessionTagOrEmpty,
            "onRequestPermissionsResult(): INSIDE",
            this
        )
        super.onRequestPermissionsResult(requestCode, permission, grantResults)

        isChimera.extraCallbackWithResult.ICustomTabsCallback(
            sessionTagOrEmpty,
            "onRequestPermissionsResult(): requestCode: $requestCode",
            this
        )

        if (!(grantResults.isEmpty())) {
            if (requestCode == 0) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    isChimera.extraCallbackWithResult.ICustomTabsCallback(
                        sessionTagOrEmpty,
                        "onRequestPermissionsResult(): PERMISSION_GRANTED",
                        this
                    )
                } else {
                    isChimera.extraCallbackWithResult.ICustomTabsCallback(
                        sessionTagOrEmpty,
                        "onRequestPermissionsResult(): PERMISSION_DENIED start alertDialog",
                        this
                    )
                    // When the dialog cannot be built or shown, the catch block falls back to the
                    // getFragment message with the same text.
                    try {
                        val alert = AlertDialog.Builder(this)
                            .setTitle(R.string.error_expired_message_title)
                            .setMessage(R.string.error_message_no_permission_read_storage)
                            .setIcon(R.drawable.ic_error)
                            .setPositiveButton(android.R.string.ok) { dialog, which ->
                                onPermissionDismiss(
                                    dialog,
                                    which
                                )
                            }  // android.R.string.ok is a standard OK button.
                        // Dismisses any dialog still on screen from an earlier denial, so repeated
                        // denials never stack dialogs.
                        if (permissionDialog != null && permissionDialog!!.isShowing) {
                            permissionDialog!!.dismiss()
                        }

                        permissionDialog = alert.create()
                        permissionDialog!!.show()
                    } catch (e: Exception) {
                        e.printStackTrace()
                        isChimera.extraCallbackWithResult.onNavigationEvent(
                            sessionTagOrEmpty,
                            "Error(199): " + isChimera.extraCallbackWithResult
                                .onNavigationEvent(e),
                            ctx
                        )
                        getFragment.extraCallbackWithResult(
                            this,
                            getString(R.string.error_message_no_permission_read_storage),
                            R.style.MyTheme_AlertTitle, 0
                        )
                    }
                }
            }
        }
    }

    /**
     * OK handler shared by the permission dialog and the move-error dialog.
     */
    private fun onPermissionDismiss(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }

    /**
     * Starts SplashActivity with restartLogin set and closes this screen. fromAccountList is added
     * only when the IStatusCallback$Stub$zaa check passes. A JSONException from that check is
     * logged and does not stop the restart.
     */
    private fun restartLogin() {
        val intent = Intent(this, SplashActivity::class.java)
        intent.putExtra("restartLogin", true)
        try {
            if (`IStatusCallback$Stub$zaa`.asBinder(this)) {
                intent.putExtra("fromAccountList", true)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        startActivity(intent)
        finish()
    }

    /**
     * Reply handler for requests sent through requestor. A false result first goes to
     * asActivity.extraCallback, and one specific error restarts login. Type 32 replies then flag
     * the message as read in the list chosen by currentOperation. Any exception ends in an error
     * dialog.
     */
    override fun onMessageChannelReady(
        response: JSONObject,
        REQUEST_TYPE: Int,
        messageID: String?
    ) {
        isChimera.extraCallbackWithResult.ICustomTabsCallback(
            sessionTagOrEmpty,
            "onSuccess(): messageID: $messageID",
            ctx
        )
        try {
            // A reply without "result" skips this block. A false result skips it only when no
            // error matches the login case.
            if (response.has("result") && response.getBoolean("result") == false) {
                val error = response.optString("error")
                asActivity.extraCallback.onNavigationEvent(
                    REQUEST_TYPE,
                    error
                )
                if (error == getFragment.onRelationshipValidationResult) {

                    restartLogin()
                    return
                }
            }
            // Requests of other types stop here once the error checks above are done.
            if (REQUEST_TYPE == 32) {
                isChimera.extraCallbackWithResult.ICustomTabsCallback(
                    sessionTagOrEmpty,
                    "onSuccess(): MESSAGE_READ_AND_NOT",
                    ctx
                )
                // getBoolean throws JSONException when "result" is absent, which sends the flow to
                // the catch block and its error dialog.
                if (response.getBoolean("result")) {
                    when (currentOperation) {
                        // The lookup runs on the list held by the Folder.asBinder fragment, but
                        // setRead is applied to the entry in the cache's
                        // Folder.ICustomTabsCallback list. Both lists must therefore hold the same
                        // ids.
                        0 -> {

                            if (Folder.asBinder != null) {
                                if (Folder.asBinder.extraCallback() != null) {

                                    if (Folder.asBinder.extraCallback()!!.ICustomTabsCallback() != null) {

                                        val currentMessageList =
                                            Folder.asBinder.extraCallback()!!
                                                .ICustomTabsCallback()
                                        // messageID!! throws when the reply carries no id. That
                                        // exception is caught below.
                                        if (currentMessageList!!.getFromId(messageID!!) != null)
                                            cache
                                                .getMessageList(Folder.ICustomTabsCallback).getFromId(
                                                    messageID
                                                ).setRead(true)
                                    }
                                }
                            }
                        }
                        // Search and receipts mark the entry inside the fragment's own list, after
                        // null-checking each link of the chain.
                        1 -> {

                            if (Search
                                    .folderFragment != null
                            ) {
                                if (Search
                                        .folderFragment.extraCallback() != null
                                ) {
                                    if (Search
                                            .folderFragment.extraCallback()!!.ICustomTabsCallback() != null
                                    )  {
                                        val currentMessageList =
                                            Search
                                                .folderFragment
                                                .extraCallback()!!.ICustomTabsCallback()
                                        if (currentMessageList!!.getFromId(messageID!!) != null)
                                            currentMessageList.getFromId(messageID)!!
                                                .setRead(true)
                                    }
                                }
                            }
                        }
                        2 -> {
                            if (Receipts
                                    .folderFragment != null
                            ) {
                                if (Receipts
                                        .folderFragment.extraCallback() != null
                                ) {
                                    if (Receipts
                                            .folderFragment.extraCallback()!!.ICustomTabsCallback() != null
                                    )  {
                                        val currentMessageList =
                                            Receipts
                                                .folderFragment
                                                .extraCallback()!!.ICustomTabsCallback()
                                        if (currentMessageList!!.getFromId(messageID!!) != null)
                                            currentMessageList.getFromId(messageID)!!
                                                .setRead(true)
                                    }
                                }
                            }
                        }
                    }

                } else {

                    // getString throws when "error" is missing. Either of the two getFragment
                    // error values restarts login, and any other error is ignored.
                    val error = response.getString("error")
                    if (error == getFragment.onRelationshipValidationResult || error == getFragment.onMessageChannelReady) {

                        restartLogin()

                        return
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            isChimera.extraCallbackWithResult.onNavigationEvent(
                sessionTagOrEmpty,
                "Error(335): " + isChimera.extraCallbackWithResult
                    .onNavigationEvent(e),
                ctx
            )
            // The view changes are posted through runOnUiThread, so they run on the main thread
            // whichever thread delivered the reply.
            runOnUiThread {
                findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
                try {
                    // When even this dialog fails, a short message is shown instead and the screen
                    // closes through onBackPressed.
                    OptionalPendingResult.onNavigationEvent(
                        this,
                        getString(R.string.error_domain),
                        getString(R.string.error_connecting),
                        R.drawable.pec_ic_error_ko
                    )
                } catch (e1: Exception) {
                    e1.printStackTrace()
                    isChimera.extraCallbackWithResult.onNavigationEvent(
                        sessionTagOrEmpty,
                        "Error(342): " + isChimera.extraCallbackWithResult
                            .onNavigationEvent(e1), ctx
                    )
                    getFragment.extraCallbackWithResult(
                        this, getString(R.string.error_connecting),
                        R.style.AlertSmallTitle, 0
                    )
                    onBackPressed()
                }
            }

        }
    }

    /**
     * Error callback for requestor. It acts only when the pager's current item equals idPosition.
     * Because getPage overwrites idPosition with the last page it built, errors are dropped while
     * the adapter's last built page differs from the visible one.
     */
    override fun onNavigationEvent(error: Any?, RequestType: Int?) {

        isChimera.extraCallbackWithResult.onNavigationEvent(
            sessionTagOrEmpty,
            "onError(): context!!.vpPager.currentItem : " + findViewById<setLooper>(R.id.vpPager)
                .currentItem,
            ctx
        )
        isChimera.extraCallbackWithResult.onNavigationEvent(
            sessionTagOrEmpty,
            "onError(): posizione : $lastPosition", ctx
        )
        if (findViewById<setLooper>(R.id.vpPager).currentItem == idPosition) {
            if (error is String) {
                // A "NoConnectionError" string is logged and nothing more happens here.
                if (error == "NoConnectionError") {
                    isChimera.extraCallbackWithResult.onNavigationEvent(
                        sessionTagOrEmpty,
                        "onError(): error : NoConnectionError",
                        this
                    )
                    return
                }
            }

            // Only failed type-32 requests show the connection-error dialog. Errors for other
            // request types are logged and nothing more.
            if (RequestType != null && RequestType == 32) {
                runOnUiThread {
                    // The null check covers layouts that have no progress bar.
                    if (findViewById<ProgressBar>(R.id.progressBar) != null) {
                        findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
                    }
                    try {

                        isChimera.extraCallbackWithResult.onNavigationEvent(
                            sessionTagOrEmpty,
                            "Error(): MESSAGE_READ_AND_NOT: error_connecting",
                            ctx
                        )

                        OptionalPendingResult.onNavigationEvent(
                            this,
                            getString(R.string.error_domain),
                            getString(R.string.error_connecting),
                            R.drawable.pec_ic_error_ko
                        )

                    } catch (e: Exception) {
                        e.printStackTrace()
                        isChimera.extraCallbackWithResult.onNavigationEvent(
                            sessionTagOrEmpty,
                            "Error(411): " + e.message,
                            ctx
                        )
                        getFragment.extraCallbackWithResult(
                            this,
                            getString(R.string.error_connecting),
                            R.style.AlertSmallTitle, 0
                        )
                        // When the dialog cannot be shown, a short message replaces it and the
                        // screen closes.
                        onBackPressed()
                    }
                }
            }
        }
    }

    /**
     * These five interface callbacks do nothing in this activity.
     */
    override fun onNavigationEvent(error: Any) {

    }

    override fun ICustomTabsCallback(error: Any) {

    }

    override fun extraCallbackWithResult(response: Any) {

    }

    override fun extraCallbackWithResult() {

    }

    override fun onNavigationEvent() {

    }

    /**
     * Success handler for a move. It stores a snackbar text in the activity's intent and returns
     * it with RESULT_OK, refreshes the source list, then always finishes. With 3 ids the plural
     * text is used. With 1 id, or with an empty list, the singular text is used.
     */
    override fun ICustomTabsCallback(
        displayName: String,
        msgIds: ArrayList<String>,
        toastMessage: String?
    ) {
        isChimera.extraCallbackWithResult.ICustomTabsCallback(
            sessionTagOrEmpty,
            "onMessageMoved(): inside",
            ctx
        )
        var refreshMessageFolderListIntent: Intent?
        if (msgIds.size > 1) {
            isChimera.extraCallbackWithResult.ICustomTabsCallback(
                sessionTagOrEmpty,
                "onMessageMoved(): Snackbar show",
                ctx
            )
            // displayName is put into the format string, so the string resource must contain a
            // matching placeholder.
            getIntent().putExtra(
                "Snackbar",
                String.format(
                    getString(R.string.move_message_plural), displayName
                )

            )
            setResult(Activity.RESULT_OK, getIntent())
        } else {
            isChimera.extraCallbackWithResult.ICustomTabsCallback(
                sessionTagOrEmpty,
                "onMessageMoved(): Snackbar2 show",
                ctx
            )

            getIntent().putExtra(
                "Snackbar",
                String.format(
                    getString(R.string.move_message_singular), displayName
                )

            )
            setResult(Activity.RESULT_OK, getIntent())
        }
        when (currentOperation) {

            0 -> {
                // Each moved id goes to the folder fragment's list. extraCallback()!! throws when
                // that fragment has no list at that point.
                for (msgId in msgIds) {
                    if (Folder.asBinder != null) {
                        isChimera.extraCallbackWithResult.ICustomTabsCallback(
                            sessionTagOrEmpty,
                            "onMessageMoved(): Folder.fragment notifyDataSetChanged",
                            ctx
                        )

                        Folder.asBinder
                            .extraCallback()!!.ICustomTabsCallback(msgId)
                    }
                }
            }
            1 -> {
                isChimera.extraCallbackWithResult.ICustomTabsCallback(
                    sessionTagOrEmpty,
                    "onMessageMoved(): SEARCH",
                    ctx
                )

                // Search and receipts are refreshed by broadcast rather than through a direct
                // call, so only a registered receiver reacts.
                refreshMessageFolderListIntent = Intent()
                refreshMessageFolderListIntent.action = "it.aruba.pec.mobile.refresh.refreshSearchedMessageFolderList"
                refreshMessageFolderListIntent.putExtra("refreshSearchedMessageFolderList", true)
                broadcastManager.sendBroadcast(refreshMessageFolderListIntent)
            }
            2 -> {
                isChimera.extraCallbackWithResult.ICustomTabsCallback(
                    sessionTagOrEmpty,
                    "onMessageMoved(): RECEIPTS",
                    ctx
                )

                refreshMessageFolderListIntent = Intent()
                refreshMessageFolderListIntent.action = "it.aruba.pec.mobile.refresh.refreshReceiptsList"
                refreshMessageFolderListIntent.putExtra("refreshSearchedMessageFolderList", true)
                broadcastManager.sendBroadcast(refreshMessageFolderListIntent)
            }
        }

        isChimera.extraCallbackWithResult.ICustomTabsCallback(
            sessionTagOrEmpty,
            "onMessageMoved: $displayName",
            ctx
        )

        finish()
    }

    // Shows the move error code as title and its description as message.
    override fun ICustomTabsCallback(moveErrorResponse: MoveMessageResponse) {
        // Four known codes map to local strings, and any other code shows the server's errorMsg.
        // For example, error 3100 gives the invalid-folder text, with "3100" formatted into the
        // title.
        var message = when (moveErrorResponse.error) {
            2000 -> getString(R.string.move_folder_invalid_id_error_message)
            3000 -> getString(R.string.move_folder_missing_id_destination_error_message)
            3100 -> getString(R.string.move_folder_invalid_folder_error_message)
            3200 -> getString(R.string.move_folder_missing_message_id_error_message)
            else -> moveErrorResponse.errorMsg
        }
        AlertDialog.Builder(this)
            .setTitle(
                String.format(
                    getString(R.string.error_server_msg_folder_title),
                    moveErrorResponse.error.toString()
                )
            )
            .setMessage(message)
            .setPositiveButton(getString(android.R.string.ok)) { dialog, which ->
                onPermissionDismiss(
                    dialog,
                    which
                )
            }  // android.R.string.ok is a standard OK button.
            .create().show()
    }

    /**
     * Only logs. The base class handles the result.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        isChimera.extraCallbackWithResult.ICustomTabsCallback(
            sessionTagOrEmpty,
            "onActivityResult(): inside: ",
            ctx
        )

        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * On each resume, tells the visible source list to refresh, then refreshes the pager so that
     * getCount picks up any change in size.
     */
    override fun onResume() {
        super.onResume()

        var s = "onResume(): inside: currentOperation = $currentOperation"

        isChimera.extraCallbackWithResult.ICustomTabsCallback(
            sessionTagOrEmpty,
            s,
            ctx
        )

        // Throws if currentIntent has no extras, although onCreate already required them.
        s = "onResume(): inside: extras.getInt(\"currentOperation\") " + currentIntent!!.extras!!
            .getInt("currentOperation")
        isChimera.extraCallbackWithResult.ICustomTabsCallback(
            sessionTagOrEmpty,
            s,
            ctx
        )
        when (currentOperation) {

            0 -> if (Folder.asBinder != null) {
                isChimera.extraCallbackWithResult.ICustomTabsCallback(
                    sessionTagOrEmpty,
                    "onResume(): Folder.fragment notifyDataSetChanged",
                    ctx
                )

                Folder.asBinder.setDefaultImpl()
            }

            // Receipts is checked through extraCallback() and not through folderFragment itself,
            // unlike the other two modes.
            2 -> if (Receipts
                    .folderFragment.extraCallback() != null
            ) {
                isChimera.extraCallbackWithResult.ICustomTabsCallback(
                    sessionTagOrEmpty,
                    "onResume(): Receipts.adapter.notifyDataSetChanged",
                    ctx
                )

                Receipts
                    .folderFragment.setDefaultImpl()
            }

            1 -> if (Search
                    .folderFragment != null
            ) {
                isChimera.extraCallbackWithResult.ICustomTabsCallback(
                    sessionTagOrEmpty,
                    "onResume(): Search.fragment.adapter.notifyDataSetChanged",
                    ctx
                )

                Search
                    .folderFragment.setDefaultImpl()
            }

        }

        val viewPager = findViewById<setLooper>(R.id.vpPager)
        // Both null checks let this run safely after onBackPressed has detached the adapter.
        if (viewPager != null && viewPager.adapter != null) {
            viewPager.adapter!!.notifyDataSetChanged()
        }
    }

    override fun onPause() {
        super.onPause()

        isChimera.extraCallbackWithResult.ICustomTabsCallback(
            sessionTagOrEmpty,
            "onPause(): inside: ", ctx
        )
    }

    /**
     * Resets shared flags, restores the window settings, sets RESULT_OK with the original intent
     * and detaches the pages, then lets the base class finish. The base call runs last so that the
     * cleanup is done before the activity closes.
     */
    public override fun onBackPressed() {
        val s = "onBackPressed(): idPosition: " + idPosition +
                " vpPager.currentItem: " + findViewById<setLooper>(R.id.vpPager).currentItem + ", Folder.currPage: " + Folder.extraCallbackWithResult_4 + ", FolderFragment.page: " + MessageListFragment.onNavigationEvent
        isChimera.extraCallbackWithResult.ICustomTabsCallback(
            sessionTagOrEmpty,
            s, ctx
        )

        // The log line that follows reports this flag as loadingBlocked: false.
        MessageListFragment.extraCallback = false
        isChimera.extraCallbackWithResult.ICustomTabsCallback(
            sessionTagOrEmpty,
            "onBackPressed():loadingBlocked: false", ctx
        )

        // Folder.onMessageChannelReady is reset only when sourceName is set and the mode is not
        // search (1).
        if (sourceName != null && currentOperation != 1) {
            Folder.onMessageChannelReady = 0
        }

        val key = requestor
        key.ICustomTabsCallback(
            this,
            getFragment.ICustomTabsCallback("MessageDetails")
        )

        // Undoes any orientation lock and keep-screen-on flag, so the next screen gets default
        // behaviour.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)

        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        isChimera.extraCallbackWithResult.ICustomTabsCallback(
            sessionTagOrEmpty,
            "onBackPressed(FIRST): inside, i!!.extras!!.getInt(indexOfFirstItemVisible): " + currentIntent!!.getIntExtra(
                "indexOfFirstItemVisible",
                -1
            ), ctx
        )
        isChimera.extraCallbackWithResult.ICustomTabsCallback(
            sessionTagOrEmpty,
            "onBackPressed(SECOND): inside, i!!.extras!!.getInt(indexOfFirstItemVisible): " + currentIntent!!.extras!!.getInt(
                "indexOfFirstItemVisible",
                -1
            ), ctx
        )

        // Returns the same intent the activity was started with, so the caller gets back its own
        // extras, such as indexOfFirstItemVisible.
        setResult(Activity.RESULT_OK, currentIntent)

        cache = Cache.getInstance(this)
        // Flags the folder list in the shared cache as updated.
        cache.setFolderListUpdated(true)
        `IStatusCallback$Stub$zaa`.ICustomTabsCallback(this, false)

        // Cleared here as well as in onDestroy, so the flag drops as soon as the user leaves.
        isActive = false

        // With the adapter set to null, ViewPager destroys its page fragments before the activity
        // finishes.
        findViewById<setLooper>(R.id.vpPager).adapter = null

        super.onBackPressed()
    }

    /**
     * Loads the account from the first source, falls back to Folder.ICustomTabsService when it has
     * no username, and restarts login when both fail. The !! on the first source sends a null
     * account straight to the catch block, which skips the fallback. username is only updated from
     * the first source.
     */
    fun retrieveCredentials() {
        try {
            loggedAccount = `IStatusCallback$Stub`.onMessageChannelReady_3
                .onRelationshipValidationResult()!!
            if (loggedAccount != null && loggedAccount.username != null) {
                isChimera.extraCallbackWithResult.ICustomTabsCallback(
                    sessionTagOrEmpty,
                    "retrieveCredentials(): loggedAccount() found!!: username: " + loggedAccount.username,
                    ctx
                )

                val accountUsername = loggedAccount.username
                username = accountUsername
            } else {
                loggedAccount = Folder.ICustomTabsService
                if (loggedAccount == null || loggedAccount.username == null) {
                    throw Exception("loggedAccount o username = null")
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            isChimera.extraCallbackWithResult.onNavigationEvent(
                sessionTagOrEmpty, "Error(627): " + isChimera.extraCallbackWithResult
                    .onNavigationEvent(e), ctx
            )
            restartLogin()
        }

    }

    /**
     * Builds one MessagePageFragment per position and reports the current size of the source list.
     * Behaviour flag 1 is the library's BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, so only the visible
     * page is resumed.
     */
    class MyPagerAdapter(
        fragmentManager: FragmentManager,
        private val intentHolder: Intent
    ) : FragmentStatePagerAdapter(fragmentManager, 1) {

        private val tagName = "MyPagerAdapter"

        /**
         * Besides building the page, this method asks for the next folder page when the user nears
         * the end, and it overwrites the shared idPosition.
         */
        fun getPage(position: Int): MessagePageFragment {
            isChimera.extraCallbackWithResult.ICustomTabsCallback(
                tagName, "getItem: " + position + ", getCount(): " + getCount(),
                ctx
            )

            // In folder mode, building the second-to-last page requests more messages. For
            // example, with 20 messages, building page 18 raises the current page number, saves it
            // in the cache and broadcasts a reload.
            if (currentOperation == 0 && position == getCount() - 2) {
                isChimera.extraCallbackWithResult.ICustomTabsCallback(tagName, "position == count - 2", ctx)
                val refreshMessageFolderListIntent = Intent()
                refreshMessageFolderListIntent.action = "it.aruba.pec.mobile.refresh.refreshMessageFolderList"
                refreshMessageFolderListIntent.putExtra("refreshMessageFolderList", true)
                refreshMessageFolderListIntent.putExtra(
                    "lastItemVisualized",
                    lastPosition
                )
                Folder.onMessageChannelReady = 7
                Folder.extraCallbackWithResult_4++
                Cache.getInstance(ctx)
                    .setCurrentPage(Folder.ICustomTabsCallback, Folder.extraCallbackWithResult_4)

                isChimera.extraCallbackWithResult.ICustomTabsCallback(
                    tagName,
                    "getItem:  currPage++: " + Folder.extraCallbackWithResult_4,
                    ctx
                )
                broadcastManager.sendBroadcast(refreshMessageFolderListIntent)
            }

            var dontCallDb = false
            // Every call overwrites the shared idPosition, which onNavigationEvent later compares
            // with the pager's current item.
            idPosition = position
            // dontCallDb is true only when the page being built is the one the pager shows.
            if (vpPagerObj.currentItem == idPosition) {
                isChimera.extraCallbackWithResult.ICustomTabsCallback(tagName, "CURRENT_ITEM: $idPosition", ctx)
                dontCallDb = true
            }
            // The bound is one less than the getFragment result for this mode. The same idPosition
            // update and check apply when position is within it.
            if (position <= getFragment.ICustomTabsCallback(
                    ctx,
                    currentOperation, null, -1
                ) - 1
            ) {
                idPosition = position
                if (vpPagerObj.currentItem == idPosition) {
                    isChimera.extraCallbackWithResult.ICustomTabsCallback(tagName, "CURRENT_ITEM: $idPosition", ctx)
                    dontCallDb = true
                }
            }

            // Each page receives its position, the mode, the dontCallDb flag and the shared
            // hasMessage value.
            return MessagePageFragment.onMessageChannelReady_3.onMessageChannelReady(
                position,
                currentOperation,
                dontCallDb,
                hasMessage
            )
        }

        override fun getItem(position: Int): Fragment {
            return getPage(position)
        }

        /**
         * Asks for the list size on every call. When the size differs from the stored count for
         * the mode, the count is stored and notifyDataSetChanged is called. That call reads
         * getCount again, but the counts now match, so it returns without notifying again. For
         * example, with 20 stored and 25 now, 25 is stored, one notify runs, and 25 is returned.
         */
        override fun getCount(): Int {
            var realProceduresSize = getFragment.ICustomTabsCallback(
                ctx,
                currentOperation, null, 0
            )
            when (currentOperation) {
                0 -> {
                    if (folderCount != realProceduresSize) {
                        folderCount = realProceduresSize
                        notifyDataSetChanged()
                    }
                }

                2 -> {
                    if (receiptsCount != realProceduresSize) {
                        receiptsCount = realProceduresSize
                        notifyDataSetChanged()
                    }
                }

                1 -> {
                    if (searchCount != realProceduresSize) {
                        searchCount = realProceduresSize
                        notifyDataSetChanged()
                    }
                }
            }

            return realProceduresSize
        }

        /**
         * The cast holds because getItem only ever returns pages built by getPage.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            isChimera.extraCallbackWithResult.ICustomTabsCallback(
                tagName,
                "instantiateItem(): $position",
                ctx
            )
            return super.instantiateItem(container, position) as MessagePageFragment
        }
    }

    /**
     * Shared state for the activity and its adapter. A new onCreate overwrites it. Each lateinit
     * field throws if read before onCreate, onPageSelected or retrieveCredentials has assigned it.
     */
    companion object {
        lateinit var broadcastManager: LocalBroadcastManager

        lateinit var requestor: ApiKey

        lateinit var cache: Cache

        lateinit var vpPagerObj: ViewPager

        lateinit var request: JSONObject

        lateinit var sentRequest: JSONObject

        lateinit var loggedAccount: Account

        lateinit var username: String

        lateinit var ctx: Context

        /**
         * Exposed as a plain static field for Java callers.
         */
        @JvmField
        var isActive: Boolean = false

        /**
         * Private to the companion, but still readable from the activity and the nested adapter.
         */
        private var currentIntent: Intent? = null
        private var permissionDialog: AlertDialog? = null

        var sourceName: String? = null
        /**
         * Selects the source list: 0 is folder, 1 is search, 2 is receipts.
         */
        var currentOperation: Int = 0
        /**
         * Set by onCreate to the start page, then overwritten by every getPage call.
         */
        var idPosition: Int = 0
        var hasMessage: Boolean = false
        /**
         * One stored count per mode. getCount compares against these to decide when to notify.
         */
        var folderCount: Int = 0
        var receiptsCount: Int = 0
        var searchCount: Int = 0
        var requestType: Int = 0
        /**
         * Sent as the lastItemVisualized extra and logged by the error callback.
         */
        var lastPosition: Int = 0
    }

}
