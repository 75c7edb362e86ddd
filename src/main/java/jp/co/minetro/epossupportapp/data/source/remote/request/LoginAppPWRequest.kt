package jp.co.minetro.epossupportapp.data.source.remote.request

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement

/**
 * AppPW ログインリクエスト
 */
@JacksonXmlRootElement(localName = "login_apppw_request")
data class LoginAppPWRequest(
    val uuid: String,
    val scrambled_cust_num: String,
    val apppw: String
) : BaseRequestBody()
