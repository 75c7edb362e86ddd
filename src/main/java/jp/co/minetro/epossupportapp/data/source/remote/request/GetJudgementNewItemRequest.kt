/*
 * XML request body of four strings, card_class among them, placed under the root tag set below.
 */
package jp.co.minetro.epossupportapp.data.source.remote.request

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement

@JacksonXmlRootElement(localName = "judgement_new_item_get_request")
data class GetJudgementNewItemRequest(
    val uuid: String,
    val login_session_id: String,
    val scrambled_cust_num: String,
    val card_class: String
) : BaseRequestBody()
