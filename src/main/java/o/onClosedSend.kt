package o

import it.aruba.mobile.loginManager.userDb.LastUser
import it.aruba.mobile.loginManager.userDb.MailboxInfoDb
import it.aruba.mobile.loginManager.userDb.UsersAuthState
import it.aruba.mobile.loginManager.userDb.UsersOtp

/** The DAO of UsersDb (the users signed in on this device). */
interface onClosedSend {
    fun authStates(): List<UsersAuthState>
    fun authState(accountName: String): UsersAuthState?
    /** Adds the user, or replaces its sign-in state. */
    fun saveAuthState(user: UsersAuthState)
    /** Adds the user when it is not there yet. */
    fun addUser(accountName: String)
    /** Removes the user with its OTP data and its mailbox. */
    fun deleteUser(accountName: String)

    fun otp(accountName: String): UsersOtp?
    fun otps(): List<UsersOtp>
    fun saveOtp(otp: UsersOtp)
    fun deleteAllOtp(): Int

    fun lastUser(): LastUser?
    fun saveLastUser(user: LastUser)

    fun mailboxInfo(username: String): MailboxInfoDb?
    fun saveMailboxInfo(info: MailboxInfoDb)
}
