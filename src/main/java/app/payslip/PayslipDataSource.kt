/*
 * Declares access to payment information: a remote fetch as an RxJava Single, a subject that
 * reports whether a fetch is running, and the last saved payment data and borrow-return category.
 */
package app.payslip

import io.reactivex.Single
import io.reactivex.subjects.PublishSubject
import jp.co.minetro.epossupportapp.data.model.BorrowReturnCategory
import jp.co.minetro.epossupportapp.data.model.PayslePaymentData
import jp.co.minetro.epossupportapp.data.source.remote.response.PayslePaymentInfoResponse

interface PayslipDataSource {
    fun fetchPaymentInfo(): Single<PayslePaymentInfoResponse>
    fun getStatusSubject(): PublishSubject<Boolean>
    fun getPaymentData(): PayslePaymentData?
    fun getBorrowReturnCategory(): BorrowReturnCategory?
}
