package o;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import it.aruba.pec.mobile.messages.Message;

/**
 * Builders of the requests of the mailbox JSON API: {"type": ..., "values": {...}}, sent by
 * {@link ApiKey} (which adds the access token). The types and keys are those of the older
 * requests (it/aruba/pec/mobile/*.java); /work/protocol.md lists them with their answers.
 */
public class getException {

    private static JSONObject request(String type, JSONObject values) throws JSONException {
        JSONObject request = new JSONObject();
        request.put("type", type);
        request.put("values", values);
        return request;
    }

    private static JSONArray ids(ArrayList<Message> messages, List<String> ids) {
        JSONArray array = new JSONArray();
        if (messages != null) {
            for (Message message : messages) {
                array.put(message.getId());
            }
        }
        if (ids != null) {
            for (String id : ids) {
                array.put(id);
            }
        }
        return array;
    }

    /** An empty request: the caller puts "type" and "values" itself. */
    public static JSONObject onMessageChannelReady() throws JSONException {
        return new JSONObject();
    }

    /** The account status and quota, asked right after sign-in and by the folder screen. */
    public static JSONObject extraCallback() throws JSONException {
        return request("quota", new JSONObject());
    }

    /** The folder tree (regular and virtual folders). */
    public static JSONObject ICustomTabsCallback() throws JSONException {
        return request("folderslist", new JSONObject());
    }

    /** One page of the messages of a folder; msgType 3 hides the receipts, 4 shows all. */
    public static JSONObject extraCallbackWithResult(int page, int messagesPerPage, int msgType, String folder) throws JSONException {
        JSONObject values = new JSONObject();
        values.put("page", page);
        values.put("message-per-page", messagesPerPage);
        values.put("msg-type", msgType);
        values.put("folder", folder);
        return request("messagelist", values);
    }

    /** One page of a folder: the sent folders (either flag) use outmessagelist, the others messagelist. */
    public static JSONObject onNavigationEvent(int page, int messagesPerPage, boolean sentFolder, boolean sentFolder2, int msgType, String folder) throws JSONException {
        JSONObject request = extraCallbackWithResult(page, messagesPerPage, msgType, folder);
        if (sentFolder || sentFolder2) {
            request.put("type", "outmessagelist");
        }
        return request;
    }

    /** The first lines of a message (list preview). */
    public static JSONObject extraCallback(String id, String folder) throws JSONException {
        JSONObject values = new JSONObject();
        values.put("id", id);
        values.put("folder", folder);
        return request("beginning", values);
    }

    /**
     * The details of a message, body from offset for size lines. From a notification the id is
     * looked up in virtual.ALL (id-type 1). plain asks the body as text (draft editing), imgFilter
     * keeps the remote images out, markRead marks the message as read.
     */
    public static JSONObject onNavigationEvent(Context context, String id, int offset, int size, boolean fromNotification,
                                               String folder, boolean plain, boolean imgFilter, boolean markRead) throws JSONException {
        JSONObject values = new JSONObject();
        values.put("id", id.replace("<", "").replace(">", ""));
        values.put("offset", offset);
        values.put("size", size);
        if (fromNotification) {
            values.put("id-type", 1);
            values.put("folder", "virtual.ALL");
        } else {
            values.put("id-type", 0);
            values.put("folder", folder != null ? folder.trim() : "virtual.RECEIPTS");
        }
        values.put("plain", plain);
        values.put("img-filter", imgFilter);
        values.put("mark-read", markRead);
        return request("messagedetail", values);
    }

    /** An attachment of a message (its content comes back in Base64). */
    public static JSONObject ICustomTabsCallback(String name, String id, String mimeId, String folder) throws JSONException {
        JSONObject values = new JSONObject();
        values.put("name", name);
        values.put("id", id);
        values.put("mime-id", mimeId);
        values.put("folder", folder != null ? folder.trim() : "virtual.RECEIPTS");
        return request("attachment", values);
    }

    /** An attachment shown by the server in another form (view "all": an invoice as html). */
    public static JSONObject ICustomTabsCallback(String name, String id, String mimeId, String folder, String view) throws JSONException {
        JSONObject request = ICustomTabsCallback(name, id, mimeId, folder);
        request.getJSONObject("values").put("view", view);
        return request;
    }

    /** The certificates ("certificates") or the certification data ("cert-xml") of a message, as html. */
    public static JSONObject ICustomTabsCallback(String id, String type, String folder) throws JSONException {
        JSONObject values = new JSONObject();
        values.put("id", id);
        values.put("folder", folder);
        return request(type, values);
    }

    /** A search: search-init starts it, search-request pages through the search with that id. */
    public static JSONObject ICustomTabsCallback(int page, int messagesPerPage, String text, String folder, String searchId) throws JSONException {
        JSONObject values = new JSONObject();
        values.put("text", text);
        values.put("folder", folder);
        values.put("page", page);
        values.put("message-per-page", messagesPerPage);
        if (searchId == null) {
            return request("search-init", values);
        }
        values.put("search-id", searchId);
        return request("search-request", values);
    }

    /** One page of the receipts of a sent message. */
    public static JSONObject extraCallbackWithResult(String id, String folder, int page, int messagesPerPage) throws JSONException {
        JSONObject values = new JSONObject();
        values.put("id", id);
        values.put("folder", folder);
        values.put("page", page);
        values.put("message-per-page", messagesPerPage);
        return request("receiptlist", values);
    }

    /** Deletes the messages (moved to the trash; erased when already there). */
    public static JSONObject onMessageChannelReady(ArrayList<Message> messages, String folder) throws JSONException {
        JSONObject values = new JSONObject();
        values.put("id", ids(messages, null));
        values.put("folder", folder);
        return request("deletemessage", values);
    }

    /** Deletes one message by its real uid and mailbox. */
    public static JSONObject onNavigationEvent(String uid, String mailbox) throws JSONException {
        ArrayList<String> id = new ArrayList<>();
        id.add(uid);
        JSONObject values = new JSONObject();
        values.put("id", ids(null, id));
        values.put("folder", mailbox);
        return request("deletemessage", values);
    }

    /** Marks the messages (the list and/or the ids) read or unread. */
    public static JSONObject extraCallbackWithResult(ArrayList<Message> messages, List<String> ids, String folder, boolean read) throws JSONException {
        JSONObject values = new JSONObject();
        values.put("id", ids(messages, ids));
        values.put("folder", folder);
        values.put("read", read);
        return request("setread", values);
    }

    /** Marks one message, by its real uid and mailbox, read or unread. */
    public static JSONObject onMessageChannelReady(String uid, String mailbox, boolean read) throws JSONException {
        ArrayList<String> id = new ArrayList<>();
        id.add(uid);
        return extraCallbackWithResult(null, id, mailbox, read);
    }

    /**
     * A message to send ("sendmessage") or to keep as a draft ("savedraft"). The ids of the message it
     * forwards, edits as new, replaces as a draft or answers, and the attachment lists, go in only
     * when given.
     */
    public static JSONObject onMessageChannelReady(JSONArray recipients, String subject, String idFwd, String idEditAsNew,
                                                   String body, String folder, String idDraft, JSONArray attachments,
                                                   JSONArray attachmentsFwdRemoved, JSONArray attachmentsDraft,
                                                   JSONArray attachmentsEditAsNew, String idReply, String type) throws JSONException {
        JSONObject values = new JSONObject();
        values.put("recipients", recipients);
        values.put("subject", subject);
        values.put("body", body);
        values.put("folder", folder);
        values.putOpt("id-fwd", idFwd);
        values.putOpt("id-edit-as-new", idEditAsNew);
        values.putOpt("id-draft", idDraft);
        values.putOpt("id-reply", idReply);
        values.putOpt("attachments", attachments);
        values.putOpt("attachments-fwd-removed", attachmentsFwdRemoved);
        values.putOpt("attachments-draft", attachmentsDraft);
        values.putOpt("attachments-edit-as-new", attachmentsEditAsNew);
        return request(type, values);
    }

    /** Stops the push notifications of this device (its push token). */
    public static JSONObject extraCallbackWithResult(String pushToken) throws JSONException {
        JSONObject values = new JSONObject();
        values.put("deviceid", pushToken);
        return request("unsetnotify", values);
    }

    /** Registers this device (its push token) for the push notifications. */
    public static JSONObject extraCallbackWithResult(String pushToken, String appVersion) throws JSONException {
        JSONObject values = new JSONObject();
        values.put("deviceid", pushToken);
        values.put("ostype", "android");
        values.put("osversion", String.valueOf(android.os.Build.VERSION.SDK_INT));
        values.put("appversion", appVersion);
        return request("setnotify", values);
    }
}
