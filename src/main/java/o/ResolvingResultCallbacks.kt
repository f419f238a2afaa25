package o

import android.net.Uri
import android.util.Log
import kotlinx.coroutines.Job

/**
 * Holder of the attachment download in progress: the job that runs it and the file it last wrote.
 * The download notification's "stop" action (InterruptDownloadReceiver) cancels it through here.
 */
class ResolvingResultCallbacks private constructor() {

    @Volatile
    private var job: Job? = null

    @Volatile
    private var lastFile: Uri? = null

    @Volatile
    private var cancelled = false

    /** Records the file written by the last download; null forgets it. */
    fun extraCallbackWithResult(uri: Uri?) {
        lastFile = uri
    }

    /** Registers the job of the download that is starting (set by the downloader). */
    fun extraCallbackWithResult(job: Job?) {
        this.job = job
        cancelled = false
    }

    /** A new download is about to start: clears the cancel request of the previous one. */
    fun extraCallbackWithResult() {
        cancelled = false
    }

    /** True when the user stopped the download in progress. */
    fun ICustomTabsCallback(): Boolean = cancelled

    /** Stops the download in progress, if any. */
    fun onMessageChannelReady() {
        Log.d("DownloadManager", "cancel(): job: $job")
        cancelled = true
        job?.cancel()
        job = null
    }

    companion object {
        @JvmField
        val onMessageChannelReady = ResolvingResultCallbacks()
    }
}
