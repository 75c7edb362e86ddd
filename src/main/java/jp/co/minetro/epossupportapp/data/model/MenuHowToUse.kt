/*
 * Enumerates string identifiers tied to menu screens and to app-start or push entry points; many
 * values match MenuContainer values, but several differ, so the two enums cannot be converted by
 * value alone.
 */
package jp.co.minetro.epossupportapp.data.model

enum class MenuHowToUse(val value: String) {
    EPOS_PAY("welrovio"),
    BORROW_RETURN("debt_repay"),
    OTOKU("otoku"),
    GAME("game"),
    USER_HISTORY("userhistory"),
    LORLEVIO("lorlevio"),
    NOTICE_INFO("notice_info"),
    SETTING("setting"),
    QUEST_LIST("quest_list"),
    MY_EPOS("velrovik"),
    /**
     * Value is menu, whereas MenuContainer.MORE_MENU uses more_menu.
     */
    MORE_MENU("menu"),
    PINCH_CLEAR("pinch"),
    TARGET_ALERT("meyasu"),
    BASIC_HOME("basic_home"),
    DORVELIN("dorvelin"),
    DORVELIN_FIXED("dorvelin-fixed"),
    DORVELIN_VARIABLE("dorvelin-variable"),
    HOME("home"),
    /**
     * Value webview does not follow the constant name.
     */
    HOME_009("webview"),
    COVER_PAGE("cover_page"),
    MEYASU_INTRO("meyasu-intro"),
    REAL_TIME_NOTICE("realtime-notice"),
    INVOICE("invoice"),
    DIGITAL_CARD("digital_card"),
    NORMAL_BOOT("normalboot"),
    NO_LOGIN_RE_LOGIN("nologin"),
    COVER_PAGE_TEST("coverpage-test"),
    KARTE_PUSH("k-push"),
    MY_EPOS_SMART_PHONE_PAYMENT("velrovik-smartphone-payment"),
    MY_EPOS_POINT("velrovik-point"),
    MY_EPOS_BENEFITS("velrovik-benefits"),
    MY_EPOS_CUSTOMER("velrovik-customer"),
    PINCH_SIMULATIONS("pinch-simulation")
}
