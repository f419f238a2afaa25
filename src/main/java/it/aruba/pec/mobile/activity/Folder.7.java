package it.aruba.pec.mobile.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.google.android.material.navigation.NavigationView;

import it.aruba.pec.mobile.R;
import it.aruba.pec.mobile.cache.Cache;
import it.aruba.pec.mobile.entity.Account;
import it.aruba.pec.mobile.folder.FolderClass;
import it.aruba.pec.mobile.messages.Message;
import it.aruba.pec.mobile.messages.MessageList;
import it.aruba.pec.mobile.messages.MessageReceived;
import it.aruba.pec.mobile.messages.MessageSent;
import it.aruba.pec.mobile.users.Manager;
import it.aruba.pec.mobile.users.Recipient;
import it.aruba.pec.mobile.users.Sender;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

import o.ApiKey;
import o.BaseImplementation;
import o.IStatusCallback$Stub$zaa;
import o.ListenerHolder$ListenerKey;
import o.PendingResults$zaa;
import o.UnsupportedApiCallException;
import o.asActivity;
import o.asFragmentActivity;
import o.blockingConnect;
import o.doExecute;
import o.getEndpointPackageName;
import o.getFragment;
import o.getSerializedName;
import o.isChimera;
import o.isEnumImplType;
import o.onExtraCallback;
import o.onTrimMemory;
import o.onViewStateRestored;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Activity callback that applies each server response to the shared Cache and the folder screen.
 * The loaderId picks the branch, and the response must carry a boolean "result". Most state lives
 * in static fields, so it is shared by every instance and outlives a recreated activity.
 */
public class Folder extends BasicActivity implements
        onTrimMemory,
        NavigationView.extraCallback, BaseImplementation,
        doExecute,
        getSerializedName {

    /**
     * Path of the folder on screen, logged as currentFolderPath. It is null until the first folder
     * list arrives, which then sets it to the first folder.
     */
    public static String ICustomTabsCallback;
    /**
     * Folder list from the last successful folder-list response. The same list is also stored in
     * the cache.
     */
    public static ArrayList<FolderClass> ICustomTabsCallback$Default;
    public static boolean ICustomTabsCallback$Stub = true;
    public static int ICustomTabsCallback$Stub$Proxy = -1;
    public static Account ICustomTabsService;
    public static UnsupportedApiCallException asBinder;
    /**
     * Index in ICustomTabsCallback$Default of the folder matching
     * getFragment.ICustomTabsCallback$Default(this). It is set only for folders that already had a
     * cached message list.
     */
    public static int extraCallback;
    /**
     * Page index logged as currPage. During operation 3 it is raised one page per response until
     * it reaches ITrustedWebActivityCallback$Default.
     */
    public static int extraCallbackWithResult_4;
    public static boolean extraCommand;
    /**
     * Logged as lastVisualizedItem. After a delete that removed messages it is copied from
     * asBinder.extraCallbackWithResult.
     */
    public static int getDefaultImpl;
    public static boolean newSessionWithExtras;
    /**
     * Current operation code, logged as currentOperation. The shown code uses 0, 1, 3 and 5, and
     * every message-list response ends by setting it back to 0.
     */
    public static int onMessageChannelReady;
    /**
     * Messages per page, the divisor for the page limit in operation 3.
     */
    public static int onNavigationEvent;
    public static boolean onPostMessage;
    public static int onRelationshipValidationResult = -1;
    public static boolean setDefaultImpl;
    private AlertDialog ICustomTabsService$Stub$Proxy;
    private ProgressBar INotificationSideChannel$Default;
    private Message INotificationSideChannel$Stub$Proxy;
    private RelativeLayout IPostMessageService$Default;
    private TextView IPostMessageService$Stub;
    /**
     * Messages a read, unread or delete request applied to. A delete response always clears it, so
     * the next selection starts empty.
     */
    private ArrayList<Message> IResultReceiver;
    private int IResultReceiver$Default;
    private Bundle ITrustedWebActivityCallback;
    private boolean describeContents;
    private boolean getActiveNotifications;
    private Cache onExtraCallback;
    private ApiKey onReceiveResult;
    private blockingConnect run;
    public String updateVisuals;
    public JSONObject validateRelationship;
    /**
     * Index of the next message whose body preview is requested, logged as previewToBeUpdated.
     */
    private int writeToParcel = 0;
    /**
     * Index of the last preview request, logged as indexRequestedMessage. It starts at -1 so that
     * index 0 differs from it and the first preview is requested.
     */
    private int read = -1;
    public onExtraCallback requestPostMessageChannelWithExtras = null;
    /**
     * Progress dialog logged as folderListPd. Folder-list, message-list and error paths all
     * dismiss it, so it never outlives a response.
     */
    private ProgressDialog INotificationSideChannel = null;
    private ProgressDialog notify = null;
    public boolean ICustomTabsService$Default = false;
    /**
     * Upper page bound for the multi-page reload. It takes the static page value when the activity
     * is created and is capped later by the total message count.
     */
    private int ITrustedWebActivityCallback$Default = Folder.extraCallbackWithResult_4;
    private boolean ResultReceiver$MyResultReceiver = false;
    private final IntentFilter areNotificationsEnabled = new IntentFilter(
            "com.lorrovia.closeForm");
    private final IntentFilter cancelNotification = new IntentFilter(
            "com.lorrovia.closeCampaign");

    /**
     * Handles the server responses of the folder list, message list, message body,
     * read state, quota and delete requests.
     */
    @Override
    public void onMessageChannelReady(JSONObject response, int loaderId, String messageId) {
        // Separate copy so the body-preview branch can fill in the pending message's id when the
        // caller passes null. messageId itself stays unchanged for the other branches.
        String targetMessageId = messageId;
        isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onSuccess(): INSIDE, " + loaderId, this);

        // Fetched lazily because every branch below dereferences the cache. The callback may run
        // before anything else has set it.
        if (onExtraCallback == null) {
            onExtraCallback = Cache.getInstance(this);
        }

        // Responses that arrive while the activity is finishing are dropped without touching the
        // cache or the UI.
        if (!isFinishing()) {
            try {
                // A missing "result" key makes getBoolean throw. That lands in the catch block,
                // which shows the error alert for every loader except 4.
                boolean result = response.getBoolean("result");
                // A false result only returns early for the one error value below. In every other
                // case it falls through, and each branch checks "result" again and runs its own
                // failure path.
                if (!result) {
                    String stringError = response.optString("error");
                    asActivity.extraCallback
                            .onNavigationEvent(loaderId,
                                    stringError);

                    // optString returns "" for a missing key, so stringError is never null here.
                    if (stringError.equals(getFragment.onRelationshipValidationResult)) {
                        IPostMessageService$Default();
                        return;
                    }
                }
                // Marks every message in IResultReceiver as read in the cached list of the current
                // folder. The cache is updated before the redraw so the redraw sees the new flags.
                if (loaderId == 30) { // MESSAGE_READ
                    isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onSuccess(MESSAGE_READ): il server ha risposto con " + response.toString(), this);
                    if (response.getBoolean("result")) {
                        for (Message message : IResultReceiver) {
                            onExtraCallback.getMessageList(ICustomTabsCallback).getFromId(message.getId()).setRead(true);
                        }
                        getDefaultImpl();
                        getActiveNotifications();
                        this.updateVisuals();
                    } else {
                        getDefaultImpl();
                        getFragment.extraCallbackWithResult(this,
                                getString(2131886448),
                                2131952396,
                                0);
                    }
                } else if (loaderId == 31) { // MESSAGE_NOT_READ
                    isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onSuccess(MESSAGE_NOT_READ): il server ha risposto con " + response.toString(), this);
                    if (response.getBoolean("result")) {
                        for (Message message : IResultReceiver) {
                            onExtraCallback.getMessageList(ICustomTabsCallback).getFromId(message.getId()).setRead(false);
                        }
                        getDefaultImpl();
                        getActiveNotifications();
                        this.updateVisuals();
                    } else {
                        getDefaultImpl();
                        getFragment.extraCallbackWithResult(this,
                                getString(2131886448),
                                2131952396,
                                0);
                    }
                } else if (loaderId == 33) { // GET_QUOTA
                    isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onSuccess(GET_QUOTA): il server ha risposto con " + response.toString(), this);
                    // Both outcomes refresh the quota label. Only a success first updates the
                    // account from the response, so a failure shows the previously stored quota.
                    if (response.getBoolean("result")) {
                        getFragment.extraCallbackWithResult(ICustomTabsService, response);
                        IPostMessageService$Stub.setText(ICustomTabsService.quotaToString());
                    } else {
                        IPostMessageService$Stub.setText(ICustomTabsService.quotaToString());
                    }
                } else if (loaderId == 40) { // MESSAGE_READ_RECYCLE
                    isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onSuccess(MESSAGE_READ_RECYCLE): il server ha risposto con " + response.toString(), this);
                    if (response.getBoolean("result")) {
                        // A single message is looked up by id and changed only if the cache still
                        // holds it.
                        if (onExtraCallback.getMessageList(ICustomTabsCallback).getFromId(messageId) != null) {
                            onExtraCallback.getMessageList(ICustomTabsCallback).getFromId(messageId).setRead(true);
                        }
                        this.updateVisuals();
                    }
                } else if (loaderId == 41) { // MESSAGE_NOT_READ_RECYCLE
                    isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onSuccess(MESSAGE_READ_RECYCLE): il server ha risposto con " + response.toString(), this);
                    if (response.getBoolean("result")) {
                        // Same as loader 40 with the flag reversed. A message no longer in the
                        // cache is skipped.
                        if (onExtraCallback.getMessageList(ICustomTabsCallback).getFromId(messageId) != null) {
                            onExtraCallback.getMessageList(ICustomTabsCallback).getFromId(messageId).setRead(false);
                        }
                        this.updateVisuals();
                    }
                } else if (loaderId == 36) { // DELETE_LOADER_RECYCLE
                    if (response.getBoolean("result")) {
                        onExtraCallback.deleteMessageFromFolder(ICustomTabsCallback);
                        asBinder.setDefaultImpl();
                        isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onSuccess(DELETE_LOADER_RECYCLE): chiamo la cache.getMessageList(" + ICustomTabsCallback + ")", this);
                        // true is passed exactly when the folder's cached list is empty, the same
                        // flag used below for the no-messages state.
                        if (onExtraCallback.getMessageList(ICustomTabsCallback).size() == 0) {
                            asBinder.onMessageChannelReady(true);
                        } else {
                            asBinder.onMessageChannelReady(false);
                        }
                    }
                    // Setting the operation to 5 before the notice means a repeated response does
                    // not show it twice.
                    if (onMessageChannelReady == 3) {
                        onMessageChannelReady = 5;
                        if (ICustomTabsCallback.equals(getFragment.ICustomTabsCallback(this))) {
                            getFragment.extraCallbackWithResult(this,
                                    getString(2131886600),
                                    2131952401,
                                    0);
                        } else {
                            getFragment.extraCallbackWithResult(this,
                                    getString(2131886594),
                                    2131952401,
                                    0);
                        }
                    }

                    // Runs whether or not the server accepted the delete.
                    this.validateRelationship();
                } else if (loaderId == 3) { // DELETE_LOADER
                    isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onSuccess(DELETE_LOADER): il server ha risposto con " + response.toString(), this);
                    // Cleared before the result is checked, so a failed delete resets it too.
                    asBinder.extraCallback(false);
                    if (response.getBoolean("result")) {
                        onExtraCallback.flush(getFragment.ICustomTabsCallback(this));
                        isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onSuccess(DELETE_LOADER): chiamo la cache.getMessageList(" + ICustomTabsCallback + ")", this);
                        if (onExtraCallback.getMessageList(ICustomTabsCallback).size() == 0) {
                            asBinder.onMessageChannelReady(true);
                        } else {
                            asBinder.onMessageChannelReady(false);
                        }

                        // Pins the reload limit to the current page, so a following operation-3
                        // reload stops at the page the user was on.
                        ITrustedWebActivityCallback$Default = extraCallbackWithResult_4;
                        isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onSuccess(DELETE_LOADER): currPage: " + extraCallbackWithResult_4, this);
                        // Preview loading restarts at index 0 after a delete.
                        onExtraCallback.setMessageToBeUpdated(ICustomTabsCallback, 0);
                        isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onSuccess(DELETE_LOADER): messagesToBeDeleted:  " + IResultReceiver.size(), this);

                        // The total is read before removeDeletedMessages and written back after
                        // it, so the cached total keeps its value from before the removal.
                        int totalMsg = onExtraCallback.getMessageList(ICustomTabsCallback).getTotalMessageNumber();
                        isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onSuccess(DELETE_LOADER): totalMsg:  " + totalMsg, this);

                        isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onSuccess(DELETE_LOADER): messagesToBeDeleted.size(): " + IResultReceiver.size(), this);

                        int deletedMessages = onExtraCallback.getMessageList(ICustomTabsCallback).removeDeletedMessages(IResultReceiver);
                        onExtraCallback.setTotalMessageNumber(ICustomTabsCallback, totalMsg);
                        isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onSuccess(DELETE_LOADER): cache.messageList.size(): " + onExtraCallback.getMessageList(ICustomTabsCallback).size(), this);

                        // The position and the redraw are updated only when messages were actually
                        // removed. A delete that matched nothing in the cache leaves the list as
                        // it is.
                        if (deletedMessages > 0) {
                            isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onSuccess(DELETE_LOADER): sono stati cancellati " + deletedMessages + " messaggi", this);
                            isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onSuccess(DELETE_LOADER): lastVisualizedItem " + getDefaultImpl, this);
                            getDefaultImpl = asBinder.extraCallbackWithResult;
                            isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onSuccess(DELETE_LOADER): sono stati cancellati " + deletedMessages + " messaggi", this);
                            getActiveNotifications();
                        }
                        // A message queued while the delete was running is opened now and then
                        // cleared, so it is opened only once.
                        if (INotificationSideChannel$Stub$Proxy != null) {
                            this.onMessageChannelReady(INotificationSideChannel$Stub$Proxy);
                            INotificationSideChannel$Stub$Proxy = null;
                        }
                    }
                    // This reads IResultReceiver.size(), so it must stay before the clear below. A
                    // different string is used when more than one message was deleted.
                    if (onMessageChannelReady == 3) {
                        if (ICustomTabsCallback.equals(getFragment.ICustomTabsCallback(this))) {
                            getFragment.extraCallbackWithResult(this,
                                    getString(2131886600),
                                    2131952401,
                                    1);
                        } else if (IResultReceiver.size() > 1) {
                            getFragment.extraCallbackWithResult(this,
                                    getString(2131886602),
                                    2131952401,
                                    1);
                        } else {
                            getFragment.extraCallbackWithResult(this,
                                    getString(2131886594),
                                    2131952401,
                                    1);
                        }
                    }
                    // The selection and the operation are reset for both a successful and a failed
                    // delete.
                    IResultReceiver.clear();
                    IResultReceiver$Default = 0;
                    onMessageChannelReady = 0;
                } else if (loaderId == 4) { // FIRST_BODY_LOADER
                    if (response.getBoolean("result")) {
                        JSONObject values = response.getJSONObject("values");
                        if (onExtraCallback.getMessageToBeUpdated(ICustomTabsCallback) != null) {
                            Message messageToBeUpdated = onExtraCallback.getMessageToBeUpdated(ICustomTabsCallback);
                            // With no id from the caller, the response is taken to belong to the
                            // message the cache marks as pending.
                            if (messageId == null) {
                                targetMessageId = onExtraCallback.getMessageToBeUpdated(ICustomTabsCallback).getId();
                            }
                            // The preview is written only when the ids match, so a late response
                            // for another message cannot overwrite this one.
                            if (messageToBeUpdated != null && messageToBeUpdated.getId() != null
                                    && targetMessageId != null && messageToBeUpdated.getId().equals(targetMessageId)) {
                                String text = values.getString("text");
                                // parseBoolean gives true only for "true" in any letter case; any
                                // other value counts as no attachment.
                                String hasAttachment = values.getString("has-attachment");
                                // the preview keeps at most 300 characters of the body
                                onExtraCallback.getMessageToBeUpdated(ICustomTabsCallback)
                                        .setFlb(text.substring(0, Math.min(text.length(), 300)));
                                onExtraCallback.getMessageToBeUpdated(ICustomTabsCallback)
                                        .setAllegato(Boolean.parseBoolean(hasAttachment));
                            }
                        }
                        // Pre-increment: the index advances before it is stored, so the cache
                        // always points at the next message. It advances even when the ids above
                        // did not match.
                        onExtraCallback.setMessageToBeUpdated(ICustomTabsCallback, ++writeToParcel);
                        isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onSuccess(FIRST_BODY_LOADER): setMessageToBeUpdated(currentFolderPath, ++previewToBeUpdated): " + ICustomTabsCallback + ", " + writeToParcel + ", lastVisualizedItem: " + getDefaultImpl, this);
                        // With a known id only that message's row is refreshed; otherwise the
                        // whole list is.
                        if (targetMessageId != null) {
                            asBinder.extraCallback(targetMessageId);
                        } else {
                            asBinder.setDefaultImpl();
                        }
                        isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onSuccess(FIRST_BODY_LOADER): chiamo la cache.getMessageList(" + ICustomTabsCallback + ")", this);
                        if (onExtraCallback.getMessageList(ICustomTabsCallback).size() != 0
                                && writeToParcel < onExtraCallback.getMessageList(ICustomTabsCallback).size()
                                && !ResultReceiver$MyResultReceiver) {
                            // The check against read stops a repeated response for the same index
                            // from issuing the same request twice.
                            if (writeToParcel != read) {
                                // load the preview of the next message
                                read = writeToParcel;
                                new PendingResults$zaa(false, this, getResources(), onReceiveResult,
                                        asBinder, onExtraCallback, ICustomTabsService,
                                        ICustomTabsCallback, writeToParcel, read, 0)
                                        .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                                // Returning here skips saveMessages, so the cache is saved once,
                                // when the preview loop ends.
                                return;
                            }
                        }
                        asBinder.extraCallbackWithResult(false);
                        onExtraCallback.saveMessages(this);
                    } else {
                        asBinder.extraCallbackWithResult(false);
                        if (notify != null) {
                            notify.dismiss();
                        }
                    }
                } else if (loaderId == 5 ||
                        loaderId == 7) { // FOLDER_LIST_LOADER o FOLDER_LIST_UPDATE_LOADER
                    isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onSuccess(FOLDER_LIST_UPDATE_LOADER o FOLDER_LIST_LOADER): il server ha risposto con " + response.toString(), this);
                    if (response.getBoolean("result")) {
                        if (ICustomTabsCallback$Default != null) {
                            ICustomTabsCallback$Default.clear();
                        } else {
                            ICustomTabsCallback$Default = new ArrayList<FolderClass>();
                        }

                        JSONObject values = response.getJSONObject("values");

                        // When this call returns null, the raw "folders" array is used alone.
                        JSONArray fl = getFragment.extraCallback(
                                values.getJSONArray("folders"),
                                values.getJSONArray("virtual"), this);
                        if (fl == null) {
                            fl = values.getJSONArray("folders");
                        }

                        String flStr = asFragmentActivity.onNavigationEvent.extraCallbackWithResult(fl);
                        Map<String, Object> flJSon = isEnumImplType.onNavigationEvent(flStr + "]");
                        Map<String, Object> flJSonSorted = asFragmentActivity.onNavigationEvent.extraCallbackWithResult(flJSon);
                        ICustomTabsCallback$Default = asFragmentActivity.onNavigationEvent.extraCallback(flJSonSorted);

                        isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onSuccess(FOLDER_LIST_UPDATE_LOADER o FOLDER_LIST_LOADER): chiamo la cache.getMessageList(" + ICustomTabsCallback + ")", this);
                        // Every folder without a cached list gets an empty one, so later
                        // getMessageList calls for any listed folder return a list.
                        for (int i = 0; i < ICustomTabsCallback$Default.size(); i++) {
                            if (onExtraCallback.getMessageList(ICustomTabsCallback$Default.get(i).getFolder()) == null) {
                                onExtraCallback.setMessageList(ICustomTabsCallback$Default.get(i).getFolder(), new MessageList());
                            } else {
                                if (ICustomTabsCallback$Default.get(i).getFolder().equals(getFragment.ICustomTabsCallback$Default(this))) {
                                    extraCallback = i;
                                }
                            }
                        }
                        isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onSuccess(FOLDER_LIST_UPDATE_LOADER o FOLDER_LIST_LOADER): salvo in cache la folderList: ", this);
                        onExtraCallback.setFolderList(ICustomTabsCallback$Default);
                        onExtraCallback.saveFolder(this);
                        isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onSuccess(): currentFolderPath: " + ICustomTabsCallback, this);
                        // With an empty folder list, get(0) throws. The catch block then shows the
                        // error alert.
                        if (ICustomTabsCallback == null) {
                            ICustomTabsCallback = ICustomTabsCallback$Default.get(0).getFolder();
                        }
                        cancelNotification();
                        this.areNotificationsEnabled();
                        isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onSuccess(): chiamo la retrieveContactInfo() ", this);

                        ITrustedWebActivityCallback();
                    }
                    // The folder-list dialog is dismissed for both a true and a false result.
                    isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "2306: folderListPd: ...  ", this);
                    if (INotificationSideChannel != null && INotificationSideChannel.isShowing()) {
                        isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "2308: folderListPd: dismissed  ", this);
                        INotificationSideChannel.dismiss();
                    }
                } else if (loaderId == 1 || loaderId == 2 || loaderId == 6) { // MESSAGES_LOADER o OUTBOX_LOADER
                    if (loaderId == 6) {
                        newSessionWithExtras = false;
                    }
                    if (INotificationSideChannel != null && INotificationSideChannel.isShowing()) {
                        isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "2308: folderListPd: dismissed  ", this);
                        INotificationSideChannel.dismiss();
                    }
                    // The preview index is reset before parsing. On success it is reloaded from
                    // the cache further down.
                    writeToParcel = 0;
                    isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onSuccess(MESSAGES_LOADER o OUTBOX_LOADER): il server ha risposto con " + response.toString(), this);
                    if (response.getBoolean("result")) {
                        JSONObject values = response.getJSONObject("values");
                        int delta = 0;
                        isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onSuccess(MESSAGES_LOADER o OUTBOX_LOADER): currentOperation: " + onMessageChannelReady, this);
                        // delta holds the full server count, not a difference, and only when it
                        // differs from the cache. With 4 cached and 6 on the server delta is 6;
                        // with 4 and 4 it stays 0.
                        if ((onMessageChannelReady == 1 ||
                                onMessageChannelReady == 3) &&
                                values.has("to-be-read-number")) {
                            if (values.getInt("to-be-read-number") !=
                                    onExtraCallback.getToBeReadNumber(ICustomTabsCallback)) {
                                isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onSuccess(MESSAGES_LOADER o OUTBOX_LOADER): ci sono nuovi messaggi da leggere!", this);
                                delta = values.getInt("to-be-read-number");
                            }
                            if (requestPostMessageChannelWithExtras != null) {
                                requestPostMessageChannelWithExtras.ICustomTabsCallback();
                            }
                        }
                        // The server reports zero messages but the cache still has some. The open
                        // detail fragment is removed and the folder's cache is replaced by an
                        // empty list marked updated.
                        if (values.getInt("total-message-number") == 0
                                && onExtraCallback.getMessageList(ICustomTabsCallback).size() != 0) {
                            isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onSuccess(MESSAGES_LOADER o OUTBOX_LOADER): il numero di messaggi sul server è zero mentre la cache possiede ancora tutti i messaggi", this);
                            getEndpointPackageName fragOld =
                                    (getEndpointPackageName) getSupportFragmentManager()
                                            .findFragmentByTag("MessageDetailsFragmentTag");
                            if (fragOld != null) {
                                getSupportFragmentManager().onMessageChannelReady()
                                        .ICustomTabsCallback(fragOld).extraCallback();
                                isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onClick(): oloFragment removed!!", this);
                            }

                            //clear cache
                            onExtraCallback.setMessageList(ICustomTabsCallback, new MessageList());
                            onExtraCallback.getMessageList(ICustomTabsCallback).setUpdated(true);
                            onExtraCallback.saveMessages(this);
                            if (INotificationSideChannel != null && INotificationSideChannel.isShowing()) {
                                INotificationSideChannel.dismiss();
                            }
                            if (notify != null) {
                                notify.dismiss();
                            }
                            getActiveNotifications();
                        } else {
                            int totalMessageNumber = values.getInt("total-message-number");
                            JSONArray msgArray = values.getJSONArray("messages");
                            isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onSuccess(MESSAGES_LOADER o OUTBOX_LOADER): chiamo la cache.getMessageList(" + ICustomTabsCallback + ")", this);
                            MessageList cacheMessageList = onExtraCallback.getMessageList(ICustomTabsCallback);
                            isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onSuccess(MESSAGES_LOADER o OUTBOX_LOADER): cache.messageList(" + ICustomTabsCallback + ") contains " + cacheMessageList.size() + " messages", this);
                            MessageList newMessageList;

                            // On page 0 without describeContents the list is rebuilt: cache
                            // cleared, page 0, and the unread count and total stored. Otherwise
                            // newMessageList is the cached list itself, so new messages go
                            // straight into the cache.
                            if (extraCommand() == 0 && !describeContents) {
                                newMessageList = new MessageList(0, totalMessageNumber, delta, 0, false);
                                onExtraCallback.getMessageList(ICustomTabsCallback).clear();
                                onExtraCallback.setCurrentPage(ICustomTabsCallback, 0);
                                onExtraCallback.setToBeReadNumber(ICustomTabsCallback, delta);
                                onExtraCallback.clearMessageList(ICustomTabsCallback);
                                onExtraCallback.setTotalMessageNumber(ICustomTabsCallback, totalMessageNumber);
                                isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onSuccess(MESSAGES_LOADER o OUTBOX_LOADER): getCurrPage() == 0) newMessageList.size(): " + newMessageList.size(), this);
                            } else {
                                newMessageList = cacheMessageList;
                                isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onSuccess(MESSAGES_LOADER o OUTBOX_LOADER): getCurrPage() != 0) newMessageList.size(): " + newMessageList.size(), this);
                            }
                            if (msgArray.length() != 0) {
                                isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onSuccess(MESSAGES_LOADER o OUTBOX_LOADER): messageArray.length() = " + msgArray.length(), this);
                                String udid = "", mailbox = "";
                                for (int i = 0; i < msgArray.length(); i++) {

                                    JSONObject message = msgArray.getJSONObject(i);

                                    Message newMessage;

                                    int type;

                                    boolean hasLabel = false;
                                    // Folders under the
                                    // getFragment.ICustomTabsCallback$Default(this) prefix get
                                    // type -1. Elsewhere a non-null "msg-label" takes precedence
                                    // over "type", and hasLabel records which field was used.
                                    if (!ICustomTabsCallback.startsWith(getFragment.ICustomTabsCallback$Default(this))) {
                                        if (!message.isNull("msg-label")) {
                                            type = message.getInt("msg-label");
                                            hasLabel = true;
                                        } else {
                                            type = message.getInt("type");
                                        }
                                    } else {
                                        type = -1;
                                    }
                                    String id = message.getString("id");

                                    // Unknown ids become new Message objects. Known ids are
                                    // updated in place in the cached object.
                                    if (!cacheMessageList.contains(id)) {
                                        JSONObject jsonSender = message.getJSONObject("sender");
                                        // A missing or null name or email becomes "". A
                                        // recipient's email is required, and its absence throws
                                        // into the catch block.
                                        String senderName =
                                                jsonSender.isNull("name") ? "" :
                                                        jsonSender.getString("name");
                                        String senderEmail =
                                                jsonSender.isNull("email") ? "" :
                                                        jsonSender.getString("email");
                                        Sender sender = new Sender(senderEmail, senderName);

                                        JSONArray recArray = message.getJSONArray("recipients");
                                        ArrayList<Recipient> recipients = new ArrayList<Recipient>();
                                        JSONObject rec;
                                        for (int k = 0; k < recArray.length(); k++) {
                                            rec = recArray.getJSONObject(k);

                                            String realName =
                                                    rec.isNull("name") ? "" :
                                                            rec.getString("name");
                                            recipients.add(new Recipient(rec
                                                    .getString("email"),
                                                    realName,
                                                    rec.getInt("type")));
                                        }

                                        // "date" is in seconds and Date takes milliseconds: 60
                                        // becomes 60000. The multiplication is on a long, so it
                                        // cannot overflow int. A date of 0 is shown as "-".
                                        String dateToDisplay = (message.getLong("date") == 0) ? "-" : getFragment.ICustomTabsCallback(new Date(message.getLong("date") * 1000));
                                        String oggetto = message.getString("subject");

                                        boolean letto = false;
                                        if (message.has("read") && message.getBoolean("read")) {
                                            letto = true;
                                        }

                                        // The raw "type" field picks the class: 0 builds a
                                        // received message, anything else a sent one, whatever
                                        // msg-label said.
                                        if (message.getInt("type") == 0) {

                                            boolean bda = message.has("bda") && message.getBoolean("bda");
                                            Manager manager = null;
                                            if (message.has("manager")) {
                                                JSONObject managerJson = message.getJSONObject("manager");
                                                manager = new Manager(managerJson.getBoolean("certified"), managerJson.getString("name"));
                                            }

                                            // The field is read as a string and parsed, so an
                                            // unexpected value becomes false. The update path
                                            // below uses getBoolean, which throws on such a value.
                                            boolean attachment =
                                                    message.has("has-invoice") ?
                                                            Boolean.parseBoolean(message.getString("has-invoice")) :
                                                            false;
                                            if (message.has("real_uid")) {
                                                udid = message.getString("real_uid");
                                            }

                                            if (message.has("real_mailbox")) {
                                                mailbox = message.getString("real_mailbox");
                                            }
                                            isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onSuccess(MESSAGES_LOADER o OUTBOX_LOADER): aggiungo in lista il messaggio ricevuto (id): " + id, this);
                                            newMessage =
                                                    new MessageReceived(id, letto, bda, sender,
                                                            recipients, dateToDisplay,
                                                            message.getLong("date"), oggetto,
                                                            ICustomTabsCallback, manager, type,
                                                            hasLabel, attachment, udid, mailbox);
                                        } else {

                                            if (message.has("real_uid")) {
                                                udid = message.getString("real_uid");
                                            }

                                            if (message.has("real_mailbox")) {
                                                mailbox = message.getString("real_mailbox");
                                            }

                                            // rdc stays -1 unless the folder has one of the two
                                            // prefixes and the message carries "rdc-expected".
                                            int rdc = -1;
                                            if ((ICustomTabsCallback.startsWith(getFragment.ICustomTabsCallback$Default(this)) ||
                                                    ICustomTabsCallback.startsWith(getFragment.onRelationshipValidationResult(this))) &&
                                                    message.has("rdc-expected")) {
                                                rdc = message.getInt("rdc-expected");
                                            }

                                            boolean draft = message.has("is_draft") && message.getBoolean("is_draft");

                                            newMessage =
                                                    new MessageSent(id, letto, rdc,
                                                            sender, recipients, dateToDisplay,
                                                            message.getLong("date"), oggetto,
                                                            ICustomTabsCallback, draft, udid, mailbox);
                                        }

                                        newMessageList.put(newMessage);
                                    } else {
                                        Message messageToUpdate = cacheMessageList
                                                .getFromId(id);
                                        messageToUpdate
                                                .setRead(message.has("read") &&
                                                        message.getBoolean("read"));
                                        messageToUpdate
                                                .setFattura(message
                                                        .has("has-invoice") &&
                                                        message.getBoolean("has-invoice"));

                                        // On this path "rdc-expected" is read without a presence
                                        // check, so a sent message in these folders must carry it.
                                        if ((ICustomTabsCallback.startsWith(getFragment.ICustomTabsCallback$Default(this)) ||
                                                ICustomTabsCallback.startsWith(getFragment.onRelationshipValidationResult(this))) &&
                                                !messageToUpdate.isReceived()) {
                                            ((MessageSent) messageToUpdate).setRdc(message.getInt("rdc-expected"));
                                        }

                                        String newDate = (message.getLong("date") == 0) ? "-" : getFragment.ICustomTabsCallback(new Date(message.getLong("date") * 1000));
                                        messageToUpdate.setDateToDisplay(newDate);
                                        // Re-adding only when missing keeps a freshly built list
                                        // free of duplicates. When newMessageList is the cached
                                        // list, this check always finds the message.
                                        if (!newMessageList.contains(id)) {
                                            newMessageList.put(messageToUpdate);
                                        }
                                    }
                                }
                                // In operation 3 each response requests the next page until the
                                // limit is reached. From page 0 with a limit of 2, pages 1 and 2
                                // are requested, then the operation is set to 5.
                                if (onMessageChannelReady == 3 &&
                                        extraCallbackWithResult_4 < ITrustedWebActivityCallback$Default) {
                                    extraCallbackWithResult_4++;
                                    isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onSuccess(MESSAGES_LOADER o OUTBOX_LOADER): currPage++: " + extraCallbackWithResult_4, this);
                                    ICustomTabsCallback(ICustomTabsCallback, 3, null);
                                } else if (onMessageChannelReady == 3) {
                                    ITrustedWebActivityCallback$Default = 0;
                                    if (notify != null) {
                                        notify.dismiss();
                                    }
                                    if (requestPostMessageChannelWithExtras != null) {
                                        requestPostMessageChannelWithExtras.ICustomTabsCallback();
                                    }
                                    onMessageChannelReady = 5;
                                }
                                ResultReceiver$MyResultReceiver = false;
                                // Operation 3 keeps the dialog open while more pages are coming;
                                // any other operation dismisses it now.
                                if (onMessageChannelReady != 3) {
                                    if (notify != null) {
                                        notify.dismiss();
                                    }
                                }
                                newMessageList.setUpdated(true);
                                isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onSuccess(MESSAGES_LOADER o OUTBOX_LOADER): AGGIORNO LA MESSAGE_LIST ", this);
                                // An empty result falls back to the cached copy. Only when that
                                // copy is empty too is the no-messages state shown.
                                if (newMessageList.size() == 0) {
                                    isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "NewMessageList vuota carico la vecchia copia dalla cache", this);
                                    if (cacheMessageList.size() == 0) {
                                        isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "Copia in cache vuota...visualizzo il messaggio che non ci sono messaggi", this);
                                        asBinder.onMessageChannelReady(true);
                                    } else {
                                        onExtraCallback.setMessageList(ICustomTabsCallback, cacheMessageList);
                                        asBinder.onMessageChannelReady(false);
                                    }
                                } else {
                                    isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "NewMessageList non vuota la carico in cache", this);
                                    onExtraCallback.setMessageList(ICustomTabsCallback, newMessageList);
                                }

                                // The page limit is capped at floor(total / per page). With 45
                                // messages and 20 per page, floor(2.25) = 2. With 0 per page the
                                // quotient is Infinity or NaN, both compare false, and the limit
                                // stays.
                                if (extraCommand() == 0) {
                                    onExtraCallback.setTotalMessageNumber(
                                            ICustomTabsCallback,
                                            values.getInt("total-message-number"));
                                    if (onMessageChannelReady == 3) {
                                        double totalPagesDouble =
                                                Math.floor(
                                                        (((double) onExtraCallback
                                                                .getTotalMessageNumber(
                                                                        ICustomTabsCallback)) / onNavigationEvent));
                                        if (totalPagesDouble < ITrustedWebActivityCallback$Default) {
                                            ITrustedWebActivityCallback$Default = (int) totalPagesDouble;
                                        }
                                    }
                                }
                                isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onSuccess(MESSAGES_LOADER o OUTBOX_LOADER):(currentFolderPath).size(), MESSAGE_PER_PAGE): " + onExtraCallback.getMessageList(ICustomTabsCallback).size() + ", " + onNavigationEvent + ", lastVisualizedItem: " + getDefaultImpl, this);
                                isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onSuccess(MESSAGES_LOADER o OUTBOX_LOADER): chiamo la visualizzaMessaggi()", this);
                                this.getActiveNotifications();
                                // Preview loading resumes at the index saved in the cache, not at
                                // 0.
                                writeToParcel =
                                        onExtraCallback.getMessageToBeUpdatedIndex(ICustomTabsCallback);
                                isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onSuccess(MESSAGES_LOADER o OUTBOX_LOADER): previewToBeUpdated: " + writeToParcel, this);
                                isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onSuccess(MESSAGES_LOADER o OUTBOX_LOADER): cache.getMessageList(" + ICustomTabsCallback + ").size(): " + onExtraCallback.getMessageList(ICustomTabsCallback).size(), this);
                                isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onSuccess(MESSAGES_LOADER o OUTBOX_LOADER): indexRequestedMessage: " + read, this);
                                if (writeToParcel < onExtraCallback.getMessageList(ICustomTabsCallback).size()) {
                                    // && binds tighter than ||. Index 0 is requested again even
                                    // when it was already requested; any other index only when it
                                    // differs from read.
                                    if (writeToParcel != read || writeToParcel == 0 &&
                                            read == 0) {
                                        isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onSuccess(MESSAGES_LOADER o OUTBOX_LOADER): chiamo la gestione delle beginning!", this);
                                        read = writeToParcel;
                                        if (isChimera.extraCallbackWithResult.ICustomTabsCallback(this)) {
                                            new PendingResults$zaa(false,
                                                    this, this.getResources(), this.onReceiveResult, asBinder, onExtraCallback,
                                                    ICustomTabsService, ICustomTabsCallback, writeToParcel,
                                                    read, 0)
                                                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                                                            new Void[0]);

                                        } else {
                                            // No-connection path. The return skips saveMessages
                                            // and the state resets at the end of this branch.
                                            isChimera.extraCallbackWithResult.onNavigationEvent("Folder",
                                                    "onOptionsItemSelected($posizione): NO CONNECTION", this);
                                            run.onNavigationEvent();
                                            return;
                                        }
                                    }
                                }

                                isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onSuccess(MESSAGES_LOADER o OUTBOX_LOADER): chiamo la cache.saveMessages(" + ICustomTabsCallback + ")", this);
                                onExtraCallback.saveMessages(this);
                            } else {
                                isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onSuccess(MESSAGES_LOADER o OUTBOX_LOADER): nessun messaggio presente per la pagina " + extraCallbackWithResult_4, this);
                                isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "2352: folderListPd: ...  ", this);
                                if ((INotificationSideChannel != null) && INotificationSideChannel.isShowing()) {
                                    isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "2354: folderListPd: dismissed  ", this);
                                    INotificationSideChannel.dismiss();
                                }
                                if (notify != null) {
                                    notify.dismiss();
                                }
                                if (newMessageList.size() == 0) {
                                    // there are no messages so far
                                    asBinder.onMessageChannelReady(true);
                                }

                                asBinder.extraCallback(false);

                                if (onPostMessage()) {
                                    getEndpointPackageName oloFragment =
                                            (getEndpointPackageName) getSupportFragmentManager().findFragmentByTag("MessageDetailsFragmentTag");
                                    if (oloFragment != null) {
                                        getSupportFragmentManager().onMessageChannelReady().ICustomTabsCallback(oloFragment)
                                                .ICustomTabsCallback();
                                        isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onClick(first): oldFragment removed!!", this);
                                    }
                                    getFragment.extraCallback(this
                                            , "noPecReadToShow", "false");
                                    isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "getView(): tablet-landscape, NON SONO STATI TROVATI MESSAGGI GIA' LETTI, START FRAGMENT VUOTO CON IMMAGINE", this);
                                    // When the intent has no extras, the empty detail fragment is
                                    // created without arguments and so without the emptyDetail
                                    // flag.
                                    ITrustedWebActivityCallback = getIntent().getExtras();
                                    if (ITrustedWebActivityCallback != null) {
                                        ITrustedWebActivityCallback.putBoolean("emptyDetail", true);
                                    }
                                    getEndpointPackageName details = new getEndpointPackageName();
                                    details.setArguments(ITrustedWebActivityCallback);
                                    getSupportFragmentManager().onMessageChannelReady()
                                            .extraCallback(android.R.anim.fade_in,
                                                    android.R.anim.fade_out)
                                            .extraCallback(R.id.messageDetailContainer,
                                                    details,
                                                    "MessageDetailsFragmentTag")
                                            .extraCallback();
                                }
                            }
                            // Reached only when the server total was not zero or the cache was
                            // already empty.
                            onMessageChannelReady = 0;
                            UnsupportedApiCallException.onMessageChannelReady = false;
                        }
                    } else {
                        isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onSuccess(MESSAGES_LOADER o OUTBOX_LOADER): : response false: ...  ", this);
                        if ((INotificationSideChannel != null) && INotificationSideChannel.isShowing()) {
                            isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onSuccess(MESSAGES_LOADER o OUTBOX_LOADER): : folderListPd: dismissed  ", this);
                            INotificationSideChannel.dismiss();
                        }
                        if (notify != null) {
                            notify.dismiss();
                        }
                    }
                    if (ICustomTabsCallback.startsWith(getFragment.ICustomTabsCallback$Default(this))
                            || ICustomTabsCallback.startsWith(getFragment.onRelationshipValidationResult(this))) {
                        asBinder.onNavigationEvent(false);
                        asBinder.extraCallback(false);
                    }
                    // These resets run after every message-list response, success or failure,
                    // unless a return above was taken.
                    asBinder.extraCallback(false);
                    onMessageChannelReady = 0;
                    asBinder.onNavigationEvent(false);
                    asBinder.ICustomTabsCallback$Stub$Proxy();
                    isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onSuccess(MESSAGES_LOADER o OUTBOX_LOADER): : Chiamo la updateFolderList: ...  ", this);
                    this.INotificationSideChannel$Default.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
                ListenerHolder$ListenerKey.onMessageChannelReady(e);
                isChimera.extraCallbackWithResult.onNavigationEvent("Folder", "Error(2672): " + isChimera.extraCallbackWithResult.onNavigationEvent(e), this);
                if ((INotificationSideChannel != null) && INotificationSideChannel.isShowing()) {
                    isChimera.extraCallbackWithResult.onNavigationEvent("Folder", "onSuccess():  folderListPd: dismissed  ", this);
                    INotificationSideChannel.dismiss();
                }
                if (notify != null) {
                    notify.dismiss();
                }
                // A failed preview load (loader 4) is only logged; every other loader also shows
                // an alert.
                if (loaderId != 4) {
                    try {
                        String errorAlertMessage = getString(2131886426);
                        // An exception message containing ENOSPC (no space left on device) selects
                        // a different alert text.
                        if (e.getMessage() != null && e.getMessage().contains("ENOSPC")) {
                            errorAlertMessage = getString(2131886422);
                        }
                        AlertDialog.Builder errorAlertBuilder = new AlertDialog.Builder(this);
                        errorAlertBuilder
                                .setCancelable(false)
                                .setTitle(getString(2131886235))
                                .setMessage(errorAlertMessage)
                                .setIcon(onViewStateRestored.onNavigationEvent(this,
                                        2131230906))
                                .setPositiveButton(getString(2131886783),
                                        (dialog, which) -> ICustomTabsService$Default())
                                .setNegativeButton(getString(2131886085),
                                        (dialog, which) -> dialog.dismiss());
                        // The previous alert is dismissed before the field is replaced, so at most
                        // one error alert stays on screen.
                        if (ICustomTabsService$Stub$Proxy != null) {
                            if (ICustomTabsService$Stub$Proxy.isShowing()) {
                                ICustomTabsService$Stub$Proxy.dismiss();
                            }
                        }
                        ICustomTabsService$Stub$Proxy = errorAlertBuilder.create();
                        if (IStatusCallback$Stub$zaa.ICustomTabsCallback$Stub(this)) {
                            ICustomTabsService$Stub$Proxy.show();
                        }
                    } catch (Exception exc) {
                        ListenerHolder$ListenerKey.onMessageChannelReady(e);
                        exc.printStackTrace();
                        isChimera.extraCallbackWithResult.onNavigationEvent("Folder", "Error(2701): " + isChimera.extraCallbackWithResult.onNavigationEvent(e), this);
                        getFragment.extraCallbackWithResult(this,
                                getString(2131886426),
                                2131952396, 0);
                    }
                }
            }
        }
    }
}
