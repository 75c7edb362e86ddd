/*
 * Names how a screen was reached, each entry carrying its string value.
 */
package jp.co.minetro.epossupportapp.data.model

/** 遷移方法*/
enum class RefererType(val value: String) {
    QUEST_ICON("quest_icon"),
    OTHER("other");
}
