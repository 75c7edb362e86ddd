/*
 * Which corners of a row are rounded; NONE marks a section header.
 */
package app.notification

enum class CornerType {
    TOP,
    BOTTOM,
    NORMAL,
    ALL,
    NONE
}
