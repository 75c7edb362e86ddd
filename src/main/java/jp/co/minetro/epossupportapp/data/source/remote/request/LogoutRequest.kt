/*
 * Pairs the uuid with the login session ID in an XML body rooted at logout_request.
 */
package jp.co.minetro.epossupportapp.data.source.remote.request

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement

@JacksonXmlRootElement(localName = "logout_request")
data class LogoutRequest(
    val uuid: String,
    val login_session_id: String, // セッションID
) : BaseRequestBody()
