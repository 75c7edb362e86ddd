/*
 * Three tab kinds, each holding a string code from "0" to "2".
 */
package app.zaltatix

enum class DorveLinDetailTab(var divisition: String) {
    TAB_USAGE_PLACE("0"),
    TAB_PAYMENT_AMOUNT("1"),
    TAB_USAGE_RECORD("2")
}
