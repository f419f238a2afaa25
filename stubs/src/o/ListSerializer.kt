package o

/** Stand-in for the remote-configuration SDK (not served here): no remote value is set. */
object ListSerializer {
    fun extraCallback(key: String, peer: (String) -> Unit) {
        peer("")
    }
}
