/*
 * Native screen kinds, each paired with a fixed string value, which for several constants differs
 * from the constant name.
 */
package jp.co.minetro.epossupportapp.data.model

/**
 * Native Screen Type
 * */
enum class MenuItemNativeType(val value: String){
    EPOS_PAY("welrovio"),
    BORROW_RETURN("debt_repay"),
    OTOKU("otoku"),
    GAME("game"),
    USER_HISTORY("userhistory"),
    LORLEVIO("lorlevio"),
    NOTICE_INFO("notice_info"),
    SETTING("setting"),
    HOME("home"),
    QUEST("quest"),
    MY_EPOS("velrovik"),
    INVOICE("invoice"),
    MORE_MENU("more_menu")
}
