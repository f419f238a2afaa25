package o

import android.app.Activity
import android.content.Context
import android.content.Intent
import it.aruba.pec.mobile.activity.auth2fa.push.PushMessage
import it.aruba.wrapper.push.PushRemoteMessage

/**
 * Routes the 2FA web-login pushes: a push that carries a login nonce is an approval request, not
 * new mail. It opens the approval screen, or waits for the splash screen to open it.
 */
class isGooglePlayServicesAvailable {

    fun onMessageChannelReady(remoteMessage: PushRemoteMessage): Boolean = remoteMessage.data["nonce"] != null

    fun extraCallback(context: Context, remoteMessage: PushRemoteMessage) {
        val data = remoteMessage.data
        val message = PushMessage(
            data["nonce"] ?: "", data["state"] ?: "", data["idLogin"] ?: "", data["applicativo"] ?: "",
            data["username"] ?: "", data["dispositivo"], data["nazione"], data["ip"], data["title"]
        )
        pending = message
        context.startActivity(approvalIntent(context, message).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    /**
     * True when an approval request is waiting: it is opened, and the caller closes.
     */
    fun extraCallbackWithResult(activity: Activity): Boolean {
        val message = pending ?: return false
        pending = null
        activity.startActivity(approvalIntent(activity, message))
        return true
    }

    private fun approvalIntent(context: Context, message: PushMessage): Intent =
        Intent().setClassName(context, "it.aruba.pec.mobile.activity.auth2fa.push.AuthorizeWebmailActivity")
            .putExtra("pushMessage", message)

    companion object {
        private var pending: PushMessage? = null

        /** The approval screen shows [message]: it no longer waits for the splash screen. */
        fun shown(message: PushMessage) {
            if (pending == message) pending = null
        }
    }
}
