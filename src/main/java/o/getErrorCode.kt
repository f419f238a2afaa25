package o

import android.content.Context
import android.content.Intent
import android.os.CountDownTimer
import androidx.localbroadcastmanager.content.LocalBroadcastManager

/**
 * The clock of the OTP screen: every tick sends the local broadcast "refresh.timer.action", on
 * which each row checks whether its code has rolled over; it starts again when it runs out.
 */
class getErrorCode(millisInFuture: Long, countDownInterval: Long, private val context: Context) :
    CountDownTimer(millisInFuture, countDownInterval) {

    override fun onTick(millisUntilFinished: Long) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(Intent("refresh.timer.action"))
    }

    override fun onFinish() {
        start()
    }
}
