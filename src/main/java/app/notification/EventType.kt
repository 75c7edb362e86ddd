/*
 * Kinds of notification event that a settings row reports to its listeners.
 */
package app.notification

enum class EventType {
    TARGET_ALERT_SETTING,
    CARD_USAGE,
    TARGET_ALERT,
    OTOKU_INFO,
    MARUI_LATEST,
    NONE
}
