/*
 * Parses the `onlyonecardotp_cert_response` XML into nullable result, detail and error strings
 * plus scrambled_card_cert_num. Unlike the sibling replies it has no request_id field, so any such
 * element is ignored under strict = false.
 */
package jp.co.minetro.epossupportapp.data.source.remote.response

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * Because all parameters have defaults, Kotlin provides the no-argument constructor the XML parser
 * needs before it sets each field.
 */
@JsonIgnoreProperties
@Root(name = "onlyonecardotp_cert_response", strict = false)
data class OnlyOneCardApplicationOTPAuthenRespone(
        @field:Element(name = "result_code", required = false) var resultCode: String? = null,
        @field:Element(name = "detail_code", required = false) var detailCode: String? = null,
        @field:Element(name = "error_message", required = false) var errorMessage: String? = null,
        @field:Element(name = "scrambled_card_cert_num", required = false) var scrambledCardCertNum: String? = null
)
