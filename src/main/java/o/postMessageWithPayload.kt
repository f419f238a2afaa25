package o

/** What a button of a SealedClassSerializerdescriptor21elementDescriptor1 dialog does. */
fun interface postMessageWithPayload {
    fun onClick()
}
