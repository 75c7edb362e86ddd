package jp.co.minetro.epossupportapp.data.model

/**
 * ホーム初期判定の結果: カードアップグレード判定・招待判定・TOゴールド判定・TOボーナス判定。
 * 判定しなかった項目は null。
 */
data class HomeInitJudgment(
    var branoRexJudgmentResult: String? = null,
    var invitationJudgmentInfo: InvitationJudgmentInfo? = null,
    var toGoldJudgmentInfo: ToGoldJudgmentInfo? = null,
    var drameToJudgmentInfo: DrameToJudgmentInfo? = null
)
