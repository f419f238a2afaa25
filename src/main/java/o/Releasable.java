package o;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Base64;
import android.util.Patterns;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ProgressBar;

import it.aruba.pec.mobile.R;
import it.aruba.pec.mobile.activity.SendMessage;
import it.aruba.pec.mobile.entity.Account;
import it.aruba.pec.mobile.entity.Attachment;
import it.aruba.pec.mobile.messages.Message;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The send task of SendMessage. In "prepare" mode it checks every address of the To and Cc fields
 * and, when all are valid, goes on with SendMessage.handleAction(SEND_WITH_ATTACHMENT or
 * SEND_WITHOUT_ATTACHMENT). In the other mode it builds the "sendmessage" request (recipients,
 * subject, body with the quoted text, forward/edit-as-new/draft ids, attachments) off the UI thread
 * and hands it to ApiKey; the reply comes back to SendMessage with code 12.
 */
public class Releasable extends AsyncTask<Void, Void, Object> {

    private static final String TAG = "SendMessageTask";
    private static final int SEND_MESSAGE_LOADER = 12;

    private final String mode;
    private final SendMessage activity;
    private final ProgressDialog progressDialog;
    private final ProgressBar progressBar;
    private AlertDialog alertDialog;
    private final Result ccField;
    private final EditText bodyField;
    private final ApiKey apiKey;
    private final ArrayList<Attachment> attachments;
    private final boolean sendEnable;
    private final Message message;
    private final ArrayList<Attachment> removedFwdAttachments;
    private final Account account;
    private final EditText subjectField;
    private final EditText toField;
    private final String messageId;
    private final String strToReply;
    private final String replyId;
    private final String draftId;

    private String to;
    private String cc;
    private String subject;
    private String body;

    public Releasable(String mode, SendMessage activity, ProgressDialog progressDialog, ProgressBar progressBar,
                      AlertDialog alertDialog, Result ccField, EditText bodyField, ApiKey apiKey,
                      ArrayList<Attachment> attachments, boolean sendEnable, Message message,
                      ArrayList<Attachment> removedFwdAttachments, Account account, EditText subjectField,
                      EditText toField, String messageId, String strToReply, String replyId, String draftId) {
        this.mode = mode;
        this.activity = activity;
        this.progressDialog = progressDialog;
        this.progressBar = progressBar;
        this.alertDialog = alertDialog;
        this.ccField = ccField;
        this.bodyField = bodyField;
        this.apiKey = apiKey;
        this.attachments = attachments;
        this.sendEnable = sendEnable;
        this.message = message;
        this.removedFwdAttachments = removedFwdAttachments;
        this.account = account;
        this.subjectField = subjectField;
        this.toField = toField;
        this.messageId = messageId;
        this.strToReply = strToReply;
        this.replyId = replyId;
        this.draftId = draftId;
    }

    @Override
    protected void onPreExecute() {
        // The fields are read here, on the UI thread; the background step works on the copies.
        to = toField.getText().toString();
        cc = ccField == null ? "" : ccField.getText().toString();
        subject = subjectField.getText().toString();
        body = bodyField.getText().toString();
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
        isChimera.extraCallbackWithResult.ICustomTabsCallback(TAG, "onPreExecute(" + mode + "): sendEnable: " + sendEnable, activity);
    }

    @Override
    protected Object doInBackground(Void... voids) {
        try {
            JSONArray recipients = new JSONArray();
            String invalid = addRecipients(recipients, to, 0);
            if (invalid == null) {
                invalid = addRecipients(recipients, cc, 1);
            }
            if (invalid != null) {
                return activity.getString(R.string.email_non_valida, invalid);
            }
            if ("prepare".equals(mode)) {
                return Boolean.TRUE;
            }
            return buildRequest(recipients);
        } catch (Exception e) {
            ListenerHolder$ListenerKey.onMessageChannelReady(e);
            isChimera.extraCallbackWithResult.onNavigationEvent(TAG, "doInBackground(): " + isChimera.extraCallbackWithResult.onNavigationEvent(e), activity);
            return e;
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        if (!IStatusCallback$Stub$zaa.ICustomTabsCallback$Stub(activity)) {
            return;
        }
        if (result instanceof JSONObject) {
            JSONObject request = (JSONObject) result;
            SendMessage.jsonObject = request;
            if (isChimera.extraCallbackWithResult.ICustomTabsCallback(activity)) {
                isChimera.extraCallbackWithResult.ICustomTabsCallback(TAG, "onPostExecute(): invio del messaggio", activity);
                apiKey.ICustomTabsCallback(request, activity, SEND_MESSAGE_LOADER, null);
            } else {
                stop();
                getFragment.extraCallbackWithResult(activity, activity.getString(R.string.error_connecting), R.style.ToastStyleError, 0);
            }
        } else if (Boolean.TRUE.equals(result)) {
            try {
                activity.handleAction(attachments != null && attachments.size() > 0
                        ? SendMessage.SendAction.SEND_WITH_ATTACHMENT
                        : SendMessage.SendAction.SEND_WITHOUT_ATTACHMENT, "");
            } catch (Exception e) {
                ListenerHolder$ListenerKey.onMessageChannelReady(e);
                stop();
                showError(activity.getString(R.string.error_message_resend));
            }
        } else if (result instanceof String) {
            stop();
            showError((String) result);
        } else {
            stop();
            showError(activity.getString(R.string.error_message_resend));
        }
    }

    /** Closes the progress, gives the screen its orientation back and lets the user send again. */
    private void stop() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        activity.invalidateOptionsMenu();
    }

    private void showError(String text) {
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
        alertDialog = new AlertDialog.Builder(activity)
                .setCancelable(false)
                .setTitle(R.string.ci_siamo_quasi_scusa)
                .setMessage(text)
                .setIcon(R.drawable.ic_alert_error)
                .setPositiveButton(R.string.ok, (dialog, which) -> dialog.dismiss())
                .create();
        alertDialog.show();
    }

    /**
     * Adds one JSON recipient {email, name, type} for each comma- or semicolon-separated address of
     * the text. Returns the first address that is not a valid e-mail address, or null.
     */
    static String addRecipients(JSONArray recipients, String text, int type) throws Exception {
        if (text == null) {
            return null;
        }
        for (String part : text.split("[,;]")) {
            if (part.trim().length() == 0) {
                continue;
            }
            String email = extractEmail(part);
            if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                return email;
            }
            JSONObject recipient = new JSONObject();
            recipient.put("email", email);
            recipient.put("name", extractName(part));
            recipient.put("type", type);
            recipients.put(recipient);
        }
        return null;
    }

    /** The address of "Name &lt;address&gt;", or the trimmed text when it has no '&lt;'. */
    static String extractEmail(String address) {
        int start = address.indexOf('<');
        if (start == -1) {
            return address.trim();
        }
        int end = address.indexOf('>', start);
        return address.substring(start + 1, end == -1 ? address.length() : end).trim();
    }

    /** The name of "Name &lt;address&gt;" without surrounding spaces and quotes, or "" without a '&lt;'. */
    static String extractName(String address) {
        int start = address.indexOf('<');
        if (start == -1) {
            return "";
        }
        return address.substring(0, start).trim().replace("\"", "");
    }

    private JSONObject buildRequest(JSONArray recipients) throws Exception {
        String text = body.replaceAll("\\n", "<br />");
        if (strToReply != null && strToReply.length() > 0) {
            text = text + "</br></br>" + strToReply;
        }
        String folder = message != null ? message.getFolderPath() : null;
        isChimera.extraCallbackWithResult.ICustomTabsCallback(TAG, "buildRequest(): account: " + (account == null ? null : account.getUsername()), activity);
        return buildMessageRequest(activity, "sendmessage", recipients, subject, text, folder, messageId, replyId,
                draftId, attachments, removedFwdAttachments);
    }

    /**
     * The sendmessage/savedraft request: recipients, subject, body and folder, the ids of the
     * message it forwards (id-fwd), edits as new (id-edit-as-new) or replaces as a draft (id-draft),
     * and its attachments: the new ones with their Base64 content under "attachments", the kept
     * draft and edit-as-new ones by id (always sent with their id: an empty list keeps none), the
     * removed forwarded ones under "attachments-fwd-removed".
     */
    static JSONObject buildMessageRequest(android.content.Context context, String type, JSONArray recipients,
                                          String subject, String body, String folder, String fwdId,
                                          String editAsNewId, String draftId, ArrayList<Attachment> attachments,
                                          ArrayList<Attachment> removedFwd) throws Exception {
        JSONArray toBeSent = new JSONArray();
        JSONArray draft = new JSONArray();
        JSONArray editAsNew = new JSONArray();
        JSONArray fwdRemoved = new JSONArray();
        if (attachments != null) {
            for (Attachment attachment : attachments) {
                if (attachment.getType() == Attachment.Type.TOBESENT) {
                    JSONObject item = new JSONObject();
                    item.put("name", attachment.getName());
                    item.put("content-type", attachment.getContentType());
                    item.put("size", attachment.getSize());
                    item.put("content", contentOf(context, attachment));
                    toBeSent.put(item);
                } else if (attachment.getType() == Attachment.Type.DRAFT) {
                    draft.put(attachment.getId());
                } else if (attachment.getType() == Attachment.Type.EDITASNEW) {
                    editAsNew.put(attachment.getId());
                }
            }
        }
        if (removedFwd != null) {
            for (Attachment attachment : removedFwd) {
                if (attachment.getType() == Attachment.Type.FWD) {
                    fwdRemoved.put(attachment.getId());
                }
            }
        }
        return getException.onMessageChannelReady(recipients, subject, fwdId, editAsNewId, body, folder, draftId,
                orNull(toBeSent), orNull(fwdRemoved), draftId != null ? draft : orNull(draft),
                editAsNewId != null ? editAsNew : orNull(editAsNew), null, type);
    }

    private static JSONArray orNull(JSONArray array) {
        return array.length() > 0 ? array : null;
    }

    /** The Base64 content of a new attachment: the one it carries, or read from its file or URI. */
    static String contentOf(android.content.Context context, Attachment attachment) throws Exception {
        if (attachment.getContent() != null) {
            return attachment.getContent();
        }
        InputStream in;
        if (attachment.getPath() != null && new File(attachment.getPath()).exists()) {
            in = new FileInputStream(attachment.getPath());
        } else if (attachment.getUri() != null) {
            in = context.getContentResolver().openInputStream(Uri.parse(attachment.getUri()));
        } else {
            return "";
        }
        try (InputStream stream = in; ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = stream.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        }
    }
}
