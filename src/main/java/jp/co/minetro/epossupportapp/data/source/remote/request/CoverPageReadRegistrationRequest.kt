package jp.co.minetro.epossupportapp.data.source.remote.request

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement

/**
 * 表紙既読登録リクエストボディ
 *
 */
@JacksonXmlRootElement(localName = "regist_view_coverpage_request")
data class CoverPageReadRegistrationRequest
(
    val uuid : String,
    val login_session_id : String,
    val scrambled_cust_num : String,
    val notif_div : String,
    val push_notif_id : String
) : BaseRequestBody()
