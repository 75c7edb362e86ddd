/*
 * Holds a logout reply read from XML by Simple XML; each field stays null when its element is
 * absent.
 */
package jp.co.minetro.epossupportapp.data.source.remote.response

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * strict = false lets parsing skip elements that no field maps, rather than fail.
 */
@Root(name="logout_response", strict = false)
data class LogoutResponse(
        @field:Element(name="result_code", required=false)
        var resultCode: String? = null,
        @field:Element(name="detail_code", required=false)
        var detailCode: String? = null,
        @field:Element(name="error_message", required=false)
        var errorMessage: String? = null,
        @field:Element(name="request_id", required=false)
        var requestId: String? = null
)
