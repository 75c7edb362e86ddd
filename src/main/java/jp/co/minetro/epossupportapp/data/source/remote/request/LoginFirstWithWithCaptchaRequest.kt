/*
 * Same XML root as LoginFirstWithCVVRequest, but sends image-authentication characters in place of
 * the security code.
 */
package jp.co.minetro.epossupportapp.data.source.remote.request

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement

@JacksonXmlRootElement(localName = "login_first_request")
data class LoginFirstWithWithCaptchaRequest(
    val uuid: String,
    val user_id: String, // ユーザID
    val password: String, // パスワード
    val cert_img_char: String, // 画像認証文字列
) : BaseRequestBody()
