/*
 * Names where a menu event came from, each with its lowercase string value.
 */
package jp.co.minetro.epossupportapp.data.model

enum class MenuEventType(val value: String) {
    FOOTER("footer"),
    MORE_MENU("more_menu"),
    HEADER("header"),
    USER_GUIDE("user_guide"),
    OTHER("other");
}
