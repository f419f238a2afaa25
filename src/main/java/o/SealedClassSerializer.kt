package o

import android.content.Context
import androidx.appcompat.app.AlertDialog

/** A blocking notice: title, text, a close button (onClose) and an optional second one (onSecond). */
class SealedClassSerializer(
    private val context: Context,
    private val title: String,
    private val message: String,
    private val secondLabel: String?,
    private val onClose: () -> Unit,
    private val onSecond: () -> Unit
) {
    fun onActivityResized() {
        val builder = AlertDialog.Builder(context).setTitle(title).setMessage(message).setCancelable(false)
            .setPositiveButton(context.getString(it.aruba.pec.mobile.R.string.close)) { _, _ -> onClose() }
        secondLabel?.let { builder.setNegativeButton(it) { _, _ -> onSecond() } }
        builder.show()
    }
}
