/*
 * Request body that Jackson writes as a get_digital_card_info_request XML element, with token
 * entries nested inside a googlepay_token_info_list wrapper.
 */
package jp.co.minetro.epossupportapp.data.source.remote.request

import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlElementWrapper
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement
import jp.co.minetro.epossupportapp.data.model.GooglePayTokenInfo

/**
 * NON_EMPTY drops nulls, empty strings and empty lists, so the default error code and token list
 * are omitted.
 */
@JsonInclude(JsonInclude.Include.NON_EMPTY)
@JacksonXmlRootElement(localName = "get_digital_card_info_request")
data class PriteRixInformationRequest(
    val uuid: String,
    val login_session_id: String,
    val scrambled_cust_num: String,
    val googlepay_error_code: String? = "",

    @field:JacksonXmlElementWrapper(localName = "googlepay_token_info_list")
    val googlepay_token_info: List<GooglePayTokenInfo> = ArrayList(),
) : BaseRequestBody()
