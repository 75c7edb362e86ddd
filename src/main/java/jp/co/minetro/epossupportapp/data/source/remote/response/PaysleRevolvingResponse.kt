/*
 * Parses the XML response whose root is gmopaysle_revoinc_response into a plain holder of
 * revolving-payment figures, using Simple XML field annotations. Every element is an optional
 * nullable String, so a missing tag leaves its property null instead of failing the parse. Dates
 * and amounts arrive as raw text, so callers must parse and null-check them themselves before
 * doing arithmetic or formatting.
 */
package jp.co.minetro.epossupportapp.data.source.remote.response

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * strict = false makes Simple XML skip elements with no matching field instead of rejecting the
 * document. Because every constructor parameter has a default, Kotlin also generates a no-argument
 * constructor, and the parser fills the mutable fields after construction.
 */
@Root(name = "gmopaysle_revoinc_response", strict = false)
@JsonIgnoreProperties
data class PaysleRevolvingResponse(
    /** 結果コード */
    @field:Element(name = "result_code", required = false)
    var resultCode: String? = null,
    /** 詳細コード */
    @field:Element(name = "detail_code", required = false)
    var detailCode: String? = null,
    /** エラーメッセージ */
    @field:Element(name = "error_message", required = false)
    var errorMessage: String? = null,
    /** リクエストID */
    @field:Element(name = "request_id", required = false)
    var requestId: String? = null,
    /** ログインセッションID */
    @field:Element(name = "login_session_id", required = false)
    var loginSessionID: String? = null,
    /** 照会実行日 */
    @field:Element(name = "inquiry_date", required = false)
    var inquiryDate: String? = null,
    /** 照会番号 */
    @field:Element(name = "inquiry_num", required = false)
    var inquiryNumber: String? = null,
    /** 支払予定日 */
    @field:Element(name = "pmt_scdl_date", required = false)
    var plannedPaymentDate: String? = null,
    /** 支払予定額 */
    @field:Element(name = "pmt_scdl_amt", required = false)
    var plannedPaymentAmount: String? = null,
    @field:Element(name = "pmt_amt_dec", required = false)
    var paymentAmountDec: String? = null,
    /** リボ利用可能額 */
    @field:Element(name = "revo_available_amt", required = false)
    var availableRevolvingAmount: String? = null,
    /** ショッピングリボ残高 */
    @field:Element(name = "spr_remaining_amt", required = false)
    var shoppingRevolvingBalance: String? = null,
    /** キャッシングリボ残高 */
    @field:Element(name = "csr_remaining_amt", required = false)
    var cashRevolvingBalance: String? = null,
    @field:Element(name = "spr_increase_amt", required = false)
    var shopRevolvingIncrease: String? = null,
    @field:Element(name = "csr_increase_amt", required = false)
    var cashingRevolvingIncrease: String? = null
)
