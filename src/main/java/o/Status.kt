package o

import android.app.Dialog
import android.view.View

/** Puts a view into a dialog, with a title when given. */
object Status {
    fun extraCallbackWithResult(dialog: Dialog, title: String?, view: View) {
        title?.let { dialog.setTitle(it) }
        dialog.setContentView(view)
    }
}
