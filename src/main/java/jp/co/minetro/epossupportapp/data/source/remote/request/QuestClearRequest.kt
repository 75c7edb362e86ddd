/*
 * Pairs quest_id and card_class with uuid, login_session_id and scrambled_cust_num in a Jackson
 * XML body rooted at quest_clear_request.
 */
package jp.co.minetro.epossupportapp.data.source.remote.request

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement

@JacksonXmlRootElement(localName = "quest_clear_request")
data class QuestClearRequest(
        val uuid: String,
        val login_session_id: String,
        val scrambled_cust_num: String,
        val quest_id: String,
        val card_class: String
) : BaseRequestBody()
