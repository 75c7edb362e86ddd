/*
 * Holds a two-field XML request body; uuid and login_session_id become child elements under the
 * annotated root name.
 */
package jp.co.minetro.epossupportapp.data.source.remote.request

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement

@JacksonXmlRootElement(localName = "setting_revoinfo_request")
data class SettingRevolvingInfoRequest(
    val uuid: String,
    val login_session_id: String
) : BaseRequestBody()
