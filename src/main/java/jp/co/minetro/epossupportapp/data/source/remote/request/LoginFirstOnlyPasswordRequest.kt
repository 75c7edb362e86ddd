package jp.co.minetro.epossupportapp.data.source.remote.request

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement

/**
 * 初回ログインリクエスト リクエスト項目
 */
@JacksonXmlRootElement(localName = "login_first_request")
data class LoginFirstOnlyPasswordRequest(
    val uuid: String,
    val user_id: String,
    val password: String
) : BaseRequestBody()
