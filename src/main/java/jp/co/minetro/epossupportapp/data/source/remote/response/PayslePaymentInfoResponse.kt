package jp.co.minetro.epossupportapp.data.source.remote.response

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * 支払情報照会APIのレスポンス
 */
@Root(name = "gmopaysle_pmtinfo_response", strict = false)
data class PayslePaymentInfoResponse(
    // 処理結果コード
    @field:Element(name = "result_code", required = false)
    var resultCode: String? = null,

    // エラー詳細コード
    @field:Element(name = "detail_code", required = false)
    var detailCode: String? = null,

    // エラーメッセージ
    @field:Element(name = "error_message", required = false)
    var errorMessage: String? = null,

    // リクエストID
    @field:Element(name = "request_id", required = false)
    var requestId: String? = null,

    // ログインセッションID
    @field:Element(name = "login_session_id", required = false)
    var loginSessionID: String? = null,

    // 口座振替区分
    @field:Element(name = "accnt_trans_kbn", required = false)
    var accountTransfer: String? = null,

    // 照会日
    @field:Element(name = "inquiry_date", required = false)
    var inquiryDate: String? = null,

    // 照会番号
    @field:Element(name = "inquiry_num", required = false)
    var inquiryNumber: String? = null,

    // 支払予定日
    @field:Element(name = "pmt_scdl_date", required = false)
    var plannedPaymentDate: String? = null,

    // 支払予定額
    @field:Element(name = "pmt_scdl_amt", required = false)
    var plannedPaymentAmount: String? = null,

    // 内充当金額
    @field:Element(name = "pmt_amt_dec", required = false)
    var paymentAmountDec: String? = null,

    // ショッピングリボ利用可能額(一般ショッピング枠)
    @field:Element(name = "revo_available_amt", required = false)
    var availableRevolvingAmount: String? = null,

    // ショッピングリボ残高
    @field:Element(name = "spr_remaining_amt", required = false)
    var shoppingRevolvingBalance: String? = null,

    // キャッシングリボ残高 (キャッシング枠)
    @field:Element(name = "csr_remaining_amt", required = false)
    var cashRevolvingBalance: String? = null,

    // ショッピングリボ増枠 (一般ショッピング枠)
    @field:Element(name = "spr_increase_amt", required = false)
    var shopRevolvingIncrease: String? = null,

    // キャッシングリボ増枠 (キャッシング枠)
    @field:Element(name = "csr_increase_amt", required = false)
    var cashingRevolvingIncrease: String? = null
)
