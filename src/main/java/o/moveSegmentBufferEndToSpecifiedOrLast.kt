package o

import android.content.Context
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Locale

/** Dates of the server (yyyy-MM-dd) as the user reads them. */
object moveSegmentBufferEndToSpecifiedOrLast {
    fun extraCallback(context: Context, date: String?, length: BufferedChannelreceiveImpl1): String {
        if (date.isNullOrEmpty()) return ""
        val parsed = runCatching { SimpleDateFormat("yyyy-MM-dd", Locale.ITALY).parse(date) }.getOrNull() ?: return date
        return DateFormat.getDateInstance(length.style, Locale.ITALY).format(parsed)
    }
}
