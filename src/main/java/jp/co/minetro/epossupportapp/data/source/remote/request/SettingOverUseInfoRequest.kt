/*
 * Carries just uuid and login_session_id, which Jackson writes as child elements under the named
 * XML root element.
 */
package jp.co.minetro.epossupportapp.data.source.remote.request

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement

@JacksonXmlRootElement(localName = "setting_overusechkinfo_request")
data class SettingOverUseInfoRequest(
    val uuid: String,
    val login_session_id: String
) : BaseRequestBody()
