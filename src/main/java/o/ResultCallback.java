package o;

import android.app.Activity;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.view.View;

import it.aruba.pec.mobile.R;
import it.aruba.pec.mobile.activity.SendMessage;
import it.aruba.pec.mobile.entity.Attachment;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Copies a picked URI that has no readable path to a temporary file of the attachments folder, off
 * the UI thread, and then adds it to SendMessage's attachment list when the size limit allows it
 * (otherwise the too-large dialog is shown). The caller shows R.id.progressBar first; it is hidden
 * here when the copy ends.
 */
public final class ResultCallback {

    public static final ResultCallback onMessageChannelReady = new ResultCallback();

    private static final String TAG = "AttachmentCopy";

    private ResultCallback() {
    }

    public void onMessageChannelReady(Activity activity, ArrayList<Attachment> attachments, int recipients, Uri uri) {
        new Thread(() -> {
            Attachment attachment = null;
            try {
                String name = getFragment.ICustomTabsCallback(activity.getContentResolver(), uri);
                if (name == null || name.length() == 0) {
                    name = uri.getLastPathSegment();
                }
                name = new File(name.replace('\\', '/')).getName();
                String tempPath;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    tempPath = activity.getExternalFilesDir(null) + AttachmentFiles.ICustomTabsCallback + name;
                } else {
                    tempPath = Environment.getExternalStorageDirectory() + AttachmentFiles.ICustomTabsCallback + name;
                }
                AttachmentFiles.onNavigationEvent(activity);
                try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
                    if (in == null) {
                        throw new IllegalStateException("no stream for " + uri);
                    }
                    AttachmentFiles.extraCallbackWithResult(in, tempPath);
                }
                attachment = AttachmentFiles.onNavigationEvent(activity, tempPath, uri);
            } catch (Exception e) {
                ListenerHolder$ListenerKey.onMessageChannelReady(e);
                isChimera.extraCallbackWithResult.onNavigationEvent(TAG, "copy(" + uri + "): " + isChimera.extraCallbackWithResult.onNavigationEvent(e), activity);
            }
            final Attachment result = attachment;
            activity.runOnUiThread(() -> {
                View progressBar = activity.findViewById(R.id.progressBar);
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
                if (!IStatusCallback$Stub$zaa.ICustomTabsCallback$Stub(activity)) {
                    return;
                }
                if (result == null) {
                    getFragment.extraCallbackWithResult(activity, activity.getString(R.string.impossibile_collegare_allegato), R.style.ToastStyleError, 0);
                } else if (LifecycleActivity.onMessageChannelReady.onNavigationEvent(result, attachments, recipients)) {
                    attachments.add(result);
                    if (activity instanceof SendMessage) {
                        ((SendMessage) activity).insertAttachmentView(attachments.size() - 1);
                    }
                } else {
                    LifecycleActivity.onMessageChannelReady.ICustomTabsCallback(recipients, activity);
                }
            });
        }).start();
    }
}
