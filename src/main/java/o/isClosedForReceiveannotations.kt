package o

import androidx.lifecycle.MutableLiveData

/** The notice that a user's mail-program password expires, handed on to the running mailbox. */
object isClosedForReceiveannotations {

    data class ICustomTabsCallback(val user: String, val expirationDate: String)

    private val notice = MutableLiveData<ICustomTabsCallback?>()

    fun extraCallback(): MutableLiveData<ICustomTabsCallback?> = notice
}
