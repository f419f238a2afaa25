package o

import android.content.Context

/** The content of one of the app's message dialogs: title, text, and up to two buttons. */
class getMissingFields(val onActivityLayout: Context) {
    var onPostMessage: String? = null
    var ICustomTabsCallback: String? = null
    /** The label and action of the main button. */
    var onRelationshipValidationResult: String? = null
    var extraCallback: (() -> Unit)? = null
    /** The label and action of the second button. */
    var onNavigationEvent: String? = null
    var onMessageChannelReady: (() -> Unit)? = null
    /** Runs when the dialog closes, whichever button closed it. */
    var extraCallbackWithResult: (() -> Unit)? = null

    fun extraCallbackWithResult(): PolymorphicSerializerdescriptor2 = PolymorphicSerializerdescriptor2(this)

    companion object {
        fun extraCallbackWithResult(context: Context) = getMissingFields(context)
    }
}
