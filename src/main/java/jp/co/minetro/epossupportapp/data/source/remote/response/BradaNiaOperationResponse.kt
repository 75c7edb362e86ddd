/*
 * Maps a custom_shop_tying_operation_response XML body into five nullable strings through Simple
 * XML annotations on the backing fields.
 */
package jp.co.minetro.epossupportapp.data.source.remote.response

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * Because strict is false and every element is optional, unknown tags are skipped and any absent
 * tag leaves its property null instead of failing the parse.
 */
@Root(name = "custom_shop_tying_operation_response", strict = false)
data class BradaNiaOperationResponse(
    @field:Element(name = "result_code", required = false)
    var resultCode: String? = null,
    @field:Element(name = "detail_code", required = false)
    var detailCode: String? = null,
    @field:Element(name = "error_message", required = false)
    var errorMessages: String? = null,
    @field:Element(name = "request_id", required = false)
    var requestId: String? = null,
    @field:Element(name = "login_session_id", required = false)
    var sessionId: String? = null
)
