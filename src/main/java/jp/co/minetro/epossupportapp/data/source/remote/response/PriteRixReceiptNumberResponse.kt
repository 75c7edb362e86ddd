/*
 * Maps the XML priterix_rcptnnum_response to nullable strings: the result code, detail code, error
 * message and request ID, plus the scrumbleReceptionNumber value.
 */
package jp.co.minetro.epossupportapp.data.source.remote.response

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * Every element is optional and strict = false ignores unknown ones, so a sparse or error reply
 * still parses, with absent fields left null.
 */
@JsonIgnoreProperties()
@Root(name = "priterix_rcptnnum_response", strict = false)
data class PriteRixReceiptNumberResponse(

    @field: Element(name = "result_code", required = false)
    var resultCode: String? = null,

    @field: Element(name = "detail_code", required = false)
    var detailCode: String? = null,

    @field: Element(name = "error_message", required = false)
    var errorMessage: String? = null,

    @field: Element(name = "request_id", required = false)
    var requestId: String? = null,

    @field: Element(name = "scrumble_reception_number", required = false)
    var scrumbleReceptionNumber: String? = null

)
