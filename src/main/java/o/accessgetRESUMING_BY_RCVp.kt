package o

/** Whether the app was opened by a QR-code access (the account screen then starts from scratch). */
class accessgetRESUMING_BY_RCVp private constructor() {
    @Volatile
    private var value = false

    fun onActivityResized(qrcodeAccess: Boolean) {
        value = qrcodeAccess
    }

    fun extraCallback(): Boolean = value

    companion object {
        @JvmField
        val ICustomTabsCallback = accessgetRESUMING_BY_RCVp()
    }
}
