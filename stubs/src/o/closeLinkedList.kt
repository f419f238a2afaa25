package o

import android.app.Activity

/**
 * Stand-in for the protection runtime's tamper check (not served by any registry): here the plain
 * check for a hooking framework loaded in the app.
 */
object closeLinkedList {
    fun ICustomTabsCallback(activity: Activity): Boolean = hooked()

    fun hooked(): Boolean =
        listOf("de.robv.android.xposed.XposedBridge", "com.saurik.substrate.MS").any { runCatching { Class.forName(it) }.isSuccess }
}
