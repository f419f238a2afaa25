package it.aruba.pec.mobile.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.view.ActionMode;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.google.android.material.snackbar.Snackbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import it.aruba.pec.mobile.R;
import it.aruba.pec.mobile.activity.splash.SplashActivity;
import it.aruba.pec.mobile.cache.Cache;
import it.aruba.pec.mobile.entity.Account;
import it.aruba.pec.mobile.messages.Message;
import it.aruba.pec.mobile.messages.MessageList;
import it.aruba.pec.mobile.messages.MessageReceived;
import it.aruba.pec.mobile.messages.model.MoveMessageResponse;
import it.aruba.pec.mobile.users.Manager;
import it.aruba.pec.mobile.users.Recipient;
import it.aruba.pec.mobile.users.Sender;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;

import o.ApiKey;
import o.IStatusCallback$Stub;
import o.IStatusCallback$Stub$zaa;
import o.LifecycleActivity;
import o.ListenerHolder$ListenerKey;
import o.OptionalPendingResult;
import o.MessageListFragment;
import o.asActivity;
import o.blockingConnect;
import o.doExecute;
import o.enableAutoManage;
import o.enqueue;
import o.getException;
import o.getFragment;
import o.isChimera;
import o.onTrimMemory;
import o.setFailedResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the receipts of one message, page by page, with previews, multi-select, delete, move and
 * read-state actions. All server replies come back through onMessageChannelReady or
 * onNavigationEvent, keyed by request type.
 */
public class Receipts extends AppCompatActivity implements onTrimMemory, doExecute {

    private Toolbar toolbar;

    private JSONObject lastRequest;
    private Account account;
    private ApiKey requestManager;
    private blockingConnect connectionManager;
    private int requestType;
    private AlertDialog confirmDialog;

    private int selectedCount;

    private ActionMode actionMode;

    /**
     * getMessages turns any op other than UPDATE_OP, LOADMORE_OP and DELETEALL_OP into INIT_OP.
     * visualizeMessages switches on the stored value.
     */
    private int currentOperation = 0;
    private static final int INIT_OP = 0;
    private static final int UPDATE_OP = 1;
    private static final int LOADMORE_OP = 2;
    private static final int DELETEALL_OP = 3;
    private static final int NOP = 4;

    public boolean selectionMode = false;

    private int currentPage = 0;
    private int deletedCount = 0;
    private ProgressDialog progressDialog = null;

    private MessageList messageList = new MessageList();

    private int currentIndex;

    private int pageSize = 0;
    /**
     * Field initialisers run in declaration order, so totalPages starts at the value of
     * currentPage, which is 0.
     */
    private int totalPages = currentPage;
    private int totalMessages;

    protected boolean loading;
    protected boolean isUpdating = false;
    public boolean selectionToggled = false;

    private int selectedItem = 0;
    private boolean tabletLayout = false;
    private CoordinatorLayout coordinatorLayout;

    private Cache cache;
    private String username;

    /**
     * Static weak references. Readers must allow for a null referent and for values left over from
     * another instance.
     */
    public static WeakReference<String> folderName;
    public static WeakReference<String> messageId;

    public static MessageListFragment folderFragment;

    private BroadcastReceiver refreshReceiver;

    private ArrayList<Message> pendingMessages;
    private ArrayList<Message> selectedMessages;

    public static Activity instance;
    private boolean shouldLoad = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        isChimera.extraCallbackWithResult.ICustomTabsCallback("Receipts", "onCreate(): INSIDE", this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.receipts_layout_content);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            supportActionBar.setTitle(R.string.ricevute_title);
        }

        requestManager = new ApiKey(this);

        account = Folder.ICustomTabsService;

        // Static reference to the latest instance, replaced each time onCreate runs.
        Receipts.instance = this;

        // Folder.ICustomTabsService is tried first, then the stored account. If that throws, the
        // rest of onCreate is skipped.
        if (account == null) {
            try {
                account = IStatusCallback$Stub.onMessageChannelReady_3.onRelationshipValidationResult();
            } catch (Exception e) {
                e.printStackTrace();
                ListenerHolder$ListenerKey.onMessageChannelReady(e);
                isChimera.extraCallbackWithResult.onNavigationEvent("Receipts", "Error(134): " + isChimera.extraCallbackWithResult.onNavigationEvent(e), this);

                account = Folder.ICustomTabsService;

                goToSplash();
                return;
            }
        }

        coordinatorLayout = findViewById(R.id.coordinator_layout);

        enqueue connectionBroadcastReceiver = new enqueue();

        connectionManager = new ViewModelProvider(this, connectionBroadcastReceiver).get(blockingConnect.class);

        // The coordinator layout is made visible only when the connectivity check returns true.
        connectionManager.onMessageChannelReady().observe(this, (Observer<Boolean>) aBoolean -> {
            if (LifecycleActivity.onMessageChannelReady.extraCallback(Receipts.this, coordinatorLayout)) {
                coordinatorLayout.setVisibility(View.VISIBLE);
            }
        });

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        float screenWidth = metrics.widthPixels;
        float screenHeight = metrics.heightPixels;

        float extraCallbackWithResult1 = getFragment.extraCallbackWithResult(screenWidth, Receipts.this);
        float extraCallbackWithResult2 = getFragment.extraCallbackWithResult(screenHeight, Receipts.this);

        float value = getResources().getDimension(R.dimen.list_item_height);
        // getDimension returns pixels, so dividing by density gives the row height in dp. This
        // puts it in the same unit as the logged "dp" value and the page-size math below.
        float listRowHeight = value / getResources().getDisplayMetrics().density;

        isChimera.extraCallbackWithResult.ICustomTabsCallback("dp", "" + listRowHeight, Receipts.this);

        int numberRows;

        // page size: twice the number of rows that fit on the longer screen side
        if (extraCallbackWithResult2 > extraCallbackWithResult1) {
            // The longer side sets the page size, so rotating the device does not shrink it. With
            // 640 on the longer side and a row height of 80, numberRows = (640 / 80) * 2 = 16. The
            // int cast truncates, so 650 / 80 * 2 = 16.25 also gives 16.
            numberRows = (int) ((extraCallbackWithResult2 / listRowHeight) * 2.0F);
        } else {
            numberRows = (int) ((extraCallbackWithResult1 / listRowHeight) * 2.0F);
        }

        pageSize = numberRows;

        pendingMessages = new ArrayList<>();

        isChimera.extraCallbackWithResult.ICustomTabsCallback("Receipts", "onCreate()",this);

        Bundle extras = getIntent().getExtras();

        username = account.getUsername();

        initFolderFragment();

        IntentFilter filter = new IntentFilter();
        filter.addAction("it.aruba.pec.mobile.refresh.refreshReceiptsList");
        isChimera.extraCallbackWithResult.ICustomTabsCallback("Receipts", "onCreate(): prima mBroadcastReceiver ", this);

        // The receiver reloads when the broadcast carries refreshSearchedMessageFolderList set to
        // true, as its senders put it. It reloads the message and folder of the launching extras.
        refreshReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (extras != null && intent.getBooleanExtra("refreshSearchedMessageFolderList", false)) {
                    isChimera.extraCallbackWithResult.ICustomTabsCallback("Receipts", "onCreate(): BroadcastReceiver.onReceive(): refreshSearchedMessageFolderList", Receipts.this);
                    getMessages((String) extras.get("msg-id"), (String) extras.get("folder"), 0);
                }
            }
        };

        // Registered here and unregistered in onDestroy. Any change to one side must keep the
        // pair.
        LocalBroadcastManager.getInstance(this).registerReceiver(refreshReceiver, filter);
    }

    @Override
    public void onDestroy() {
        isChimera.extraCallbackWithResult.ICustomTabsCallback("Receipts", "onDestroy(): menu_blank modalità tablet", this);

        super.onDestroy();
        if (Receipts.instance == this) {
            Receipts.instance = null;
        }
        // The fragment is found through the tag "FolderFragmentTag", which both branches of
        // initFolderFragment use when adding it.
        final MessageListFragment fragment = (MessageListFragment) getSupportFragmentManager()
                .findFragmentByTag("FolderFragmentTag");
        if (fragment != null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .remove(fragment)
                    .commitAllowingStateLoss();
            isChimera.extraCallbackWithResult.ICustomTabsCallback("Receipts", "onStop(): oldFragment removed!!",this);
        }
        if (refreshReceiver != null) {
            LocalBroadcastManager.getInstance(this)
                    .unregisterReceiver(refreshReceiver);
            refreshReceiver = null;
        }
    }

    @Override
    public void onStop() {
        isChimera.extraCallbackWithResult.ICustomTabsCallback("Receipts", "onStop(): INSIDE", this);
        super.onStop();
        // The confirmation dialog is dismissed when the activity stops, so it never stays attached
        // after the screen leaves view.
        if(confirmDialog != null && confirmDialog.isShowing()){
            confirmDialog.dismiss();
        }
    }

    @Override
    public void onStart() {
        isChimera.extraCallbackWithResult.ICustomTabsCallback("Receipts", "onStart()", this);
        super.onStart();

        cache = Cache.getInstance(Receipts.this);

        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            folderName = new WeakReference<>((String) extras.get("folder"));
            messageId = new WeakReference<>((String) extras.get("msg-id"));

            // onActivityResult sets shouldLoad to false, which skips one reload here. It is set
            // back to true right after, so the next start loads again.
            if(shouldLoad){
                getMessages((String) extras.get("msg-id"), (String) extras.get("folder"), 0);
            }
        }

        shouldLoad = true;

        if(folderFragment != null) {
            isChimera.extraCallbackWithResult.ICustomTabsCallback("Receipts", "onStart(): chiamo la enableScorrimento()", this);
            folderFragment.extraCallbackWithResult(this);
        }
    }

    public void setToolbar(Toolbar toolbar){
        this.toolbar = toolbar;
    }

    /**
     * Loads one page of receipts for a message in a folder, with op selecting the paging
     * behaviour. The response arrives as RECEIPTS_LOADER (19).
     */
    public void getMessages(String messageID, String folder, int op) {

        Bundle extras = getIntent().getExtras();

        // A null message id or folder falls back to the "msg-id" and "folder" extras of the
        // launching intent.
        if (extras != null) {
            if (messageID == null)
                messageID = (String) extras.get("msg-id");
            if (folder == null)
                folder = (String) extras.get("folder");
        }

        isChimera.extraCallbackWithResult.ICustomTabsCallback("Receipts","getMessages(): messageID: " + messageID + ", folder: " + folder + ", op: " + op,this);

        try {
            switch (op) {
                // UPDATE restarts from page 0 and index 0. LOADMORE keeps currentPage as set by
                // the caller through setCurrentPage.
                case Receipts.UPDATE_OP:
                    currentOperation = Receipts.UPDATE_OP;
                    currentIndex = 0;
                    this.currentPage = 0;
                    break;
                case Receipts.LOADMORE_OP:
                    currentOperation = Receipts.LOADMORE_OP;
                    loading = true;
                    setIsLoading(true);
                    break;
                case Receipts.DELETEALL_OP:
                    currentOperation = Receipts.DELETEALL_OP;
                    break;
                default:
                    currentOperation = Receipts.INIT_OP;
                    break;
            }

            // The blocking progress dialog is used only for INIT and DELETEALL loads, and only
            // when no dialog has been created yet. UPDATE shows nothing, and LOADMORE shows the
            // footer through setIsLoading.
            if (currentOperation != Receipts.UPDATE_OP && currentOperation != Receipts.LOADMORE_OP && progressDialog == null) {
                progressDialog = ProgressDialog.show(Receipts.this,
                        getString(R.string.insbox_progress_dialog_title),
                        getString(R.string.insbox_progress_dialog_message), false,
                        true);

                progressDialog.setCanceledOnTouchOutside(true);

                // Cancelling the dialog calls requestManager with the "Receipts" tag, closes this
                // screen and opens Folder in its place.
                progressDialog.setOnCancelListener(dialog -> {
                    dialog.dismiss();
                    requestManager.ICustomTabsCallback(Receipts.this, getFragment.ICustomTabsCallback("Receipts"));
                    finish();
                    startActivity(new Intent(Receipts.this, Folder.class));
                });
            }
            // The request carries the current page and pageSize, so the paging state must be set
            // before this line.
            lastRequest = getException.extraCallbackWithResult(messageID, folder, currentPage, pageSize);
            // RECEIPTS_LOADER
            requestType = 19;
            if (isChimera.extraCallbackWithResult.ICustomTabsCallback(this)) {
                isChimera.extraCallbackWithResult.ICustomTabsCallback("Receipts", "getMessages(): chiamo il server inviando la seguente richiesta: " + lastRequest.toString(), this);
                requestManager.ICustomTabsCallback(lastRequest, this, requestType, null);
            } else {
                isChimera.extraCallbackWithResult.onNavigationEvent("Receipts", "getMessages(): NO CONNECTION: ", this);
                connectionManager.onNavigationEvent();
            }
        } catch (Exception e) {
            e.printStackTrace();
            ListenerHolder$ListenerKey.onMessageChannelReady(e);
            isChimera.extraCallbackWithResult.onNavigationEvent("Receipts", "Error(300): " + isChimera.extraCallbackWithResult.onNavigationEvent(e), this);
            if (IStatusCallback$Stub$zaa.ICustomTabsCallback$Stub(Receipts.this)) {
                OptionalPendingResult.onNavigationEvent(this, getString(R.string.receipts_network_error_dialog_title),
                        getString(R.string.insbox_error_message), R.drawable.error_icon);
            }
        }
    }

    public void visualizeMessages() {
        isChimera.extraCallbackWithResult.ICustomTabsCallback("Receipts", "visualizeMessages(): inside", this);
        isChimera.extraCallbackWithResult.ICustomTabsCallback("Receipts", "visualizeMessages(): daServer, messageList.size(): " + messageList.size(), this);

        if (folderFragment == null) {
            isChimera.extraCallbackWithResult.ICustomTabsCallback("Receipts", "visualizeMessages(): fragment == null", this);
            initFolderFragment();
        }
        folderFragment.ICustomTabsCallback$Stub$Proxy();

        folderFragment.ICustomTabsCallback(Receipts.this, messageList, 2, Folder.onPostMessage(), true);
        folderFragment.setDefaultImpl();

        isChimera.extraCallbackWithResult.ICustomTabsCallback("Receipts", "visualizeMessages(): refreshSearchedMessages and notifyData()!!", this);

        Folder.extraCommand = false;

        folderFragment.setDefaultImpl();

        // The empty-state flag is true only when no messages are loaded.
        if (messageList.size() > 0) {
            folderFragment.onMessageChannelReady(false);
        } else {
            folderFragment.onMessageChannelReady(true);
        }

        // The current page is stored in the cache under the folder key Folder.ICustomTabsCallback.
        cache.setCurrentPage(Folder.ICustomTabsCallback, currentPage);

        isChimera.extraCallbackWithResult.ICustomTabsCallback("Receipts", "visualizzaMessaggi(): currPage: " + currentPage, this);

        folderFragment.extraCallback(false);

        MessageListFragment.onMessageChannelReady = false;

        switch (currentOperation) {
            case DELETEALL_OP:
                // More than one deleted message gets the plural toast. Zero or one gets the
                // singular text.
                if (deletedCount > 1)
                    getFragment.extraCallbackWithResult(Receipts.this, getString(R.string.message_deleted_count_messages),
                            R.style.ToastStyleInfo, 1);
                 else
                    getFragment.extraCallbackWithResult(Receipts.this, getString(R.string.message_deleted_one_message),
                            R.style.ToastStyleInfo, 1);
                break;
            case NOP:
                isChimera.extraCallbackWithResult.ICustomTabsCallback("Receipts", "visualizzaMessaggi(): currentOperation NOP", this);
                break;
            default:
                isChimera.extraCallbackWithResult.ICustomTabsCallback("Receipts", "visualizzaMessaggi(): currentOperation: " + currentOperation
                        + " setSelection item: " + selectedItem, this);
                if (isUpdating) {
                    isChimera.extraCallbackWithResult.ICustomTabsCallback("Receipts", "visualizzaMessaggi(): currentOperation: isUpdating", this);
                    isUpdating = false;
                }
                break;
        }
        // Zeroed so later refreshes do not show the delete toast again.
        deletedCount = 0;
        folderFragment.extraCallback(false);
    }

    /**
     * Requests the preview text of one message. The id is passed back as requestParam, and the
     * reply is handled as type 15.
     */
    public void getFirstLinesOfBody(String messageID) {
        isChimera.extraCallbackWithResult.ICustomTabsCallback("Receipts", "getFirstLinesOfBody(messageID: " + messageID + ")", this);
        try {
            lastRequest = getException.extraCallback(
                    messageID, getFragment.asInterface(Receipts.this));
            // FIRST_BODY_LOADER_RECEIPTS
            requestType = 15;
            if (isChimera.extraCallbackWithResult.ICustomTabsCallback(this)) {
                isChimera.extraCallbackWithResult.ICustomTabsCallback("Receipts", "getFirstLinesOfBody(): chiamo il server inviando la seguente richiesta: " + lastRequest.toString(), this);
                requestManager.ICustomTabsCallback(lastRequest, this, requestType, messageID);
            } else {
                isChimera.extraCallbackWithResult.onNavigationEvent("Receipts", "getFirstLinesOfBody(): NO CONNECTION: ", this);
                connectionManager.onNavigationEvent();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            isChimera.extraCallbackWithResult.onNavigationEvent("Receipts", "Error(371): " + isChimera.extraCallbackWithResult.onNavigationEvent(e), this);
            if (IStatusCallback$Stub$zaa.ICustomTabsCallback$Stub(Receipts.this)) {
                OptionalPendingResult.onNavigationEvent(this, getString(R.string.receipts_network_error_dialog_title),
                        getString(R.string.insbox_error_message), R.drawable.error_icon);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // With no connection every menu item is refused, including Up, after asking the connection
        // manager to react.
        if (!isChimera.extraCallbackWithResult.ICustomTabsCallback(this)) {
            isChimera.extraCallbackWithResult.onNavigationEvent("Receipts", "onOptionsItemSelected($posizione): NO CONNECTION", this);
            connectionManager.onNavigationEvent();
            return false;
        } else {
            super.onOptionsItemSelected(item);

            if (item.getItemId() == android.R.id.home) {
                finish();
                return true;
            }
        }
        return false;
    }

    /**
     * Deletes every selected message in one request. On success the list is rebuilt through a
     * DELETEALL reload.
     */
    public void deleteMessages() {
        isChimera.extraCallbackWithResult.ICustomTabsCallback("Receipts", "deleteMessages()", this);
        try {
            lastRequest = getException.onMessageChannelReady(selectedMessages,
                    getFragment.asInterface(Receipts.this));
            // DELETE_LOADER_RECEIPTS
            requestType = 16;
            if (isChimera.extraCallbackWithResult.ICustomTabsCallback(this)) {
                isChimera.extraCallbackWithResult.ICustomTabsCallback("Receipts", "deleteMessages(): chiamo il server inviando la seguente richiesta: " + lastRequest.toString(), this);
                requestManager.ICustomTabsCallback(lastRequest, this, requestType, null);
            } else {
                isChimera.extraCallbackWithResult.onNavigationEvent("Receipts", "deleteMessages(): NO CONNECTION: ", this);
                connectionManager.onNavigationEvent();
            }
        } catch (Exception e) {
            e.printStackTrace();
            ListenerHolder$ListenerKey.onMessageChannelReady(e);
            isChimera.extraCallbackWithResult.onNavigationEvent("Receipts", "Error(403): " + isChimera.extraCallbackWithResult.onNavigationEvent(e), this);
            if (IStatusCallback$Stub$zaa.ICustomTabsCallback$Stub(Receipts.this)) {
                OptionalPendingResult.onNavigationEvent(this, getString(R.string.receipts_network_error_dialog_title),
                        getString(R.string.insbox_error_message), R.drawable.error_icon);
            }
        }
    }

    public void rebuildActionModeMenu(){
        isChimera.extraCallbackWithResult.ICustomTabsCallback("Receipts", "rebuildActionModeMenu()", this);
        // Items 6 (mark read) and 7 (mark unread) are kept mutually exclusive. Each call removes
        // one and adds the other only if it is missing, so repeated calls never add duplicates.
        if (getFragment.extraCallback(selectedMessages)) {
            isChimera.extraCallbackWithResult.ICustomTabsCallback("Receipts",  "onCreateActionMode(): READ_MESSAGE", this);
            // hide ACTION MODE READ ITEM
            if(actionMode.getMenu().findItem(6) != null)
                actionMode.getMenu().removeItem(6);
            if(actionMode.getMenu().findItem(7) == null) {
                actionMode.getMenu().add(Menu.NONE, 7, Menu.NONE,
                                "NOT_READ_MESSAGE")
                        .setIcon(R.drawable.not_read_selector)
                        .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            }
        } else {
            isChimera.extraCallbackWithResult.ICustomTabsCallback("Receipts",  "onCreateActionMode(): NOT_READ_MESSAGE", this);
            // hide ACTION MODE NOT_READ ITEM
            if(actionMode.getMenu().findItem(7) != null)
                actionMode.getMenu().removeItem(7);
            if(actionMode.getMenu().findItem(6) == null) {
                actionMode.getMenu().add(Menu.NONE, 6, Menu.NONE,
                                "READ")
                        .setIcon(R.drawable.read_selector)
                        .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            }
        }
    }

    public void addSelectedMessage(Message message) {
        isChimera.extraCallbackWithResult.ICustomTabsCallback("Receipts", "addSelectedMessage() ", this);
        if(message == null) {
            return;
        }
        // The action mode is started on the first selection and reused for later ones.
        if (actionMode == null) {
            selectedMessages = new ArrayList<>();
            actionMode = startSupportActionMode(new SelectionActionModeCallback());
        }
        selectedMessages.add(message);
        selectedCount++;
        // The title uses the plural string above one selected message and the singular string
        // otherwise.
        if (selectedCount > 1) {
            actionMode.setTitle(selectedCount + " " + getString(R.string.receipts_selected_messages));
        } else {
            actionMode.setTitle(selectedCount + " " + getString(R.string.receipts_selected_message));
        }
        rebuildActionModeMenu();
    }

    public void removeSelectedMessage(Message message) {

        isChimera.extraCallbackWithResult.ICustomTabsCallback("Receipts", "removeSelectedMessage(): INSIDE", this);

        // With an action mode, dropping to zero selections finishes it. Otherwise the title count
        // is updated. Without an action mode only the list and the counter change.
        if (actionMode != null) {
            selectedMessages.remove(message);
            selectedCount--;
            rebuildActionModeMenu();
            if (selectedCount == 0) {
                if (actionMode != null) {
                    actionMode.finish();
                }
            } else if (selectedCount > 1) {
                actionMode.setTitle(selectedCount + " " + getString(R.string.receipts_selected_messages));
            } else {
                actionMode.setTitle(selectedCount + " " + getString(R.string.receipts_selected_message));
            }
        } else {
            selectedMessages.remove(message);
            selectedCount--;
        }
    }

    private void goToSplash() {
        Intent loginActivity = new Intent(this, SplashActivity.class);
        loginActivity.putExtra("restartLogin", true);
        try {
            // fromAccountList is added only when the check returns true. A JSONException leaves it
            // out, but the splash restart still happens.
            if (IStatusCallback$Stub$zaa.asBinder(this)) {
                loginActivity.putExtra("fromAccountList", true);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        startActivity(loginActivity);
        finish();
    }

    /**
     * Dispatches every successful network reply on requestType, using the same values that were
     * set when the request was sent.
     */
    @Override
    public void onMessageChannelReady(JSONObject result, int requestType, String requestParam) {

        isChimera.extraCallbackWithResult.ICustomTabsCallback("Receipts", "onSuccess(): inside", this);
        Bundle extras = getIntent().getExtras();
        try {
            // Any response with result false reports its error code first. The session error code
            // ends here with a return to the splash screen. Other failures fall through to the
            // per-type branches, which check result again.
            if (!result.getBoolean("result")) {
                String errcode = result.optString("error");
                asActivity.extraCallback.onNavigationEvent(requestType, errcode);
                if (errcode.equals(getFragment.onRelationshipValidationResult)) {
                    goToSplash();
                    return;
                }
            }
            // FIRST_BODY_LOADER_RECEIPTS (15): stores the preview, refreshes the list and
            // continues the chain.
            if (requestType == 15) {
                isChimera.extraCallbackWithResult.ICustomTabsCallback("Receipts", "onSuccess(): FIRST_BODY_LOADER_RECEIPTS", this);

                if (result.getBoolean("result")) {
                    JSONObject fbvObj = result.getJSONObject("values");
                    if(messageList != null && messageList.size() > 0) {
                        // The preview goes to the message whose id was requested, wherever it
                        // now sits in the list.
                        Message requested = messageList.getFromId(requestParam);
                        if(requested != null) {
                            String flb = fbvObj.getString("text");
                            String allegato = fbvObj.getString("has-attachment");
                            // The preview text is capped at 300 characters. Shorter text is kept
                            // whole because Math.min picks its own length.
                            requested.setFlb(flb.substring(0, Math.min(flb.length(), 300)));
                            requested.setAllegato(Boolean.parseBoolean(allegato));
                        }

                        if(!tabletLayout) {
                            if(folderFragment.extraCallback() != null) {
                                folderFragment.setDefaultImpl();
                            }
                        } else {
                            isChimera.extraCallbackWithResult.ICustomTabsCallback("Receipts", "onSuccess(FIRST_BODY_LOADER): local messageList.size(): " + messageList.size(), this);
                            enableAutoManage adapter = folderFragment.extraCallback();
                            if(adapter != null) {
                                adapter.onNavigationEvent(messageList);
                                folderFragment.setDefaultImpl();
                            }
                        }
                    }
                    // During a delete-all reload the progress dialog stays up until the
                    // RECEIPTS_LOADER response dismisses it.
                    if(currentOperation != DELETEALL_OP) {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                    }
                    // Previews are fetched one at a time. Each successful FIRST_BODY response
                    // moves currentIndex to the row after the requested message and requests it,
                    // until the last index. With 3 messages and the requested one at index 2, the
                    // check 3 <= 2 fails and the chain stops.
                    int requestedIndex = -1;
                    for (int i = 0; messageList != null && i < messageList.size(); i++) {
                        if (messageList.get(i).getId().equals(requestParam)) {
                            requestedIndex = i;
                        }
                    }
                    if (requestedIndex >= 0 && requestedIndex + 1 <= messageList.size() - 1) {
                        currentIndex = requestedIndex + 1;
                        getFirstLinesOfBody(messageList.get(currentIndex).getId());
                    }
                } else {
                    // A failed preview ends the chain and only clears the progress dialog.
                    deleteAllProgressDialogs();
                }
                return;
            } else if (requestType == 16) {
                isChimera.extraCallbackWithResult.ICustomTabsCallback("Receipts", "onSuccess(): DELETE_LOADER_RECEIPTS", this);

                if (result.getBoolean("result")) {
                    // totalPages is captured before currentPage is reset. The DELETEALL reload
                    // uses it to know how many pages to refetch into the cleared list.
                    totalPages = currentPage;
                    // deletedCount picks the singular or plural toast in visualizeMessages. It is
                    // zeroed there after one use.
                    deletedCount = selectedMessages.size();
                    currentIndex = 0;
                    messageList.clear();
                    currentPage = 0;

                    if (actionMode != null) {
                        actionMode.finish();
                    }

                    if (extras != null) {
                        getMessages(
                                (String) extras.get("msg-id"), (String) extras.get("folder"), DELETEALL_OP);
                    }
                } else {
                    if (result.getString("error").equals(getFragment.onRelationshipValidationResult)) {
                        goToSplash();
                    } else {
                        String errDescription = result.getString("error-msg");
                        isChimera.extraCallbackWithResult.onNavigationEvent("Receipts", "Server Response(DELETE_LOADER): " + errDescription, this);
                        if (IStatusCallback$Stub$zaa.ICustomTabsCallback$Stub(Receipts.this)) {
                            OptionalPendingResult.onNavigationEvent(this, getString(R.string.receipts_network_error_dialog_title),
                                    getString(R.string.insbox_error_message), R.drawable.error_icon);
                        }
                    }
                }
                return;
            } else if (requestType == 30) {
                isChimera.extraCallbackWithResult.ICustomTabsCallback("Receipts", "onSuccess(MESSAGE_READ): il server ha risposto con " + result.toString(), this);

                if (result.getBoolean("result")) {
                    // Read state is changed locally only after the server confirms it.
                    for (Message selectedMessage : selectedMessages) {
                        messageList.getFromId(selectedMessage.getId()).setRead(true);
                    }

                    clearSelectedMessages();
                    visualizeMessages();
                } else {
                    clearSelectedMessages();
                    getFragment.extraCallbackWithResult(Receipts.this, getString(R.string.message_generic_error_message),
                            R.style.ToastStyleError, 0);
                }
                return;
            } else if (requestType == 31) {
                isChimera.extraCallbackWithResult.ICustomTabsCallback("Receipts", "onSuccess(MESSAGE_NOT_READ): il server ha risposto con " + result.toString(), this);

                if (result.getBoolean("result")) {
                    for (Message selectedMessage : selectedMessages) {
                        messageList.getFromId(selectedMessage.getId()).setRead(false);
                    }

                    clearSelectedMessages();
                    visualizeMessages();
                    // Only the unread path also refreshes the folder list.
                    updateFolderList();
                } else {
                    clearSelectedMessages();
                    getFragment.extraCallbackWithResult(Receipts.this, getString(R.string.message_generic_error_message),
                            R.style.ToastStyleError, 0);
                }
                return;
            } else if (requestType == 36) {
                isChimera.extraCallbackWithResult.ICustomTabsCallback("Receipts", "onSuccess(DELETE_LOADER_RECYCLE): il server ha risposto con " + result.toString(), this);

                folderFragment.setDefaultImpl();

                if (result.getBoolean("result")) {
                    // For each pending message, the cached list of its real mailbox is looked up
                    // and its entry removed by real uid. A missing list or a missing entry is
                    // skipped without error.
                    for (Message message : pendingMessages) {
                        MessageList cachedMessages = cache.getMessageList(message.getRealMailbox());
                        if(cachedMessages != null) {
                            Message messaggioRiferimento = cachedMessages.getFromId(message.getRealUid());
                            if(messaggioRiferimento != null) {
                                cachedMessages.removeFromId(message.getRealUid());
                                isChimera.extraCallbackWithResult.ICustomTabsCallback("Receipts", "onSuccess(DELETE_LOADER_RECYCLE): il reale messaggio(" +
                                      message.getRealUid() + ") è stato cancellato ", this);
                            } else {
                                isChimera.extraCallbackWithResult.ICustomTabsCallback("Receipts", "onSuccess(DELETE_LOADER_RECYCLE): il reale messaggio" +
                                    " non è stato trovato in cache ", this);
                            }
                        }
                    }
                }

                return;
            } else if (requestType == 40) {
                isChimera.extraCallbackWithResult.ICustomTabsCallback("Receipts", "onSuccess(MESSAGE_READ_RECYCLE): il server ha risposto con " + result.toString(), this);

                if (result.getBoolean("result")) {
                    // Same lookup as the delete branch, but the cached message is marked read
                    // instead of removed.
                    for (Message message : pendingMessages) {
                        MessageList cachedMessages = cache.getMessageList(message.getRealMailbox());
                        if(cachedMessages != null) {
                            Message messaggioRiferimento = cachedMessages.getFromId(message.getRealUid());
                            if(messaggioRiferimento != null) {
                                messaggioRiferimento.setRead(true);
                                isChimera.extraCallbackWithResult.ICustomTabsCallback("Receipts", "onSuccess(MESSAGE_READ_RECYCLE): il reale messaggio(" +
                                    message.getRealUid() + ") è stato settato a READ ", this);
                            } else {
                                isChimera.extraCallbackWithResult.ICustomTabsCallback("Receipts", "onSuccess(MESSAGE_READ_RECYCLE): il reale messaggio" +
                                        " non è stato trovato in cache ", this);
                            }
                        }
                    }
                }
                return;
            } else if (requestType == 41) {
                isChimera.extraCallbackWithResult.ICustomTabsCallback("Receipts", "onSuccess(MESSAGE_READ_RECYCLE): il server ha risposto con " + result.toString(), this);

                if (result.getBoolean("result")) {
                    // Same lookup, marking the cached message as not read.
                    for (Message message : pendingMessages) {
                        MessageList cachedMessages = cache.getMessageList(message.getRealMailbox());
                        if(cachedMessages != null) {
                            Message messaggioRiferimento = cachedMessages.getFromId(message.getRealUid());
                            if(messaggioRiferimento != null) {
                                messaggioRiferimento.setRead(false);
                                isChimera.extraCallbackWithResult.ICustomTabsCallback("Receipts", "onSuccess(MESSAGE_READ_RECYCLE): il reale messaggio(" +
                                        message.getRealUid() + ") è stato settato a NOT_READ ", this);
                            } else {
                                isChimera.extraCallbackWithResult.ICustomTabsCallback("Receipts", "onSuccess(MESSAGE_READ_RECYCLE): il reale messaggio" +
                                        " non è stato trovato in cache ", this);
                            }
                        }
                    }
                }
                return;
            } else if (requestType != 19) {
                return;
            }
            isChimera.extraCallbackWithResult.ICustomTabsCallback("Receipts", "onSuccess(): RECEIPTS_LOADER", this);
            if (isUpdating) {
                isUpdating = false;
            }
            if (result.getBoolean("result")) {
                // Every successful page load throws away the current selection and ends any action
                // mode. A selection never survives a reload.
                selectedMessages = new ArrayList<>();
                selectedCount = 0;
                if (actionMode != null) {
                    actionMode.finish();
                }
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                // Only UPDATE_OP clears the list and restarts previews at index 0. LOADMORE and
                // INIT responses are added to whatever messageList already holds.
                if (currentOperation == UPDATE_OP) {
                    isChimera.extraCallbackWithResult.ICustomTabsCallback("Receipts", "RECEIPTS_LOADER: currentOperation == UPDATE_OP", this);
                    currentIndex = 0;
                    messageList.clear();
                }
                JSONObject values = result.getJSONObject("values");
                values.getInt("to-be-read-number");

                // totalMessages is read only from the first page's response. For a delete-all
                // reload, totalPages is also capped at the last page index that the new total
                // still needs.
                if (currentPage == 0) {
                    totalMessages = values.getInt("total-message-number");
                    if (currentOperation == DELETEALL_OP) {
                        int totalCurrentMessages = totalMessages;
                        // Example: 45 messages with pageSize 16 gives floor(2.81) = 2, so pages 0,
                        // 1 and 2 are reloaded. The division is done in double, so a pageSize of 0
                        // gives Infinity and leaves totalPages unchanged.
                        double denominator = (double) totalCurrentMessages / pageSize;
                        double division = java.lang.Math.floor(denominator);
                        if (division < totalPages) {
                            totalPages = (int) division;
                        }
                    }
                }

                JSONArray messaggi = values.getJSONArray("messages");
                // An empty page still refreshes the view, so the empty state can be shown.
                if (messaggi.length() == 0) {
                    visualizeMessages();
                } else {
                    for (int i = 0; i < messaggi.length(); i++) {
                        JSONObject mgObj = messaggi.getJSONObject(i);
                        String id = mgObj.getString("id");
                        boolean letto = mgObj.getBoolean("read");
                        isChimera.extraCallbackWithResult.ICustomTabsCallback("Receipts", "RECEIPTS_LOADER: id: " + id + " read: " + letto, this);
                        boolean bda = mgObj.getBoolean("bda");
                        int type = mgObj.getInt("type");
                        Sender sender = null;
                        if (!mgObj.isNull("sender")) {
                            JSONObject senderObj = mgObj.getJSONObject("sender");
                            sender = new Sender(senderObj.getString("email"),
                                    senderObj.getString("name"));
                        }
                        ArrayList<Recipient> recipients = null;
                        if (!mgObj.isNull("recipients")) {
                            recipients = new ArrayList<>();
                            JSONArray recs = mgObj.getJSONArray("recipients");
                            for (int idx = 0; idx < recs.length(); idx++) {
                                JSONObject recipientObj = recs.getJSONObject(idx);
                                recipients.add(new Recipient(recipientObj.getString("email"),
                                        recipientObj.isNull("name") ? "" : recipientObj.getString("name"),
                                        recipientObj.getInt("type")));
                            }
                        }
                        String dateString = "-";
                        // A date of 0 is shown as "-". Any other value is treated as seconds and
                        // multiplied by 1000 because Date takes milliseconds. The raw value is
                        // still passed to the message unchanged.
                        if (mgObj.getLong("date") != 0) {
                            dateString = getFragment.ICustomTabsCallback(new Date(mgObj.getLong("date") * 1000));
                        }

                        String subject = mgObj.getString("subject");
                        // flb starts as null here. It is filled later by the FIRST_BODY chain, one
                        // message at a time.
                        String flb = null;
                        Manager manager = null;
                        if (!mgObj.isNull("manager")) {
                            JSONObject managerObj = mgObj.getJSONObject("manager");
                            manager = new Manager(managerObj.getBoolean("certified"),
                                    managerObj.getString("name"));
                        }
                        // real_uid and real_mailbox default to empty strings when absent.
                        // readMessage and deleteMessage then fall back to the message id and the
                        // current folder.
                        String realUid = "";
                        String realMailbox = "";
                        if(mgObj.has("real_uid")) {
                            realUid = mgObj.getString("real_uid");
                        }
                        if(mgObj.has("real_mailbox")) {
                            realMailbox = mgObj.getString("real_mailbox");
                        }
                        Message rmi = new MessageReceived(id, letto, bda, sender,
                                recipients, dateString, mgObj.getLong("date"), subject, flb,
                                manager, type, true,
                                false, realUid, realMailbox);
                        messageList.put(rmi);
                        isChimera.extraCallbackWithResult.onNavigationEvent("id", id, this);
                    }
                    // A delete-all reload walks the pages in order. Each response appends its
                    // messages, then requests the next page until currentPage reaches totalPages.
                    // totalPages is then reset to 0.
                    if (currentOperation == DELETEALL_OP) {
                        if (currentPage < totalPages) {
                            currentPage++;
                            if (extras != null) {
                                getMessages(
                                        (String) extras.get("msg-id"),
                                        (String) extras.get("folder"), DELETEALL_OP);
                            }
                        } else {
                            totalPages = 0;
                        }
                    }
                    // Starts the preview chain at currentIndex, which is 0 after an UPDATE or a
                    // delete.
                    if (messageList.size() != 0) {
                        getFirstLinesOfBody(messageList.get(currentIndex).getId());
                    }
                    visualizeMessages();
                    isUpdating = false;
                    loading = false;
                }
            } else if (result.getString("error").equals(getFragment.onRelationshipValidationResult)) {
                goToSplash();
            } else {
                String errDescription = result.getString("error-msg");
                isChimera.extraCallbackWithResult.onNavigationEvent("Receipts",
                        "Server Response(RECEIPTS_LOADER): " + errDescription, this);
                if (IStatusCallback$Stub$zaa.ICustomTabsCallback$Stub(Receipts.this)) {
                    OptionalPendingResult.onNavigationEvent(this, getString(R.string.receipts_network_error_dialog_title),
                            getString(R.string.insbox_error_message), R.drawable.error_icon);
                }
            }
        } catch (Exception e) {
            isChimera.extraCallbackWithResult.onNavigationEvent("Receipts", "Error(877): " + isChimera.extraCallbackWithResult.onNavigationEvent(e), this);
            e.printStackTrace();
            ListenerHolder$ListenerKey.onMessageChannelReady(e);
            // Failures while loading a preview (15) show no dialog, so a single bad preview does
            // not interrupt the list. Every other type offers a return to Folder or closing this
            // screen.
            if (requestType != 15) {
                AlertDialog.Builder builder = new AlertDialog.Builder(Receipts.this);
                builder.setCancelable(false)
                        .setTitle(getString(R.string.receipts_network_error_dialog_title))
                        .setMessage(getString(R.string.insbox_error_message))
                        .setIcon(ContextCompat.getDrawable(Receipts.this, R.drawable.error_icon))
                        .setPositiveButton(
                                getString(R.string.settings_default_mail_box_ok_button),
                                (dialog, id) -> {
                                    finish();

                                    Intent activityReceipt = new Intent(
                                            Receipts.this,
                                            Folder.class);

                                    startActivity(activityReceipt);
                                })
                        .setNegativeButton(
                                getString(R.string.application_cancel_button),
                                (dialog, id) -> finish());

                builder.show();
            }
        }
    }

    /**
     * Nothing is cleared when no action mode is active.
     */
    public void clearSelectedMessages() {
        isChimera.extraCallbackWithResult.ICustomTabsCallback("Receipts", "clearSelectedMessage ", this);
        if (actionMode != null) {
            selectedMessages.clear();
            selectedCount = 0;
            actionMode.finish();
        }
    }

    public void deleteAllProgressDialogs() {
        isChimera.extraCallbackWithResult.ICustomTabsCallback("Receipts", "deleteAllProgressDialog():",this);
        if (IStatusCallback$Stub$zaa.ICustomTabsCallback$Stub(Receipts.this)) {
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
        }
    }

    public void updateFolderList() {
        isChimera.extraCallbackWithResult.ICustomTabsCallback("Receipts", "updateFolderList(): INSIDE", this);

        try {
            // The account is reloaded before the folder request. No account, or an error while
            // reading it, sends the user back to the splash screen with restartLogin.
            account = IStatusCallback$Stub$zaa.ICustomTabsCallback(Receipts.this);
            if (account != null) {
                isChimera.extraCallbackWithResult.ICustomTabsCallback("Receipts", "isLoggedAccount(true): trovato Account dell'ultimo utente loggato:  "
                        + account.getUsername(), this);
                username = account.getUsername();
            } else {
                isChimera.extraCallbackWithResult.onNavigationEvent("Receipts", "isLoggedAccount(false): nessun account trovato", this);
                finish();
                Intent activityFolders = new Intent(
                        Receipts.this, SplashActivity.class);
                activityFolders.putExtra("restartLogin", true);
                startActivity(activityFolders);
            }
        } catch (Exception e) {
            isChimera.extraCallbackWithResult.onNavigationEvent("Receipts", "Error(934): " + isChimera.extraCallbackWithResult.onNavigationEvent(e), this);
            e.printStackTrace();
            ListenerHolder$ListenerKey.onMessageChannelReady(e);
            finish();
            Intent activityFolders = new Intent(
                    Receipts.this, SplashActivity.class);
            activityFolders.putExtra("restartLogin", true);

            startActivity(activityFolders);
            return;
        }

        try {
            isChimera.extraCallbackWithResult.ICustomTabsCallback("Receipts", "updateFolderList() ", this);
            lastRequest = getException.ICustomTabsCallback();
            // FOLDERS_LOADER
            requestType = 7;
            if (isChimera.extraCallbackWithResult.ICustomTabsCallback(this)) {
                isChimera.extraCallbackWithResult.ICustomTabsCallback("Receipts", "updateFolderList(): chiamo il server inviando la seguente richiesta: " + lastRequest.toString(), this);
                requestManager.ICustomTabsCallback(lastRequest, this, requestType, "");
            } else {
                isChimera.extraCallbackWithResult.onNavigationEvent("Receipts", "updateFolderList(): NO CONNECTION: ", this);
                connectionManager.onNavigationEvent();
            }
        } catch (Exception e) {
            e.printStackTrace();
            ListenerHolder$ListenerKey.onMessageChannelReady(e);
            isChimera.extraCallbackWithResult.onNavigationEvent("Receipts", "Error(952): " + isChimera.extraCallbackWithResult.onNavigationEvent(e), this);
            getFragment.extraCallbackWithResult(Receipts.this, getString(R.string.message_generic_error_message),
                    R.style.ToastStyleError, 0);
        }
    }

    /**
     * manageType must be a type onMessageChannelReady handles for read state, such as 40 or 41 in
     * the recycle branches, or the reply is ignored.
     */
    public void readMessage(boolean read, int manageType, Message message) {

        try {
            String realMailbox, realUid;

            // The message is kept in pendingMessages so the recycle responses (36, 40, 41) can
            // find the matching cached message. The list is only emptied when the action mode is
            // destroyed.
            pendingMessages.add(message);

            // Messages without a real uid are addressed by their own id in the current folder.
            // Otherwise the request targets the real message in its real mailbox.
            if(message.getRealUid() == null || message.getRealUid().length() == 0) {
                realUid = message.getId();
                realMailbox = getFragment.asInterface(Receipts.this);
            } else {
                realUid = message.getRealUid();
                realMailbox = message.getRealMailbox();
            }

            JSONObject currentRequest = getException.onMessageChannelReady(realUid, realMailbox, read);
            isChimera.extraCallbackWithResult.ICustomTabsCallback("Receipts", "readMessage(): request: " + currentRequest.toString(), this);

            // The caller's manageType becomes the request type. onMessageChannelReady dispatches
            // the response on that same value.
            requestType = manageType;
            lastRequest = currentRequest;

            if (isChimera.extraCallbackWithResult.ICustomTabsCallback(this)) {
                isChimera.extraCallbackWithResult.ICustomTabsCallback("Receipts", "readMessage(): chiamo il server inviando la seguente richiesta: " + lastRequest.toString(), this);
                requestManager.ICustomTabsCallback(lastRequest, this, requestType, message.getRealUid());
            } else {
                isChimera.extraCallbackWithResult.onNavigationEvent("Receipts", "readMessage(): NO CONNECTION: ", this);
                connectionManager.onNavigationEvent();
            }
        } catch (Exception e) {
            e.printStackTrace();
            ListenerHolder$ListenerKey.onMessageChannelReady(e);
            isChimera.extraCallbackWithResult.onNavigationEvent("Receipts", "Error(981): " + isChimera.extraCallbackWithResult.onNavigationEvent(e), this);
            getFragment.extraCallbackWithResult(Receipts.this, getString(R.string.message_generic_error_message),
                    R.style.ToastStyleError, 0);
        }
    }

    /**
     * Same addressing rules as readMessage. The reply is handled by the branch matching
     * manageType, such as 36.
     */
    public void deleteMessage(int manageType, Message message) {
        String realMailbox, realUid;

        try {
            if(message.getRealUid() == null || message.getRealUid().length() == 0) {
                realUid = message.getId();
                realMailbox = getFragment.asInterface(Receipts.this);
            } else {
                realUid = message.getRealUid();
                realMailbox = message.getRealMailbox();
            }

            pendingMessages.add(message);

            JSONObject currentRequest = getException.onNavigationEvent(realUid, realMailbox);
            isChimera.extraCallbackWithResult.ICustomTabsCallback("Receipts", "deleteMessage(): request: " + currentRequest.toString(), this);

            requestType = manageType;
            lastRequest = currentRequest;

            if (isChimera.extraCallbackWithResult.ICustomTabsCallback(this)) {
                isChimera.extraCallbackWithResult.ICustomTabsCallback("Receipts", "deleteMessage(): chiamo il server inviando la seguente richiesta: " + lastRequest.toString(), this);
                requestManager.ICustomTabsCallback(lastRequest, this, requestType, message.getRealUid());
            } else {
                isChimera.extraCallbackWithResult.onNavigationEvent("Receipts", "deleteMessage(): NO CONNECTION: ", this);
                connectionManager.onNavigationEvent();
            }
        } catch (Exception e) {
            e.printStackTrace();
            ListenerHolder$ListenerKey.onMessageChannelReady(e);
            isChimera.extraCallbackWithResult.onNavigationEvent("Receipts", "Error(1011): " + isChimera.extraCallbackWithResult.onNavigationEvent(e), this);
            getFragment.extraCallbackWithResult(Receipts.this, getString(R.string.message_generic_error_message),
                    R.style.ToastStyleError, 0);
        }
    }

    @Override
    public void onNavigationEvent(Object error, Integer requestType) {
        isChimera.extraCallbackWithResult.onNavigationEvent("Receipts", "onError(): " + error.toString(), this);

        // A String error is only acted on when it is "NoConnectionError", and other strings are
        // ignored. Non-string errors show a dialog, except for previews (15) or when the activity
        // is already finishing.
        if (error instanceof String) {
            if (error.equals("NoConnectionError")) {
                connectionManager.onNavigationEvent();
            }
        } else if (requestType != 15 && !isFinishing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setCancelable(false).setTitle(getString(R.string.receipts_network_error_dialog_title))
                    .setMessage(getString(R.string.insbox_error_message))
                    .setIcon(ContextCompat.getDrawable(this, R.drawable.error_icon))
                    .setPositiveButton(
                            getString(R.string.settings_default_mail_box_ok_button),
                            (dialog, id) -> {
                                finish();
                                Intent activityReceipt = new Intent(
                                        Receipts.this, Folder.class);
                                startActivity(activityReceipt);
                            }).setNegativeButton(
                            getString(R.string.application_cancel_button),
                            (dialog, id) -> finish());
            builder.show();
        }
    }

    /**
     * Clearing shouldLoad makes the next onStart skip its reload.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        isChimera.extraCallbackWithResult.ICustomTabsCallback("Receipts", "onActivityResult(): INSIDE", this);
        shouldLoad = false;
    }

    @Override
    public void ICustomTabsCallback(String targetFolderLabel, ArrayList<String> messageIDs, String messageCall) {
        isChimera.extraCallbackWithResult.ICustomTabsCallback("Receipts", "onMessageMoved(): inside", this);
        clearSelectedMessages();
        // The snackbar text is plural for more than one moved message. The list is then reloaded
        // from the intent extras.
        if (messageIDs.size() > 1) {
            Snackbar.make(findViewById(R.id.receipts_snackbar_anchor),
                    String.format(getString(R.string.folder_messages_moved), targetFolderLabel),
                    0).show();
        } else {
            Snackbar.make(findViewById(R.id.receipts_snackbar_anchor),
                    String.format(getString(R.string.folder_message_moved), targetFolderLabel),
                    0).show();
        }
        currentOperation = UPDATE_OP;
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            getMessages(
                    (String) extras.get("msg-id"), (String) extras.get("folder"), UPDATE_OP);
        }
    }

    @Override
    public void ICustomTabsCallback(MoveMessageResponse response) {
        isChimera.extraCallbackWithResult.ICustomTabsCallback("Receipts", "onMessagesMovedError(): inside", this);
        String errDescription = "";
        // Known move error codes map to local strings, and other codes use the server's message. A
        // null error leaves the description empty.
        if (response.getError() != null) {
            switch(response.getError()) {
                case 3000:
                    errDescription = getString(R.string.move_messages_error_folder_not_exists);
                    break;
                case 3100:
                    errDescription = getString(R.string.move_messages_error_messages_not_exists);
                    break;
                case 3200:
                    errDescription = getString(R.string.move_messages_error_folder_messages_not_exists);
                    break;
                case 2000:
                    errDescription = getString(R.string.move_messages_error_login_failed);
                    break;
                default:
                    errDescription = response.getErrorMsg();
                    break;
            }
        }
        // String.valueOf on a null error puts "null" in the title.
        new AlertDialog.Builder(this)
                .setTitle(String.format(getString(R.string.move_messages_error_title),
                        String.valueOf(response.getError())))
                .setMessage(errDescription)
                .setPositiveButton(getString(android.R.string.ok),
                        (dialog, which) -> dialog.dismiss()).create()
                .show();
    }

    @Override
    public void onNavigationEvent(Object messageId) {

    }

    @Override
    public void ICustomTabsCallback(Object removedMessageId) {

    }

    @Override
    public void extraCallbackWithResult(Object messageId) {

    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setSelectedItem(int selectedItem) {
        this.selectedItem = selectedItem;
    }

    public int getTotalMessages() {
        return totalMessages;
    }

    public int getCurrentOperation() {
        return currentOperation;
    }

    public int getPageSize() {
        return pageSize;
    }

    /**
     * The footer is visible exactly while loading is true.
     */
    public void setIsLoading(boolean isLoading) {
        isChimera.extraCallbackWithResult.ICustomTabsCallback("Receipts", "setIsLoading(" + isLoading + "): inside", this);
        loading = isLoading;
        if (isLoading) {
            findViewById(R.id.footer).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.footer).setVisibility(View.GONE);
        }
    }

    /**
     * Selects the row at position when it is within the adapter's list, and an out-of-range
     * position is ignored. selectionToggled is always the opposite of selectionMode after the
     * flip.
     */
    public void setItemChecked(int position) {
        isChimera.extraCallbackWithResult.ICustomTabsCallback("Receipts", "checkboxVisible():", this);
        if (folderFragment.extraCallback() != null) {
            if (position < folderFragment.extraCallback().ICustomTabsCallback().size()) {
                selectionMode = !selectionMode;
                selectionToggled = !selectionMode;
                folderFragment.extraCallback().ICustomTabsCallback().get(position).setChecked(true);
                addSelectedMessage(folderFragment.extraCallback().ICustomTabsCallback().get(position));
                folderFragment.setDefaultImpl();
            }
        } else {
            visualizeMessages();
            if (position < folderFragment.extraCallback().ICustomTabsCallback().size()) {
                selectionMode = !selectionMode;
                selectionToggled = !selectionMode;
                folderFragment.extraCallback().ICustomTabsCallback().get(position).setChecked(true);
                addSelectedMessage(folderFragment.extraCallback().ICustomTabsCallback().get(position));
                folderFragment.setDefaultImpl();
            }
        }
    }

    /**
     * The presence of messages_container selects the tablet layout with its own toolbar. Both
     * branches create a fresh fragment and replace the one in fragment_container under
     * "FolderFragmentTag".
     */
    public void initFolderFragment() {
        ActionBar ab = this.getSupportActionBar();
        isChimera.extraCallbackWithResult.ICustomTabsCallback("Receipts", "initFolderFragment(): ", this);
        if(findViewById(R.id.messages_container) != null) {
            isChimera.extraCallbackWithResult.ICustomTabsCallback("Receipts", "initFolderFragment(): tablet in modalità landscape", this);
            toolbar = findViewById(R.id.receipt_toolbar);
            setToolbar(toolbar);
            tabletLayout = true;
            folderFragment = new MessageListFragment();
            folderFragment.ICustomTabsCallback(tabletLayout);
            getSupportFragmentManager()
                    .beginTransaction()
                    .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
                    .replace(R.id.fragment_container, folderFragment, "FolderFragmentTag")
                    .commitAllowingStateLoss();
            if (ab != null) {
                ab.setHomeButtonEnabled(false);
                ab.setDisplayHomeAsUpEnabled(false);
            }
        } else {
            isChimera.extraCallbackWithResult.ICustomTabsCallback("Receipts", "initFolderFragment(): smartphone o tablet portrait", this);
            tabletLayout = false;
            if(ab != null) {
                ab.setHomeButtonEnabled(true);
            }
            folderFragment = null;
            folderFragment = new MessageListFragment();
            folderFragment.ICustomTabsCallback(tabletLayout);
            getSupportFragmentManager()
                    .beginTransaction()
                    .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
                    .replace(R.id.fragment_container, folderFragment, "FolderFragmentTag")
                    .commitAllowingStateLoss();
        }
    }

    public class SelectionActionModeCallback implements ActionMode.Callback {
        private SelectionActionModeCallback() {
        }

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // Action-mode menu ids are 10 for move and 2 for remove. Ids 6 and 7 are added by
            // rebuildActionModeMenu.
            menu.add(Menu.NONE, 10, Menu.NONE, "Move message")
                    .setIcon(R.drawable.move_selector)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            menu.add(Menu.NONE, 2, 1, "Remove")
                    .setIcon(android.R.drawable.ic_menu_delete)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return true;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            isChimera.extraCallbackWithResult.ICustomTabsCallback("Receipts","onActionItemClicked(): inside",Receipts.this);
            switch (item.getItemId()) {
                // remove
                case 2:
                    isChimera.extraCallbackWithResult.ICustomTabsCallback("Receipts","onActionItemClicked(): REMOVE_ID",Receipts.this);
                    setIsLoading(false);
                    // Confirmation is asked only when the current folder equals
                    // Folder.ICustomTabsCallback. Elsewhere deletion starts at once.
                    if (Folder.ICustomTabsCallback.equals(getFragment.ICustomTabsCallback(Receipts.this))){
                        try {
                            AlertDialog.Builder builder = new AlertDialog.Builder(Receipts.this);
                            builder.setCancelable(false)
                                    .setIcon(ContextCompat.getDrawable(Receipts.this, R.drawable.trash_black))
                                    .setTitle(getString(R.string.receipts_network_error_dialog_title))
                                    .setMessage(
                                            getString(selectedCount > 1 ? R.string.message_delete_selected_text
                                                    : R.string.message_delete_selected_text_singular))
                                    .setPositiveButton(
                                            R.string.insbox_alert_button_yes,
                                            (dialog, id) -> {
                                                // Continue with delete operation
                                                deleteMessages();
                                                if (actionMode != null)
                                                    actionMode.finish();
                                            })
                                    .setNegativeButton(
                                            R.string.insbox_alert_button_no,
                                            (dialog, id) -> {
                                            });
                            // Any earlier confirmation is dismissed first, so confirmDialog always
                            // refers to the one that onStop closes.
                            if(confirmDialog != null && confirmDialog.isShowing()){
                                confirmDialog.dismiss();
                            }
                            confirmDialog = builder.create();
                            confirmDialog.show();
                        } catch (Exception e) {
                            e.printStackTrace();
                            ListenerHolder$ListenerKey.onMessageChannelReady(e);
                            isChimera.extraCallbackWithResult.onNavigationEvent("Receipts", "Error(1168): " + isChimera.extraCallbackWithResult.onNavigationEvent(e),
                                    Receipts.this);
                            getFragment.extraCallbackWithResult(Receipts.this, getString(R.string.message_generic_error_message),
                                    R.style.ToastStyleError, 0);
                        }
                    } else {
                        deleteMessages();
                        if (actionMode != null)
                            actionMode.finish();
                    }
                    break;
                // move message
                case 10:
                    isChimera.extraCallbackWithResult.ICustomTabsCallback("Receipts","onActionItemClicked(): MOVE_MESSAGE_ID",Receipts.this);
                    ArrayList<String> messageIDs = new ArrayList<>();
                    for (Message currentMessage : selectedMessages) {
                        // Moves are requested by real uid, not by the receipt's own id.
                        messageIDs.add(currentMessage.getRealUid());
                    }
                    setFailedResult.onMessageChannelReady(
                            (ArrayList) isChimera.extraCallbackWithResult.onMessageChannelReady(Folder.ICustomTabsCallback$Default, Receipts.this), getFragment.asInterface(Receipts.this), messageIDs, Receipts.this).show(getSupportFragmentManager(), "FolderChooseDialog");
                    break;
                // mark as read
                case 6:
                    isChimera.extraCallbackWithResult.ICustomTabsCallback("Receipts","onActionItemClicked(): READ_MESSAGE: setto come già letto il/i messaggio/i",Receipts.this);
                    JSONObject currentRequest = null;
                    // If the account cannot be reloaded, the user is sent to the splash screen.
                    // true is returned because the click was handled.
                    if (account == null) {
                        try {
                            account = IStatusCallback$Stub.onMessageChannelReady_3
                                    .onRelationshipValidationResult();
                        } catch (JSONException e) {
                            isChimera.extraCallbackWithResult.onNavigationEvent("Receipts", "Error(1187): " + isChimera.extraCallbackWithResult.onNavigationEvent(e),
                                    Receipts.this);
                            e.printStackTrace();
                            Intent loginActivity = new Intent(Receipts.this, SplashActivity.class);
                            loginActivity.putExtra("restartLogin", true);
                            startActivity(loginActivity);
                            finish();
                            return true;
                        }
                    }
                    try {
                        if (account != null) {
                            currentRequest = getException.extraCallbackWithResult(
                                    selectedMessages, null, getFragment.asInterface(Receipts.this), true);
                        }
                        // MESSAGE_READ
                        requestType = 30;
                        if (currentRequest != null) {
                            lastRequest = currentRequest;
                            requestManager.ICustomTabsCallback(lastRequest, Receipts.this, requestType, "1");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ListenerHolder$ListenerKey.onMessageChannelReady(e);
                        isChimera.extraCallbackWithResult.onNavigationEvent("Receipts", "Error(1207): " + isChimera.extraCallbackWithResult.onNavigationEvent(e),
                                Receipts.this);
                        getFragment.extraCallbackWithResult(Receipts.this, getString(R.string.message_generic_error_message),
                                R.style.ToastStyleError, 0);
                    }
                    break;
                // mark as not read
                case 7:
                    isChimera.extraCallbackWithResult.ICustomTabsCallback("Receipts","onActionItemClicked(): NOT_READ_MESSAGE: setto come già letto il/i messaggio/i",Receipts.this);
                    JSONObject currentRequestX = null;
                    if (account == null) {
                        try {
                            account = IStatusCallback$Stub.onMessageChannelReady_3
                                    .onRelationshipValidationResult();
                        } catch (JSONException e) {
                            isChimera.extraCallbackWithResult.onNavigationEvent("Receipts", "Error(1219): " + isChimera.extraCallbackWithResult.onNavigationEvent(e),
                                    Receipts.this);
                            e.printStackTrace();
                            Intent loginActivity = new Intent(Receipts.this, SplashActivity.class);
                            loginActivity.putExtra("restartLogin", true);
                            startActivity(loginActivity);
                            finish();
                            return true;
                        }
                    }
                    try {
                        if (account != null) {
                            currentRequestX = getException.extraCallbackWithResult(
                                    selectedMessages, null, getFragment.asInterface(Receipts.this), false);
                        }
                        // MESSAGE_NOT_READ
                        requestType = 31;
                        if (currentRequestX != null) {
                            lastRequest = currentRequestX;
                            requestManager.ICustomTabsCallback(lastRequest, Receipts.this, requestType, "1");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ListenerHolder$ListenerKey.onMessageChannelReady(e);
                        isChimera.extraCallbackWithResult.onNavigationEvent("Receipts", "Error(1240): " + isChimera.extraCallbackWithResult.onNavigationEvent(e),
                                Receipts.this);
                        getFragment.extraCallbackWithResult(Receipts.this, getString(R.string.message_generic_error_message),
                                R.style.ToastStyleError, 0);
                    }
                    break;
                default:
                    return false;
            }
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Ending the action mode unchecks every row, drops pending recycle updates and clears
            // actionMode. The next selection then starts a new mode.
            getFragment.ICustomTabsCallback$Stub = false;

            enableAutoManage adapter = folderFragment.extraCallback();
            if(adapter != null) {
                for (int position = 0; position < adapter.ICustomTabsCallback().size(); position++) {
                    if(adapter.ICustomTabsCallback().get(position).isChecked()) {
                        adapter.ICustomTabsCallback().get(position).setChecked(false);
                    }
                }
            }

            // Recycle responses that arrive after this point find no pending messages and update
            // nothing.
            pendingMessages.clear();

            selectedCount = 0;
            if (actionMode != null) {
                actionMode = null;
            }
            selectionMode = false;
            selectionToggled = false;
            folderFragment.setDefaultImpl();
        }
    }
}
