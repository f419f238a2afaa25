package o

import android.app.Activity
import android.util.Log

/**
 * Check run when a screen opens (in-app update check of an SDK that no registry serves): this
 * stand-in finds nothing to do and runs the completion callback on the UI thread.
 */
class await(private val activity: Activity, private val onDone: () -> Unit) {

    fun onNavigationEvent() {
        Log.d("await", "check: nothing to do for " + activity.javaClass.simpleName)
        activity.runOnUiThread { onDone() }
    }
}
