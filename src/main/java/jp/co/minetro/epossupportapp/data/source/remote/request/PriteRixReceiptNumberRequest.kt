/*
 * Request body that Jackson writes as a priterix_rcptnnum_request XML element, where only uuid is
 * required.
 */
package jp.co.minetro.epossupportapp.data.source.remote.request

import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement

/**
 * NON_NULL omits any optional field left null, but an empty string is still written.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JacksonXmlRootElement(localName = "priterix_rcptnnum_request")
data class PriteRixReceiptNumberRequest(
    val uuid: String,
    val card_design_div: String? = null,
    val design_card_class: String? = null,
    val scrumble_card_cert_num: String? = null,
): BaseRequestBody()
