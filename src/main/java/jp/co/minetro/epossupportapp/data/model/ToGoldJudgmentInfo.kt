/*
 * Holds the outcome of one gold-service judgment; every property is nullable and defaults to null,
 * so an instance built with no arguments is valid.
 */
package jp.co.minetro.epossupportapp.data.model

data class ToGoldJudgmentInfo(
    /**
     * 判定結果
     */
    var judgmentResult: String? = null,

    /**
     * ゴールドチュートリアルフラグ
     */
    var toGoldTutorialFlg: Boolean? = null,

    /**
     * 表示ポップアップ区分
     */
    var popupDiv: String? = null,

    /**
     * 本ポップアップ表示停止情報
     */
    var jalmeFenInfo: JalmeFenInfo? = null,

    /**
     * ゴールド情報
     */
    var toGoldInfo: ToGoldInfo? = null
)
