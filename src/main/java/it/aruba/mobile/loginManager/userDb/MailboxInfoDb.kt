package it.aruba.mobile.loginManager.userDb

import androidx.room.ColumnInfo
import androidx.room.Entity
import o.BufferedChannelreceiveCatchingOnNoWaiterSuspend1
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The mailbox of a signed-in user (table MailboxInfo of UsersDb): its state and its dates.
 * The columns that no caller reads are left at their defaults.
 */
@Entity(tableName = "MailboxInfo", primaryKeys = ["username"])
data class MailboxInfoDb(
    val username: String,
    val usermail: String,
    val status: String?,
    /** The mailbox's expiry date (yyyy-MM-dd). */
    @ColumnInfo(name = "expireDate") val onUnminimized: String?,
    /** The date the expired mailbox is cancelled (yyyy-MM-dd). */
    @ColumnInfo(name = "cancellationDate") val onPostMessage: String?
) {
    /** The state of the mailbox at [now]: EXPIRED when the server says so or its expiry date is past. */
    fun extraCallback(now: Date): BufferedChannelreceiveCatchingOnNoWaiterSuspend1 {
        val expiry = onUnminimized?.let { runCatching { SimpleDateFormat("yyyy-MM-dd", Locale.ITALY).parse(it) }.getOrNull() }
        return if (status.equals("EXPIRED", true) || (expiry != null && expiry.before(now)))
            BufferedChannelreceiveCatchingOnNoWaiterSuspend1.EXPIRED
        else BufferedChannelreceiveCatchingOnNoWaiterSuspend1.ACTIVE
    }
}
