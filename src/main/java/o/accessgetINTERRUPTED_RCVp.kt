package o

import android.app.Activity
import android.widget.Toast
import it.aruba.pec.mobile.R
import java.io.IOException

/** The device's connection: the notice when there is none, and which errors mean none. */
class accessgetINTERRUPTED_RCVp private constructor() {

    fun ICustomTabsCallback(activity: Activity) {
        Toast.makeText(activity, R.string.noConnectionMessage, Toast.LENGTH_LONG).show()
    }

    fun extraCallbackWithResult(e: Exception): allocateLocked.extraCallback =
        if (e is IOException) allocateLocked.extraCallback.NO_CONNECTION else allocateLocked.extraCallback.SHOW_ERROR

    companion object {
        @JvmField
        val extraCallback = accessgetINTERRUPTED_RCVp()
    }
}
