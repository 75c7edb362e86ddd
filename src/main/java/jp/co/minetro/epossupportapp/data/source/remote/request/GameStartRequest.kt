/*
 * Smallest XML request body here, carrying only the uuid and login session id under one root tag.
 */
package jp.co.minetro.epossupportapp.data.source.remote.request

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement

@JacksonXmlRootElement(localName = "game_start_request")
data class GameStartRequest(
    val uuid: String,
    val login_session_id: String
) : BaseRequestBody()
