package jp.co.minetro.epossupportapp.data.source.remote.request

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement

/**
 * デジタルカード確認リクエストボディ
 *
 */
@JacksonXmlRootElement(localName = "check_digital_card_request")
data class CheckPriteRixRequest
(
    val uuid : String,
    val login_session_id : String,
    val scrambled_cust_num : String
) : BaseRequestBody()
