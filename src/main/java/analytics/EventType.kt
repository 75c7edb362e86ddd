/*
 * Fixed event categories, each exposing the string value it reports.
 */
package analytics

enum class EventType(override val value: String): EventCategory {
    View("view"),
    Identify("identify"),
    Attribute("attribute")
}
