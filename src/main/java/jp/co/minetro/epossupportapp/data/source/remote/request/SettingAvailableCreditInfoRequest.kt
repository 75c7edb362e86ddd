/*
 * Holds just the uuid and login session ID, sent as XML under the root element
 * setting_uselmtamtinfo_request.
 */
package jp.co.minetro.epossupportapp.data.source.remote.request

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement

@JacksonXmlRootElement(localName = "setting_uselmtamtinfo_request")
data class SettingAvailableCreditInfoRequest(
    val uuid: String,
    val login_session_id: String
) : BaseRequestBody()
