/*
 * Holds the parsed reply to a set-tutorial request as nullable fields; Simple XML skips unlisted
 * elements because strict is false and leaves missing ones null.
 */
package jp.co.minetro.epossupportapp.data.source.remote.response

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * Has no conversion method, so callers read the fields directly. A missing read_flag gives null,
 * not false.
 */
@JsonIgnoreProperties
@Root(name = "set_tutorial_response", strict = false)
data class TutorialSettingResponse(

    @field:Element(name = "result_code", required = false)
    var resultCode: String? = null,

    @field:Element(name = "detail_code", required = false)
    var detailCode: String? = null,

    @field:Element(name = "error_message", required = false)
    var errorMessage: String? = null,

    @field:Element(name = "request_id", required = false)
    var requestId: String? = null,

    @field:Element(name = "read_flag", required = false)
    var readFlag: Boolean? = null,

    @field:Element(name = "tutorial_target_id", required = false)
    var targetId: String? = null,

    @field:Element(name = "login_session_id", required = false)
    var loginSessionId: String? = null

)
