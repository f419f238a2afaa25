/*
 * Adapts an (Intent, Int) callback to startActivityForResult on the given SplashActivity.
 */
package it.aruba.pec.mobile.activity.splash

import android.content.Intent

class SplashOnTransact(private val activity: SplashActivity) : (Intent, Int) -> Unit {
    override fun invoke(intent: Intent, requestCode: Int) {
        activity.startActivityForResult(intent, requestCode)
    }
}
