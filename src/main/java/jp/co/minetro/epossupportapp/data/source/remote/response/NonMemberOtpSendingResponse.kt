/*
 * Parses the `nonmemberotp_send_response` XML document into the same four nullable string fields
 * as the certification reply. Each field is set only when its element appears.
 */
package jp.co.minetro.epossupportapp.data.source.remote.response

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * This is a plain class rather than a data class, so instances compare by identity and get no
 * generated toString or copy. Unknown elements are skipped because strict is false.
 */
@JsonIgnoreProperties
@Root(name = "nonmemberotp_send_response", strict = false)
class NonMemberOtpSendingResponse(
        @field:Element(name = "result_code", required = false) var resultCode: String? = null,
        @field:Element(name = "detail_code", required = false) var detailCode: String? = null,
        @field:Element(name = "error_message", required = false) var errorMessage: String? = null,
        @field:Element(name = "request_id", required = false) var requestId: String? = null
)
