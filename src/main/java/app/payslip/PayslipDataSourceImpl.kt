package app.payslip

import fd.b_2
import jp.co.minetro.epossupportapp.data.model.BorrowReturnCategory
import jp.co.minetro.epossupportapp.data.model.PayslePaymentData
import jp.co.minetro.epossupportapp.data.source.EposRepository
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.remote.response.PayslePaymentInfoResponse
import mc.m_2

class PayslipDataSourceImpl(
    private val eposRepository: EposRepository,
    private val localRepository: LocalRepository,
) : PayslipDataSource {

    /**
     * Null until the first response reaches savePaymentData; each later response replaces it.
     */
    private var paymentData: PayslePaymentData? = null

    /**
     * Created once, so every getStatusSubject caller gets the same instance.
     */
    private val statusSubject: b_2<Boolean> = b_2.J()

    override fun getStatusSubject(): b_2<Boolean> = statusSubject

    override fun getPaymentData(): PayslePaymentData? = paymentData

    override fun getBorrowReturnCategory(): BorrowReturnCategory? {
        return localRepository.commonStartupData?.generalMenuMaster?.borrowReturn?.category
    }

    /**
     * 決済情報の保存
     */
    private fun savePaymentData(response: PayslePaymentInfoResponse) {
        // Only the listed response fields are copied; anything else in the response is not kept.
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

    override fun fetchPaymentInfo(): m_2<PayslePaymentInfoResponse> {
        val deviceUUID = localRepository.deviceUUID
        // A missing session id is sent as an empty string instead of stopping the call.
        val sessionId = localRepository.getLoginInfo().sessionId ?: ""
        // The subject gets true in the g callback and false in the e callback; the response is
        // saved in h.
        return eposRepository.getPaymentInformationAcquisition(deviceUUID, sessionId)
            .g { statusSubject.a(true) }
            .e { statusSubject.a(false) }
            .h { response -> savePaymentData(response) }
    }

}
