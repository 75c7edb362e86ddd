package jp.co.minetro.epossupportapp.data.source.remote.response

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * メニュー目安閲覧時レスポンス
 */
@Root(name = "meyasu_update_response", strict = false)
data class UpdateMeyasuResponse (
    /**
     *戻りコード
     *"0":正常、その他：エラーのため、エラー時各リスト無し
     */
    @field:Element(name = "result_code", required = false)
    var resultCode: String? = null,
    /**
     * detail_code
     */
    @field:Element(name = "detail_code", required = false)
    var detailCode: String? = null,
    /**
     * エラーメッセージ
     *エラーの場合のみ
     */
    @field:Element(name = "error_message", required = false)
    var errorMessage: String? = null,
    /**ユニーク採番込み request id */
    @field:Element(name = "request_id", required = false)
    var requestId: String? = null,
    /*ログインセッション ID */
    @field:Element(name = "login_session_id", required = false)
    var loginSessionId: String? = null
)
