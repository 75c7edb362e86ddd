/*
 * Pairs a display flag with the cashing total, kept as text.
 */
package jp.co.minetro.epossupportapp.data.model

data class CashingInfo(
        var isDisplayMessage: Boolean, //支払額の充当後再計算結果表示有無
        var totalAmt :String //キャッシング充当後合計
)
