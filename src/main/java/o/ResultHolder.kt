package o

/**
 * Hands a result from the component that produces it (the barcode scanner screen, the SMS
 * receiver) to whoever reads it: the last result stays in [result], and the listener waiting for
 * the next one, if any, is called once with it.
 */
class ResultHolder<T> @JvmOverloads constructor(initial: T? = null) {

    @Volatile
    var result: T? = initial
        private set

    private var listener: ((T) -> Unit)? = null

    /** Waits for the next result: [listener] is called once, and replaces one still waiting. */
    fun listen(listener: (T) -> Unit) {
        this.listener = listener
    }

    fun deliverResult(value: T) {
        result = value
        val waiting = listener
        listener = null
        waiting?.invoke(value)
    }

    fun setResult(value: T) = deliverResult(value)
}
