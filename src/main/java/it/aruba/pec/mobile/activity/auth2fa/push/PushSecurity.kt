package it.aruba.pec.mobile.activity.auth2fa.push

import android.content.Context
import o.addApiIfAvailable

/**
 * Whether this device answers the 2FA requests of a user: the user activated the second factor on
 * it, so the users database of the device holds the user's OTP data.
 */
object PushSecurity {

    fun isEnabled(context: Context, username: String): Boolean =
        addApiIfAvailable.onNavigationEvent.onNavigationEvent(context, username)

    /**
     * Brings the users database in line with the device lock (without a lock the OTP data is
     * removed); true when the data kept on the device is still protected.
     */
    fun isEnabled(context: Context): Boolean {
        addApiIfAvailable.onNavigationEvent.onNavigationEvent(context)
        return addApiIfAvailable.onNavigationEvent.onRelationshipValidationResult(context)
    }
}
