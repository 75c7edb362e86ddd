package jp.co.minetro.epossupportapp.data.source.remote.response

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * スマートコード鍵情報取得レスポンス
 */
@JsonIgnoreProperties
@Root(name = "smartcode_credential_response", strict = false)
data class SmartCodeCredentialResponse(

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

    @field:Element(name = "pmt_id", required = false)
    var paymentId: String? = null,

    @field:Element(name = "security_data", required = false)
    var securityData: String? = null,

    @field:Element(name = "valid_time", required = false)
    var validTime: String? = null,

    @field:Element(name = "interval", required = false)
    var interval: String? = null,

    @field:Element(name = "point_balance", required = false)
    var pointBalance: String? = null
)
