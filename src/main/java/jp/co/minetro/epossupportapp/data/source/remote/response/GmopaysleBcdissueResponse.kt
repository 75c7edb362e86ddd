/*
 * Maps the XML reply named gmopaysle_bcdissue_response onto a mutable data class. It holds the
 * usual status fields (result, detail, error, request and session ids), then payment schedule and
 * amount figures, an order id, an interval, and barcode data with its width, height and format.
 * Every value is kept as raw text.
 */
package jp.co.minetro.epossupportapp.data.source.remote.response

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * Strict is false, so unknown elements are ignored, and each element is optional, so any missing
 * one stays null. Since every parameter has a default, Kotlin also generates a no-argument
 * constructor. Amounts, sizes and the interval arrive as strings, so callers must parse them and
 * handle null or non-numeric text. Element names must match exactly: the barcode ones are
 * camelCase while the rest are snake_case.
 */
@JsonIgnoreProperties
@Root(name = "gmopaysle_bcdissue_response", strict = false)
data class GmopaysleBcdissueResponse(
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
    @field:Element(name = "pmt_scdl_date", required = false)
    var pmtScdlDate: String? = null,
    @field:Element(name = "pmt_scdl_amt", required = false)
    var pmtScdlAmt: String? = null,
    @field:Element(name = "pmt_amt_dec", required = false)
    var pmtAmtDec: String? = null,
    @field:Element(name = "revo_available_amt", required = false)
    var revoAvailableAmt: String? = null,
    @field:Element(name = "spr_remaining_amt", required = false)
    var sprRemainingAmt: String? = null,
    @field:Element(name = "csr_remaining_amt", required = false)
    var csrRemainingAmt: String? = null,
    @field:Element(name = "spr_increase_amt", required = false)
    var sprIncreaseAmt: String? = null,
    @field:Element(name = "csr_increase_amt", required = false)
    var csrIncreaseAmt: String? = null,
    @field:Element(name = "order_id", required = false)
    var orderId: String? = null,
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
