/*
 * Reads a meyasu_info_response into the usual result, detail, error, request and session fields
 * plus two amounts, meyasu_amt1 and meyasu_amt2. The amounts are kept as raw strings, so a caller
 * must parse them before doing arithmetic.
 */
package jp.co.minetro.epossupportapp.data.source.remote.response

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * With strict false, extra tags are ignored, and with each element optional, a missing tag simply
 * leaves its property null.
 */
@JsonIgnoreProperties
@Root(name = "meyasu_info_response", strict = false)
data class MeyasuInfoResponse (
    @field:Element(name = "result_code", required = false)
    var resultCode: String? = null,
    @field:Element(name = "detail_code", required = false)
    var detailCode: String? = null,
    @field:Element(name = "error_message", required = false)
    var errorMessage: String? = null,
    @field:Element(name = "request_id", required = false)
    var requestId: String? = null,
    @field:Element(name = "login_session_id", required = false)
    var loginSessionId: String? = null,
    @field:Element(name = "meyasu_amt1", required = false)
    var meyasuAmt1: String? = null,
    @field:Element(name = "meyasu_amt2", required = false)
    var meyasuAmt2: String? = null
)
