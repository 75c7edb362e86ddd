package jp.co.minetro.epossupportapp.data.source.remote.request

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement

//ボーナス結果確認リクエスト用 Entity
@JacksonXmlRootElement(localName = "judgment_to_bonus_request")
data class DrameToJudgmentRequest(
    val uuid: String,
    val login_session_id: String,
    val scrambled_cust_num: String,
    val homeinfo_history_id: String,
    val card_class: String
) : BaseRequestBody()
