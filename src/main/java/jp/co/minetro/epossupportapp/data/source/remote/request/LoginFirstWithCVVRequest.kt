/*
 * Carries user ID, password and security code as XML for the first login request.
 */
package jp.co.minetro.epossupportapp.data.source.remote.request

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement

@JacksonXmlRootElement(localName = "login_first_request")
data class LoginFirstWithCVVRequest(
    val uuid: String,
    val user_id: String, // ユーザID
    val password: String, // パスワード
    val cvv2: String, // セキュリティコード
) : BaseRequestBody()
