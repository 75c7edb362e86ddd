package jp.co.minetro.epossupportapp.data.source.remote.response

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/** 会員情報/対策情報の設定レスポンス */
@Root(name = "setting_fraudchkinfo_response", strict = false)
data class SettingCounterMeasureInfoResponse(

    /** 結果コード */
    @field:Element(name = "result_code", required = false)
    var resultCode: String? = null,

    /** 詳細コード */
    @field:Element(name = "detail_code", required = false)
    var detailCode: String? = null,

    /** エラー詳細メッセージ */
    @field:Element(name = "error_message", required = false)
    var errorMessage: String? = null,

    /** リクエストID */
    @field:Element(name = "request_id", required = false)
    var requestId: String? = null,

    /** ログインセッションID */
    @field:Element(name = "login_session_id", required = false)
    var sessionId: String? = null,

    /** 即時通知利用設定フラグ */
    @field:Element(name = "realtime_use_notif_flg", required = false)
    var realtimeUseNotifFlg: String? = null,

    /** ログイン通知設定フラグ */
    @field:Element(name = "login_notif_flg", required = false)
    var loginNotifFlg: String? = null,

    /** 海外利用停止設定フラグ */
    @field:Element(name = "oversea_use_stop_regist_flg", required = false)
    var overSeaUseStopRegistFlg: String? = null,

    /** バーチャルカード登録フラグ */
    @field:Element(name = "virtual_card_regist_flg", required = false)
    var virtualCardRegistFlg: String? = null
)
