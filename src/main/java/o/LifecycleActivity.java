package o;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.util.Log;
import android.view.View;
import android.webkit.MimeTypeMap;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import it.aruba.pec.mobile.ArubaPECMobileApplication;
import it.aruba.pec.mobile.R;
import it.aruba.pec.mobile.activity.ChangePassword;
import it.aruba.pec.mobile.activity.browser.BrowserPga;
import it.aruba.pec.mobile.entity.Account;
import it.aruba.pec.mobile.entity.Attachment;
import it.aruba.pec.mobile.entity.EsitoContattiSicurezza;
import it.aruba.pec.mobile.https.retrofit.response.BlackListExtensions;
import it.aruba.pec.mobile.https.retrofit.response.DataInfoResponse;
import it.aruba.pec.mobile.https.retrofit.response.DataNotificationCenterResponse;
import it.aruba.pec.mobile.https.retrofit.response.Extension;
import it.aruba.pec.mobile.https.retrofit.response.InfoResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * The app's shared helpers ("KotlinUtilities"): the news of the notification center and the page
 * shown, the pending answer of the 2FA-contacts check, the device-security gate of the screens,
 * the account list in the drawer, the secure pages opened with the user's token, the answer of the
 * info call at login and the checks on the attachments of a new message. One instance:
 * {@link #onMessageChannelReady}.
 */
public final class LifecycleActivity {

    public static final LifecycleActivity onMessageChannelReady = new LifecycleActivity();

    private static final String TAG = "KotlinUtilities";

    /**
     * Size allowed for a message times its recipients: a certified mail goes to each recipient, so
     * the attachments count once per recipient.
     */
    static final long MAX_MESSAGE_SIZE = 100L * 1024L * 1024L;

    private ArrayList<DataNotificationCenterResponse> news;
    private int newsPage;
    private EsitoContattiSicurezza esito;

    private LifecycleActivity() {
    }

    /* ------------------------------- news (notification center) ------------------------------- */

    public ArrayList<DataNotificationCenterResponse> ICustomTabsCallback() {
        return news;
    }

    public void onNavigationEvent(ArrayList<DataNotificationCenterResponse> news) {
        this.news = news;
    }

    /**
     * The news page shown in the news dialog.
     */
    public int onNavigationEvent() {
        return newsPage;
    }

    public void onNavigationEvent(int page) {
        this.newsPage = page;
    }

    /* ---------------------------------- 2FA contacts answer ---------------------------------- */

    /**
     * The answer of the 2FA-contacts check still to be shown, or null.
     */
    public EsitoContattiSicurezza extraCallbackWithResult() {
        return esito;
    }

    public void ICustomTabsCallback(EsitoContattiSicurezza esito) {
        this.esito = esito;
    }

    /* ------------------------------------- security gate ------------------------------------- */

    /**
     * Whether the screen may show its content. It may not while the device protection asked for
     * by the user ("securityEnabled", with a secure lock on the device) has not been passed: a
     * prompt is showing, or it was canceled. The caller shows content only on true.
     *
     * @throws IllegalStateException when the state of the device lock can't be read
     */
    public boolean extraCallback(Activity activity, View content) {
        KeyguardManager keyguardManager = (KeyguardManager) activity.getSystemService(Context.KEYGUARD_SERVICE);
        if (keyguardManager == null) {
            throw new IllegalStateException("KeyguardManager not available");
        }
        boolean securityEnabled = isChimera.extraCallbackWithResult.extraCallbackWithResult("securityEnabled");
        if (!securityEnabled || !keyguardManager.isDeviceSecure()) {
            return true;
        }
        String result = isChimera.extraCallbackWithResult.ICustomTabsCallback("RESULT");
        boolean showingSecurity = isChimera.extraCallbackWithResult.extraCallbackWithResult("showingSecurity");
        boolean canceled = isChimera.extraCallbackWithResult.extraCallbackWithResult("it.aruba.intent.security.canceled");
        boolean ok = !showingSecurity && !canceled && (result == null || !result.contains("RESULT_CANCELED"));
        isChimera.extraCallbackWithResult.ICustomTabsCallback(TAG, "securityCheck(): " + ok, activity);
        return ok;
    }

    /* --------------------------------------- account list --------------------------------------- */

    /**
     * Shows the list of the accounts in containerId (in the drawer header, below a header of
     * headerHeight pixels), under tag; nothing happens when it is already shown.
     */
    public void onMessageChannelReady(FragmentActivity activity, int headerHeight, int containerId, String tag) {
        if (activity.getSupportFragmentManager().findFragmentByTag(tag) != null) {
            return;
        }
        getGooglePlayServicesAvailabilityRecoveryIntent accountList = new getGooglePlayServicesAvailabilityRecoveryIntent();
        Bundle args = new Bundle();
        args.putBoolean("attivaIconaCestino", false);
        args.putInt("headerHeight", headerHeight);
        accountList.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
                .replace(containerId, accountList, tag)
                .commitAllowingStateLoss();
    }

    /* -------------------------------------- secure pages -------------------------------------- */

    /**
     * Opens the page redirectPath of the provider's site at uri, signed in with the user's token
     * (posted by BrowserPga).
     */
    public void onNavigationEvent(Context context, String redirectPath, String token, String uri) {
        Intent intent = new Intent(context, BrowserPga.class);
        intent.putExtra("uri", uri);
        intent.putExtra("accessToken", token);
        intent.putExtra("redirectPath", redirectPath);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /* ------------------------------------- info at login ------------------------------------- */

    /**
     * Handles the answer of the info call made at login. An expired password, or one the user
     * must change, opens ChangePassword and returns true (the caller stops). A password about to
     * expire shows a notice and marks canceled[0]: the caller waits, and the notice either opens
     * ChangePassword or goes on through listener's ICustomTabsCallback (the same path as a failed
     * info call). Otherwise false.
     */
    public boolean onNavigationEvent(Activity activity, onTrimMemory listener, Object response, setResult[] canceled, Account account) {
        if (!(response instanceof InfoResponse) || ((InfoResponse) response).getData() == null) {
            return false;
        }
        DataInfoResponse data = ((InfoResponse) response).getData();
        isChimera.extraCallbackWithResult.ICustomTabsCallback(TAG, "info(): " + (account != null ? account.getUsername() : null) + " " + data, activity);

        if (data.getExpiredPassword() || data.getChangePassword()) {
            Intent intent = new Intent(activity, ChangePassword.class);
            intent.putExtra("fromSplash", true);
            intent.putExtra("scadenzaPassword", data.getExpiredPassword());
            activity.startActivity(intent);
            activity.finish();
            return true;
        }

        if (data.getAlertChangePassword() && data.getShowAlertChangePassword()) {
            canceled[0] = new setResult();
            String date = data.getExpireDatePassword() != null ? data.getExpireDatePassword() : data.getAlertDateChangePassword();
            String message = date != null
                    ? activity.getString(R.string.info_password_in_scadenza_data, date)
                    : activity.getString(R.string.info_password_in_scadenza);
            // The info answer comes on the network thread: the notice is shown on the main one.
            activity.runOnUiThread(() -> new AlertDialog.Builder(activity)
                    .setTitle(R.string.info_password_in_scadenza_titolo)
                    .setMessage(message)
                    .setCancelable(false)
                    .setPositiveButton(R.string.info_password_cambia, (dialog, which) -> {
                        dialog.dismiss();
                        Intent intent = new Intent(activity, ChangePassword.class);
                        intent.putExtra("popup", true);
                        listener.ICustomTabsCallback(response);
                        activity.startActivity(intent);
                    })
                    .setNegativeButton(R.string.info_password_dopo, (dialog, which) -> {
                        dialog.dismiss();
                        listener.ICustomTabsCallback(response);
                    })
                    .show());
            return false;
        }
        return false;
    }

    /* ------------------------------------- new password ------------------------------------- */

    /**
     * True when password has characters outside the allowed ones: disallowedCharsRegex matches the
     * characters that are not allowed.
     */
    public boolean extraCallbackWithResult(String password, String disallowedCharsRegex) {
        return password != null && Pattern.compile(disallowedCharsRegex).matcher(password).find();
    }

    /* -------------------------------- attachments of a message -------------------------------- */

    /**
     * Whether the attachments (plus attachment, when not null) fit the size allowed for a message
     * sent to nRecipients recipients.
     */
    public boolean onNavigationEvent(Attachment attachment, ArrayList<Attachment> attachments, int nRecipients) {
        long total = 0;
        if (attachments != null) {
            for (Attachment a : attachments) {
                total += Math.max(a.getSize(), 0);
            }
        }
        if (attachment != null) {
            total += Math.max(attachment.getSize(), 0);
        }
        return total * Math.max(nRecipients, 1) <= MAX_MESSAGE_SIZE;
    }

    /**
     * Tells the user that the attachments are too big for nRecipients recipients.
     */
    public void ICustomTabsCallback(int nRecipients, Activity activity) {
        if (!IStatusCallback$Stub$zaa.ICustomTabsCallback$Stub(activity)) {
            return;
        }
        long maxMb = MAX_MESSAGE_SIZE / (1024L * 1024L);
        String message = nRecipients > 1
                ? activity.getString(R.string.allegati_troppo_grandi_destinatari, maxMb, nRecipients)
                : activity.getString(R.string.allegati_troppo_grandi, maxMb);
        new AlertDialog.Builder(activity)
                .setTitle(R.string.allegati_troppo_grandi_titolo)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /**
     * The extension of the picked file (blackList.getUrlFile()) when the server's blacklist holds
     * it (by extension or by MIME type), otherwise null: the file may be attached.
     */
    public String extraCallbackWithResult(BlackListExtensions blackList) {
        List<Extension> extensions = blackList.getValuesBlackList() != null && blackList.getValuesBlackList().getList() != null
                ? blackList.getValuesBlackList().getList() : blackList.getList();
        Uri uri = blackList.getUrlFile();
        if (extensions == null || extensions.isEmpty() || uri == null) {
            return null;
        }
        Context context = ArubaPECMobileApplication.getContext();
        String name = displayName(context, uri);
        String fileExtension = null;
        if (name != null && name.lastIndexOf('.') >= 0) {
            fileExtension = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        }
        String mimeType = context != null ? context.getContentResolver().getType(uri) : null;
        if (mimeType == null && fileExtension != null) {
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension);
        }
        for (Extension extension : extensions) {
            String blocked = extension.getExtension();
            if (blocked != null && fileExtension != null && fileExtension.equalsIgnoreCase(blocked.startsWith(".") ? blocked.substring(1) : blocked)) {
                return fileExtension;
            }
            if (extension.getMimetype() != null && mimeType != null && extension.getMimetype().equalsIgnoreCase(mimeType)) {
                return fileExtension != null ? fileExtension : mimeType;
            }
        }
        return null;
    }

    private static String displayName(Context context, Uri uri) {
        if (context != null && ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            try (Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0)) {
                    return cursor.getString(0);
                }
            } catch (RuntimeException e) {
                Log.w(TAG, "displayName(): " + e.getMessage());
            }
        }
        return uri.getLastPathSegment();
    }
}
