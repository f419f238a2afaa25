package o

import android.content.Context
import it.aruba.mobile.loginManager.userDb.LastUser
import it.aruba.mobile.loginManager.userDb.MailboxInfoDb
import it.aruba.mobile.loginManager.userDb.UsersDb
import it.aruba.pec.mobile.entity.Account
import java.util.Date

/**
 * The users signed in on this device, kept in the users database (UsersDb): the list, the
 * current one (table LastUser) and their mailboxes. Call it off the main thread.
 */
object prepareSenderForSuspension {

    private fun dao(context: Context) = UsersDb.build(context).readTypedObject()

    /** The username of the current user (the one in use in the account store), or null. */
    fun extraCallback(context: Context): String? = `IStatusCallback$Stub$zaa`.onPostMessage(context)?.username

    /** Makes username the current user, here and in the account store of the mailbox. */
    fun getInterfaceDescriptor(context: Context, username: String) {
        val dao = dao(context)
        dao.addUser(username)
        dao.saveLastUser(LastUser(0, username, dao.lastUser()?.takeIf { it.usermail == username }?.lastMessageListTimestamp ?: ""))
        `IStatusCallback$Stub`.onMessageChannelReady_3.extraCallback(`IStatusCallback$Stub$zaa`.extraCallback(context, username) ?: Account(username))
    }

    /** How many users are signed in on this device. */
    fun onActivityResized(context: Context): Int = dao(context).authStates().size

    /** The usernames of the users signed in on this device. */
    fun onNavigationEvent(context: Context): List<String> = dao(context).authStates().map { it.accountName }

    /** The mailbox of username, or null when none is stored. */
    fun extraCallback(context: Context, username: String): MailboxInfoDb? = dao(context).mailboxInfo(username)

    /** The moment the state of username's mailbox is judged at: now. */
    fun onMinimized(context: Context, username: String): Date = Date()
}
