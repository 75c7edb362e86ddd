package jp.co.minetro.epossupportapp.data.source.remote.response

import jp.co.minetro.epossupportapp.data.model.InstallChangeInfo
import jp.co.minetro.epossupportapp.data.model.InstallPaymentInfo
import jp.co.minetro.epossupportapp.data.model.PaymentAmountInfo
import jp.co.minetro.epossupportapp.data.model.SimulatedPaymentInfo

import org.simpleframework.xml.Element
import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Root

/**
 * ピンチ制度利用サービス割賦払い回数変更のレスポンス
 *
 * @property resultCode             結果CD
 * @property detailCode             詳細CD
 * @property errorMessage           メッセージ
 * @property requestId              リクエストID
 * @property loginSessionId         ログインセッションID
 * @property simulateId             シミュレーションID
 * @property paymentDate            支払年月日
 * @property totalAmount            支払総合計金額
 * @property paymentDetailInfo      お支払内訳開示情報
 * @property installPaymentInfo     回数変更明細情報
 * @property revolveLimitAmount     シミュレーション後リボ払い利用限度額
 * @property simulatedPaymentInfoList     変更前支払い情報リスト
 * @property paymentChangeContinueFlag    支払い回数変更継続回数フラグ
 * @property paymentAllContinueFlag       支払い回数変更継続フラグ
 * @property installChangeInfoList       回数変更情報リスト
 * @property revolveChangeEndDate         利用中リボ変更終了日
 * @property revolveChangeEndTime         利用中リボ変更終了日時
 */
@Root(name = "dividecntchg_simulate_response", strict = false)
data class PinchInstallPaymentTimeChangeResponse(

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

    @field:Element(name = "simulate_id", required = false)
    var simulateId: String? = null,

    @field:Element(name = "pmt_date", required = false)
    var paymentDate: String? = null,

    @field:Element(name = "pmt_total_amt", required = false)
    var totalAmount: String? = null,

    @field:Element(name = "pmt_amt_detail_info", required = false)
    var paymentDetailInfo: PaymentAmountInfo? = null,

    @field:Element(name = "divide_use_info", required = false)
    var installPaymentInfo: InstallPaymentInfo? = null,

    @field:Element(name = "simulated_revo_limamt", required = false)
    var revolveLimitAmount: String? = null,

    @field:ElementList(name = "simulated_pmt_info_list", required = false)
    var simulatedPaymentInfoList: List<SimulatedPaymentInfo>? = arrayListOf(),

    @field:Element(name = "pmt_change_continue_flg", required = false)
    var paymentChangeContinueFlag: String? = null,

    @field:Element(name = "pmt_all_continue_flg", required = false)
    var paymentAllContinueFlag: String? = null,

    @field:ElementList(name = "dividechg_info_list", required = false)
    var installChangeInfoList: List<InstallChangeInfo>? = arrayListOf(),

    @field:Element(name = "revo_change_end_date", required = false)
    var revolveChangeEndDate: String? = null,

    @field:Element(name = "revo_change_end_time", required = false)
    var revolveChangeEndTime: String? = null

) {
    // No-argument constructor: every field starts as null, the lists included
    constructor() : this(null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null)
}
