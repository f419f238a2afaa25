package o

import android.content.Context
import android.widget.Toast

/** Stand-in for the styled-toast library (not served here): a plain Toast. */
object freeSlot {
    enum class onActivityResized { Error, Warning, Success, Info }

    fun onActivityLayout(context: Context, style: onActivityResized, message: String) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show()
    }
}
