package jp.co.minetro.epossupportapp.data.source.remote.response

import jp.co.minetro.epossupportapp.data.model.PaymentAmountInfo
import jp.co.minetro.epossupportapp.data.model.RevolvingCourseInfo
import jp.co.minetro.epossupportapp.data.model.RevolvingUsageInfo
import jp.co.minetro.epossupportapp.data.model.SimulatedPaymentInfo
import org.simpleframework.xml.Element
import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Root

/**
 * ピンチヒッター入力_リボコース変更
 */
@Root(name = "revocrschg_simulate_response", strict = false)
data class PinchRevolveCourseResponse (

    /**
     *ステータスコード
     */
    @field:[Element(name = "result_code", required = false)]
    var resultCode: String? = null,

    /**
     *エラーコード
     */
    @field:[Element(name = "detail_code", required = false)]
    var detailCode: String? = null,

    /**
     *エラーメッセージ
     */
    @field:[Element(name = "error_message", required = false)]
    var errorMessage: String? = null,

    /**
     *リクエストID
     */
    @field:[Element(name = "request_id", required = false)]
    var requestId: String? = null,

    /**
     *ログイン認証セッション
     */
    @field:[Element(name = "login_session_id", required = false)]
    var loginSessionId: String? = null,

    /**
     *シミュレーションID
     */
    @field:[Element(name = "simulate_id", required = false)]
    var simulateId:String? = null,

    /**
     *お支払い日付
     */
    @field:[Element(name = "pmt_date", required = false)]
    var paymentDate:String? = null,

    /**
     *お支払金額合計
     */
    @field:[Element(name = "pmt_total_amt", required = false)]
    var totalPaymentAmount:String? = null,

    /**
     *お支払金額詳細情報
     */
    @field:[Element(name = "pmt_amt_detail_info", required = false)]
    var paymentDetailInfo: PaymentAmountInfo? = null,

    /**
     *リボ払いご利用情報
     */
    @field:[Element(name = "revo_use_info", required = false)]
    var revolvingUseInfo: RevolvingUsageInfo? = null,

    /**
     *ここまでリボで利用した場合のリボ払い利用限度額
     */
    @field:[Element(name = "simulated_revo_limamt", required = false)]
    var simulatedRevolveAmount: String? = null,

    /**
     *ここまで支払いを変更した場合のシミュレーション情報
     */
    @field:[ElementList(name = "simulated_pmt_info_list", required = false)]
    var simulatedPaymentInfoList: List<SimulatedPaymentInfo>? = mutableListOf(),

    /**
     *お支払方法変更可否判定フラグ
     */
    @field:[Element(name = "pmt_change_continue_flg", required = false)]
    var paymentChangeContinueFlag: String? = null,

    /**
     *総合判定フラグ
     */
    @field:[Element(name = "pmt_all_continue_flg", required = false)]
    var paymentAllContinueFlag: String? = null,

    /**
     *リボ払いコース情報リスト
     */
    @field:[ElementList(name = "revocrs_info_list", required = false)]
    var revolvingCourseInfoList: List<RevolvingCourseInfo>? = mutableListOf(),

    /**
     *リボ変更終了日付
     */
    @field:[Element(name = "revo_change_end_date", required = false)]
    var revolvingEndDate: String? = null,

    /**
     *リボ変更終了時刻
     */
    @field:[Element(name = "revo_change_end_time", required = false)]
    var revolvingEndTime: String? = null,
) {

    /**
     * 引数なしコンストラクタ（リストも含め、全項目 null で初期化）
     */
    constructor() : this(
        null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null
    )
}
