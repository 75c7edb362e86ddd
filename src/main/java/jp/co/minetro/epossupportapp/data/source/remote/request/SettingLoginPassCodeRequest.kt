/*
 * Holds a data class that Jackson writes as XML, with each constructor property, login_way_div and
 * apppw included, as a child element.
 */
package jp.co.minetro.epossupportapp.data.source.remote.request

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement

@JacksonXmlRootElement(localName = "certway_update_request")
data class SettingLoginPassCodeRequest(
    val uuid: String,
    val login_session_id: String,
    val login_way_div: String,
    val apppw: String,
    val touchid_use_flg: String
) : BaseRequestBody()
