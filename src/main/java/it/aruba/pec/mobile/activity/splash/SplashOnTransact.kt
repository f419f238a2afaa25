package it.aruba.pec.mobile.activity.splash

import android.content.Intent

import o.BaseGmsClient.zzf

/**
 * Forwards to startActivityForResult so results reach SplashActivity.onActivityResult.
 */
class SplashOnTransact(private val activity: SplashActivity) : zzf<Intent, Int, Unit> {
    override fun invoke(intent: Intent, requestCode: Int) {
        activity.startActivityForResult(intent, requestCode)
    }
}
