/*
 * Holds only uuid and login_session_id; Jackson serializes them as child elements of the annotated
 * XML root.
 */
package jp.co.minetro.epossupportapp.data.source.remote.request

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement

@JacksonXmlRootElement(localName = "setting_prepaidinfo_request")
data class SettingPrepareCardInfoRequest(
    val uuid: String,
    val login_session_id: String
) : BaseRequestBody()
