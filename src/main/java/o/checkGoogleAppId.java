package o;

/**
 * Folder path helpers. Paths on the mail server are the folder names joined by "." (for example
 * "INBOX.Lavoro.2024").
 */
public final class checkGoogleAppId {

    private checkGoogleAppId() {
    }

    /**
     * Path of the parent folder: "INBOX.Lavoro.2024" gives "INBOX.Lavoro"; a top-level path (no
     * separator) gives "".
     */
    public static String ICustomTabsCallback(String path) {
        if (path == null) {
            return "";
        }
        int last = path.lastIndexOf('.');
        return last == -1 ? "" : path.substring(0, last);
    }
}
