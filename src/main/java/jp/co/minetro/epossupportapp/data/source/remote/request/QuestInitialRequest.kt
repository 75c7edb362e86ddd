package jp.co.minetro.epossupportapp.data.source.remote.request

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement

/**
 * クエスト初期情報取得リクエスト
 */
@JacksonXmlRootElement(localName = "quest_init_request")
data class QuestInitialRequest(
    val uuid: String,
    val login_session_id: String,
    val scrambled_cust_num: String,
    val card_class: String,
    val referer_type: String,
) : BaseRequestBody()
