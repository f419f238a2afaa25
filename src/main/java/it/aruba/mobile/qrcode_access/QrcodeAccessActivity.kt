/*
 * Handles a VIEW intent whose URI carries QR-code access parameters. Two checks run on the query
 * parameter names, and each failure reports an exception, shows an error prompt and stops. After
 * both checks pass, the parameter values are stored in companion properties that only this class
 * can set. The activity then starts LoginActivity with the qrcodeAccess extra and finishes itself.
 */
package it.aruba.mobile.qrcode_access

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import it.aruba.mobile.uxlib.loginUx.LoginActivity
import it.aruba.pec.mobile.R
import o.SealedClassSerializerdescriptor21elementDescriptor1
import o.`ListenerHolder$ListenerKey`
import o.accesshasNextOnNoWaiterSuspend
import o.postMessageWithPayload
import o.toStringDebugkotlinx_coroutines_core
import o.whileSelectforInline

class QrcodeAccessActivity : AppCompatActivity() {

    private lateinit var loginIntent: Intent

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        loginIntent = Intent(this, LoginActivity::class.java)

        // Any other launch, or a VIEW intent with no URI, skips all of this, so nothing is parsed
        // or started.
        if (Intent.ACTION_VIEW == intent?.action && intent?.data != null) {
            // The first check receives the names as a list; the error text reports their count,
            // for example "size parameter found: 2".
            if (
                !whileSelectforInline.onActivityResized(
                    intent?.data!!.queryParameterNames.toList()
                )
            ) {
                val exception = Exception("qrErrorName: qrCodeFormatError -> size parameter found:  ${intent?.data!!.queryParameterNames.size}")
                `ListenerHolder$ListenerKey`.onMessageChannelReady(exception)
                // Passes the error title, message and close label, plus one callback that calls
                // finishAffinity and one that does nothing.
                SealedClassSerializerdescriptor21elementDescriptor1(
                    this,
                    this@QrcodeAccessActivity.getString(R.string.notCorrectQrcodeTitle),
                    this@QrcodeAccessActivity.getString(R.string.scanQrcodeOnAccessPageMessage),
                    this@QrcodeAccessActivity.getString(R.string.close),
                    null,
                    postMessageWithPayload{ finishAffinity() },
                    postMessageWithPayload {  },
                    toStringDebugkotlinx_coroutines_core()
                ).onActivityResized()

                // Returning here leaves every companion property as it was before this launch.
                return
            }

            // The second check receives the name set; its failure path differs from the first only
            // in message and final argument.
            if(!whileSelectforInline.extraCallback(intent?.data!!.queryParameterNames)){
                val exception = Exception("qrErrorName: qrCodeFormatError -> parametri non corretti")
                `ListenerHolder$ListenerKey`.onMessageChannelReady(exception)
                SealedClassSerializerdescriptor21elementDescriptor1(
                    this,
                    this@QrcodeAccessActivity.getString(R.string.notCorrectQrcodeTitle),
                    this@QrcodeAccessActivity.getString(R.string.scanQrcodeOnAccessPageMessage),
                    this@QrcodeAccessActivity.getString(R.string.close),
                    null,
                    postMessageWithPayload{ finishAffinity() },
                    postMessageWithPayload {  },
                    accesshasNextOnNoWaiterSuspend()
                ).onActivityResized()
                return
            }

            // Query parameter names are matched case-insensitively
            val qrParams = intent?.data?.queryParameterNames?.associate { key ->
                key.lowercase() to (intent?.data?.getQueryParameter(key))
            }
            // A parameter missing from the URI yields null. If two names differ only in case, such
            // as ClientId and clientid, associate keeps whichever comes later.
            clientId = qrParams?.get("clientid")
            nonce = qrParams?.get("nonce")
            transactionId = qrParams?.get("transactionid")
            transactionType = qrParams?.get("transactiontype")
            // This is set even when some of the values above are null.
            parsed = true

            listOf(
                clientId ?: "",
                nonce ?: "",
                transactionId ?: ""
            )



            // finish() then removes this activity, so Back from the login screen does not return
            // here.
            loginIntent.putExtra("qrcodeAccess", true)
            startActivity(loginIntent)
            finish()
        }
    }



    /**
     * These are static per process, so values from the last successful scan persist across
     * instances until the next one overwrites them.
     */
    companion object {
        private var logTag: String = "QrcodeAccessActivityLog"
        var parsed = false
            private set
        var clientId : String? = null
            private set
        var nonce : String? = null
            private set
        var transactionId : String? = null
            private set
        var transactionType : String? = null
            private set
    }
}
