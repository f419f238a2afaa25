package o

/**
 * The gate of the entry screen: whether this process has passed the sign-in screen and the app
 * is in the foreground (then shares, shortcuts and pushes go straight to the mailbox), and
 * whether the app runs hooked.
 */
class accessgetNO_RECEIVE_RESULTp private constructor() {

    @Volatile
    var unlocked = false

    /** True when a hooking framework is loaded in the app. */
    fun ICustomTabsCallback(): Boolean = closeLinkedList.hooked()

    /** True when the sign-in screen has opened a mailbox in this process and the app is in the foreground. */
    fun onActivityLayout(): Boolean = unlocked && decrementSize.extraCallback()

    companion object {
        @JvmField
        val extraCallbackWithResult = accessgetNO_RECEIVE_RESULTp()
    }
}
