package it.aruba.pec.mobile.activity.auth2fa

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.app.KeyguardManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import it.aruba.barcodescanner.BarcodeScannerActivity
import androidx.test.core.app.ApplicationProvider
import it.aruba.pec.host.AppHost
import it.aruba.pec.mobile.R
import it.aruba.pec.mobile.activity.auth2fa.joinDevice.JoinDevice
import net.openid.appauth.AuthActivity
import o.addApiIfAvailable
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [DetectorShadow::class])
class JoinDeviceTest {

    private val mario = "mario.rossi@pec.example"

    /** The users database of the device is one for the JVM: the next test starts without this user's OTP data. */
    @After
    fun forgetTheUser() = addApiIfAvailable.onNavigationEvent.extraCallbackWithResult(ApplicationProvider.getApplicationContext(), mario)

    /** Signs mario in (privacy notice, sign-in page), on a device with a screen lock and a camera, and opens JoinDevice. */
    private fun AppHost.joinDevice(): JoinDevice {
        val keyguard = app.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
        shadowOf(keyguard).setIsDeviceSecure(true)
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        addApiIfAvailable.onNavigationEvent.extraCallbackWithResult(app, mario)
        launch()
        settle()
        (dialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        settle()
        assertTrue(current is AuthActivity)
        assertTrue(signIn(mario, "Mario2026!"))
        return start(Intent(app, JoinDevice::class.java)) as JoinDevice
    }

    /** The device's credential screen confirms; the app runs until the server has answered. */
    private fun AppHost.confirmCredential(activity: Activity) {
        val keyguard = app.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
        shadowOf(activity).receiveResult(keyguard.createConfirmDeviceCredentialIntent(null, null), Activity.RESULT_OK, null)
        repeat(40) { if (!activity.isFinishing && dialog() !is androidx.appcompat.app.AlertDialog) settle(250) }
    }

    /** The message of the dialog shown, which is then closed. */
    private fun AppHost.shownMessage(): String {
        val dialog = dialog() as androidx.appcompat.app.AlertDialog
        return dialog.findViewById<TextView>(android.R.id.message)!!.text.toString().also { dialog.dismiss() }
    }

    /** A QR code scanned by the camera joins the device: its OTP data is kept and the screen closes with RESULT_DEVICE_JOINED. */
    @Test
    fun aScannedCodeJoinsTheDevice() {
        AppHost().use { host ->
            val join = host.joinDevice()
            host.settle()
            assertEquals(mario, join.findViewById<TextView>(R.id.user).text.toString())
            join.findViewById<Button>(R.id.qrcode).performClick()
            host.settle()
            assertTrue(host.current is BarcodeScannerActivity)
            DetectorShadow.detect("246810|PUSH|$mario")
            host.settle()
            assertTrue(host.current is JoinDevice)
            host.confirmCredential(join)
            assertTrue(join.isFinishing)
            assertEquals(345, shadowOf(join).resultCode)
            assertTrue(addApiIfAvailable.onNavigationEvent.onNavigationEvent(host.app, mario))
        }
    }

    /** A code for another account is refused; a typed wrong code is rejected by the server; the typed right one joins. */
    @Test
    fun anotherAccountsCodeIsRefusedAndATypedCodeJoins() {
        AppHost().use { host ->
            val join = host.joinDevice()
            host.settle()
            join.findViewById<Button>(R.id.qrcode).performClick()
            host.settle()
            DetectorShadow.detect("135790|PUSH|giulia.bianchi@pec.example")
            host.settle()
            assertEquals(host.app.getString(R.string.ACTIVATION_CODE_MISMATCH), host.shownMessage())
            typeCode(host, join, "111111")
            assertEquals(host.app.getString(R.string.DEVICE_REJECTED), host.shownMessage())
            assertFalse(addApiIfAvailable.onNavigationEvent.onNavigationEvent(host.app, mario))
            typeCode(host, join, "246810")
            assertTrue(join.isFinishing)
            assertTrue(addApiIfAvailable.onNavigationEvent.onNavigationEvent(host.app, mario))
        }
    }

    private fun typeCode(host: AppHost, join: JoinDevice, code: String) {
        join.findViewById<Button>(R.id.insertCode).performClick()
        host.settle()
        val dialog = host.dialog() as androidx.appcompat.app.AlertDialog
        dialog.findViewById<EditText>(R.id.activationCode)!!.setText(code)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        host.settle()
        host.confirmCredential(join)
    }
}
