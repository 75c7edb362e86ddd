/*
 * Immutable record of one log call, with optional tag and throwable.
 */
package logging

data class LogEvent(
    val level: LogLevel,
    val tag: String?,
    val message: String,
    val throwable: Throwable?
)
