/*
 * Maps the invoice_revocnf_response XML root into nullable strings with Simple XML. Unlisted tags
 * are skipped because strict is false, and missing ones stay null. It shares the result, detail,
 * error, request and session fields of the registration response plus divideRevoRemainingAmt, but
 * it is not Parcelable.
 */
package jp.co.minetro.epossupportapp.data.source.remote.response

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@Root(name = "invoice_revocnf_response", strict = false)
data class InvoiceRevoCnfResponse (
    @field:Element(name = "result_code", required = false)
    var resultCode: String? = null,

    @field:Element(name = "detail_code", required = false)
    var detailCode: String? = null,

    @field:Element(name = "error_message", required = false)
    var errorMessage: String? = null,

    // リクエストID
    @field:Element(name = "request_id", required = false)
    var requestId: String? = null,

    // ログインセッションID
    @field:Element(name = "login_session_id", required = false)
    var loginSessionId: String? = null,

    @field:Element(name = "divide_revo_remaining_amt", required = false)
    var divideRevoRemainingAmt: String? = null
)
