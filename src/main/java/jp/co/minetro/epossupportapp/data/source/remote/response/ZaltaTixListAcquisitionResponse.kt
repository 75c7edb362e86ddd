package jp.co.minetro.epossupportapp.data.source.remote.response

import jp.co.minetro.epossupportapp.data.model.CateGoryInfo
import jp.co.minetro.epossupportapp.data.model.OtherAnnualFeeInfo
import jp.co.minetro.epossupportapp.data.model.UsagePlace
import org.simpleframework.xml.Element
import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Root

/**
 * 変動費一覧取得レスポンス
 */
@Root(name = "variableconstlist_response", strict = false)
data class ZaltaTixListAcquisitionResponse(
    /**
     * 結果コード
     */
    @field:Element(name = "result_code", required=false)
    var resultCode: String? = null,
    /**
     * 詳細コード
     */
    @field:Element(name = "detail_code", required=false)
    var detailCode: String? = null,
    /**
     * エラー内容
     */
    @field:Element(name = "error_message", required=false)
    var errorMessage: String? = null,
    /**
     * リクエストID
     */
    @field:Element(name = "request_id", required=false)
    var requestId: String? = null,
    /**
     * ログインセッションID
     */
    @field:Element(name = "login_session_id", required=false)
    var sessionId: String? = null,
    /**
     * 支払年月日
     */
    @field:Element(name = "pmt_date", required=false)
    var paymentDate: String? = null,
    /**
     * 支払合計額金額
     */
    @field:Element(name = "pmt_total_amt", required=false)
    var paymentTotalAmount: String? = null,
    /**
     * 変動合計額金額
     */
    @field:Element(name = "variable_total_amt", required=false)
    var variableTotalAmount: String? = null,
    /**
     * 支払確定フラグ
     */
    @field:Element(name = "pmt_fix_flg", required=false)
    var paymentDeterminedFlag: String? = null,
    /**
     * 口座振替請求金額
     */
    @field:Element(name = "accnt_trans_claim_amt", required=false)
    var accountTransferAmount: String? = null,
    /**
     * 引落予定日
     */
    @field:Element(name = "debit_scdl_date", required=false)
    var plannedDate: String? = null,
    /**
     * 支払方法
     */
    @field:Element(name = "pmt_way", required=false)
    var paymentMethod: String? = null,
    @field:Element(name = "itsu_revo_flg", required=false)
    var finishedPaymentFlag: String? = null,
    /**
     * ルームID利用フラグ
     */
    @field:Element(name = "roomid_use_flg", required=false)
    var roomIdUsingFlag: String? = null,
    /**
     * 利用先情報リスト
     */
    @field:ElementList(name = "affstr_info_list", required=false)
    var usagePlaceList: List<UsagePlace>? = ArrayList(),
    /**
     * 年会費情報
     */
    @field:Element(name = "other_annfee_info", required=false)
    var otherAnnualFeeInfo: OtherAnnualFeeInfo? = null,
    /**
     * カテゴリー情報リスト
     */
    @field:ElementList(name = "category_info_list", required=false)
    var categoryList: List<CateGoryInfo>? = ArrayList(),
    /**
     * リボ変更可否フラグ
     */
    @field:Element(name = "revo_change_flg", required=false)
    var revolveChangeFlag: String? = null,
    /**
     * 分割変更可否フラグ
     */
    @field:Element(name = "divide_change_flg", required=false)
    var installChangeFlag: String? = null,
    /**
     * シミュレーション実行可否フラグ
     */
    @field:Element(name = "simulation_flg", required=false)
    var possibleToSimulateFlag: String? = null,
    /**
     * リボ変更可能期間（終了）年月日
     */
    @field:Element(name = "revo_change_end_date", required=false)
    var revolveChangeEndDate: String? = null,
    /**
     * リボ変更可能期間（終了）時刻
     */
    @field:Element(name = "revo_change_end_time", required=false)
    var revolveChangeEndTime: String? = null,
    /**
     * システム日時
     */
    var currentDateTime: String? = null
)
