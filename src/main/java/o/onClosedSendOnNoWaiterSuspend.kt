package o

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import androidx.room.RoomDatabase
import it.aruba.mobile.loginManager.userDb.LastUser
import it.aruba.mobile.loginManager.userDb.MailboxInfoDb
import it.aruba.mobile.loginManager.userDb.UsersAuthState
import it.aruba.mobile.loginManager.userDb.UsersOtp

/**
 * The DAO of UsersDb over its database (what Room generates for the DAO, written here: it runs
 * each statement with its values as parameters on the database's open helper).
 */
class onClosedSendOnNoWaiterSuspend(private val db: RoomDatabase) : onClosedSend {

    companion object {
        /** The type converters the DAO needs: none. */
        @JvmStatic
        fun ICustomTabsCallbackStubProxy(): List<Class<*>> = emptyList()
    }

    private val sql get() = db.openHelper.writableDatabase

    private fun <T> list(query: String, args: Array<Any?>, row: (Cursor) -> T): List<T> =
        sql.query(query, args).use { c -> generateSequence { if (c.moveToNext()) row(c) else null }.toList() }

    override fun authStates() = list("SELECT accountName, authState FROM UsersAuthState ORDER BY rowid", arrayOf()) {
        UsersAuthState(it.getString(0), it.getString(1))
    }

    override fun authState(accountName: String) =
        list("SELECT accountName, authState FROM UsersAuthState WHERE accountName = ?", arrayOf(accountName)) {
            UsersAuthState(it.getString(0), it.getString(1))
        }.firstOrNull()

    override fun saveAuthState(user: UsersAuthState) {
        sql.insert("UsersAuthState", SQLiteDatabase.CONFLICT_REPLACE, ContentValues().apply {
            put("accountName", user.accountName); put("authState", user.authState)
        })
    }

    override fun addUser(accountName: String) {
        sql.insert("UsersAuthState", SQLiteDatabase.CONFLICT_IGNORE, ContentValues().apply { put("accountName", accountName) })
    }

    override fun deleteUser(accountName: String) {
        for (table in listOf("UsersOtp", "UsersAuthState")) sql.delete(table, "accountName = ?", arrayOf(accountName))
        sql.delete("MailboxInfo", "username = ?", arrayOf(accountName))
    }

    override fun otp(accountName: String) =
        list("SELECT accountName, otpData FROM UsersOtp WHERE accountName = ?", arrayOf(accountName)) {
            UsersOtp(it.getString(0), it.getString(1))
        }.firstOrNull()

    override fun otps() = list("SELECT accountName, otpData FROM UsersOtp WHERE otpData IS NOT NULL ORDER BY rowid", arrayOf()) {
        UsersOtp(it.getString(0), it.getString(1))
    }

    override fun saveOtp(otp: UsersOtp) {
        sql.insert("UsersOtp", SQLiteDatabase.CONFLICT_REPLACE, ContentValues().apply {
            put("accountName", otp.accountName); put("otpData", otp.otpData)
        })
    }

    override fun deleteAllOtp(): Int = sql.delete("UsersOtp", null, null)

    override fun lastUser() = list("SELECT id, usermail, lastMessageListTimestamp FROM LastUser WHERE id = 0", arrayOf()) {
        LastUser(it.getInt(0), it.getString(1), it.getString(2))
    }.firstOrNull()

    override fun saveLastUser(user: LastUser) {
        sql.insert("LastUser", SQLiteDatabase.CONFLICT_REPLACE, ContentValues().apply {
            put("id", user.id); put("usermail", user.usermail); put("lastMessageListTimestamp", user.lastMessageListTimestamp)
        })
    }

    override fun mailboxInfo(username: String) =
        list("SELECT username, usermail, status, expireDate, cancellationDate FROM MailboxInfo WHERE username = ?", arrayOf(username)) {
            MailboxInfoDb(it.getString(0), it.getString(1), it.getString(2), it.getString(3), it.getString(4))
        }.firstOrNull()

    override fun saveMailboxInfo(info: MailboxInfoDb) {
        sql.insert("MailboxInfo", SQLiteDatabase.CONFLICT_REPLACE, ContentValues().apply {
            put("username", info.username); put("usermail", info.usermail); put("status", info.status)
            put("expireDate", info.onUnminimized); put("cancellationDate", info.onPostMessage)
            for (column in listOf("automaticRenew", "size", "quota", "mailDaily", "smsDaily", "fatturazione", "archive", "newsletter", "sharing", "consSost")) put(column, 0)
        })
    }
}
