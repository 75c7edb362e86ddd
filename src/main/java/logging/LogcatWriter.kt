/*
 * Writes one LogEvent to Android logcat, dropping it if its level is below Logger2.minLevel, and
 * picks the Log call by level and by whether a throwable is attached.
 */
package logging

import android.util.Log

class LogcatWriter {
    fun printEvent(log: LogEvent) {
        // Enums compare by declaration order, so with minLevel WARN, VERBOSE, DEBUG and INFO
        // events are dropped, and with minLevel OFF everything below OFF is dropped.
        if (Logger2.minLevel > log.level) return
        // An event whose level is OFF matches none of these branches and prints nothing.
        if (log.level == LogLevel.VERBOSE && log.throwable == null) {
            Log.v(log.tag, log.message)
        } else if (log.level == LogLevel.VERBOSE && log.throwable != null) {
            Log.v(log.tag, log.message, log.throwable)
        } else if (log.level == LogLevel.DEBUG && log.throwable == null) {
            Log.d(log.tag, log.message)
        } else if (log.level == LogLevel.DEBUG && log.throwable != null) {
            Log.d(log.tag, log.message, log.throwable)
        } else if (log.level == LogLevel.INFO && log.throwable == null) {
            Log.i(log.tag, log.message)
        } else if (log.level == LogLevel.INFO && log.throwable != null) {
            Log.i(log.tag, log.message, log.throwable)
        } else if (log.level == LogLevel.WARN && log.throwable == null) {
            Log.w(log.tag, log.message)
        } else if (log.level == LogLevel.WARN && log.throwable != null) {
            Log.w(log.tag, log.message, log.throwable)
        } else if (log.level == LogLevel.ERROR && log.throwable == null) {
            Log.e(log.tag, log.message)
        } else if (log.level == LogLevel.ERROR && log.throwable != null) {
            Log.e(log.tag, log.message, log.throwable)
        }
    }

}
