package o

import android.content.Context
import android.content.SharedPreferences

/** The settings of the sign-in screen (device protection asked, intro seen, ...). */
class bufferOrRendezvousSend(context: Context) {

    val extraCallbackWithResult_4: SharedPreferences =
        context.getSharedPreferences("login_preferences", Context.MODE_PRIVATE)

    /** Records whether the intro slides have been seen. */
    fun extraCallbackWithResult(seen: Boolean) {
        extraCallbackWithResult_4.edit().putBoolean("slide", seen).apply()
    }
}
