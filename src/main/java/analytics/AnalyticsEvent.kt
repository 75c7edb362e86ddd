package analytics

/** What an event is filed under; value is the name that is sent. */
interface EventCategory {
    val value: String
}

/** An event with its type (also its category) and parameters. */
open class AnalyticsEvent(type: EventType, val params: Map<String, Any?>? = null) {
    val eventType: String? = type.value
    val category: EventCategory = type
}
