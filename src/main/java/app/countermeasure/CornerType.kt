/*
 * Selects the background shape and divider visibility of a counter-measure row.
 */
package app.countermeasure

enum class CornerType {
    TOP,
    BOTTOM,
    ALL,
    NONE
}
