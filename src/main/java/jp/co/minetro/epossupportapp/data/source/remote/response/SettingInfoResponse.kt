/*
 * Parses the notification-settings XML reply into nullable string flags alongside the shared
 * status and session fields. toNotificationSetting then turns part of those flags into the app's
 * NotificationSetting model. Because strict is off and each element is optional, absent flags
 * arrive as null and are passed through unchanged.
 */
package jp.co.minetro.epossupportapp.data.source.remote.response

import jp.co.minetro.epossupportapp.data.model.NotificationSetting
import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * 通知設定情報取得APIレスポンス
 */
@Root(name = "setting_info_response", strict = false)
data class SettingInfoResponse(
    @field:Element(name="result_code", required = false) var resultCode: String? = null,
    @field:Element(name="detail_code", required = false) var detailCode: String? = null,
    @field:Element(name="error_message", required = false) var errorMessage: String? = null,
    @field:Element(name="request_id", required = false) var requestId: String? = null,
    @field:Element(name="login_session_id", required = false) var sessionId: String? = null,

    //設定情報
    @field:Element(name="meyasu_notif_flg", required = false) var meyasuNotifFlg: String? = null,
    @field:Element(name="realtime_use_notif_flg", required = false) var realtimeUseNotifFlg: String? = null,
    @field:Element(name="pmt_notif_flg", required = false) var pmtNotifFlg: String? = null,
    @field:Element(name="revo_chg_end_notif_flg", required = false) var revoChgEndNotifFlg: String? = null,
    @field:Element(name="epos_important_notif_flg", required = false) var eposImportantNotifFlg: String? = null,
    @field:Element(name="marui_otoku_notif_flg", required = false) var maruiOtokuNotifFlg: String? = null,
    @field:Element(name="marui_news_notif_flg", required = false) var maruiNewsNotifFlg: String? = null
)
{
    /**
     * 通知モデルへ変換
     */
    internal fun toNotificationSetting(): NotificationSetting {
        // Arguments are positional in the order realtime-use, meyasu, marui-otoku, marui-news,
        // which differs from the declaration order above, so reordering NotificationSetting's
        // parameters would silently swap flags. The pmt, revo-change-end and epos-important flags
        // are not carried into the model.
        return NotificationSetting(
            realtimeUseNotifFlg, meyasuNotifFlg, maruiOtokuNotifFlg,maruiNewsNotifFlg
        )
    }
}
