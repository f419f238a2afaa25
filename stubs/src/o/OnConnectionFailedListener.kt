package o

import android.app.Activity
import android.content.Context
import android.view.View

/**
 * Stand-in for the app store's in-app update service (not served by any registry). The store
 * here never has a newer version: no update is running, none is required, and the caller's
 * chain goes on at once.
 */
object OnConnectionFailedListener {

    /** True while an update downloads or installs: never here. */
    @JvmStatic
    fun onMessageChannelReady(context: Context): Boolean = false

    /**
     * Asks the store for a mandatory update. With one, [updateScreen] would show the update
     * screen; without one, [onNoUpdate] goes on.
     */
    @JvmStatic
    fun onMessageChannelReady(activity: Activity, cls: Class<*>?, icon: Int, versionName: String, updateScreen: () -> View, onNoUpdate: () -> Unit) {
        onNoUpdate()
    }

    /** Handles the result of the store's update screen: never started here, so never handled. */
    @JvmStatic
    fun extraCallback(requestCode: Int, resultCode: Int, onResumed: () -> Unit): Boolean = false
}
