/*
 * Maps a setting_virtualinfo_response XML body through Simple XML into the same shared status and
 * session fields used by the other responses. It adds the virtual card's usable amount, kept as
 * text exactly as received.
 */
package jp.co.minetro.epossupportapp.data.source.remote.response

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * Unknown tags are ignored and every element is optional, so a partial reply still parses, with
 * missing values left null.
 */
@Root(name = "setting_virtualinfo_response", strict = false)
data class SettingEposVirtualCardInfoResponse(
    @field:Element(name="result_code", required = false) var resultCode: String? = null,
    @field:Element(name="detail_code", required = false) var detailCode: String? = null,
    @field:Element(name="error_message", required = false) var errorMessage: String? = null,
    @field:Element(name="request_id", required = false) var requestId: String? = null,
    @field:Element(name="login_session_id", required = false) var sessionId: String? = null,

    //バーチャルカードの利用可能額
    @field:Element(name="virtualcard_usable_amt_dec", required = false) var virtualCardUsableAmtDec: String? = null
)
