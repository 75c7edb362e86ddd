package jp.co.minetro.epossupportapp.data.source.remote.response

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * 証明書更新のレスポンス
 */

@Root(name = "certway_update_response", strict = false)
@JsonIgnoreProperties
data class CertWayUpdateResponse(
    /** 処理結果コード */
    @field:Element(name = "result_code", required = false)
    var resultCode: String? = null,
    /** 詳細コード */
    @field:Element(name = "detail_code", required = false)
    var detailCode: String? = null,
    /** エラーメッセージ */
    @field:Element(name = "error_message", required = false)
    var errorMessage: String? = null,
    /** リクエストid */
    @field:Element(name = "request_id", required = false)
    var requestId: String? = null,
    /** セッションID */
    @field:Element(name = "login_session_id", required = false)
    var sessionId: String? = null
)
