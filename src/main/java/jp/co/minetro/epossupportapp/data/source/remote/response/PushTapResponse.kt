/*
 * Maps the XML body of a push-tap response onto five nullable string fields for result, detail,
 * error, request and session data.
 */
package jp.co.minetro.epossupportapp.data.source.remote.response

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * The root element must be set_push_tap_response. strict = false lets the parser skip elements not
 * declared here, and required = false means a missing element leaves that property null. Because
 * every parameter has a default, Kotlin also emits a no-argument constructor.
 */
@Root(name = "set_push_tap_response", strict = false)
@JsonIgnoreProperties
data class PushTapResponse(
        // 結果コード
        @field:Element(name = "result_code", required = false)
        var resultCode: String? = null,
        // 詳細コード
        @field:Element(name = "detail_code", required = false)
        var detailCode: String? = null,
        // エラーメッセージ
        @field:Element(name = "error_message", required = false)
        var errorMessage: String? = null,
        // リクエストID
        @field:Element(name = "request_id", required = false)
        var requestId: String? = null,
        // ログインセッションID
        @field:Element(name = "login_session_id", required = false)
        var loginSessionId: String? = null
)
