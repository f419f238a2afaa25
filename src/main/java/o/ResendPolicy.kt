package o

import android.content.Context

/**
 * Whether the 2FA push token of a user may be sent to the server again: at most one attempt an
 * hour for each user (the time of the last one is kept in the app's preferences).
 */
object ResendPolicy {

    private const val INTERVAL_MILLIS = 60 * 60 * 1000L

    fun shouldResend(context: Context, username: String?): Boolean {
        val prefs = context.getSharedPreferences(isChimera.PREFERENCES_FILE, Context.MODE_PRIVATE)
        val key = "lastPushToken2FAAttempt_$username"
        val now = System.currentTimeMillis()
        if (now - prefs.getLong(key, 0L) < INTERVAL_MILLIS) {
            return false
        }
        prefs.edit().putLong(key, now).apply()
        return true
    }
}
