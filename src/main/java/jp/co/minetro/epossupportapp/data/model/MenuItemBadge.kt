/*
 * Badge kinds, each paired with its lowercase string value.
 */
package jp.co.minetro.epossupportapp.data.model

enum class MenuItemBadge(val value:String){
    NEW("new"),
    UPDATE("update"),
    NOTICE("notice")
}
