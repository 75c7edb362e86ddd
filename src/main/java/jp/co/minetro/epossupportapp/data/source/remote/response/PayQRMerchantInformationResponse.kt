package jp.co.minetro.epossupportapp.data.source.remote.response

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * 決済QR加盟店情報取得
 */
@Root(name = "welrovio_affstr_response", strict = false)
@JsonIgnoreProperties
data class PayQRMerchantInformationResponse(
    @field:Element(name = "result_code", required = false)
    var resultCode: String?=null,

    @field:Element(name = "detail_code", required = false)
    var detailCode: String?=null,

    @field:Element(name = "error_message", required = false)
    var errorMessage: String?=null,

    @field:Element(name = "request_id", required = false)
    var requestId: String?=null,

    @field:Element(name = "login_session_id", required = false)
    var loginSessionId :String ?=null,

    /** 上限値 */
    @field:Element(name = "affstr_uplmt_dec", required = false)
    var affstrUplmtDec :String ?=null
)
