package it.aruba.mobile.uxlib

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import o.decrementSize

/**
 * An implementation of [DefaultLifecycleObserver] which reports state changes to [decrementSize].
 */
class AppLifecycleListener : DefaultLifecycleObserver {

    /**
     * Left empty, so only onStart and onStop change the flag held by
     * decrementSize.
     */
    override fun onCreate(e: LifecycleOwner) {
    }

    override fun onResume(e: LifecycleOwner) {
    }

    /**
     * Sets the state held by [decrementSize] to `true`.
     */
    override fun onStart(e: LifecycleOwner) {
        decrementSize.onMessageChannelReady(true)
    }

    override fun onPause(e: LifecycleOwner) {
    }

    /**
     * Sets the state held by [decrementSize] to `false`.
     */
    override fun onStop(e: LifecycleOwner) {
        // Whichever of this and onStart runs last decides the flag; the argument
        // is never read.
        decrementSize.onMessageChannelReady(false)
    }
}
