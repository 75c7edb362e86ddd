/*
 * Holds the reply to an apply-result registration, parsed by Simple XML from
 * apply_result_regist_response into four optional strings that stay null when their tags are
 * absent.
 */
package jp.co.minetro.epossupportapp.data.source.remote.response

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * Unknown elements are skipped because strict is false.
 */
@Root(name = "apply_result_regist_response", strict = false)
data class ApplyResultRegistResponse(
    @field:Element(name = "result_code", required = false)
    var resultCode: String? = null,
    @field:Element(name = "detail_code", required = false)
    var detailCode: String? = null,
    @field:Element(name = "error_message", required = false)
    var errorMessage: String? = null,
    @field:Element(name = "request_id", required = false)
    var requestId: String? = null,
)
