package jp.co.minetro.epossupportapp.data.source.remote.request

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement

/**
 * クエスト詳細取得リクエスト
 */
@JacksonXmlRootElement(localName = "get_quest_details_request")
data class QuestDetailsRequest(
    val uuid: String,
    val login_session_id: String,
    val scrambled_cust_num: String,
    val quest_id: String,
    val os_type: String,
    val card_class: String,
) : BaseRequestBody()
