package o

import android.content.Context
import android.content.Intent
import android.net.Uri

/** Opens a web page in the browser. */
object BufferedChannelsendImpl1 {
    fun extraCallback(context: Context, url: String) {
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
