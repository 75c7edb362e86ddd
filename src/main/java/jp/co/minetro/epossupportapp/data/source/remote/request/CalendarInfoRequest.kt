package jp.co.minetro.epossupportapp.data.source.remote.request

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement

/**
 * カレンダー情報取得リクエストボディ
 *
 */
@JacksonXmlRootElement(localName = "calendarinfo_request")
data class CalendarInfoRequest
(
    val uuid : String,
    val login_session_id : String,
    val from_yyyymm : String,
    val to_yyyymm : String
) : BaseRequestBody()
