/*
 * Maps a setting_etcinfo_response XML body onto a data class using Simple XML annotations. It
 * carries the shared result, detail, error, request and session fields, plus the ETC card expiry
 * year-month, kept as the raw string.
 */
package jp.co.minetro.epossupportapp.data.source.remote.response

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * strict = false lets parsing skip tags with no matching field. required = false means an absent
 * tag leaves its property at the null default rather than failing.
 */
@Root(name = "setting_etcinfo_response", strict = false)
data class SettingEposEtcCardInfoResponse(
    @field:Element(name="result_code", required = false) var resultCode: String? = null,
    @field:Element(name="detail_code", required = false) var detailCode: String? = null,
    @field:Element(name="error_message", required = false) var errorMessage: String? = null,
    @field:Element(name="request_id", required = false) var requestId: String? = null,
    @field:Element(name="login_session_id", required = false) var sessionId: String? = null,

    //ETCカード有効期限
    @field:Element(name="etccard_valid_ym", required = false) var etcCardValidYm: String? = null

)
