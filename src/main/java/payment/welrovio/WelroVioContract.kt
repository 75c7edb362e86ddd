/*
 * Declares a presenter that holds a payment result, accepts a credit amount, compares it to a
 * limit and clears a stored value.
 */
package payment.welrovio

import jp.co.minetro.epossupportapp.data.model.WelroVioPaymentResult

/**
 * エポスペイに関する処理を行うインターフェース。
 */
interface WelroVioContract {
    var paymentResult: WelroVioPaymentResult

    /**エポスペイに設定した金額 */
    fun setCreditAmount(creditAmount: Long)

    /** 設定した金額がエポスペイの限度額を超えているか */
    fun isBelowMaximum(): Boolean

    /**エポスペイの利用ポイントをクリアします。*/
    fun clearVeldeZo()
}
