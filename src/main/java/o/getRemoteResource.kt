package o

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import androidx.appcompat.app.AppCompatDialog

/** The app's card dialog: a white window with rounded corners. */
class getRemoteResource(context: Context) : AppCompatDialog(context) {

    /** Rounds the corners by radius dp. */
    fun onActivityResized(radius: Float) {
        val background = GradientDrawable()
        background.setColor(Color.WHITE)
        background.cornerRadius = radius * context.resources.displayMetrics.density
        window?.setBackgroundDrawable(background)
    }
}
