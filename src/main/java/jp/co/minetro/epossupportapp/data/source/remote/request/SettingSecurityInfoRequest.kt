/*
 * Holds only uuid and login_session_id, which Jackson turns into child elements beneath the
 * annotated XML root element.
 */
package jp.co.minetro.epossupportapp.data.source.remote.request

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement

@JacksonXmlRootElement(localName = "setting_securitiesinfo_request")
data class SettingSecurityInfoRequest(
    val uuid: String,
    val login_session_id: String
) : BaseRequestBody()
