package o;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import it.aruba.pec.mobile.R;
import it.aruba.pec.mobile.activity.SendMessage;
import it.aruba.pec.mobile.entity.Account;
import it.aruba.pec.mobile.entity.Attachment;
import it.aruba.pec.mobile.messages.Message;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The save-draft task of SendMessage: it checks the addresses, builds the "savedraft" request off
 * the UI thread (same fields as the send request; the folder is the one of the message being
 * answered or edited, otherwise the drafts folder) and hands it to ApiKey. The reply comes back to
 * SendMessage with code 34. The recipients area stays disabled while the task runs.
 */
public class immediatePendingResult extends AsyncTask<Void, Void, Object> {

    private static final String TAG = "SaveDraftTask";
    private static final int SAVE_DRAFT_LOADER = 34;
    private static final String DEFAULT_DRAFTS_FOLDER = "INBOX.Bozze";

    private final SendMessage activity;
    private final ProgressDialog progressDialog;
    private final ProgressBar progressBar;
    private final LinearLayout toLayout;
    private final EditText toField;
    private final ArrayList<Attachment> attachments;
    private final EditText ccField;
    private final EditText bodyField;
    private final Message message;
    private final ArrayList<Attachment> removedFwdAttachments;
    private final Account account;
    private final ApiKey apiKey;
    private final EditText subjectField;
    private final String messageId;
    private final String strToReply;
    private final String replyId;
    private final String draftId;

    private String to;
    private String cc;
    private String subject;
    private String body;

    public immediatePendingResult(SendMessage activity, ProgressDialog progressDialog, ProgressBar progressBar,
                                  LinearLayout toLayout, EditText toField, ArrayList<Attachment> attachments,
                                  EditText ccField, EditText bodyField, Message message,
                                  ArrayList<Attachment> removedFwdAttachments, Account account, ApiKey apiKey,
                                  EditText subjectField, String messageId, String strToReply, String replyId,
                                  String draftId) {
        this.activity = activity;
        this.progressDialog = progressDialog;
        this.progressBar = progressBar;
        this.toLayout = toLayout;
        this.toField = toField;
        this.attachments = attachments;
        this.ccField = ccField;
        this.bodyField = bodyField;
        this.message = message;
        this.removedFwdAttachments = removedFwdAttachments;
        this.account = account;
        this.apiKey = apiKey;
        this.subjectField = subjectField;
        this.messageId = messageId;
        this.strToReply = strToReply;
        this.replyId = replyId;
        this.draftId = draftId;
    }

    @Override
    protected void onPreExecute() {
        to = toField.getText().toString();
        cc = ccField == null ? "" : ccField.getText().toString();
        subject = subjectField.getText().toString();
        body = bodyField.getText().toString();
        if (toLayout != null) {
            toLayout.setEnabled(false);
        }
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected Object doInBackground(Void... voids) {
        try {
            JSONArray recipients = new JSONArray();
            String invalid = Releasable.addRecipients(recipients, to, 0);
            if (invalid == null) {
                invalid = Releasable.addRecipients(recipients, cc, 1);
            }
            if (invalid != null) {
                return activity.getString(R.string.email_non_valida, invalid);
            }
            String text = body.replaceAll("\\n", "<br />");
            if (strToReply != null && strToReply.length() > 0) {
                text = text + "</br></br>" + strToReply;
            }
            String folder = message != null ? message.getFolderPath() : null;
            if (folder == null) {
                folder = getFragment.extraCallback(activity);
            }
            if (folder == null || folder.length() == 0) {
                folder = DEFAULT_DRAFTS_FOLDER;
            }
            JSONObject request = Releasable.buildMessageRequest(activity, "savedraft", recipients, subject, text, folder,
                    messageId, replyId, draftId, attachments, removedFwdAttachments);
            isChimera.extraCallbackWithResult.ICustomTabsCallback(TAG, "doInBackground(): account: " + (account == null ? null : account.getUsername()), activity);
            return request;
        } catch (Exception e) {
            ListenerHolder$ListenerKey.onMessageChannelReady(e);
            isChimera.extraCallbackWithResult.onNavigationEvent(TAG, "doInBackground(): " + isChimera.extraCallbackWithResult.onNavigationEvent(e), activity);
            return e;
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        if (toLayout != null) {
            toLayout.setEnabled(true);
        }
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        if (!IStatusCallback$Stub$zaa.ICustomTabsCallback$Stub(activity)) {
            return;
        }
        if (result instanceof JSONObject) {
            if (isChimera.extraCallbackWithResult.ICustomTabsCallback(activity)) {
                isChimera.extraCallbackWithResult.ICustomTabsCallback(TAG, "onPostExecute(): salvataggio della bozza", activity);
                apiKey.ICustomTabsCallback((JSONObject) result, activity, SAVE_DRAFT_LOADER, null);
                return;
            }
            stop();
            getFragment.extraCallbackWithResult(activity, activity.getString(R.string.error_connecting), R.style.ToastStyleError, 0);
            return;
        }
        stop();
        String text = result instanceof String ? (String) result : activity.getString(R.string.generic_message_error);
        new AlertDialog.Builder(activity)
                .setCancelable(false)
                .setTitle(R.string.ci_siamo_quasi_scusa)
                .setMessage(text)
                .setIcon(R.drawable.ic_alert_error)
                .setPositiveButton(R.string.ok, (dialog, which) -> dialog.dismiss())
                .create()
                .show();
    }

    private void stop() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
}
