package o

import android.app.Activity
import android.content.Context
import androidx.appcompat.app.AlertDialog
import it.aruba.pec.mobile.R

/**
 * The roles of the users on their mailboxes: what a user may do (the roles the server gave at
 * sign-in, kept per user; a user with none recorded holds all).
 */
object accessconstructEBCompletedAndPauseFlag {

    enum class onActivityLayout { ScritturaModifica, Lettura }

    private fun prefs(context: Context) = context.getSharedPreferences("service_roles", Context.MODE_PRIVATE)

    /** True when username holds role. */
    fun extraCallbackWithResult(context: Context, username: String, role: onActivityLayout): Boolean {
        val roles = prefs(context).getStringSet(username, null) ?: return true
        return role.name in roles
    }

    /** Tells the user that the mailbox can't be written from this account; closing ends the screen. */
    fun ICustomTabsCallback(activity: Activity, username: String) {
        AlertDialog.Builder(activity)
            .setTitle(R.string.warning_msg)
            .setMessage(activity.getString(R.string.permessoScritturaMancante, username))
            .setPositiveButton(R.string.close) { _, _ -> activity.finish() }
            .setCancelable(false)
            .show()
    }
}
