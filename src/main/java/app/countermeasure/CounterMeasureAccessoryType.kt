/*
 * Lists the accessory a counter-measure row shows: a switch, an image, or none.
 */
package app.countermeasure

enum class CounterMeasureAccessoryType {
    SWITCH_COMPAT, IMAGE, NONE
}
