package jp.co.minetro.epossupportapp.data.source.remote.request

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement

/**スマートコード状態確認リクエスト
 */
@JacksonXmlRootElement(localName = "smartcode_status_request")
data class SmartCodeConfirmRequest(
    val uuid: String,
    val login_session_id: String,
    val pmt_id: String,
    val security_data: String
) : BaseRequestBody()
