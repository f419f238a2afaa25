package o

import android.app.Activity
import android.content.Intent

/**
 * The sign-in session of the uxlib sign-in screen, on the app's sign-in (zzx): the sign-in page
 * and the stored session of the current user.
 */
class completeCloseOrCancel(private val activity: Activity) {

    /**
     * Tries the stored session of the current user without a page (showPage is for a page the
     * session may need; this sign-in needs none): done(true) when it holds a token. done runs on
     * the main thread.
     */
    fun extraCallback(showPage: (Intent) -> Unit, done: (Boolean) -> Unit) {
        val token = zzx(activity).ICustomTabsCallback()
        activity.runOnUiThread { done(token != null) }
    }

    /** Opens the sign-in page (for username, when given) through start. */
    fun onActivityResized(username: String?, start: (Intent) -> Unit) {
        zzx(activity).extraCallback(username) { intent, _ -> start(intent) }
    }
}
