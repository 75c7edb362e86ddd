/*
 * Fetches payment information from EposRepository using the device UUID and session ID kept in
 * LocalRepository, and keeps a copy of the last successful response in memory. getPaymentData
 * returns that copy, while getBorrowReturnCategory reads the locally stored startup data rather
 * than the response.
 */
package app.payslip

import io.reactivex.Single
import io.reactivex.subjects.PublishSubject
import jp.co.minetro.epossupportapp.data.model.BorrowReturnCategory
import jp.co.minetro.epossupportapp.data.model.PayslePaymentData
import jp.co.minetro.epossupportapp.data.source.EposRepository
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.remote.response.PayslePaymentInfoResponse

class PayslipDataSourceImpl(
    private val eposRepository: EposRepository,
    private val localRepository: LocalRepository,
) : PayslipDataSource {

    /**
     * Null until the first successful fetch; each later success replaces it, and a failed fetch
     * leaves the previous value in place.
     */
    private var paymentData: PayslePaymentData? = null

    /**
     * A PublishSubject keeps no last value, so only observers that are already subscribed see a
     * given true or false.
     */
    private val statusSubject: PublishSubject<Boolean> = PublishSubject.create()

    override fun getStatusSubject(): PublishSubject<Boolean> = statusSubject

    override fun getPaymentData(): PayslePaymentData? = paymentData

    override fun getBorrowReturnCategory(): BorrowReturnCategory? {
        return localRepository.commonStartupData?.generalMenuMaster?.borrowReturn?.category
    }

    /**
     * 決済情報の保存
     */
    private fun savePaymentData(response: PayslePaymentInfoResponse) {
        val newValue = PayslePaymentData(
            inquiryDate = response.inquiryDate,
            inquiryNumber = response.inquiryNumber,
            plannedPaymentDate = response.plannedPaymentDate,
            plannedPaymentAmount = response.plannedPaymentAmount,
            paymentAmountDec = response.paymentAmountDec,
            availableRevolvingAmount = response.availableRevolvingAmount,
            shoppingRevolvingBalance = response.shoppingRevolvingBalance,
            cashRevolvingBalance = response.cashRevolvingBalance,
            shopRevolvingIncrease = response.shopRevolvingIncrease,
            cashingRevolvingIncrease = response.cashingRevolvingIncrease,
        )
        paymentData = newValue
    }

    /**
     * Nothing is requested until the Single is subscribed, and each subscription repeats the
     * request and emits true again. In RxJava 2, doFinally runs its action after passing success
     * downstream, so savePaymentData finishes before false is emitted and a listener reacting to
     * false can already read getPaymentData.
     */
    override fun fetchPaymentInfo(): Single<PayslePaymentInfoResponse> {
        val deviceUUID = localRepository.deviceUUID
        val sessionId = localRepository.getLoginInfo().sessionId ?: ""
        // The subject gets true in the doOnSubscribe callback and false in the doFinally callback; the response is
        // saved in doOnSuccess.
        return eposRepository.getPaymentInformationAcquisition(deviceUUID, sessionId)
            .doOnSubscribe { statusSubject.onNext(true) }
            .doFinally { statusSubject.onNext(false) }
            .doOnSuccess { response -> savePaymentData(response) }
    }

}
