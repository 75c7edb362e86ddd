/*
 * Holds payment data and the shopping and cash amounts the user enters, checks those amounts
 * against the balances in the payment data, and sends them in the confirmation request.
 * confirmPaysleRevolving reads all of its inputs when it is called. It emits true and false on
 * progressSubject around the subscription. On a success result code it saves the returned session
 * ID and merges the response into paymentData. Both amounts start as empty strings, so the setters
 * must run first for entered values to count.
 */
package payment.revolving

import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject
import app.payslip.PaymentCheckResult
import jp.co.minetro.epossupportapp.data.model.ApiResultStatus
import jp.co.minetro.epossupportapp.data.model.PayslePaymentData
import jp.co.minetro.epossupportapp.data.source.EposRepository
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.remote.response.PaysleRevolvingResponse

/**
 * ペイズれリボルビングの情報を取得処理する Presenter クラス。
 */
class PaysleRevolvingPresenter(private val repository: EposRepository,
                               private val localRepository: LocalRepository)
    : PaysleRevolvingContract {
    //region Variable
    override var paymentData: PayslePaymentData? = null

    /**
     * Validation reads an empty or non-numeric value as 0. The request sends it unchanged unless
     * it is exactly "0".
     */
    private var cashAmount: String = ""

    private var shoppingAmount: String = ""

    override val progressSubject: PublishSubject<Boolean> = PublishSubject.create()
    //endregion

    //region Method
    /**リボルビング、ペイズれ情報取得 */
    override fun confirmPaysleRevolving(): Single<PaysleRevolvingResponse> {

        val deviceID = localRepository.deviceUUID
        val sessionID = localRepository.loginInfo.sessionId ?: ""
        // Without paymentData, the inquiry fields are sent as empty strings.
        val inquiryDate = paymentData?.inquiryDate ?:""
        val inquiryNumber = paymentData?.inquiryNumber ?:""
        // The entered amount wins unless it is exactly "0"; then the increase value from
        // paymentData is sent instead.
        val shopRevolvingIncrease = shoppingAmountOrDefault(paymentData?.shopRevolvingIncrease ?: "")
        val cashingRevolvingIncrease = cashAmountOrDefault(paymentData?.cashingRevolvingIncrease ?: "")

        return repository.getPaysleRevolvingAmountConfirm(
                deviceId = deviceID,
                sessionId = sessionID,
                inquiryDate = inquiryDate,
                inquiryNumber = inquiryNumber,
                shopRevolvingIncrease = shopRevolvingIncrease,
                cashingRevolvingIncrease = cashingRevolvingIncrease
        ).doOnSubscribe { showProgress(it) }
                .doOnSuccess { handleResponse(it) }
                .doFinally { hideProgress() }
    }

    // Validation
    /**支払い金額の妥当性を確認する */
    override fun validateAmount() : PaymentCheckResult {

        // With no payment data there is nothing to check against, so the amounts pass as NONE.
        paymentData ?: return PaymentCheckResult.NONE

        // A missing balance counts as 0, so any positive shopping amount then fails the range
        // check.
        val shoppingAmt = shoppingAmount.toLongOrNull() ?: 0
        val shoppingRevolvingBalance = paymentData?.shoppingRevolvingBalance?.toLongOrNull() ?: 0
        if (shoppingAmt > shoppingRevolvingBalance) {
            return PaymentCheckResult.RANGE_OF_REVOLVING
        }

        val cashAmt = cashAmount.toLongOrNull() ?: 0
        val cashRevolvingBalance = paymentData?.cashRevolvingBalance?.toLongOrNull() ?: 0
        if (cashAmt > cashRevolvingBalance) {
            return PaymentCheckResult.RANGE_OF_REVOLVING
        }

        // Checks run in order: shopping range, cash range, combined total, then zero. For example,
        // shopping 3000 within balance 5000 and cash 2000 within balance 2000 give a total of
        // 5000. Against an available amount of 4000 that returns OUT_OF_BALANCE_PAYMENT.
        val sumAmt = (shoppingAmount.toLongOrNull() ?: 0) + (cashAmount.toLongOrNull() ?: 0)
        val availableRevolvingAmount = paymentData?.availableRevolvingAmount?.toLongOrNull() ?: 0
        if (sumAmt > availableRevolvingAmount) {
            return PaymentCheckResult.OUT_OF_BALANCE_PAYMENT
        }

        // Reached only after the range checks pass; two empty amounts total 0 and give
        // ERROR_AMOUNT.
        val amt = (shoppingAmount.toLongOrNull() ?: 0) + (cashAmount.toLongOrNull() ?: 0)
        return if (amt == 0L) {
            PaymentCheckResult.ERROR_AMOUNT
        } else {
            PaymentCheckResult.NONE
        }
    }

    /** 借入返済のガイドURLを取得します。*/
    override fun getGuideUrl(): String? = localRepository.getCommonStartupData().generalMenuMaster?.borrowReturn?.category?.guideUrl?.readValue

    /** ペイズれで支払いリボルビング枠に設定した金額*/
    override fun setShoppingAmount(amount: String){
        this.shoppingAmount = amount
    }

    /** ペイズれで支払いキャッシング枠に設定した金額*/
    override fun setCashAmount(amount: String){
        this.cashAmount = amount
    }

    //endregion

    //region helpers
    private fun cashAmountOrDefault(default: String) : String {
        // Only the exact string "0" falls back. Empty or "00" is returned as is. For example,
        // cashAmount "0" with default "5000" returns "5000".
        if (cashAmount != "0") {
            return cashAmount
        }

        return default
    }

    private fun shoppingAmountOrDefault(default: String) : String {
        if (shoppingAmount != "0") {
            return shoppingAmount
        }

        return default
    }

    private fun showProgress(it: Disposable) {
        progressSubject.onNext(true)
    }

    private fun hideProgress() {
        progressSubject.onNext(false)
    }

    private fun handleResponse(it: PaysleRevolvingResponse) {
        // On any other result code, the response passes through without touching the stored
        // session or paymentData.
        if (it.resultCode.equals(ApiResultStatus.SUCCESS.code)) {
            // The session ID is saved only when the response carries one.
            it.loginSessionID?.let { localRepository.saveSessionId(it) }
            updatePaymentData(it)
        }
    }

    private fun updatePaymentData(it: PaysleRevolvingResponse) {
        // Does nothing while paymentData is null.
        paymentData?.updatePayslePaymentByPaysleRevolving(it)
    }
    //endregion
}
