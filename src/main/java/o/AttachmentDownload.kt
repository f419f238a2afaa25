package o

import android.net.Uri
import android.util.Log

/**
 * Holder of the attachment download in progress: how to stop it and the file it last wrote.
 * The download notification's "stop" action (InterruptDownloadReceiver) cancels it through here.
 */
class AttachmentDownload private constructor() {

    @Volatile
    private var stop: Runnable? = null

    @Volatile
    private var lastFile: Uri? = null

    @Volatile
    private var cancelled = false

    /** Records the file written by the last download; null forgets it. */
    fun extraCallbackWithResult(uri: Uri?) {
        lastFile = uri
    }

    /** Registers how to stop the download that is starting (set by the downloader, e.g. its call's cancel). */
    fun extraCallbackWithResult(stop: Runnable?) {
        this.stop = stop
        if (cancelled) {
            stop?.run()
            this.stop = null
        }
    }

    /** A new download is about to start: clears the cancel request of the previous one. */
    fun extraCallbackWithResult() {
        cancelled = false
    }

    /** True when the user stopped the download in progress. */
    fun ICustomTabsCallback(): Boolean = cancelled

    /** Stops the download in progress, if any. */
    fun onMessageChannelReady() {
        Log.d("DownloadManager", "cancel(): running: ${stop != null}")
        cancelled = true
        stop?.run()
        stop = null
    }

    companion object {
        @JvmField
        val onMessageChannelReady = AttachmentDownload()
    }
}
