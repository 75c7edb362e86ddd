/*
 * Lists the four visibility levels a Callable can report.
 */
package app.reflect

public enum class Visibility {
    PUBLIC,
    PROTECTED,
    INTERNAL,
    PRIVATE
}
