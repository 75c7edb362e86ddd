/*
 * Holds the XML reply to a settings update: result codes, an error message, request and session
 * ids and a first-login point flag, all read as optional text.
 */
package jp.co.minetro.epossupportapp.data.source.remote.response

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * Every parameter has a default, so Kotlin provides a no-argument constructor. The parser can
 * create an empty instance with it and then set the fields.
 */
@JsonIgnoreProperties
@Root(name = "setting_update_response", strict = false)
data class InitSettingResponse(
    @field:Element(name = "result_code", required = false)
    var resultCode: String? = null,
    @field:Element(name = "detail_code", required = false)
    var detailCode: String? = null,
    @field:Element(name = "error_message", required = false)
    var errorMessage: String? = null,
    @field:Element(name = "request_id", required = false)
    var requestId: String? = null,
    @field:Element(name = "login_session_id", required = false)
    var loginSessionId: String? = null,
    @field:Element(name = "first_login_point_add_flg", required = false)
    var FirstLoginPoint: String? = null
)
