package jp.co.minetro.epossupportapp.data.source.remote.request

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement

/**
 * セキュリティコードチェックのAPIリクエスト
 */
@JacksonXmlRootElement(localName = "chkcvv2_request")
data class SecurityCodeRequest(
        val uuid: String,
        val login_session_id: String,
        val cvv2: String
) : BaseRequestBody()
