/*
 * Pairs each notice division constant with its string code, "13" or "14".
 */
package jp.co.minetro.epossupportapp.data.model

enum class NoticeDiv(val div: String) {
    DIV_13("13"),
    DIV_14("14")
}
