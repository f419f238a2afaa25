package it.aruba.pec.mobile.activity.auth2fa

import android.content.Intent
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import it.aruba.mobile.uxlib.auth2FA.activation.smsReceiver.SMSBroadcastReceiver
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SmsCodeTest {

    /** The SMS retriever's broadcast, as Play services sends it to the manifest's receiver. */
    private fun retrieved(status: Int, sms: String) {
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        app.sendBroadcast(Intent(SmsRetriever.SMS_RETRIEVED_ACTION)
            .putExtra(SmsRetriever.EXTRA_STATUS, Status(status))
            .putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, sms))
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The code of the SMS (its last word) is left in the receiver's code holder. */
    @Test
    fun theSmsCodeIsLeftForItsReader() {
        retrieved(CommonStatusCodes.SUCCESS, "Il codice di verifica della tua casella PEC è 482913")
        assertEquals("482913", SMSBroadcastReceiver.getCodeHolder().result)
    }

    /** A timed-out retriever, or a message with no code after a space, leaves the last code as it was. */
    @Test
    fun noCodeWithoutASuccessfulSms() {
        retrieved(CommonStatusCodes.SUCCESS, "Codice 271828")
        retrieved(CommonStatusCodes.TIMEOUT, "Codice 999999")
        retrieved(CommonStatusCodes.SUCCESS, "999999")
        assertEquals("271828", SMSBroadcastReceiver.getCodeHolder().result)
    }
}
