package o;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.google.gson.Gson;

import it.aruba.pec.mobile.R;
import it.aruba.pec.mobile.messages.model.MoveMessageResponse;
import it.aruba.pec.mobile.messages.model.MoveMessagesRequest;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * FolderChooseDialog: lists the folders the selected messages can be moved into and, on a choice,
 * asks the server to move them ("movemessage": folder_from, folder_to, id). The host (Folder,
 * MessageDetails, MessageDetailViewPagerActivity, Receipts, Search) hears the outcome through
 * doExecute: the destination name, the moved ids and the destination path, or the server's error.
 */
public class setFailedResult extends DialogFragment {

    /** Request code of the move request (answered to the listener below, not to the host). */
    private static final int MOVE_MESSAGES = 50;

    private ArrayList<String> folders = new ArrayList<>();
    private String mailboxFrom;
    private ArrayList<String> ids = new ArrayList<>();
    private doExecute callback;

    /**
     * The dialog for these destination folder paths, the folder the messages are in and the real
     * uids of the messages. The folder they are in is left out of the choices.
     */
    public static setFailedResult onMessageChannelReady(ArrayList<String> folders, String mailboxFrom, List<String> ids, doExecute callback) {
        setFailedResult dialog = new setFailedResult();
        if (folders != null) {
            for (String folder : folders) {
                if (folder != null && !folder.equals(mailboxFrom)) {
                    dialog.folders.add(folder);
                }
            }
        }
        dialog.mailboxFrom = mailboxFrom;
        if (ids != null) {
            dialog.ids.addAll(ids);
        }
        dialog.callback = callback;
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Recreated by the system without its arguments: nothing to move.
        if (callback == null && getActivity() instanceof doExecute) {
            callback = (doExecute) getActivity();
        }
        final Context context = requireContext();
        String[] names = new String[folders.size()];
        for (int i = 0; i < folders.size(); i++) {
            names[i] = displayName(context, folders.get(i));
        }
        return new AlertDialog.Builder(context)
                .setTitle(getString(R.string.move_to_folder_title))
                .setItems(names, (dialog, which) -> {
                    dialog.dismiss();
                    move(context, folders.get(which), names[which]);
                })
                .setNegativeButton(getString(R.string.label_cancel), (dialog, which) -> dialog.dismiss())
                .create();
    }

    /** Name shown for a folder path: the inbox by its label, any other folder by its last part. */
    private static String displayName(Context context, String path) {
        if (path.equals(getFragment.onPostMessage(context))) {
            return context.getString(R.string.inbox);
        }
        int dot = path.lastIndexOf('.');
        return dot == -1 ? path : path.substring(dot + 1);
    }

    private void move(Context context, String folderTo, String folderName) {
        final Context appContext = context.getApplicationContext();
        final doExecute listener = callback;
        if (!isChimera.extraCallbackWithResult.ICustomTabsCallback(appContext)) {
            getFragment.extraCallbackWithResult(appContext, appContext.getString(R.string.error_connection), R.style.ToastStyleError, 0);
            return;
        }
        try {
            MoveMessagesRequest request = new MoveMessagesRequest("movemessage",
                    new MoveMessagesRequest.MoveMessagesObject(mailboxFrom, folderTo, new ArrayList<>(ids)));
            JSONObject json = new JSONObject(new Gson().toJson(request));
            final ArrayList<String> moved = new ArrayList<>(ids);
            isChimera.extraCallbackWithResult.ICustomTabsCallback("FolderChooseDialog", "move(): " + json, appContext);
            new ApiKey(appContext).ICustomTabsCallback(json, new onTrimMemory() {
                @Override
                public void onMessageChannelReady(JSONObject response, int code, String id) {
                    MoveMessageResponse answer = new Gson().fromJson(response.toString(), MoveMessageResponse.class);
                    if (listener == null) {
                        return;
                    }
                    if (answer.getResult() != null && answer.getResult()) {
                        listener.ICustomTabsCallback(folderName, moved, folderTo);
                    } else {
                        listener.ICustomTabsCallback(answer);
                    }
                }

                @Override
                public void onNavigationEvent(Object error, Integer code) {
                    isChimera.extraCallbackWithResult.onNavigationEvent("FolderChooseDialog", "move(): " + error, appContext);
                    getFragment.extraCallbackWithResult(appContext, appContext.getString(R.string.error_connection), R.style.ToastStyleError, 0);
                }

                @Override
                public void extraCallbackWithResult(Object response) {
                }

                @Override
                public void ICustomTabsCallback(Object error) {
                }

                @Override
                public void onNavigationEvent(Object error) {
                }
            }, MOVE_MESSAGES, null);
        } catch (Exception e) {
            ListenerHolder$ListenerKey.onMessageChannelReady(e);
            isChimera.extraCallbackWithResult.onNavigationEvent("FolderChooseDialog", "move(): " + isChimera.extraCallbackWithResult.onNavigationEvent(e), appContext);
            getFragment.extraCallbackWithResult(appContext, appContext.getString(R.string.alert_internal_error), R.style.ToastStyleError, 0);
        }
    }
}
