package o

import android.content.Context
import android.content.SharedPreferences
import java.io.File

/** The settings kept by the previous version of the app (file encryptedPreferences), if any. */
object receiveCatchingOnNoWaiterSuspendGKJJFZk {
    fun cgE_(context: Context): SharedPreferences? {
        val file = File(context.filesDir.parentFile, "shared_prefs/encryptedPreferences.xml")
        return if (file.exists()) context.getSharedPreferences("encryptedPreferences", Context.MODE_PRIVATE) else null
    }
}
