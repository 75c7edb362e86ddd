package jp.co.minetro.epossupportapp.data.source.remote.response

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * ワンタイムパスワード仕様書
 */
@Root(name = "otp_send_response", strict = false)
@JsonIgnoreProperties
data class OtpSendResponse(
    @field:Element(name = "result_code", required = false)
    var resultCode: String?=null,

    @field:Element(name = "detail_code", required = false)
    var detailCode: String?=null,

    @field:Element(name = "error_message", required = false)
    var errorMessage: String?=null,

    @field:Element(name = "request_id", required = false)
    var requestId: String?=null,

    @field:Element(name = "login_session_id", required = false)
    var loginSessionId :String ?=null
)
