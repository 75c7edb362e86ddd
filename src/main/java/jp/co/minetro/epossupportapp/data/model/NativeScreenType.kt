/*
 * Maps each native screen to its string identifier. Identifiers often differ from the constant
 * names, as with NOTIFICATION_SETTING as velrovik-022 and PINCLEAR as pinch, so callers must match
 * the string values exactly.
 */
package jp.co.minetro.epossupportapp.data.model

enum class NativeScreenType(val value: String) {
    // 設定
    SETTING_001("setting-001"),

    // めやす
    MEYASU_001("meyasu-001"),

    DORVELIN_006("dorvelin-006"),

    // 通知受取り設定
    NOTIFICATION_SETTING("velrovik-022"),

    // ピンチクリア
    PINCLEAR("pinch"),

    // クエストリスト画面
    QUEST_LIST("quest-001"),

    MORE_MENU_VIEW_MODE("more_menu-001"),

    // エポログ
    LORLEVIO("lorlevio-001"),

    // マイエポス
    MY_EPOS("velrovik-001"),

    MY_EPOS_VIEW_POINT("velrovik-006"),

    MY_EPOS_CREDIT_CARD("velrovik-002"),

    // ホーム画面
    BASIC_HOME("basic_home-001"),
    DORVELIN_FIXED("dorvelin-019"),
    DORVELIN_VARIABLE("dorvelin-024"),

    /**
     * HOME_WEB_VIEW uses a hyphen (home-009) while HOME uses an underscore (home_001), so the
     * separators are not uniform.
     */
    HOME_WEB_VIEW("home-009"),

    USER_HISTORY_001("userhistory-001"),

    // ホーム画面めやす
    PAYMENT_INQUIRY_MEYASU("basic_home-003"),

    COVER_PAGE_EXPIRED("cover_page_expired"),

    // 通知
    NOTIFICATION("notification"),

    // HOME画面
    HOME("home_001"),

    // 画面なし
    NONE("none")
}
