package it.aruba.pec.mobile.activity.auth2fa.push

import android.app.KeyguardManager
import o.isChimera

/**
 * The device-lock choice of the app ("securityEnabled"), kept in the app's preference store.
 */
object SecurityPrefs {

    /** True when the device has a secure lock (PIN, pattern, password). */
    fun isSecurityEnabled(keyguardManager: KeyguardManager): Boolean =
        isChimera.extraCallbackWithResult.extraCallback(keyguardManager)

    fun set(key: String, value: Boolean) = isChimera.extraCallbackWithResult.onNavigationEvent(key, value)
}
