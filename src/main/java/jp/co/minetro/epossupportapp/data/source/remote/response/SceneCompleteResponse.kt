/*
 * Carries the result, detail, error, request and login session values from an XML response into a
 * data class. Every element is optional, and a missing element leaves its field at null.
 */
package jp.co.minetro.epossupportapp.data.source.remote.response

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@JsonIgnoreProperties
@Root(name = "", strict = false)
data class SceneCompleteResponse
    /**
     * Every parameter has a default, so Kotlin also generates a no-argument constructor alongside
     * this explicit one.
     */
    constructor(
    @field:Element(name = "result_code", required = false)
    var resultCode: String? = null,
    @field:Element(name = "detail_code", required = false)
    var detailCode: String? = null,
    @field:Element(name = "error_message", required = false)
    var errorMessage: String? = null,
    @field:Element(name = "request_id", required = false)
    var requestId: String? = null,
    @field:Element(name = "login_session_id", required = false)
    var loginSessionId: String? = null) {
}
