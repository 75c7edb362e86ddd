/*
 * Keeps a payment result and a credit amount and compares the amount to a limit taken from the
 * result. Assigning paymentResult reloads the limit. setCreditAmount also writes the amount into
 * the current result's useCredit. The setter does not run for the initial default, so the limit
 * stays 0 until a result is assigned.
 */
package payment.welrovio

import jp.co.minetro.epossupportapp.data.model.WelroVioPaymentResult
import jp.co.minetro.epossupportapp.data.source.LocalRepository

/**
 * エポスペイに関する処理を行う Presenter クラス。
 */
class WelroVioPresenter(private val localRepository: LocalRepository): WelroVioContract {

    //region Variable
    override var paymentResult: WelroVioPaymentResult = WelroVioPaymentResult()
        set(value) {
            field = value

            // 初期化の処理
            loadMaximumAmount()
        }

    /**エポスペイで設定できる限度額。 */
    private var maximumAmount: Long = 0L

    /**エポスペイで設定された値。 */
    private var creditAmount: Long = 0L
    //endregion

    //region Method

    /** 初期化処理。*/
    private fun loadMaximumAmount() {
        // If merchantMaximumAmount is null or not a number, maximumAmount keeps its previous value
        // instead of being reset.
        paymentResult.merchantMaximumAmount?.toLongOrNull()?.let {
            maximumAmount = it
        }
    }

    /**エポスペイに設定した金額をセットします。*/
    override fun setCreditAmount(creditAmount: Long) {
        // Only the result held now is updated; a result assigned later keeps its own useCredit.
        this.creditAmount = creditAmount

        // creditAmount を更新したときは paymentResult.useCredit も更新する。
        paymentResult.useCredit = creditAmount.toString()
    }

    /** 設定した金額がエポスペイの限度額を超えているか */
    override fun isBelowMaximum(): Boolean {
        // Returns true when the amount exceeds the limit. For example, a limit of 10000 with an
        // amount of 12000 gives true, and with a limit of 0 any positive amount gives true.
        return maximumAmount < creditAmount
    }

    /**エポスペイの利用ポイントをクリアします。*/
    override fun clearVeldeZo() {
        // Stores an empty string through the local repository.
        localRepository.saveVeldeZoWelroVio("")
    }
    //endregion
}
