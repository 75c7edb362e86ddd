/*
 * Holds invitation judgment results and optional gold and platinum invitation details; every field
 * is nullable and defaults to null.
 */
package jp.co.minetro.epossupportapp.data.model

data class InvitationJudgmentInfo(
    //招待判定結果対象
    var judgmentResultTarget: String? = null,
    //招待判定結果ポップアップ
    var judgmentResultPopup: String? = null,
    //ゴールド招待情報
    var goldInvitationInfo: GoldInvitationInfo ?= null,
    //プラチナ招待情報
    var platinumInvitationInfo: PlatinumInvitationInfo ?= null
)
