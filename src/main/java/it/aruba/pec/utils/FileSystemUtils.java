/*
 * Builds outgoing attachments from content URIs or file paths, manages the attachments folder on
 * external storage, opens files in other apps, and decides by MIME type whether a file may be
 * attached. getMimeType is the shared step: createAttachmentFromPath, openFile and
 * verifyAttachment2 all turn a file name's extension into a type through it. URI content goes to a
 * tmp file inside the attachments folder. createAttachmentsDirectory creates that folder and
 * clearAttachmentsDirectory empties it.
 */
package it.aruba.pec.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.OpenableColumns;
import android.util.Base64;
import android.util.Log;
import android.webkit.MimeTypeMap;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.a.a.a_2;

import it.aruba.pec.mobile.attachment.Attachment;
import it.aruba.pec.mobile.attachment.AttachmentType;
import it.aruba.pec.mobile.ErrorDialogs;

public class FileSystemUtils {


    /**
     * The display name comes from the provider's OpenableColumns row and the MIME type from the
     * content resolver. The size is the tmp file's length after a_2.a runs. The attachment carries
     * the tmp path and no base64 payload.
     */
    public static Attachment createAttachmentFromUri(Context context, Uri uri) throws IOException {

        InputStream inStream = context.getContentResolver().openInputStream(uri);
        final File path = new File("/ArubaMobilePEC/attachments/");
        // Every call uses this same tmp path, so all URI attachments share one file location.
        File file = new File(Environment.getExternalStorageDirectory() + path.getAbsolutePath() + "/tmp");
        Cursor mCursor = context.getContentResolver().query(uri, null, null, null, null);
        int indexedname = mCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
        mCursor.moveToFirst();
        String filename = mCursor.getString(indexedname);
        mCursor.close();

        String mime = context.getContentResolver().getType(uri);


        a_2.a(inStream, file);
        int size = (int) file.length();


        return new Attachment(AttachmentType.TOBESENT, mime, filename, size, "-1", null, file.getAbsolutePath());
    }

    /**
     * Files under 5,000,000 bytes are read whole and base64-encoded into the attachment. Larger
     * files, or ones that fail to read, get a null payload but still carry name, type, size and
     * path. A missing file has length 0, so it passes the size check, and readFileBytes then
     * returns null.
     */
    public static Attachment createAttachmentFromPath(Context context, String path) {
        String base64string = null;
        File file = new File(path);
        int size = (int) file.length();
        if(size < 5000000) { // max allegato
            Log.d("FileSystemUtils", "file: " + file.getAbsolutePath());
            byte[] filebytes = readFileBytes(file, size);
            if (filebytes != null) {
                base64string = Base64.encodeToString(filebytes, Base64.DEFAULT);
            }
        }

        String filename = file.getName();
        return new Attachment(AttachmentType.TOBESENT, getMimeType(context, filename), filename, size, "-1", base64string, file.getAbsolutePath());
    }

    /**
     * mkdirs creates the whole folder chain, so this also works when neither folder exists yet;
     * its boolean result is not checked.
     */
    public static void createAttachmentsDirectory() {
        final File path = new File("/ArubaMobilePEC/attachments/");
        File file = new File(Environment.getExternalStorageDirectory() + path.getAbsolutePath());
        if(!file.exists()) {
            file.mkdirs();
        }
    }

    /**
     * When no installed app handles the file's type, an error dialog is shown instead of the
     * exception reaching the caller.
     */
    public static void openFile(Context context, File file) {
        try {
            Intent i = new Intent();
            i.setAction(Intent.ACTION_VIEW);
            i.setDataAndType(Uri.fromFile(file), getMimeType(context, file.getName()));
            context.startActivity(i);
        } catch (ActivityNotFoundException e) {
            ErrorDialogs.showErrorDialog(context, "Nessuna Applicazione trovata", "Nessuna applicazione installata per aprire questo tipo di file");
        }
    }

    /**
     * Copies in 1024-byte chunks until read returns -1. The output is closed in finally even on
     * failure; the input stream is left for the caller to close.
     */
    public static void copyStreamToFile(InputStream in, String path) throws IOException {
        FileOutputStream out = new FileOutputStream(path);
        try {
            byte[] buf = new byte[1024];
            int len;
            while((len=in.read(buf))!=-1){
                out.write(buf, 0, len);
            }
        } finally {
            out.close();
        }
    }

    /**
     * Reads up to filesize bytes with a single read call into a buffer of that size, and returns
     * null on any I/O error.
     */
    public static byte[] readFileBytes(File file, int filesize) {
        byte[] bytes = new byte[filesize];
        BufferedInputStream buf;
        try {
            buf = new BufferedInputStream(new FileInputStream(file));
            buf.read(bytes, 0, bytes.length);
            buf.close();
            return bytes;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getMimeType(Context context, String fileName) {
        String mimeType = null;
        // The extension is everything after the last dot. A name with no dot gives lastIndexOf -1,
        // so the whole name is used; for example "README" is looked up as "readme".
        String fileExtension = fileName.substring(fileName.lastIndexOf('.') + 1);

        if(fileExtension != null) {
            MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();


            mimeType = mimeTypeMap.getMimeTypeFromExtension(fileExtension.toLowerCase());

            // Fallback for p7m and p7s when the platform map has no entry; it matches the
            // original, not lower-cased, extension.
            if(mimeType==null) {

                switch (fileExtension) {
                    case "p7m":
                        mimeType = "application/x-pkcs7-mime";
                        break;
                    case "p7s":
                        mimeType = "application/pkcs7-signature";
                        break;
                }
            }
        }
        return mimeType;
    }

    /**
     * Deletes only the direct children of the attachments folder; File.delete leaves any non-empty
     * subfolder in place.
     */
    public static void clearAttachmentsDirectory() {
        final File path = new File("/ArubaMobilePEC/attachments/");
        File file = new File(Environment.getExternalStorageDirectory() + path.getAbsolutePath());
        if(file.exists()) {
            String[] children = file.list();
            if(children != null ) {
                for (int i = 0; i < children.length; i++)
                    new File(file, children[i]).delete();
            }
        }
    }

    /**
     * Returns true only when the extension maps to a type in the allowed list. Unknown extensions,
     * types containing "vnd.android" and any other type return false. For example "scan.PDF" is
     * looked up in lower case, maps to application/pdf and passes.
     */
    public static boolean verifyAttachment2(Context context, String name) {

        String mimeType = getMimeType(context, name);

        if (mimeType != null) {
            Log.d("FileSystemUtils", "verifyAttachment(" + name + "): mimeType: " + mimeType);
        } else {
            return false; //formato file sconosciuto = non valido
        }

        if(mimeType.contains("vnd.android") || mimeType.contentEquals("script")|| mimeType.contentEquals("java-archive")) {
            return false;
        }

        switch(mimeType) {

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
            case "application/pkcs7-signature":
            case "application/pkcs7-mime":
            case "application/x-pkcs7-mime":
            case "application/json":
                return true;
            case "application/x-msi":
                return false;
            default:
                return false;
        }
    }
}
