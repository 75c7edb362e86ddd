package dispatch

import analytics.AnalyticsEvent

/**
 * Registers rules to control events which are dispatched to the server.
 */
internal class RuleRegistry {
    // Rules keyed by event type, then by category value.
    private val rules = mutableMapOf<String, MutableMap<String, MutableList<EventRule>>>()

    /**
     * Registers an event rule.
     *
     * @param rule The EventRule to register.
     */
    fun addRule(rule: EventRule) {
        // Creates the nested map and list on first use; a repeated rule is appended, not replaced.
        rules.getOrPut(rule.eventType, { mutableMapOf() })
                .getOrPut(rule.category.value, { mutableListOf() })
                .add(rule)
    }

    /**
     * Determines if the specified event passes the currently applied rules.
     *
     * @param event The AnalyticsEvent against which to test the current rules.
     * @return A Boolean indicating true if the event is allowed to be dispatched, false otherwise.
     */
    fun dispatch(event: AnalyticsEvent): Boolean {
        // An event with no type, or no rules for its type or category value, is not dispatched.
        return event.eventType?.let { type ->
            rules[type]?.let { categoryRules ->
                categoryRules[event.category.value]?.let { applicationRules ->
                    // Without any rules for this category the event is not dispatched.
                    if(applicationRules.isEmpty()) {
                        return false
                    }

                    // One matching rule suffices; rules are tried in registration order, stopping
                    // at the first match.
                    applicationRules.find { it.matches(event) } != null
                }
            }
        } ?: false
    }
}
