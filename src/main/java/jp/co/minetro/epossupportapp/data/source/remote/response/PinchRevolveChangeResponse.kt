package jp.co.minetro.epossupportapp.data.source.remote.response

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * ピンチ制度利用サービスリボ払い変更のレスポンス
 *
 * @param resultCode 結果CD
 * @param detailCode 詳細CD
 * @param errorMessage エラーメッセージ
 * @param requestId リクエストID
 * @param loginSessionId ログインセッションID
 */
@Root(name = "revochg_exec_response", strict = false)
data class PinchRevolveChangeResponse(
        @field:Element(name = "result_code", required = false)
        var resultCode: String? = null,

        @field:Element(name = "detail_code", required = false)
        var detailCode: String? = null,

        @field:Element(name = "error_message", required = false)
        var errorMessage: String? = null,

        @field:Element(name = "request_id", required = false)
        var requestId: String? = null,

        @field:Element(name = "login_session_id", required = false)
        var loginSessionId: String? = null
)
