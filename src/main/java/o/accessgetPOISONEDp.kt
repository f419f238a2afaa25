package o

/** Locks the app again: the entry screen sends everything through the sign-in screen. */
object accessgetPOISONEDp {
    fun extraCallbackWithResult() {
        accessgetNO_RECEIVE_RESULTp.extraCallbackWithResult.unlocked = false
    }
}
