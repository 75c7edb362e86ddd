package jp.co.minetro.epossupportapp.data.model

/**
 * お知らせ一覧の行の種類。ordinal が RecyclerView の view type になる。
 */
enum class NotificationItemType {
    ITEM_CARD_USAGE_NOTICE_DIV_THIRTEEN,
    ITEM_CARD_USAGE_NOTICE_DIV_FOURTEEN,
    ITEM_CARD_USAGE_NOTICE_OTHER_DIV,
    ITEM_SETTING_CHANGE_BUTTON,
    ITEM_EPOS_CARD_INFO
}
