package o

import android.app.Activity
import androidx.appcompat.app.AlertDialog

/**
 * A dialog with a title, a message, a close button and an optional second button, each running
 * its action; the dialog can't be dismissed otherwise. [style] gives its look.
 */
class SealedClassSerializerdescriptor21elementDescriptor1(
    private val activity: Activity,
    private val title: String,
    private val message: String,
    private val closeLabel: String,
    private val secondLabel: String?,
    private val onClose: postMessageWithPayload,
    private val onSecond: postMessageWithPayload,
    private val style: Style
) {

    /** The look of the dialog: its icon. */
    open class Style(val icon: Int)

    /** Shows the dialog. */
    fun onActivityResized() {
        val builder = AlertDialog.Builder(activity)
            .setIcon(style.icon)
            .setTitle(title)
            .setMessage(message)
            .setCancelable(false)
            .setPositiveButton(closeLabel) { _, _ -> onClose.onClick() }
        if (secondLabel != null) {
            builder.setNegativeButton(secondLabel) { _, _ -> onSecond.onClick() }
        }
        builder.show()
    }
}
