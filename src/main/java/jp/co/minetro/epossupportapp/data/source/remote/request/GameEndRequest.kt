/*
 * Sends game results as XML, with the counts and points carried as strings rather than numbers.
 */
package jp.co.minetro.epossupportapp.data.source.remote.request

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement

/**
 * Root tag for this request's XML.
 */
@JacksonXmlRootElement(localName = "game_end_request")
data class GameEndRequest(
    val uuid: String,
    val login_session_id: String,
    val game_start_date: String,
    val game_play_count: String,
    val game_win_count: String,
    val game_win_point: String
) : BaseRequestBody()
