/*
 * Lists the fee advice pages, each type equal to its position.
 */
package ui.feesadvice

enum class FeesAdviceTab(val type: Int) {
    TAB1(0),
    TAB2(1)
}
