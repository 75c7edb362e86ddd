/*
 * Parses the XML reply to an installment-change request. It keeps only the result and detail
 * codes, an error message and the request and session identifiers, each null when its tag is
 * absent.
 */
package jp.co.minetro.epossupportapp.data.source.remote.response

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * With strict = false, any extra elements in the reply are ignored.
 */
@Root(name = "dividechg_exec_response", strict = false)
data class PinchInstallChangeResponse(
    /** 結果コード */
    @field:Element(name = "result_code", required = false)
    var resultCode: String? = null,
    /** 詳細コード */
    @field:Element(name = "detail_code", required = false)
    var detailCode: String? = null,
    /** エラーメッセージ */
    @field:Element(name = "error_message", required = false)
    var errorMessage: String? = null,
    /** リクエストID */
    @field:Element(name = "request_id", required = false)
    var requestId: String? = null,
    /** ログインセッションID */
    @field:Element(name = "login_session_id", required = false)
    var loginSessionId: String? = null
)
