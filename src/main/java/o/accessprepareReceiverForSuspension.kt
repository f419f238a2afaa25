package o

import android.content.Context

/** Whether the device is a tablet (smallest width 600 dp or more). */
object accessprepareReceiverForSuspension {
    fun extraCallback(context: Context): Boolean = context.resources.configuration.smallestScreenWidthDp >= 600
}
