package jp.co.minetro.epossupportapp.data.model

/**
 * ボーナスポイント情報
 *
 * @property annualUsageAmount1 年間利用金額1
 * @property bonusPoint1 付与予定ポイント1
 * @property annualUsageAmount2 年間利用金額2
 * @property bonusPoint2 付与予定ポイント2
 * @property isHeader ヘッダーか
 * @property isTwoColumn 横２カラム表示か
 */
data class BonusPoint(
    var annualUsageAmount1: String? = null,
    var bonusPoint1: String? = null,
    var annualUsageAmount2: String? = null,
    var bonusPoint2: String? = null,
    var isHeader:Boolean = false,
    var isTwoColumn: Boolean
    )
