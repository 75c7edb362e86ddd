package app.payslip

import fd.b_2
import jp.co.minetro.epossupportapp.data.model.BorrowReturnCategory
import jp.co.minetro.epossupportapp.data.model.PayslePaymentData
import jp.co.minetro.epossupportapp.data.source.remote.response.PayslePaymentInfoResponse
import mc.m_2

/**
 * Payment info source; getPaymentData returns what the latest fetch stored.
 */
interface PayslipDataSource {
    fun fetchPaymentInfo(): m_2<PayslePaymentInfoResponse>
    fun getStatusSubject(): b_2<Boolean>
    fun getPaymentData(): PayslePaymentData?
    fun getBorrowReturnCategory(): BorrowReturnCategory?
}
