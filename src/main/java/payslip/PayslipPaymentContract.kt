/*
 * Declares what the payment screen uses from its presenter: the held payment data, a loading
 * stream, origin and size points that feed the barcode request, the request itself, merging its
 * response, and two configured URLs.
 */
package payslip

import io.reactivex.Single
import io.reactivex.subjects.PublishSubject
import jp.co.minetro.epossupportapp.data.model.PayslePaymentData
import jp.co.minetro.epossupportapp.data.source.remote.response.GmopaysleBcdissueResponse

interface PayslipPaymentContract {
    val payslipPaymentData: PayslePaymentData?
    fun savePayslipPaymentData(payslePaymentData: PayslePaymentData)
    val loadingSubject: PublishSubject<Boolean>

    fun setOriginPoint(x: Int, y: Int)

    fun requestBarcodeIssue(): Single<GmopaysleBcdissueResponse>

    fun applyBarcodeResponse(gmopaysleBcdissueResponse: GmopaysleBcdissueResponse): PayslePaymentData?

    fun getConfirmPaymentNoteUrl(): String?

    fun setSizePoint(x: Int, y: Int)

    fun getGuideUrl(): String?
}
