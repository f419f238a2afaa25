package o

/** The users signed in silently by a QR-code access in this process (username to its data). */
object SubscribedFlowCollectoronSubscription1 {
    private var users: Map<String, Any?> = HashMap()

    fun extraCallbackWithResult(map: HashMap<String, Any?>) {
        users = map
    }

    /** True while QR-code users are held. */
    fun extraCallback(): Boolean = users.isNotEmpty()
}
