package jp.co.minetro.epossupportapp.data.source.remote.request

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement

/**
 * 自動ログインリクエスト
 */
@JacksonXmlRootElement(localName = "login_auto_request")
data class LoginAutoRequest(
    val uuid: String,
    val scrambled_cust_num: String
) : BaseRequestBody()
