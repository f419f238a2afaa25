/*
 * Receives Firebase Cloud Messaging callbacks and turns them into in-process local broadcasts.
 * Each incoming message becomes a PushRemoteMessage under the "pushRemoteMessage" extra with
 * action "it.aruba.pushService.messageReceived". Each new token is sent under "newToken" with
 * action "it.aruba.pushService.newToken".
 */
package it.aruba.wrapper.push

import android.content.Intent
import android.util.Log
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

class PushService : FirebaseMessagingService() {

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)
        // Copies the RemoteMessage fields into the Parcelable type so they can be put into the
        // Intent; a null notification gives a null pushNotification.
        val message = PushRemoteMessage(
            remoteMessage.data,
            remoteMessage.collapseKey,
            remoteMessage.from,
            remoteMessage.messageId,
            remoteMessage.messageType,
            remoteMessage.senderId,
            remoteMessage.to,
            remoteMessage.sentTime,
            if (remoteMessage.notification != null) {
                PushNotification(
                    remoteMessage.notification?.title,
                    remoteMessage.notification?.body,
                    remoteMessage.notification?.defaultSound
                )

            } else null
        )
        Log.d("PushService", "onMessageReceived")

        Intent().also {
            it.action = "it.aruba.pushService.messageReceived"
            it.putExtra("pushRemoteMessage", message)
            // LocalBroadcastManager delivers only to receivers registered through it in this
            // process, not to manifest-declared receivers.
            LocalBroadcastManager.getInstance(this).sendBroadcast(it)
        }
    }

    /**
     * Called by Firebase when a new registration token is issued; the token is forwarded
     * unchanged.
     */
    override fun onNewToken(newToken: String) {
        super.onNewToken(newToken)
        Intent().also {
            it.action = "it.aruba.pushService.newToken"
            it.setPackage(packageName)
            it.putExtra("newToken", newToken)
            LocalBroadcastManager.getInstance(this).sendBroadcast(it)
        }
    }
}
