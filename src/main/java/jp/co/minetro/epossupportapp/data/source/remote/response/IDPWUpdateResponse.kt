/*
 * Holds the XML reply to an ID and password update: result and detail codes, an error or success
 * message, request and session ids, and a category flag. All of these are optional text that stays
 * null when its element is missing.
 */
package jp.co.minetro.epossupportapp.data.source.remote.response

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * The root element is matched by name, and with strict off any undeclared elements are ignored.
 */
@JsonIgnoreProperties
@Root(name = "idpw_update_response", strict = false)
data class IDPWUpdateResponse(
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
    @field:Element(name = "success_message", required = false)
    var successMessage: String? = null,
    @field:Element(name = "idpw_weakness_kbn", required = false)
    var idpwWeaknessKbn: String? = null
)
