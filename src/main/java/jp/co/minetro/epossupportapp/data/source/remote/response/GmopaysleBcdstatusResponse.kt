/*
 * Maps the gmopaysle_bcdstatus_response XML document into a mutable data class. It carries the
 * same five leading elements as the reissue response (result code, detail code, error message,
 * request id and login session id), then adds order and payment fields. Amounts and the schedule
 * date stay nullable Strings, so any arithmetic or date handling happens after parsing, and an
 * absent element simply leaves its field null.
 */
package jp.co.minetro.epossupportapp.data.source.remote.response

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * Binding follows the element name in each annotation, not the property name, so pmt_amt_dec fills
 * pmtAtmtDec and barcode_kbn fills barCodeKbn. Renaming a property keeps parsing intact, but
 * editing a name string changes which element is read. strict = false lets extra elements through
 * without an error.
 */
@JsonIgnoreProperties
@Root(name = "gmopaysle_bcdstatus_response", strict = false)
data class GmopaysleBcdstatusResponse(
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
        @field:Element(name = "barcode_kbn", required = false)
        var barCodeKbn: String? = null,
        @field:Element(name = "order_id", required = false)
        var orderId: String? = null,
        @field:Element(name = "pmt_scdl_date", required = false)
        var pmtScdlDate: String? = null,
        @field:Element(name = "pmt_scdl_amt", required = false)
        var pmtScdlAmt: String? = null,
        @field:Element(name = "pmt_amt_dec", required = false)
        var pmtAtmtDec: String? = null,
        @field:Element(name = "revo_available_amt", required = false)
        var revoAvailableAmt: String? = null,
        @field:Element(name = "spr_remaining_amt", required = false)
        var sprRemainingAmt: String? = null,
        @field:Element(name = "csr_remaining_amt", required = false)
        var csrRemainingAmt: String? = null,
        @field:Element(name = "spr_increase_amt", required = false)
        var sprIncreaseAmt: String? = null,
        @field:Element(name = "csr_increase_amt", required = false)
        var csrIncreaseAmt: String? = null
)
