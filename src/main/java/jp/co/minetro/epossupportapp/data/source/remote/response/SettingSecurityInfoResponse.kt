/*
 * Receives the XML reply for the securities settings: the same result, detail, error, request and
 * session fields as its sibling responses, plus a customer division and two investment figures.
 */
package jp.co.minetro.epossupportapp.data.source.remote.response

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * The balance and profit-or-loss figures stay strings, so callers must parse them and handle null
 * when the element was absent or the reply was an error.
 */
@JsonIgnoreProperties
@Root(name = "setting_securitiesinfo_response", strict = false)
data class SettingSecurityInfoResponse (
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

    @field:Element(name = "tsumiki_cust_div", required = false)
    var tsumikiCustDiv: String? = null,

    @field:Element(name = "tsumiki_inv_blnc_dec", required = false)
    var tsumikiInvBalanceDec: String? = null,

    @field:Element(name = "tsumiki_inv_profit_loss_dec", required = false)
    var tsumikiInvProfitLossDec: String? = null,
)
