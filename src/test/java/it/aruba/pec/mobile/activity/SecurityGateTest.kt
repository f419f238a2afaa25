package it.aruba.pec.mobile.activity

import android.app.AlertDialog
import android.app.KeyguardManager
import android.content.Context
import androidx.fragment.app.FragmentActivity
import it.aruba.pec.host.AppHost
import it.aruba.pec.mobile.entity.Account
import o.`IStatusCallback$Stub`
import o.isChimera
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SecurityGateTest {

    /** Without a device lock the screen goes on (the start chain reaches its privacy notice). */
    @Test
    fun withoutALockTheScreenGoesOn() {
        AppHost().use { host ->
            host.launch()
            host.settle()
            assertNotNull(host.dialog() as? AlertDialog)
            assertNull(biometricPrompt(host.current as FragmentActivity))
        }
    }

    /** With a lock, security on and a signed-in user, coming to the foreground asks for the credential. */
    @Test
    fun withALockTheCredentialIsAsked() {
        AppHost().use { host ->
            val keyguard = host.app.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
            shadowOf(keyguard).setIsDeviceSecure(true)
            shadowOf(keyguard).setIsKeyguardSecure(true)
            isChimera.extraCallbackWithResult.onNavigationEvent("securityEnabled", true)
            isChimera.extraCallbackWithResult.ICustomTabsCallback("RESULT", "RESULT_RESET")
            val account = Account()
            account.setUsername("mario.rossi@pec.example")
            `IStatusCallback$Stub`.onMessageChannelReady_3.extraCallback(account)
            host.launch()
            host.settle()
            assertNotNull(biometricPrompt(host.current as FragmentActivity))
            assertNull(host.dialog())
        }
    }

    private fun biometricPrompt(activity: FragmentActivity) =
        activity.supportFragmentManager.findFragmentByTag("androidx.biometric.BiometricFragment")
}
