/*
 * Holds a data class sent as XML; only uuid and login_session_id go out, as child elements of the
 * root.
 */
package jp.co.minetro.epossupportapp.data.source.remote.request

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement

@JacksonXmlRootElement(localName = "setting_mailnotifinfo_request")
data class SettingMailInfoRequest(
    val uuid: String,
    val login_session_id: String
) : BaseRequestBody()
