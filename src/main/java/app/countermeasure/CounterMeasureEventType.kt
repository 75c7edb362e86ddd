/*
 * Names the event a counter-measure row triggers, with NONE for rows that have no event.
 */
package app.countermeasure

enum class CounterMeasureEventType {
    CARD_USAGE,
    OVERSEAS_USE,
    EPOS_VIRTUAL_CARD,
    PERSONAL_MESSAGE_CONFIRM,
    NONE
}
