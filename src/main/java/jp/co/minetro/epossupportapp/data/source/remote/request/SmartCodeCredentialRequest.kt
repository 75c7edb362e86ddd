package jp.co.minetro.epossupportapp.data.source.remote.request

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement

/**スマートコードクレデンシャルリクエスト
 */
@JacksonXmlRootElement(localName = "smartcode_credential_request")
data class SmartCodeCredentialRequest(
    val uuid: String,
    val login_session_id: String
) : BaseRequestBody()
