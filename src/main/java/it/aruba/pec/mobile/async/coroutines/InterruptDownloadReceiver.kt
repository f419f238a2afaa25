/*
 * Broadcast receiver that, on any incoming intent, logs a debug line and calls
 * AttachmentDownload.onMessageChannelReady, ignoring the context and intent contents.
 */
package it.aruba.pec.mobile.async.coroutines

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import o.AttachmentDownload

class InterruptDownloadReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        Log.d("InterrDownloadReceiver", "onReceive(): inside!")
        AttachmentDownload.onMessageChannelReady.onMessageChannelReady()
    }
}
