package o

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import it.aruba.pec.mobile.R

/**
 * Start-up step of the splash: creates the notification channel of the new-mail notifications.
 */
object getListenerKey {

    const val CHANNEL_ID = "pec_messages"

    @JvmStatic
    fun onMessageChannelReady(context: Context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(CHANNEL_ID, context.getString(R.string.notification_channel_name), NotificationManager.IMPORTANCE_DEFAULT)
            context.getSystemService(NotificationManager::class.java).createNotificationChannel(channel)
        }
    }
}
