package jp.co.minetro.epossupportapp.data.source.remote.request

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement

/**
 * カードアップグレード判定リクエストボディ
 *
 */
@JacksonXmlRootElement(localName = "judgment_card_upgrade_request")
data class BranoRexJudgmentRequest
(
    val uuid : String,
    val login_session_id : String,
    val scrambled_cust_num : String
) : BaseRequestBody()
