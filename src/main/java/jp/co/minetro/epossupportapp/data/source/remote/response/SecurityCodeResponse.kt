/*
 * Receives the chkcvv2_response XML reply as a data class of five optional strings. Each string
 * stays null when the reply omits its element.
 */
package jp.co.minetro.epossupportapp.data.source.remote.response

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@JsonIgnoreProperties
@Root(name = "chkcvv2_response", strict = false)
data class SecurityCodeResponse (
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
