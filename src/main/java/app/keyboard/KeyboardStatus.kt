/*
 * Two states reported by the keyboard visibility stream.
 */
package app.keyboard

enum class KeyboardStatus {
    OPENED,
    CLOSED
}
