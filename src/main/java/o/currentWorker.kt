package o

import java.io.InputStream

/** What another app shares with this one: the files (name, size, content) and the text. */
object currentWorker {

    /** A shared file. */
    class Attachment(val name: String?, val size: Long, val content: InputStream)

    private var attachments: ArrayList<Attachment>? = null
    private var text: String? = null

    /** Starts a new share with the given list of files (the text is dropped). */
    fun onActivityResized(list: ArrayList<Attachment>) {
        attachments = list
        text = null
    }

    fun extraCallbackWithResult(): ArrayList<Attachment>? = attachments

    fun onActivityResized(name: String?, size: Long, content: InputStream) = Attachment(name, size, content)

    fun extraCallbackWithResult(sharedText: String) {
        text = sharedText
    }

    fun text(): String? = text
}
