package o

import android.app.Activity
import it.aruba.pec.dexguard.SecurityCheckerException
import java.io.File

/**
 * Stand-in for the protection runtime's root and hook detection (not served by any registry). It
 * makes the two plain checks itself: an su binary on the usual paths, a hooking framework loaded.
 */
class getISO8601Format(private val activity: Activity) {

    /** Root check. */
    @Throws(SecurityCheckerException::class)
    fun extraCallback() {
        val paths = listOf("/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/app/Superuser.apk")
        if (paths.any { File(it).exists() }) throw SecurityCheckerException("isDeviceRooted")
    }

    /** Hook check. */
    @Throws(SecurityCheckerException::class)
    fun onNavigationEvent() {
        val hooks = listOf("de.robv.android.xposed.XposedBridge", "com.saurik.substrate.MS")
        if (hooks.any { runCatching { Class.forName(it) }.isSuccess }) throw SecurityCheckerException("isApplicationHooked")
    }
}
