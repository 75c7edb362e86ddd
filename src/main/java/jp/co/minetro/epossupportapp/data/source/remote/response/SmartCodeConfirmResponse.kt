package jp.co.minetro.epossupportapp.data.source.remote.response

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * スマートコード決済完了確認レスポンス
 */
@JsonIgnoreProperties
@Root(name = "smartcode_status_response", strict = false)
data class SmartCodeConfirmResponse(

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

    // 決済サーバ受付日
    @field:Element(name = "regist_date", required = false)
    var registerDate: String? = null,

    // 決済サーバ受付時間
    @field:Element(name = "regist_time", required = false)
    var registerTime: String? = null,

    // 受付番号
    @field:Element(name = "rec_num", required = false)
    var recNumber: String? = null,

    // ポイント使用数
    @field:Element(name = "buy_use_point", required = false)
    var usagePoints: String? = null,

    // クレジット決済額
    @field:Element(name = "buy_credit_amt", required = false)
    var creditAmount: String? = null,

    // 店舗法人名称
    @field:Element(name = "affstr_name", required = false)
    var merchantName: String? = null,

    // 支払区分
    @field:Element(name = "pmt_div", required = false)
    var paymentDivision: String? = null,

    // 支払回数
    @field:Element(name = "pmt_cnt", required = false)
    var numberPaymentTime: String? = null,

    // 支払日
    @field:Element(name = "pmt_date", required = false)
    var paymentDate: String? = null
)
