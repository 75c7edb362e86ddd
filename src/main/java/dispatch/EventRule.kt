package dispatch

import analytics.AnalyticsEvent
import analytics.EventCategory

/**
 * A rule which enables the conditional matching of events.
 */
internal interface EventRule {
    /**
     * RuleRegistry tests a rule only against events of matching type and category value.
     */
    val eventType: String
    val category: EventCategory

    fun matches(event: AnalyticsEvent): Boolean
}
