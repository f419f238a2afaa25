package o

/** Where the sign-in screen reads its remote settings (the remote configuration). */
abstract class broadcast {
    /** Hands the value of key to peer. */
    open fun extraCallbackWithResult(s: String, peer: (String) -> Unit) {
        ListSerializer.extraCallback(s, peer)
    }
}
