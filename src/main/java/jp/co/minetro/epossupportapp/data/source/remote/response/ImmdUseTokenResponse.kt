/*
 * Holds the XML reply that carries a cert token along with its result, detail and error codes and
 * the request id. A missing element leaves its field null.
 */
package jp.co.minetro.epossupportapp.data.source.remote.response

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * This is a plain class rather than a data class, so it has no generated equals, hashCode,
 * toString or copy.
 */
@JsonIgnoreProperties
@Root(name = "immdtuse_token_response", strict = false)
class ImmdUseTokenResponse(
    @field:Element(name = "result_code", required = false)
    var resultCode: String? = null,
    @field:Element(name = "detail_code", required = false)
    var detailCode: String? = null,
    @field:Element(name = "error_message", required = false)
    var errorMessage: String? = null,
    @field:Element(name = "cert_token", required = false)
    var certToken: String? = null,
    @field:Element(name = "request_id", required = false)
    var requestId: String? = null
)
