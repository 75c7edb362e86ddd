package jp.co.minetro.epossupportapp.data.source.remote.request

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement

/**ATM 稼動可能チェック(その他)リクエスト.
 */
@JacksonXmlRootElement(localName = "seven_otherchk_request")
data class SevenATMCSOtherCheckRequest(
    val uuid: String,
    val login_session_id: String
) : BaseRequestBody()
