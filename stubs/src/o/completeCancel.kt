package o

/** Stand-in for the protection runtime's integrity check (see AwaitAllAwaitAllNode). */
interface completeCancel {
    /** Throws findSegmentBufferEnd when the device fails the check. */
    fun ICustomTabsCallback()
}
