package jp.co.minetro.epossupportapp.data.source.remote.request

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement

/**ATM 稼動可能チェックリクエスト.
 */
@JacksonXmlRootElement(localName = "seven_cashingchk_request")
data class SevenATMCSAvailabilityCheckRequest(
    val uuid: String,
    val login_session_id: String,
    /**
     * キャッシング入出金区分
     */
    val deposit_withdrawal_div: String
) : BaseRequestBody()
