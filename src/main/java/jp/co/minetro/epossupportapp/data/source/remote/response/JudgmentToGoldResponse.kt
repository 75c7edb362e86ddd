package jp.co.minetro.epossupportapp.data.source.remote.response

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import jp.co.minetro.epossupportapp.data.model.JalmeFenInfo
import jp.co.minetro.epossupportapp.data.model.ToGoldInfo
import jp.co.minetro.epossupportapp.data.model.ToGoldJudgmentInfo
import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * ToGold切替判定の応答モデル
 */
@JsonIgnoreProperties
@Root(name = "judgment_togold_response", strict = false)
data class JudgmentToGoldResponse(
    @field:Element(name = "result_code", required = false)
    var resultCode: String? = null,

    @field:Element(name = "detail_code", required = false)
    var detailCode: String? = null,

    @field:Element(name = "error_message", required = false)
    var errorMessage: String? = null,

    @field:Element(name = "request_id", required = false)
    var requestId: String? = null,

    @field:Element(name = "login_session_id", required = false)
    var sessionId: String? = null,

    // ToGold切替判定結果
    @field:Element(name = "judgment_result", required = false)
    var judgmentResult: String? = null,

    // togoldチュートリアル利用フラグ
    @field:Element(name = "togold_tutorial_flg", required = false)
    var toGoldTutorialFlg: Boolean? = null,

    // ポップアップ表示区分
    @field:Element(name = "popup_div", required = false)
    var popupDiv: String? = null,

    // 停止ポップアップ情報
    @field:Element(name = "stop_popup_info", required = false)
    var jalmeFenInfo: JalmeFenInfo? = null,

    @field:Element(name = "to_gold_info", required = false)
    var toGoldInfo: ToGoldInfo? = null

) {
    /**
     *  判定情報モデルへ変換
     */
    internal fun toToGoldJudgmentInfo(): ToGoldJudgmentInfo = ToGoldJudgmentInfo(
        judgmentResult, toGoldTutorialFlg, popupDiv, jalmeFenInfo, toGoldInfo
    )
}
