/*
 * Listens for the SMS Retriever broadcast and, when the status is a success, takes the text after
 * the last space of the message and publishes it through a ResultHolder. The holder sits in the
 * companion object, so every receiver instance writes to the one holder that callers get from
 * getCodeHolder.
 */
package it.aruba.mobile.uxlib.auth2FA.activation.smsReceiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import o.ResultHolder

class SMSBroadcastReceiver : BroadcastReceiver() {

  companion object {
    /**
     * Shared by all receiver instances and created with null.
     */
    private val resultHolder = ResultHolder<String>(null)

    fun getCodeHolder(): ResultHolder<String> = resultHolder
  }

  override fun onReceive(context: Context?, intent: Intent) {
    if (SmsRetriever.SMS_RETRIEVED_ACTION == intent.action) {
      try {
        val extras = intent.extras
        val status: Status = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) { //33
          // A missing extras bundle or status ends handling without touching the holder.
          extras?.getParcelable(SmsRetriever.EXTRA_STATUS, Status::class.java) ?: return
        } else {
          @Suppress("DEPRECATION")
          extras?.getParcelable(SmsRetriever.EXTRA_STATUS) ?: return
        }

        // Any status other than SUCCESS leaves the holder unchanged.
        when (status.statusCode) {
          CommonStatusCodes.SUCCESS -> {
            // get sms content
            val message = extras?.getString(SmsRetriever.EXTRA_SMS_MESSAGE) ?: return
            //Extract the authentication code in the message
            // get last word
            val i = message.lastIndexOf(" ", message.length - 1, false)
            // For "Your code 123456" the last space is at index 9, so the code is "123456". With
            // no space (-1) or only a leading space (0), nothing is set.
            if (i <= 0) {
              return
            }
            val code = message.substring(i + 1)

            resultHolder.setResult(code)
          } else -> { }
        }
      } catch (e: Exception) { e.message }
    }
  }

}
