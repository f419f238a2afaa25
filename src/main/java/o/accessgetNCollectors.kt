package o

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.provider.Settings
import androidx.activity.result.ActivityResultLauncher
import it.aruba.mobile.pushManager.BiometricSwitcherActivity

/** The device settings the sign-in screen touches. */
object accessgetNCollectors {

    /** Offers (or withdraws) the app as a share target and link handler: only with a signed-in user. */
    fun onActivityResized(activity: Activity, enabled: Boolean) {
        activity.packageManager.setComponentEnabledSetting(
            ComponentName(activity, BiometricSwitcherActivity::class.java),
            if (enabled) PackageManager.COMPONENT_ENABLED_STATE_ENABLED else PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
            PackageManager.DONT_KILL_APP)
    }

    /** Opens the security settings (screen lock). */
    fun onActivityLayout(launcher: ActivityResultLauncher<Intent>) {
        launcher.launch(Intent(Settings.ACTION_SECURITY_SETTINGS))
    }
}
