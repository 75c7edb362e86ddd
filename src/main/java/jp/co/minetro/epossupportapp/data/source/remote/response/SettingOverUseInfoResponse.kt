/*
 * Holds the parsed XML reply for the usage-check notification settings. It maps the result and
 * error fields, the session id and two notification flags into nullable strings, each of which
 * stays null when its element is missing.
 */
package jp.co.minetro.epossupportapp.data.source.remote.response

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * Only the Simple XML root name below decides which document this class binds to. Because strict
 * is false, undeclared child elements are ignored rather than causing a parse error.
 */
@JsonIgnoreProperties
@Root(name = "setting_overusechkinfo_response", strict = false)
data class SettingOverUseInfoResponse(
    @field:Element(name = "result_code", required = false)
    var resultCode: String? = null,
    @field:Element(name = "detail_code", required = false)
    var detailCode: String? = null,
    @field:Element(name = "error_message", required = false)
    var errorMessage: String? = null,
    @field:Element(name = "request_id", required = false)
    var requestId: String? = null,
    @field:Element(name = "login_session_id", required = false)
    var sessionId: String? = null,
    @field:Element(name = "realtime_use_notif_flg", required = false)
    var realtimeUseNotifFlg: String? = null,
    @field:Element(name = "meyasu_notif_flg", required = false)
    var meyasuNotifFlg: String? = null
)
