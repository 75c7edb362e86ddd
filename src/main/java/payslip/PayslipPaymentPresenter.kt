/*
 * Keeps the payment data and two screen points in memory and turns them into a barcode-issue
 * request. Callers set the data and points first, because requestBarcodeIssue reads them only at
 * call time. The response is then merged back through applyBarcodeResponse, which also stores any
 * returned barcode locally. loadingSubject emits true when the request is subscribed and false
 * when it ends.
 */
package payslip

import io.reactivex.Single
import io.reactivex.subjects.PublishSubject
import android.graphics.Point
import android.os.Build
import jp.co.minetro.epossupportapp.data.model.PayslePaymentData
import jp.co.minetro.epossupportapp.data.source.EposRepository
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.remote.response.GmopaysleBcdissueResponse

class PayslipPaymentPresenter(
    private val repository: EposRepository,
    private val localRepository: LocalRepository
) : PayslipPaymentContract {

    override var payslipPaymentData: PayslePaymentData? = null
        private set
    /**
     * Both points start at (0,0), so they are sent as "0" strings if never set.
     */
    private val originPoint = Point(0, 0)
    private val sizePoint = Point(0, 0)
    override val loadingSubject: PublishSubject<Boolean> = PublishSubject.create()

    override fun getGuideUrl(): String? {
        return localRepository.commonStartupData.
            generalMenuMaster?.borrowReturn?.category?.guideUrl?.readValue
    }

    override fun savePayslipPaymentData(payslePaymentData: PayslePaymentData) {
        payslipPaymentData = payslePaymentData
    }

    override fun setOriginPoint(x: Int, y: Int) {
        // Updates the existing Point in place, so the same object is read by requestBarcodeIssue.
        with(originPoint) {
            this.x = x
            this.y = y
        }
    }

    override fun requestBarcodeIssue(): Single<GmopaysleBcdissueResponse> {
        val uuid = localRepository.deviceUUID
        val sessionId = localRepository.loginInfo.sessionId ?: ""
        // Without saved payment data, the date and number are sent as empty strings.
        val startDate = payslipPaymentData?.inquiryDate ?: ""
        val invoiceId = payslipPaymentData?.inquiryNumber ?: ""
        // Device model and OS release string are sent with the request.
        val model = Build.MODEL
        val version = Build.VERSION.RELEASE
        val originX = originPoint.x.toString()
        val originY = originPoint.y.toString()
        val sizeX = sizePoint.x.toString()
        val sizeY = sizePoint.y.toString()

        return repository.getPaysleBarcodeIssue(
            uuid,
            sessionId, startDate, invoiceId, model, version, originX, originY, sizeX, sizeY
        )
            .doOnSubscribe { loadingSubject.onNext(true) }
            .doFinally { loadingSubject.onNext(false) }
    }

    override fun applyBarcodeResponse(gmopaysleBcdissueResponse: GmopaysleBcdissueResponse): PayslePaymentData? {
        // With no saved data the merge is skipped, but any barcode is still stored; the same held
        // object is returned, or null.
        payslipPaymentData?.updatePayslePaymentByGmopaysleBcdissue(gmopaysleBcdissueResponse)
        gmopaysleBcdissueResponse.barcode?.let {
            localRepository.savePayslePaymentBarcode(it)
        }

        return payslipPaymentData
    }

    override fun getConfirmPaymentNoteUrl(): String? {
        return localRepository.commonStartupData.generalMenuMaster?.
            borrowReturn?.category?.confirmPaymentNoteUrl?.readValue
    }

    override fun setSizePoint(x: Int, y: Int) {
        with(sizePoint) {
            this.x = x
            this.y = y
        }
    }
}
