package o;

import android.app.Activity;
import android.content.res.Resources;
import android.os.AsyncTask;

import it.aruba.pec.mobile.cache.Cache;
import it.aruba.pec.mobile.entity.Account;
import it.aruba.pec.mobile.messages.Message;
import it.aruba.pec.mobile.messages.MessageList;

import org.json.JSONObject;

/**
 * Asks the server for the first lines of the body (the preview shown under the subject) of one
 * message of the list on screen, request code 4 ("beginning"). The host's onSuccess stores the
 * preview and starts this task again for the next message, so the previews of a page arrive one by
 * one. Messages that already have a preview are passed over unless refresh is true.
 */
public class PendingResults$zaa extends AsyncTask<Void, Void, JSONObject> {

    private static final int FIRST_BODY_LOADER = 4;

    private final boolean refresh;
    private final Activity activity;
    private final Resources resources;
    private final ApiKey requestManager;
    private final MessageListFragment fragment;
    private final Cache cache;
    private final Account account;
    private final String folderPath;
    private int index;
    private final int requestedIndex;
    private final int operation;
    private String messageId;

    /**
     * @param refresh        ask again even for a message that already has its preview
     * @param activity       the host, which receives the answer (an onTrimMemory)
     * @param requestManager sender of the mailbox requests
     * @param fragment       the message list, told that previews are loading
     * @param cache          the cache that holds the list of folderPath
     * @param account        the signed-in account
     * @param index          position in the list of the message to start from
     * @param requestedIndex the position the host recorded as requested
     * @param operation      the host's list operation (0 for the folder list)
     */
    public PendingResults$zaa(boolean refresh, Activity activity, Resources resources, ApiKey requestManager,
                              MessageListFragment fragment, Cache cache, Account account, String folderPath,
                              int index, int requestedIndex, int operation) {
        this.refresh = refresh;
        this.activity = activity;
        this.resources = resources;
        this.requestManager = requestManager;
        this.fragment = fragment;
        this.cache = cache;
        this.account = account;
        this.folderPath = folderPath;
        this.index = index;
        this.requestedIndex = requestedIndex;
        this.operation = operation;
    }

    @Override
    protected void onPreExecute() {
        if (fragment != null) {
            fragment.extraCallbackWithResult(true);
        }
    }

    @Override
    protected JSONObject doInBackground(Void... voids) {
        MessageList list = cache.getMessageList(folderPath);
        if (list == null) {
            return null;
        }
        // the first message from index on that still lacks its preview
        while (index < list.size()) {
            Message message = list.get(index);
            if (message != null && message.getId() != null && (refresh || message.getFlb() == null)) {
                break;
            }
            index++;
        }
        if (index >= list.size()) {
            return null;
        }
        Message message = list.get(index);
        cache.setMessageToBeUpdated(folderPath, index);
        messageId = message.getId();
        try {
            // messages of a virtual folder are asked in the mailbox that really holds them
            if (folderPath != null && folderPath.startsWith(getFragment.VIRTUAL_PREFIX)
                    && message.getRealUid() != null && !message.getRealUid().isEmpty()
                    && message.getRealMailbox() != null && !message.getRealMailbox().isEmpty()) {
                return getException.extraCallback(message.getRealUid(), message.getRealMailbox());
            }
            return getException.extraCallback(message.getId(), folderPath);
        } catch (Exception e) {
            ListenerHolder$ListenerKey.onMessageChannelReady(e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(JSONObject request) {
        if (request == null) {
            // nothing left to ask: the previews of this page are complete
            if (fragment != null) {
                fragment.extraCallbackWithResult(false);
            }
            return;
        }
        if (activity.isFinishing()) {
            return;
        }
        isChimera.extraCallbackWithResult.ICustomTabsCallback("PreviewLoader", "preview of " + messageId + " (" + index + ") in " + folderPath, activity);
        if (!isChimera.extraCallbackWithResult.ICustomTabsCallback(activity)) {
            if (fragment != null) {
                fragment.extraCallbackWithResult(false);
            }
            return;
        }
        requestManager.ICustomTabsCallback(request, (onTrimMemory) activity, FIRST_BODY_LOADER, messageId);
    }
}
