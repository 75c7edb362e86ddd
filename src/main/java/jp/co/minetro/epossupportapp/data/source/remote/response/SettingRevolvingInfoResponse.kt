/*
 * Holds the XML reply for the revolving settings, read by Simple XML: the common status and
 * session fields, two course names and a registration flag, each stored as an unconverted string.
 */
package jp.co.minetro.epossupportapp.data.source.remote.response

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * Every constructor parameter has a default, so Kotlin also emits a no-argument constructor, and
 * the var fields let the parser set values after the object is built.
 */
@JsonIgnoreProperties
@Root(name = "setting_revoinfo_response", strict = false)
data class SettingRevolvingInfoResponse(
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

    @field:Element(name = "shopping_revo_crs_name", required = false)
    var shoppingRevoCrsName: String? = null,

    @field:Element(name = "cashing_revo_crs_name", required = false)
    var cashingRevoCrsName: String? = null,

    @field:Element(name = "revo_regist_flg", required = false)
    var revoRegistFlg: String? = null
)
