package o

/** Whether the notification permission was asked in this process. */
class AbstractSharedFlowKt {
    companion object ICustomTabsCallback {
        @Volatile
        var asked = false

        fun ICustomTabsCallback(value: Boolean) {
            asked = value
        }
    }
}
