package o;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.provider.OpenableColumns;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import it.aruba.pec.mobile.ArubaPECMobileApplication;
import it.aruba.pec.mobile.R;
import it.aruba.pec.mobile.activity.Folder;
import it.aruba.pec.mobile.activity.Receipts;
import it.aruba.pec.mobile.activity.Search;
import it.aruba.pec.mobile.activity.splash.SplashActivity;
import it.aruba.pec.mobile.cache.Cache;
import it.aruba.pec.mobile.entity.Account;
import it.aruba.pec.mobile.messages.Message;
import it.aruba.pec.mobile.messages.MessageList;

/**
 * The app's static helpers: server error codes, folder paths by role, the user-choice store,
 * toasts, unit and text formats, the app version, the new-mail notification and leaving the app.
 * <p>
 * <b>Folder paths.</b> The mailbox server names its folders with "." as separator under INBOX,
 * with Italian names, and adds virtual folders under "virtual.":
 * <ul>
 * <li>{@link #INBOX} "INBOX" (inbox), {@link #SENT} "INBOX.Inviata" (sent), {@link #DRAFTS}
 * "INBOX.Bozze" (drafts), {@link #TRASH} "INBOX.Cestino" (trash), {@link #SPAM} "INBOX.Spam";</li>
 * <li>{@link #VIRTUAL_IN} "virtual.MSG_IN" (every received message), {@link #VIRTUAL_OUT}
 * "virtual.MSG_OUT" (every sent message), {@link #VIRTUAL_ALL} "virtual.ALL" (where a search
 * looks), {@link #VIRTUAL_RECEIPTS} "virtual.RECEIPTS" (the receipts of the certified mail).</li>
 * </ul>
 * <b>Server error codes</b> (the "error" of an answer whose "result" is false):
 * {@link #onRelationshipValidationResult} "0001" session not valid, {@link #onMessageChannelReady}
 * "0002" session expired (both lead to a new sign-in), {@link #extraCallbackWithResult} "0200" no
 * such message, {@link #ICustomTabsCallback} "0201" no such folder, {@link #extraCallback} "0202"
 * message moved or deleted meanwhile (the three last make the cached list of the folder stale).
 */
public class getFragment {

    // ------------------------------------------------------------------ server error codes

    /** Session not valid: the app signs in again. */
    public static String onRelationshipValidationResult = "0001";
    /** Session expired: the app signs in again. */
    public static String onMessageChannelReady = "0002";
    /** No such message. */
    public static String extraCallbackWithResult = "0200";
    /** No such folder. */
    public static String ICustomTabsCallback = "0201";
    /** The message was moved or deleted meanwhile. */
    public static String extraCallback = "0202";

    /**
     * Set to false by the screens when the list they show is left or reset (inbox refresh, end of
     * a selection); it is not read elsewhere.
     */
    public static boolean ICustomTabsCallback$Stub = false;

    // ------------------------------------------------------------------ folder paths

    public static final String INBOX = "INBOX";
    public static final String SENT = "INBOX.Inviata";
    public static final String DRAFTS = "INBOX.Bozze";
    public static final String TRASH = "INBOX.Cestino";
    public static final String SPAM = "INBOX.Spam";
    public static final String VIRTUAL_PREFIX = "virtual.";
    public static final String VIRTUAL_IN = "virtual.MSG_IN";
    public static final String VIRTUAL_OUT = "virtual.MSG_OUT";
    public static final String VIRTUAL_ALL = "virtual.ALL";
    public static final String VIRTUAL_RECEIPTS = "virtual.RECEIPTS";

    /** Inbox. */
    public static String onPostMessage(Context context) {
        return INBOX;
    }

    /** Sent messages (a prefix: its subfolders count as sent too). */
    public static String ICustomTabsCallback$Default(Context context) {
        return SENT;
    }

    /** The virtual folder of every sent message. */
    public static String onRelationshipValidationResult(Context context) {
        return VIRTUAL_OUT;
    }

    /** Drafts. */
    public static String extraCallback(Context context) {
        return DRAFTS;
    }

    /** Drafts, as the folder lists look it up (the same folder as {@link #extraCallback(Context)}). */
    public static String onTransact(Context context) {
        return DRAFTS;
    }

    /** Trash: deleting from it is final, so it is confirmed first. */
    public static String ICustomTabsCallback(Context context) {
        return TRASH;
    }

    /** Spam. */
    public static String setDefaultImpl(Context context) {
        return SPAM;
    }

    /** The virtual folder of every received message. */
    public static String ICustomTabsCallback$Stub(Context context) {
        return VIRTUAL_IN;
    }

    /** Where a search looks, and the folder of the messages a search found. */
    public static String getDefaultImpl(Context context) {
        return VIRTUAL_ALL;
    }

    /** The folder of the receipts, the default of a message that names none. */
    public static String asInterface(Context context) {
        return VIRTUAL_RECEIPTS;
    }

    /**
     * Real folders followed by the virtual ones, in one array (the folder tree of the server's
     * answer). Null when there are no real folders.
     */
    public static JSONArray extraCallback(JSONArray folders, JSONArray virtualFolders, Context context) {
        if (folders == null) {
            return null;
        }
        JSONArray merged = new JSONArray();
        try {
            for (int i = 0; i < folders.length(); i++) {
                merged.put(folders.get(i));
            }
            if (virtualFolders != null) {
                for (int i = 0; i < virtualFolders.length(); i++) {
                    merged.put(virtualFolders.get(i));
                }
            }
        } catch (JSONException e) {
            isChimera.extraCallbackWithResult.onNavigationEvent("getFragment", "extraCallback(folders): " + isChimera.extraCallbackWithResult.onNavigationEvent(e), context);
            return null;
        }
        return merged;
    }

    // ------------------------------------------------------------------ user-choice store

    private static SharedPreferences choices(Context context) {
        return context.getSharedPreferences(context.getString(R.string.pref_name_scelta_utente), Context.MODE_PRIVATE);
    }

    /**
     * The choice stored under the key (privacy, clearCache, mostraAttivaSicurezzaDispositivo,
     * fatturaHtml, ShowMessageWebview, ...), as text, or null.
     *
     * @throws SecurityException when the store can't be read: the callers then reset the app
     *                           (ResetAppActivity deletes this file).
     */
    public static String ICustomTabsCallback(Context context, String key) throws SecurityException {
        try {
            Object value = choices(context).getAll().get(key);
            return value == null ? null : String.valueOf(value);
        } catch (SecurityException e) {
            throw e;
        } catch (RuntimeException e) {
            throw new SecurityException("store not readable: " + key, e);
        }
    }

    /** Stores a choice as text; null removes it. */
    public static void extraCallback(Context context, String key, String value) {
        SharedPreferences.Editor editor = choices(context).edit();
        if (value == null) {
            editor.remove(key);
        } else {
            editor.putString(key, value);
        }
        editor.apply();
    }

    /** Stores a choice as the text "true" or "false". */
    public static void extraCallback(Context context, String key, boolean value) {
        extraCallback(context, key, String.valueOf(value));
    }

    // ------------------------------------------------------------------ account

    /** The label of an account in the screens: its address. */
    public static String extraCallbackWithResult(Context context, String username) {
        return username == null ? "" : username.trim();
    }

    /**
     * Applies the quota in the server's answer (GET_QUOTA, code 33) to the account and to its
     * stored copy: "quotax100" (share used) and "maildir_size" (size of the mailbox), read in
     * "values" or at the top level.
     */
    public static void extraCallbackWithResult(Account account, JSONObject response) {
        if (account == null || response == null) {
            return;
        }
        JSONObject values = response.optJSONObject("values");
        if (values == null) {
            values = response;
        }
        Context context = ArubaPECMobileApplication.getContext();
        Account stored = context == null ? null : IStatusCallback$Stub$zaa.ICustomTabsCallback$Default(context).get(account.getUsername());
        for (Account copy : new Account[] {account, stored}) {
            if (copy != null && values.has("quotax100")) {
                copy.setQuotax100(values.optString("quotax100"));
            }
            if (copy != null && values.has("maildir_size")) {
                copy.setMaildirSize(values.optString("maildir_size"));
            }
        }
        if (stored != null) {
            IStatusCallback$Stub$zaa.onMessageChannelReady(context, stored);
        }
    }

    // ------------------------------------------------------------------ toasts, units, texts

    /**
     * Shows a toast with the message (duration Toast.LENGTH_SHORT or LENGTH_LONG), on the main
     * thread. The style is the one of the styled toast the app used; a plain toast shows here.
     */
    public static void extraCallbackWithResult(final Context context, final String message, final int styleRes, final int duration) {
        if (context == null || message == null) {
            return;
        }
        Runnable show = () -> Toast.makeText(context, message,
                duration == Toast.LENGTH_LONG ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            new Handler(Looper.getMainLooper()).post(show);
        }
    }

    /** Pixels to density-independent pixels: at 320 dpi, 10 px give 5 dp. */
    public static float extraCallbackWithResult(float px, Context context) {
        return px / (context.getResources().getDisplayMetrics().densityDpi / 160f);
    }

    /** The text cut to its first max characters followed by "...", when longer. */
    public static String onNavigationEvent(int max, String text) {
        if (text == null || text.length() <= max) {
            return text;
        }
        return text.substring(0, max) + "...";
    }

    /**
     * After the message at index has left a list: every position past it moves down by one.
     */
    public static void onNavigationEvent(HashMap<String, Integer> idToPosition, int index) {
        if (idToPosition == null) {
            return;
        }
        for (Map.Entry<String, Integer> entry : idToPosition.entrySet()) {
            Integer position = entry.getValue();
            if (position != null && position > index) {
                entry.setValue(position - 1);
            }
        }
    }

    /**
     * The date of a message in a list: "HH:mm" today, the weekday within the last 7 days of the
     * month, "dd MMM " in the year, "dd MMM yyyy" before.
     */
    public static String ICustomTabsCallback(Date date) {
        Calendar now = Calendar.getInstance();
        Calendar when = Calendar.getInstance();
        when.setTime(date);
        int day = when.get(Calendar.DAY_OF_MONTH);
        int month = when.get(Calendar.MONTH);
        int year = when.get(Calendar.YEAR);
        int currentDay = now.get(Calendar.DAY_OF_MONTH);
        if (year == now.get(Calendar.YEAR)) {
            if (month == now.get(Calendar.MONTH)) {
                if (day == currentDay) {
                    return new SimpleDateFormat("HH:mm", Locale.ITALY).format(date);
                } else if (day > currentDay - 7) {
                    return new SimpleDateFormat("EEEE", Locale.ITALY).format(date);
                }
            }
            return new SimpleDateFormat("dd MMM ", Locale.ITALY).format(date);
        }
        return new SimpleDateFormat("dd MMM yyyy", Locale.ITALY).format(date);
    }

    /** A size in bytes as text: "512 bytes", "1,5 KBytes", "2,0 MBytes". */
    public static String ICustomTabsCallback(long size) {
        if (size < 1024) {
            return size + " bytes";
        }
        int exp = (int) (Math.log(size) / Math.log(1024));
        String unit = "KMGTPE".charAt(exp - 1) + "Bytes";
        return String.format(Locale.ITALY, "%.1f %s", size / Math.pow(1024, exp), unit);
    }

    /** The display name of the content at the uri, or its last path segment. */
    public static String ICustomTabsCallback(ContentResolver resolver, Uri uri) {
        Cursor cursor = null;
        try {
            cursor = resolver.query(uri, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                if (index >= 0) {
                    return cursor.getString(index);
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return uri.getLastPathSegment();
    }

    /**
     * Fits a message body to the screen: each fixed width given after the attribute (width="600"
     * or width:600px) becomes 100%.
     */
    public static String ICustomTabsCallback(String body, String attribute) {
        if (body == null || attribute == null) {
            return body;
        }
        Pattern pattern = Pattern.compile(Pattern.quote(attribute) + "\\s*\\d+(\\.\\d+)?\\s*(px|pt|em)?", Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(body);
        return matcher.replaceAll(Matcher.quoteReplacement(attribute + "100%"));
    }

    /** A copy of the message (the same subclass, every field copied). */
    public static Message ICustomTabsCallback(Message message) {
        if (message == null) {
            return null;
        }
        Parcel parcel = Parcel.obtain();
        try {
            parcel.writeParcelable(message, 0);
            parcel.setDataPosition(0);
            return parcel.readParcelable(Message.class.getClassLoader());
        } finally {
            parcel.recycle();
        }
    }

    /**
     * The tag of the requests that a screen sends, by the screen's name: the name itself (the
     * request client tags each request with the simple class name of its Context).
     */
    public static String ICustomTabsCallback(String screen) {
        return screen;
    }

    /**
     * For the message pager: with an id, the position of that message in the list of the
     * operation (0 folder, 2 receipts, else search), or -1; without an id, the size of that list.
     * When the list is not there, fallback is returned.
     */
    public static int ICustomTabsCallback(Context context, int operation, String id, int fallback) {
        MessageList list = null;
        try {
            if (operation == 0) {
                list = Cache.getInstance(context).getMessageList(Folder.ICustomTabsCallback);
            } else if (operation == 2) {
                if (Receipts.folderFragment != null && Receipts.folderFragment.extraCallback() != null) {
                    list = Receipts.folderFragment.extraCallback().ICustomTabsCallback();
                }
            } else {
                if (Search.folderFragment != null && Search.folderFragment.extraCallback() != null) {
                    list = Search.folderFragment.extraCallback().ICustomTabsCallback();
                }
            }
        } catch (RuntimeException e) {
            isChimera.extraCallbackWithResult.onNavigationEvent("getFragment", "ICustomTabsCallback(list): " + isChimera.extraCallbackWithResult.onNavigationEvent(e), context);
        }
        if (list == null) {
            return fallback;
        }
        if (id == null) {
            return list.size();
        }
        return list.getPosition(id);
    }

    /** True when every selected message has been read (and there is at least one). */
    public static boolean extraCallback(ArrayList<Message> messages) {
        if (messages == null || messages.isEmpty()) {
            return false;
        }
        for (Message message : messages) {
            if (message != null && !message.isRead()) {
                return false;
            }
        }
        return true;
    }

    // ------------------------------------------------------------------ app, WebView

    /** The package of the WebView that the system uses, or null when there is none. */
    public static PackageInfo asBinder(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return WebView.getCurrentWebViewPackage();
        }
        try {
            return context.getPackageManager().getPackageInfo("com.google.android.webview", 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * The app's version. raw: "x.y.z-suffix" (the version name; "-" and the version code are added
     * when the name has no suffix), which the start screen turns into a number to tell an update;
     * otherwise the label at the foot of the menu, "Versione x.y.z".
     */
    public static String extraCallback(Context context, boolean raw) {
        String name = "0";
        long code = 0;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if (info.versionName != null) {
                name = info.versionName;
            }
            code = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? info.getLongVersionCode() : info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            isChimera.extraCallbackWithResult.onNavigationEvent("getFragment", "extraCallback(version): " + isChimera.extraCallbackWithResult.onNavigationEvent(e), context);
        }
        if (raw) {
            return name.contains("-") ? name : name + "-" + code;
        }
        int dash = name.indexOf('-');
        return context.getString(R.string.core_version_label, dash >= 0 ? name.substring(0, dash) : name);
    }

    /**
     * Leaves the app: every screen of its task is closed.
     */
    public static void onNavigationEvent(Context context) {
        if (context instanceof Activity) {
            ((Activity) context).finishAffinity();
            return;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            for (ActivityManager.AppTask task : am.getAppTasks()) {
                task.finishAndRemoveTask();
            }
        }
    }

    // ------------------------------------------------------------------ new-mail notification

    /**
     * Posts the notification of a new message (or receipt) for the account cid. A tap opens the
     * message through the start screen (extras cid, msg-id, notifyId, currentOperation 0); a
     * message also gets the actions Reply (currentOperation 3) and Forward (4).
     */
    public static void onNavigationEvent(Context context, String id, String cid, String subject, String title, String body, boolean receipt) {
        getListenerKey.onMessageChannelReady(context);
        int notifyId = ((cid == null ? "" : cid) + "/" + (id == null ? "" : id)).hashCode();

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, getListenerKey.CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_stat_pec_mail)
                .setContentTitle(title)
                .setContentText(subject)
                .setCategory(NotificationCompat.CATEGORY_EMAIL)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setAutoCancel(true)
                .setContentIntent(openIntent(context, id, cid, notifyId, 0));
        if (body != null && body.length() > 0) {
            builder.setStyle(new NotificationCompat.BigTextStyle().bigText(body + "\n" + (subject == null ? "" : subject)));
        }
        if (!receipt) {
            builder.addAction(0, context.getString(R.string.core_notification_reply), openIntent(context, id, cid, notifyId, 3));
            builder.addAction(0, context.getString(R.string.core_notification_forward), openIntent(context, id, cid, notifyId, 4));
        }
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) {
            nm.notify(notifyId, builder.build());
        }
    }

    private static PendingIntent openIntent(Context context, String id, String cid, int notifyId, int operation) {
        Intent intent = new Intent(context, SplashActivity.class);
        intent.putExtra("cid", cid);
        intent.putExtra("msg-id", id);
        intent.putExtra("notifyId", notifyId);
        intent.putExtra("currentOperation", operation);
        intent.putExtra("fromNotification", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return PendingIntent.getActivity(context, notifyId * 5 + operation, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
