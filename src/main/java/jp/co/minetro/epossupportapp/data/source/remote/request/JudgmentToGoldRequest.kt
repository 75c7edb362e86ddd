package jp.co.minetro.epossupportapp.data.source.remote.request

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement

/**
 * ゴールド入会誘導判断リクエスト
 */
@JacksonXmlRootElement(localName = "judgment_togold_request")
data class JudgmentToGoldRequest(
    val uuid: String,
    val login_session_id: String,
    val scrambled_cust_num: String,
    val homeinfo_history_id: String,
) : BaseRequestBody()
