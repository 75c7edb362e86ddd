package jp.co.minetro.epossupportapp.data.source.remote.request

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement

/**
 * EposNetID ログインリクエスト
 */
@JacksonXmlRootElement(localName = "login_eposid_request")
data class LoginEposNetIdRequest(
    val uuid: String,
    val scrambled_cust_num: String,
    val user_id: String,
    val password: String
) : BaseRequestBody()
