/*
 * The trailing control a settings row shows: a switch, a right arrow, or nothing.
 */
package app.notification

enum class IconType {
    SWITCH,
    NONE,
    ARROW_RIGHT
}
