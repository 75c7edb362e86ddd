/*
 * Singleton logging entry point: each level method wraps its arguments in a LogEvent and hands it
 * to every writer in a fixed list, which holds one LogcatWriter. Filtering against minLevel
 * happens inside the writer, so an event is built even when it will be dropped.
 */
package logging

import java.io.Flushable

object Logger2 {
    private val loggers = listOf(LogcatWriter())
    @JvmStatic
    var minLevel: LogLevel = LogLevel.WARN

    @JvmStatic
    fun debug(tag: String?, message: String, throwable: Throwable? = null) = dispatch(LogLevel.DEBUG, tag, message, throwable)

    @JvmStatic
    fun error(tag: String?, message: String, throwable: Throwable? = null) = dispatch(LogLevel.ERROR, tag, message, throwable)

    @JvmStatic
    fun info(tag: String?, message: String, throwable: Throwable? = null) = dispatch(LogLevel.INFO, tag, message, throwable)

    @JvmStatic
    fun verbose(tag: String?, message: String, throwable: Throwable? = null) = dispatch(LogLevel.VERBOSE, tag, message, throwable)

    @JvmStatic
    fun warn(tag: String?, message: String, throwable: Throwable? = null) = dispatch(LogLevel.WARN, tag, message, throwable)

    private fun dispatch(level: LogLevel, tag: String?, message: String, throwable: Throwable?) {
        val events = LogEvent(level, tag, message, throwable)
        loggers.forEach { it.printEvent(events) }
    }

    /**
     * Flushes only writers that implement Flushable; runCatching swallows each failure so later
     * writers still get flushed.
     */
    fun flush() {
        loggers
            .filterIsInstance<Flushable>()
            .forEach { runCatching(it::flush) }
    }
}
