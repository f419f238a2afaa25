package o;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * File-picker helpers of SendMessage: the intent that lets the user pick any openable file, and
 * the local path of a picked URI when the file can be read in place.
 */
public final class buildCollectionSerializer {

    private buildCollectionSerializer() {
    }

    /** The picker intent: any type of file that can be opened as a stream, one at a time. */
    public static Intent onMessageChannelReady() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
        return intent;
    }

    /**
     * The path of the file behind the URI: the path of a file:// URI, or the MediaStore data column
     * of a content:// URI when it names a file that can be read. Returns null otherwise, and the
     * caller then copies the content to a temporary file.
     */
    public static String onNavigationEvent(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            return uri.getPath();
        }
        if (!ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            return null;
        }
        String path = null;
        String[] projection = {MediaStore.MediaColumns.DATA};
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(projection[0]);
                if (index >= 0) {
                    path = cursor.getString(index);
                }
            }
        } catch (RuntimeException e) {
            isChimera.extraCallbackWithResult.onNavigationEvent("FilePicker", "getPath(): " + e, context);
        }
        if (path != null && path.length() > 0 && new File(path).canRead()) {
            return path;
        }
        return null;
    }
}
