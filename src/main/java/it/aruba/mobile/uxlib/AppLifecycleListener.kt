package it.aruba.mobile.uxlib

import o.attemptRetryOnException
import o.decrementSize
import o.loadImageIfNecessary

/**
 * An implementation of [loadImageIfNecessary] which reports state changes to [decrementSize].
 */
class AppLifecycleListener : loadImageIfNecessary {

    /**
     * Left empty, so only extraCallbackWithResult and ICustomTabsCallback change the flag held by
     * decrementSize.
     */
    override fun extraCallback(e: attemptRetryOnException) {
    }

    override fun onMessageChannelReady(e: attemptRetryOnException) {
    }

    /**
     * Sets the state held by [decrementSize] to `true`.
     */
    override fun extraCallbackWithResult(e: attemptRetryOnException) {
        decrementSize.onMessageChannelReady(true)
    }

    override fun onNavigationEvent(e: attemptRetryOnException) {
    }

    /**
     * Sets the state held by [decrementSize] to `false`.
     */
    override fun ICustomTabsCallback(e: attemptRetryOnException) {
        // Whichever of this and extraCallbackWithResult runs last decides the flag; the argument
        // is never read.
        decrementSize.onMessageChannelReady(false)
    }
}
