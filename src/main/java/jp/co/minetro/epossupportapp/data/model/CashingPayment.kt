/*
 * Groups a partner name, nullable payment amount and cashing usage list with a message flag.
 */
package jp.co.minetro.epossupportapp.data.model

data class CashingPayment(
        var affName: String?, //提携先名
        var pmtAmount: Int?, //支払額
        var cashingInfoList: List<CardUsageInfo>?, //キャッシング情報リスト
        var isDisplayMessage: Boolean //充当後メッセージ表示有無
)
