/*
 * Debounces clicks app-wide: an action runs only when more than timeInterval milliseconds have
 * passed since the last action ran.
 */
package app.util

import android.os.SystemClock
import kotlin.math.abs

/** Shared single-click debounce. */
object ClickThrottle {
    private var lastCallTime: Long = 0

    fun throttleAction(timeInterval: Int, action: () -> Unit) {
        if (abs(SystemClock.elapsedRealtime() - lastCallTime) > timeInterval) {
            action()
            // The time is stamped after the action returns, so an action that throws leaves the
            // window open.
            lastCallTime = SystemClock.elapsedRealtime()
        }
    }
}
