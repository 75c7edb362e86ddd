/*
 * Maps an event-name string to an action by exact, case-sensitive match, returning null otherwise.
 */
package app.push

enum class PushMessageAction(val value: String) {
    MESSAGE_CLICK("message_click"),
    MESSAGE_IGNORE("message_ignore");

    companion object {
        fun fromValue(pushEvent: String?): PushMessageAction? {
            return values().find { it.value == pushEvent }
        }
    }
}
