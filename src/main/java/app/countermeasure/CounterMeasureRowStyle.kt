/*
 * Lists the three layout styles a counter-measure row can take.
 */
package app.countermeasure

enum class CounterMeasureRowStyle {
    NORMAL, LARGE, TITLE
}
