package dispatch

import android.os.Handler

/**
 * Throttles the number of server calls which can be actioned during
 * a fixed duration window.
 *
 * @property maxCount The maximum number of server calls which can be made during a fixed window.
 * @property windowMillis The duration of time (in milliseconds) during which old server calls are remembered.
 * @property handler A [Handler] for scheduling delayed callbacks.
 */
internal class RateLimiter (private val handler: Handler, private val maxCount: Int = 200, private val windowMillis: Long = 60000) {
    private var count = 0
    private var lastUpdateMillis = Clock.now()

    /**
     * Decrements the count by the specified amount after the window duration.
     *
     * @param amount The amount to decrement the count by.
     * @param callback An optional callback to invoke upon completion.
     */
    fun decrementAfterDelay(amount: Int, callback: (() -> Unit)?) {
        // Runs on the handler's thread one window later, releasing the amount recorded now.
        handler.postDelayed( {
            count-=amount
            // Clamped at zero because isAllowed may have reset the count in the meantime.
            if(count < 0){
                count = 0
            }
            if(callback != null) {
                callback()
            }

        }, windowMillis)
    }

    /**
     * Determines if the next server call is allowed.
     *
     * @return A Boolean indicating true if the next server call is allowed to proceed. False otherwise.
     */
    fun isAllowed(): Boolean {
        // With no call recorded for over two windows, e.g. 120000 ms by default, the count resets.
        if(lastUpdateMillis < Clock.now() - (2 * windowMillis)) {
            count = 0
        }

        // Uses <, so no call is allowed once count reaches maxCount, e.g. at 200.
        return count < maxCount
    }

    /**
     * Records a server call by increasing the internal count.
     *
     * @param increment The amount by which to increase the internal server call counting number.
     */
    fun recordCount(increment: Int) {
        count+=increment
        // Feeds the idle check in isAllowed.
        lastUpdateMillis = Clock.now()
    }
}
