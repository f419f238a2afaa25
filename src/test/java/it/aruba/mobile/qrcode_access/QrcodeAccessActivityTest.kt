package it.aruba.mobile.qrcode_access

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import it.aruba.mobile.uxlib.loginUx.LoginActivity
import it.aruba.pec.host.AppHost
import it.aruba.pec.mobile.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The QR-code access link, opened as the system opens a deep link. */
@RunWith(RobolectricTestRunner::class)
class QrcodeAccessActivityTest {

    private fun link(query: String) = Intent(Intent.ACTION_VIEW, Uri.parse("pecmobile://qrcodeaccess?$query"))

    /** The four parameters (names in any case) are kept and the access goes on to the sign-in screen. */
    @Test
    fun linkWithItsFourParametersGoesOnToSignIn() {
        AppHost().use { host ->
            val qr = host.start(link("clientId=webmail&nonce=n-42&transactionId=t-7&transactionType=LOGIN"))
            val next = shadowOf(qr).nextStartedActivity
            assertEquals(LoginActivity::class.java.name, next.component!!.className)
            assertTrue(next.getBooleanExtra("qrcodeAccess", false))
            assertTrue(qr.isFinishing)
            with(QrcodeAccessActivity) { assertEquals(listOf("webmail", "n-42", "t-7", "LOGIN"), listOf(clientId, nonce, transactionId, transactionType)) }
        }
    }

    /** Shows the error of a wrong link and closes it: the app leaves, nothing goes on. */
    private fun AppHost.expectError(query: String) {
        val qr = start(link(query))
        assertNull(shadowOf(qr).nextStartedActivity)
        val dialog = dialog() as AlertDialog
        assertEquals(qr.getString(R.string.scanQrcodeOnAccessPageMessage), dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        settle()
        assertTrue(qr.isFinishing)
    }

    /** A link that lacks a parameter fails the count. */
    @Test
    fun missingParameterGetsTheError() {
        AppHost().use { it.expectError("clientId=webmail&nonce=n-42&transactionId=t-7") }
    }

    /** Four parameters, but one is not of the access: the names check fails. */
    @Test
    fun unknownParameterGetsTheError() {
        AppHost().use { it.expectError("clientId=webmail&nonce=n-42&transactionId=t-7&type=LOGIN") }
    }
}
