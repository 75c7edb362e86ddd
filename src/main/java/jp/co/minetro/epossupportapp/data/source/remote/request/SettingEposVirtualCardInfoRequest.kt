/*
 * Holds just the uuid and login session ID, sent as XML under the root element
 * setting_virtualinfo_request.
 */
package jp.co.minetro.epossupportapp.data.source.remote.request

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement

@JacksonXmlRootElement(localName = "setting_virtualinfo_request")
data class SettingEposVirtualCardInfoRequest(
    val uuid: String,
    val login_session_id: String
) : BaseRequestBody()
