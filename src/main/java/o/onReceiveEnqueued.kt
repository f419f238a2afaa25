package o

import androidx.lifecycle.MutableLiveData
import it.aruba.mobile.pushManager.PushMessage

/**
 * What the entry screen hands on to the running mailbox: a tapped push message, a shared
 * document, a shortcut (null clears them).
 */
class onReceiveEnqueued private constructor() {

    private val pushMessage = MutableLiveData<PushMessage?>()
    private val sharedDoc = MutableLiveData<Any?>()
    private val shortcut = MutableLiveData<Any?>()

    fun extraCallbackWithResult(): MutableLiveData<PushMessage?> = pushMessage
    fun onActivityLayout(): MutableLiveData<Any?> = sharedDoc
    fun ICustomTabsCallback(): MutableLiveData<Any?> = shortcut

    companion object {
        @JvmField
        val onActivityLayout = onReceiveEnqueued()
    }
}
