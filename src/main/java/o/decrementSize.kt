package o

/** Whether the app is in the foreground (kept by it.aruba.mobile.uxlib.AppLifecycleListener). */
object decrementSize {
    @Volatile
    private var foreground = false

    fun onMessageChannelReady(value: Boolean) {
        foreground = value
    }

    fun extraCallback(): Boolean = foreground
}
