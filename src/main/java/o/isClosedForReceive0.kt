package o

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import it.aruba.mobile.network.api_mapping.models.PendingData
import it.aruba.pec.mobile.activity.gestisci_account.GestisciAccount
import org.json.JSONObject

/**
 * A transaction left pending by a push (stored as {"pendingTrxData", "insertTs"}): it is taken
 * up after the sign-in on the account screen, while it is fresh (10 minutes).
 */
object isClosedForReceive0 {

    private const val PREFS = "pending_trx"
    private const val MAX_AGE = 10 * 60 * 1000L

    private fun prefs(context: Context) = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    /** The pending transaction, taken out of the store, or null. */
    fun cgA_(activity: Activity): PendingData? {
        val stored = prefs(activity).getString("pending", null) ?: return null
        prefs(activity).edit().remove("pending").apply()
        val json = runCatching { JSONObject(stored) }.getOrNull() ?: return null
        return PendingData(json.optString("pendingTrxData"), json.optLong("insertTs"))
    }

    fun cgB_(activity: Activity, launcher: ActivityResultLauncher<Intent>, pending: PendingData) {
        extraCallbackWithResult(activity, launcher, pending)
    }

    /** Opens the account screen on the pending transaction; false when it is too old to be taken up. */
    fun extraCallbackWithResult(activity: Activity, launcher: ActivityResultLauncher<Intent>, pending: PendingData): Boolean {
        if (System.currentTimeMillis() - pending.insertTs > MAX_AGE) return false
        launcher.launch(Intent(activity, GestisciAccount::class.java).putExtra("pendingTrxData", pending.pendingTrxData))
        return true
    }
}
