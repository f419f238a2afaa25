package o

import android.app.Activity
import androidx.lifecycle.ProcessLifecycleOwner
import it.aruba.mobile.uxlib.AppLifecycleListener

/** Start-up of the sign-in screen: the app's foreground listener is registered once. */
class dump private constructor() {

    private var registered = false

    fun extraCallback(activity: Activity) {
        if (!registered) {
            registered = true
            val owner = ProcessLifecycleOwner.get()
            owner.lifecycle.addObserver(AppLifecycleListener())
        }
    }

    companion object {
        @JvmField
        val extraCallback = dump()
    }
}
