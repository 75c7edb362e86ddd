/*
 * Holds the parsed `nonmemberotp_cert_response` XML document as four nullable strings. Simple XML
 * fills each field by element name, and any element the server leaves out keeps its field null.
 */
package jp.co.minetro.epossupportapp.data.source.remote.response

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * Every constructor parameter has a default, so Kotlin also emits a no-argument constructor for
 * the parser to build the object with. Setting strict = false lets unknown elements pass without
 * failing the parse.
 */
@JsonIgnoreProperties
@Root(name = "nonmemberotp_cert_response", strict = false)
data class NonMemberOtpCertResponse(
        @field:Element(name = "result_code", required = false) var resultCode: String? = null,
        @field:Element(name = "detail_code", required = false) var detailCode: String? = null,
        @field:Element(name = "error_message", required = false) var errorMessage: String? = null,
        @field:Element(name = "request_id", required = false) var requestId: String? = null
)
