/*
 * Holds the usenotifinfo_request XML body, which needs only a non-null uuid and login session id.
 */
package jp.co.minetro.epossupportapp.data.source.remote.request

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement

@JacksonXmlRootElement(localName = "usenotifinfo_request")
data class UseNotificationInfoRequest(
        val uuid: String,
        val login_session_id: String
) : BaseRequestBody()
