package o

import android.content.Context
import com.google.firebase.messaging.FirebaseMessaging

/**
 * The push token of this device, as Firebase Messaging holds it (the one its service last handed
 * to PushService.onNewToken). The callback gets the token, or "Error <reason>" when Firebase could
 * not give one.
 */
object TokenProvider {

    fun fetchToken(context: Context, callback: (String?) -> Unit) {
        FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
            callback(if (task.isSuccessful) task.result else "Error " + task.exception?.message)
        }
    }
}
