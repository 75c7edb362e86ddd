/*
 * Maps an XML response whose root element is gmopaysle_bcdreissue_response onto a mutable data
 * class, using Simple XML annotations with one field per child element. Every element is optional
 * and every value is kept as a nullable String. Numeric-looking entries such as interval,
 * barcodeWidth and barcodeHeight must therefore be parsed by whoever reads them.
 */
package jp.co.minetro.epossupportapp.data.source.remote.response

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@JsonIgnoreProperties
@Root(name = "gmopaysle_bcdreissue_response", strict = false)
data class GmopaysleBcdreissueResponse(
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
        @field:Element(name = "interval", required = false)
        var interval: String? = null,
        @field:Element(name = "barcodeWidth", required = false)
        var barcodeWidth: String? = null,
        @field:Element(name = "barcodeHeight", required = false)
        var barcodeHeight: String? = null,
        @field:Element(name = "barcodeFormat", required = false)
        var barcodeFormat: String? = null,
        @field:Element(name = "barcode", required = false)
        var barcode: String? = null
)
