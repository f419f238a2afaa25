package o;

import android.net.Uri;

/**
 * "ErrorBlacklist": the answer of the extension-blacklist request when it failed (an error code
 * from the server, or no answer at all). It keeps the URI of the file being attached, so that
 * SendMessage can still attach it or send the user back to the login on a session error.
 */
public class getResult {

    private final String error;
    private final String errorMsg;
    private final Uri urlFile;

    public getResult(String error, String errorMsg, Uri urlFile) {
        this.error = error;
        this.errorMsg = errorMsg;
        this.urlFile = urlFile;
    }

    /** The server's error code ("error"), or null. */
    public String extraCallbackWithResult() {
        return error;
    }

    /** The server's error text ("error-msg"), or null. */
    public String onNavigationEvent() {
        return errorMsg;
    }

    /** The URI of the file the user picked. */
    public Uri ICustomTabsCallback() {
        return urlFile;
    }

    @Override
    public String toString() {
        return "ErrorBlacklist(error=" + error + ", errorMsg=" + errorMsg + ", urlFile=" + urlFile + ")";
    }
}
