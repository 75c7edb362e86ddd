package jp.co.minetro.epossupportapp.data.source.remote.response

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * Maps the welrovio_get_authentication_response XML body. strict = false ignores extra elements.
 * authenticationConfig holds the element's text as one string, and any absent element leaves its
 * field null, so callers must check each.
 */
@JsonIgnoreProperties
@Root(name = "welrovio_get_authentication_response", strict = false)
data class WelroVioGetAuthenticationResponse(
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

        @field:Element(name = "welrovio_authentication_config", required = false)
        var authenticationConfig: String? = null
)
