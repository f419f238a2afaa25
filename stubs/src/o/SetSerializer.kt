package o

import android.app.Activity
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest

/**
 * Stand-in for the app store's in-app update (not served here): there is never an update, so the
 * start goes on at once. The notification permission request that follows it asks nothing here.
 */
object SetSerializer {

    /** True while an update is being installed. */
    fun extraCallbackWithResult(activity: Activity): Boolean = false

    /** Checks for an update; with none, done runs. */
    fun onActivityResized(activity: Activity, screen: Class<*>, launcher: ActivityResultLauncher<IntentSenderRequest>,
                          icon: Int, versionName: String, mandatory: () -> View?, done: () -> Unit) {
        done()
    }

    /** The result of the update flow. */
    fun extraCallback(next: () -> Unit) {
        next()
    }

    /** The result of the notification permission request: false when it was not this request. */
    fun extraCallback(activity: Activity, requestCode: Int, grantResults: IntArray, granted: () -> Unit,
                      denied: (() -> Unit) -> Unit): Boolean = false
}
