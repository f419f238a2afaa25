package o

import android.app.Activity
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * The splash screen's view model: onNavigationEvent starts the splash, and the LiveData of
 * extraCallbackWithResult turns true on the next pass of the main loop, before the start chain
 * that the app's coming to the foreground sets off, so that the splash reads its extras (a
 * notification's message, a shortcut's account) first.
 */
class unregisterConnectionCallbacks : ViewModel() {

    private val ready = MutableLiveData<Boolean>()

    fun extraCallbackWithResult(): LiveData<Boolean> = ready

    fun onNavigationEvent(activity: Activity) {
        if (ready.value == true) return
        Handler(Looper.getMainLooper()).postDelayed({ ready.value = true }, SPLASH_MILLIS)
    }

    companion object {
        const val SPLASH_MILLIS = 0L
    }
}
