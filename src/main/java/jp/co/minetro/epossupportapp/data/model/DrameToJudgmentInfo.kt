/*
 * Carries one judgment's outcome: the result code, tutorial type, yearly usage amount, popup and
 * gauge flags, and the gauge, milestone and bonus-history details.
 */
package jp.co.minetro.epossupportapp.data.model

import jp.co.minetro.epossupportapp.data.source.remote.response.AchieveMilestoneInfo
import jp.co.minetro.epossupportapp.data.source.remote.response.ThisTimeDrameToHistoryInfo

/**
 * Every field is a nullable var that defaults to null, so an instance can be built empty and
 * filled in later, and readers must null-check each field.
 */
data class DrameToJudgmentInfo(
    /** 現在ポイント判定結果 */
    var judgmentResult: String? = null,
    /** 何枚目の還元チュートリアルか*/
    var drameToTutorialType: String? = null,
    /** 年間利用金額*/
    var yearUsageAmount: String? = null,
    /** 達成おめでとうポップアップ読済みフラグ*/
    var achievePopupReadFlg: Boolean? = null,
    /** ボーナスポイント種別 */
    var bonusPointType: String? = null,
    /** ゲージ情報 */
    var gaugeInfo: DrameToGaugeInfo? = null,
    /** マイルストーン達成情報 */
    var achieveMilestoneInfo: AchieveMilestoneInfo? = null,
    /** 今回のボーナス情報履歴 */
    var thisTimeDrameToHistoryInfo: ThisTimeDrameToHistoryInfo? = null,
    /** ゲージ表示フラグ */
    var drameToGaugeDisplayFlag: Boolean? = null
)
