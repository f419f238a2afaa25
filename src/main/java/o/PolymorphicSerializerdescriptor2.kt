package o

import android.content.Context
import androidx.appcompat.app.AlertDialog

/** One of the app's message dialogs (see getMissingFields). It can't be cancelled from outside. */
class PolymorphicSerializerdescriptor2(private val content: getMissingFields) {

    fun onActivityLayout() {
        val builder = AlertDialog.Builder(content.onActivityLayout)
            .setTitle(content.onPostMessage)
            .setMessage(content.ICustomTabsCallback)
            .setCancelable(false)
            .setPositiveButton(content.onRelationshipValidationResult) { _, _ -> content.extraCallback?.invoke() }
        content.onNavigationEvent?.let { label -> builder.setNegativeButton(label) { _, _ -> content.onMessageChannelReady?.invoke() } }
        builder.setOnDismissListener { content.extraCallbackWithResult?.invoke() }
        builder.show()
    }

    companion object {
        fun onActivityLayout(context: Context, init: getMissingFields.() -> Unit) = getMissingFields(context).apply(init).extraCallbackWithResult()
    }
}
