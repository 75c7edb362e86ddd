package dispatch

/**
 * Runnable which invokes a function.
 */
internal class CallbackRunnable(private val callback: () -> Unit): Runnable {
    /**
     * Adapts a Kotlin lambda for APIs that accept only a Runnable.
     */
    override fun run() {
        callback.invoke()
    }
}
