package jp.co.minetro.epossupportapp.data.source.remote.request

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement

/**
 * クエスト一覧取得リクエスト
 */
@JacksonXmlRootElement(localName = "get_quest_list_request")
data class QuestListRequest(
    val uuid: String,
    val login_session_id: String,
    val scrambled_cust_num: String,
    val list_type: String,
    val page_count: Int,
    val target_page_number: Int,
    val card_class: String,
) : BaseRequestBody()
