/*
 * Maps the regist_user_action_history_response XML root to a data class with six nullable string
 * fields, each set from its matching child element. Because strict is false, unknown child
 * elements are skipped instead of failing the parse.
 */
package jp.co.minetro.epossupportapp.data.source.remote.response

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@JsonIgnoreProperties
@Root(name = "regist_user_action_history_response", strict = false)
data class RegistUserActionHistoryResponse (
        @field:Element(name = "result_code", required = false)
    var resultCode: String? = null,
        @field:Element(name = "detail_code", required = false)
    var detailCode: String? = null,
        @field:Element(name = "error_message", required = false)
    var errorMessage: String? = null,
        @field:Element(name = "request_id", required = false)
    var requestId: String? = null,
        @field:Element(name = "login_session_id", required = false)
    var sessionId: String? = null,
        @field:Element(name = "user_action_history_id", required = false)
    var userActionHistoryId: String? = null
)
