/*
 * Lists destination kinds, each paired with its lowercase string key in type.
 */
package jp.co.minetro.epossupportapp.data.model

enum class DestinationType (val type: String){
    FIRST_CLEAR("first_clear"),
    NORMAL_CLEAR("normal_clear"),
    HOME("home"),
    QUEST_LIST("quest_list"),
    FIRST_CLEAR_ICON("first_clear_icon"),
}
