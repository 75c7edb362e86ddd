package jp.co.minetro.epossupportapp.data.source.remote.request

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement

/**
 * Root get_velrovik_pointinfo_request; unlike sibling requests, also sends scrambled_cust_num and
 * card_class.
 */
@JacksonXmlRootElement(localName = "get_velrovik_pointinfo_request")
data class SettingPointInfoRequest(
    val uuid: String,
    val login_session_id: String,
    val scrambled_cust_num: String,
    val card_class: String
) : BaseRequestBody()
