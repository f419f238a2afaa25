package o

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import it.aruba.pec.mobile.R
import org.json.JSONObject

/**
 * The remote notice shown at start (a JSON {"title", "message", "blocking"} under a remote
 * setting): without one, or once it is closed, the start goes on (next).
 */
class BroadcastChannelImplsend1(private val activity: Activity, val onActivityLayout: broadcast, private val next: () -> Unit) {

    companion object {
        fun onActivityResized(notice: BroadcastChannelImplsend1, value: String) {
            val json = runCatching { JSONObject(value) }.getOrNull()
            if (json == null || json.optString("message").isEmpty()) {
                notice.next()
                return
            }
            val blocking = json.optBoolean("blocking", false)
            AlertDialog.Builder(notice.activity)
                .setTitle(json.optString("title"))
                .setMessage(json.optString("message"))
                .setCancelable(false)
                .setPositiveButton(R.string.close) { _, _ -> if (blocking) notice.activity.finishAffinity() else notice.next() }
                .show()
        }
    }
}
