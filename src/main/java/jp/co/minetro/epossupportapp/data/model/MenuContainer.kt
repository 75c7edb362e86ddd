/*
 * Enumerates menu destinations, each pairing a lowercase identifier string with a request code;
 * values mix underscores and hyphens, as in dorvelin-fixed, and several, such as welrovio for
 * EPOS_PAY, differ from the constant name.
 */
package jp.co.minetro.epossupportapp.data.model

/**
 * requestCode defaults to 0; only EPOS_PAY, USER_HISTORY, LORLEVIO and DIGITAL_CARD carry their own
 * nonzero codes, so nonzero values stay distinct.
 */
enum class MenuContainer(val value: String, val requestCode: Int = 0) {
    EPOS_PAY("welrovio", 2802),
    BORROW_RETURN("debt_repay"),
    OTOKU("otoku"),
    GAME("game"),
    USER_HISTORY("userhistory", 2902),
    LORLEVIO("lorlevio", 2702),
    NOTICE_INFO("notice_info"),
    SETTING("setting"),
    HOME("home"),
    QUEST("quest"),
    MY_EPOS("velrovik"),
    INVOICE("invoice"),
    MORE_MENU("more_menu"),
    LOGIN("login"),
    STARTUP("startup"),
    /**
     * Value in_a_pinch does not follow the constant name.
     */
    AVOID_PINCH("in_a_pinch"),
    MEYASU("meyasu"),
    BASIC_HOME("basic_home"),
    DORVELIN("dorvelin"),
    DORVELIN_FIXED("dorvelin-fixed"),
    DORVELIN_VARIABLE("dorvelin-variable"),
    USER_GUIDE("user_guide"),
    TO_BONUS("to_bonus"),
    TO_GOLD("to_gold"),
    APP_SETTING("app_setting"),
    DIGITAL_CARD("digital_card", 7656),
    DIGITAL_CARD_AUTH_INFO("digital_card_authinfo")
}
