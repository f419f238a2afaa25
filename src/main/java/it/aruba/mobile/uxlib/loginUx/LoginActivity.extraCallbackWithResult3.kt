package it.aruba.mobile.uxlib.loginUx

import android.os.Handler
import android.os.Looper

/**
 * Without the "skipSplash" extra, the flag defaults to false and the one-second delay applies.
 */
fun LoginActivity.showAfterSplash() {
    if (intent.getBooleanExtra("skipSplash", false)) {
        writeTypedObject()
    } else {
        val handler = Handler(Looper.getMainLooper())
        // Runs writeTypedObject on the main thread after 1000 ms.
        handler.postDelayed({ writeTypedObject() }, 1000)
    }
}
