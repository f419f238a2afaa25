package o

/**
 * Stand-in for the protection runtime's class lookup (not served by any registry). The runtime's
 * table of hidden names is not here, so a lookup finds no class; its cache stays as the callers use it.
 */
object AwaitAllAwaitAllNode {
    @JvmField
    val ICustomTabsService = HashMap<Int, Any?>()

    fun ICustomTabsCallback(c: Char, i: Int, j: Int): Any =
        throw ClassNotFoundException("the protection runtime is not in this build")
}
