/*
 * Declares the borrow-return operations: server checks and barcode requests returned as RxJava
 * Singles, lookups of stored settings, the shared payment data and section list, and a loading
 * stream. Callers subscribe to the Singles for network work, then read the section list and
 * payment data, which the shown implementation updates as a side effect of those calls.
 */
package app.borrow.top


import io.reactivex.Single
import io.reactivex.subjects.PublishSubject
import jp.co.minetro.epossupportapp.data.model.BorrowReturnCategory
import jp.co.minetro.epossupportapp.data.model.EBorrowReturnQRCode
import jp.co.minetro.epossupportapp.data.model.PayslePaymentData
import jp.co.minetro.epossupportapp.data.source.remote.response.GmopaysleBcdreissueResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.GmopaysleBcdstatusResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.SevenATMCSAvailabilityCheckResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.SevenATMCSOtherCheckResponse


interface BorrowReturnUseCase {

    fun getPayslePaymentData(): PayslePaymentData

    /**
     * Returns a MutableList; in the shown implementation this is the live list that the checks
     * change.
     */
    fun getSections(): MutableList<BorrowReturnSection>

    fun checkSevenATMCSAvailability(div: EBorrowReturnQRCode): Single<SevenATMCSAvailabilityCheckResponse>

    fun checkSevenATMCSOther(): Single<SevenATMCSOtherCheckResponse>

    fun confirmGmopayslBarcodeIssuanceStatus(): Single<GmopaysleBcdstatusResponse>

    fun requestGmopayslBarcodeReissue(
        orderId: String,
        deviceScreenXAsPixel: Int,
        deviceScreenYAsPixel: Int,
        deviceDensityXAsDpi: Int,
        deviceDensityYAsDpi: Int
    ): Single<GmopaysleBcdreissueResponse>

    fun isBarcodeValid(): Boolean

    fun getBorrowReturnCategory(): BorrowReturnCategory?

    fun isRepaySevenEnabled(): Boolean

    fun isDebtSevenEnabled(): Boolean

    fun getLoadingSubject(): PublishSubject<Boolean>
}
