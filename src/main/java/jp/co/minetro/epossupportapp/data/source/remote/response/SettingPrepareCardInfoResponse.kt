/*
 * Maps the XML reply for the prepaid card settings onto a data class: shared result, detail,
 * error, request and session fields, plus card state, balance and validity month, all kept as raw
 * strings.
 */
package jp.co.minetro.epossupportapp.data.source.remote.response

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * With strict off, unmapped elements are skipped instead of failing the parse, and since no
 * element is required, a missing one leaves its property at null.
 */
@Root(name = "setting_prepaidinfo_response", strict = false)
data class SettingPrepareCardInfoResponse(
    @field:Element(name = "result_code", required = false)
    var resultCode: String? = null,

    @field:Element(name = "detail_code", required = false)
    var detailCode: String? = null,

    @field:Element(name = "error_message", required = false)
    var errorMessage: String? = null,

    @field:Element(name = "request_id", required = false)
    var requestId: String? = null,

    @field:Element(name = "login_session_id", required = false)
    var sessionId: String? = null,

    @field:Element(name = "prepaidcard_state_div", required = false)
    var prepaidCardStateDiv: String? = null,

    @field:Element(name = "prepaidcard_blnc_amt", required = false)
    var prepaidCardBalanceAmt: String? = null,

    @field:Element(name = "prepaidcard_valid_ym", required = false)
    var prepaidCardValidYm: String? = null,
)
