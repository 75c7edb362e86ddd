/*
 * Severities in ascending declaration order, which enum comparisons use; OFF ranks above ERROR.
 */
package logging

enum class LogLevel {
    VERBOSE,
    DEBUG,
    INFO,
    WARN,
    ERROR,
    OFF
}
