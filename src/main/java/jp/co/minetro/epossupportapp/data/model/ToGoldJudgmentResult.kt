/*
 * Lists the gold-service judgment outcomes, each paired with a lowercase string code.
 */
package jp.co.minetro.epossupportapp.data.model

enum class ToGoldJudgmentResult(val type: String)
{
    /** ゴールド */
    GOLD("gold"),
    /** プラチナ */
    PLATINUM("platinum"),
    /** 該当なし */
    NONE("none"),
    ;
}
