package o

import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns

/** Name and size of a shared content URI. */
class StackTraceElementannotations private constructor() {

    fun coQ_(context: Context, uri: Uri): String? =
        context.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use {
            if (it.moveToFirst()) it.getString(0) else null
        } ?: uri.lastPathSegment

    fun coR_(context: Context, uri: Uri): Long =
        context.contentResolver.query(uri, arrayOf(OpenableColumns.SIZE), null, null, null)?.use {
            if (it.moveToFirst() && !it.isNull(0)) it.getLong(0) else -1L
        } ?: -1L

    companion object {
        @JvmField
        val extraCallbackWithResult = StackTraceElementannotations()
    }
}
