package o;

import it.aruba.pec.mobile.R;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Base64;
import android.util.Log;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

import it.aruba.pec.mobile.entity.Attachment;

/**
 * Attachment file helpers: the attachments folder, copies, opening a file with another app and the
 * allow-list of attachment types (the newer form of utils/FileSystemUtils).
 */
public final class AttachmentFiles {

    private static final String TAG = "FileHelper";

    /**
     * Path segment of the attachments folder, between the storage root and the file name.
     */
    public static String ICustomTabsCallback = "/MailboxApp/attachments/";

    private AttachmentFiles() {
    }

    /**
     * The attachments folder: under the app-specific external folder from API 29, under the shared
     * external storage root before.
     */
    private static File attachmentsDir(Context context) {
        if (Build.VERSION.SDK_INT >= 29) {
            return new File(context.getExternalFilesDir(null) + ICustomTabsCallback);
        }
        return new File(Environment.getExternalStorageDirectory() + ICustomTabsCallback);
    }

    /**
     * Deletes the files of the attachments folder; the folder itself is kept.
     */
    public static void ICustomTabsCallback(Context context) {
        File dir = attachmentsDir(context);
        String[] children = dir.list();
        if (children != null) {
            for (String child : children) {
                new File(dir, child).delete();
            }
        }
    }

    /**
     * Creates the attachments folder when it does not exist.
     */
    public static void onNavigationEvent(Context context) {
        File dir = attachmentsDir(context);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    /**
     * Opens a file (through the app's FileProvider) with the app that handles its type; without one
     * a toast says so.
     */
    public static void extraCallbackWithResult(Context context, File file) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file), getMimeType(file.getName()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "no app opens " + file.getName());
            getFragment.extraCallbackWithResult(context, context.getString(R.string.no_app_to_open, file.getName()), R.style.ToastStyleError, 1);
        }
    }

    /**
     * Opens a content or web URI with the app that handles the type of the given name.
     */
    public static void extraCallbackWithResult(Context context, Uri uri, String name) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            String mimeType = getMimeType(name);
            if (mimeType != null) {
                intent.setDataAndType(uri, mimeType);
            } else {
                intent.setData(uri);
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "no app opens " + uri);
            getFragment.extraCallbackWithResult(context, context.getString(R.string.no_app_to_open, name), R.style.ToastStyleError, 1);
        }
    }

    /**
     * Copies a stream to a file in 1 KB chunks. The caller still owns and closes the stream.
     */
    public static void extraCallbackWithResult(InputStream in, String path) throws IOException {
        File parent = new File(path).getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(path)) {
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
        }
    }

    /**
     * An attachment to be sent from a local file. Files below 5,000,000 bytes carry their content in
     * Base64; the URI, when given, is kept for opening it again.
     */
    public static Attachment onNavigationEvent(Context context, String path, Uri uri) {
        File file = new File(path);
        int size = (int) file.length();
        String base64 = null;
        if (size < 5000000) {
            byte[] bytes = readFileBytes(file, size);
            if (bytes != null) {
                base64 = Base64.encodeToString(bytes, Base64.DEFAULT);
            }
        }
        String name = file.getName();
        Attachment attachment = new Attachment(Attachment.Type.TOBESENT, getMimeType(name), name, size, "-1", base64, file.getAbsolutePath());
        if (uri != null) {
            attachment.setUri(uri.toString());
        }
        return attachment;
    }

    /**
     * Allow-list of the attachment types that may be opened: an unknown type is refused.
     */
    public static boolean onMessageChannelReady(String name) {
        String mimeType = getMimeType(name);
        if (mimeType == null) {
            return false;
        }
        Log.d(TAG, "verifyAttachment(" + name + "): mimeType: " + mimeType);
        if (mimeType.contains("vnd.android") || mimeType.contentEquals("script") || mimeType.contentEquals("java-archive")) {
            return false;
        }
        switch (mimeType) {
            case "application/pdf":
            case "application/msword":
            case "application/vnd.openxmlformats-officedocument.wordprocessingml.document":
            case "application/vnd.ms-excel":
            case "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet":
            case "application/vnd.ms-powerpoint":
            case "application/vnd.openxmlformats-officedocument.presentationml.presentation":
            case "application/vnd.openxmlformats-officedocument.presentationml.slideshow":
            case "application/zip":
            case "image/jpeg":
            case "image/png":
            case "image/gif":
            case "text/html":
            case "text/plain":
            case "application/rtf":
            case "text/csv":
            case "text/rtf":
            case "text/comma-separated-values":
            case "video/avi":
            case "application/vnd.oasis.opendocument.text":
            case "application/x-pkcs12":
            case "application/rar":
            case "application/x-7z-compressed":
            case "audio/mpeg3":
            case "video/mpeg":
            case "application/pkcs10":
            case "application/pkcs-12":
            case "application/x-pkcs7-signature":
            case "application/pkcs7-mime":
            case "application/json":
                return true;
            default:
                return false;
        }
    }

    /**
     * Deletes everything under a folder (the folder is kept) and returns the bytes freed.
     */
    public static long extraCallback(File dir) {
        long freed = 0L;
        File[] children = dir != null ? dir.listFiles() : null;
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    freed += extraCallback(child);
                    child.delete();
                } else {
                    long length = child.length();
                    if (child.delete()) {
                        freed += length;
                    }
                }
            }
        }
        return freed;
    }

    /**
     * Writes the two styles of an invoice answer (values "html", and "html_aruba" when the server
     * sends it) to the files that the invoice screen shows: html.html and html_aruba.html.
     */
    public static void writeInvoiceHtml(Context context, JSONObject values) {
        String html = values.optString("html");
        writeText(new File(context.getFilesDir(), "html.html"), html);
        writeText(new File(context.getFilesDir(), "html_aruba.html"), values.optString("html_aruba", html));
    }

    private static void writeText(File file, String text) {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            Log.w(TAG, "writeText(" + file.getName() + "): " + e);
        }
    }

    /**
     * The MIME type of a URL or file name from its extension; "text/html" when unknown.
     */
    public static String guessMimeType(String url) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        String mimeType = extension != null ? MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase()) : null;
        return mimeType != null ? mimeType : "text/html";
    }

    private static String getMimeType(String fileName) {
        if (fileName == null) {
            return null;
        }
        String extension = fileName.substring(fileName.lastIndexOf('.') + 1);
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
        if (mimeType == null) {
            switch (extension) {
                case "p7m":
                    mimeType = "application/pkcs7-mime";
                    break;
                case "p7s":
                    mimeType = "application/x-pkcs7-signature";
                    break;
                default:
                    break;
            }
        }
        return mimeType;
    }

    private static byte[] readFileBytes(File file, int size) {
        byte[] bytes = new byte[size];
        try (BufferedInputStream in = new BufferedInputStream(new FileInputStream(file))) {
            int off = 0;
            while (off < size) {
                int n = in.read(bytes, off, size - off);
                if (n < 0) {
                    break;
                }
                off += n;
            }
            return bytes;
        } catch (IOException e) {
            Log.w(TAG, "readFileBytes: " + e);
            return null;
        }
    }
}
