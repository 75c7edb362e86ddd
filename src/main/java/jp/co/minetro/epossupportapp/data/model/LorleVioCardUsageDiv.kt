package jp.co.minetro.epossupportapp.data.model

/**
 * 利用区分内容定数クラス。
 */
enum class LorleVioCardUsageDiv(val value: String) {
    // 区分1
    USAGE_DIV_ONE("1"),
    // 区分2
    USAGE_DIV_TWO("2"),
    // 区分3
    USAGE_DIV_THREE("3"),
    // 区分4
    USAGE_DIV_FOUR("4")
}
