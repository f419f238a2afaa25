package o

import android.content.Context
import android.print.PrintAttributes
import android.print.PrintManager
import android.webkit.WebView

/**
 * Printing of the document shown in a WebView through the system print service.
 */
object HtmlUtils {

    @JvmStatic
    fun print(webView: WebView, context: Context, jobName: String) {
        val printManager = context.getSystemService(Context.PRINT_SERVICE) as PrintManager
        val name = if (jobName.isEmpty()) "document" else jobName
        printManager.print(name, webView.createPrintDocumentAdapter(name), PrintAttributes.Builder().build())
    }
}
