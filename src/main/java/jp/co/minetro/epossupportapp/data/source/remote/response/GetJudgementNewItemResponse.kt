/*
 * Maps the XML reply named judgement_new_item_get_response onto a mutable data class that Simple
 * XML fills field by field, using the element names given in each annotation instead of the Kotlin
 * property names.
 */
package jp.co.minetro.epossupportapp.data.source.remote.response

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * Because strict is false, unknown elements are skipped. Every element is optional, so a missing
 * one keeps its default: null for the strings, and false for isNewItem, not null.
 */
@JsonIgnoreProperties
@Root(name = "judgement_new_item_get_response", strict = false)
data class GetJudgementNewItemResponse(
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
    @field:Element(name = "is_arrival_new_item", required = false)
    var isNewItem: Boolean? = false
)
