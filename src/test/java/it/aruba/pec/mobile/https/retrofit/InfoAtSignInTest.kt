package it.aruba.pec.mobile.https.retrofit

import android.content.DialogInterface
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import it.aruba.pec.host.AppHost
import it.aruba.pec.mobile.R
import it.aruba.pec.mobile.activity.ChangePassword
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import java.net.HttpURLConnection
import java.net.URL

/** The app's info call at sign-in (InfoResponseManager -> InfoResponse), read from the stand-in server's answer. */
@RunWith(RobolectricTestRunner::class)
class InfoAtSignInTest {

    /** A password that expires soon: the notice names the date of the server's answer, and its button opens change password. */
    @Test
    fun passwordAboutToExpireIsNoticedAtSignIn() {
        AppHost().use { host ->
            host.launch()
            host.settle()
            (host.dialog() as android.app.AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            host.settle()
            assertTrue(host.signIn(GIULIA, "Giulia2026!"))
            val token = host.rpc(JSONObject().put("type", "login").put("values", JSONObject().put("username", GIULIA).put("password", "Giulia2026!"))).getString("authenticator")
            val info = (URL(host.server.baseUrl() + "/api/v1/info").openConnection() as HttpURLConnection).apply { setRequestProperty("Authorization", "Bearer $token") }
            val data = JSONObject(info.inputStream.bufferedReader().readText()).getJSONObject("data")
            assertTrue(data.getBoolean("alertChangePassword"))
            val notice = ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().last { it.isShowing }
            assertEquals(host.app.getString(R.string.info_password_in_scadenza_data, data.getString("expireDatePassword")),
                notice.findViewById<TextView>(android.R.id.message)!!.text.toString())
            notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            host.settle()
            assertTrue(host.current.toString(), host.current is ChangePassword)
        }
    }

    companion object {
        const val GIULIA = "giulia.bianchi@pec.example"
    }
}
