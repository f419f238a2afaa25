package it.aruba.mobile.uxlib.loginUx

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import o.prepareSenderForSuspension
import o.sendRequestOverNetwork

internal fun LoginActivity.onMessageChannelReadyLaunch() {
    // A positive result enables; zero or negative disables. Both branches launch on
    // Dispatchers.Main, in a scope built from lifecycle.
    if (prepareSenderForSuspension.onActivityResized(this) > 0) {
        sendRequestOverNetwork.extraCallbackWithResult(lifecycle).launch(Dispatchers.Main) {
            enableCollectorsFromMessageChannel()
        }
    } else {
        sendRequestOverNetwork.extraCallbackWithResult(lifecycle).launch(Dispatchers.Main) {
            disableCollectorsFromMessageChannel()
        }
    }
}
