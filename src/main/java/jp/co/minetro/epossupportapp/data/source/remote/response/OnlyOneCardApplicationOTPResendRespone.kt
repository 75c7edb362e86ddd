/*
 * Parses the `onlyonecardotp_resend_response` XML into result, detail, error and request id
 * strings. Each stays null when the server omits that element.
 */
package jp.co.minetro.epossupportapp.data.source.remote.response

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * As a data class, two parsed replies with equal field values compare equal and share a hash code.
 * Setting strict = false tolerates extra elements.
 */
@JsonIgnoreProperties
@Root(name = "onlyonecardotp_resend_response", strict = false)
data class OnlyOneCardApplicationOTPResendRespone(
        @field:Element(name = "result_code", required = false) var resultCode: String? = null,
        @field:Element(name = "detail_code", required = false) var detailCode: String? = null,
        @field:Element(name = "error_message", required = false) var errorMessage: String? = null,
        @field:Element(name = "request_id", required = false) var requestId: String? = null
)
