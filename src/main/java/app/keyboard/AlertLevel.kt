/*
 * Declares three alert levels whose ordinals run blue, yellow, then red.
 */
package app.keyboard

enum class AlertLevel {
    BLUE_ALERT,
    YELLOW_ALERT,
    RED_ALERT,
}
