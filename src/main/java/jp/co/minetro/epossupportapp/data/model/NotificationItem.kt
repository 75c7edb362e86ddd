/*
 * Each subclass passes its own NotificationItemType to the base constructor, so a row's type
 * follows from its class alone. The three card usage rows carry a UseNotifInfo plus extras
 * specific to the row.
 */
package jp.co.minetro.epossupportapp.data.model

/**
 * お知らせ一覧の1行: ご利用通知 (区分13 = 支払、14 = 目安額、その他)、設定変更ボタン、カード会社からのお知らせ。
 */
sealed class NotificationItem(val type: NotificationItemType) {

    data class NoticeCardUsageDivThirteen(
        val noticeInfo: UseNotifInfo,
        val isAffNameContainLink: Boolean,
        val isNoticeMessageContainLink: Boolean
    ) : NotificationItem(NotificationItemType.ITEM_CARD_USAGE_NOTICE_DIV_THIRTEEN)

    data class NoticeCardUsageDivFourteen(val noticeInfo: UseNotifInfo, val meyasuAmt: String) :
        NotificationItem(NotificationItemType.ITEM_CARD_USAGE_NOTICE_DIV_FOURTEEN)

    data class NoticeCardUsageOtherDiv(val noticeInfo: UseNotifInfo, val isOpenExternalBrowser: Boolean) :
        NotificationItem(NotificationItemType.ITEM_CARD_USAGE_NOTICE_OTHER_DIV)

    data class SettingChangeButton(val isFirstCategory: Boolean) :
        NotificationItem(NotificationItemType.ITEM_SETTING_CHANGE_BUTTON)

    /**
     * This row maps to ITEM_EPOS_CARD_INFO, whose name differs from the class name, so search by
     * the type constant when tracing it.
     */
    data class NoticeMineTroInfo(val mineTroInfo: MineTroInfo, val isOpenExternalBrowser: Boolean) :
        NotificationItem(NotificationItemType.ITEM_EPOS_CARD_INFO)
}
