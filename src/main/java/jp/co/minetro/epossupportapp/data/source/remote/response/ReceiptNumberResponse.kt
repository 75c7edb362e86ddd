/*
 * Holds an XML response whose root element is immdtuse_rcptnnum_response. Simple XML fills each
 * field from the child element of the same annotated name, and any field whose element is absent
 * stays null.
 */
package jp.co.minetro.epossupportapp.data.source.remote.response

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@JsonIgnoreProperties
@Root(name = "immdtuse_rcptnnum_response", strict = false)
class ReceiptNumberResponse(
    @field:Element(name = "result_code", required = false)
    var resultCode: String? = null,
    @field:Element(name = "detail_code", required = false)
    var detailCode: String? = null,

    @field:Element(name = "error_message", required = false)
    var errorMessage: String? = null,

    @field:Element(name = "request_id", required = false)
    var requestId: String? = null,

    @field:Element(name = "scrumble_reception_number", required = false)
    var scrumbleReceptionNumber: String? = null
)
