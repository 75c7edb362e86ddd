package jp.co.minetro.epossupportapp.data.source.remote.request

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement

/**設定ページアプリリクエスト
 * */
@JacksonXmlRootElement(localName = "setting_top_request")
data class SettingTopRequest(
    val scrambled_cust_num: String,
    val uuid: String,
    val login_session_id: String
) : BaseRequestBody()
