package o

/** The accounts met by the sign-in of this process, and whether their list is complete. */
object isReusablekotlinx_coroutines_core {
    @JvmField
    val onActivityLayout: MutableList<String> = ArrayList()

    @JvmField
    var onActivityResized: Boolean = false
}
