package payslip

import fd.b_2
import jp.co.minetro.epossupportapp.data.model.PayslePaymentData
import jp.co.minetro.epossupportapp.data.source.remote.response.GmopaysleBcdissueResponse
import mc.m_2

interface PayslipPaymentContract {
    val payslipPaymentData: PayslePaymentData?
    fun savePayslipPaymentData(payslePaymentData: PayslePaymentData)
    val loadingSubject: b_2<Boolean>

    fun setOriginPoint(x: Int, y: Int)

    /**
     * Sends the data saved by savePayslipPaymentData together with the origin and size points last
     * set.
     */
    fun requestBarcodeIssue(): m_2<GmopaysleBcdissueResponse>

    /**
     * Returns the stored payment data, or null if none has been saved.
     */
    fun applyBarcodeResponse(gmopaysleBcdissueResponse: GmopaysleBcdissueResponse): PayslePaymentData?

    fun getConfirmPaymentNoteUrl(): String?

    fun setSizePoint(x: Int, y: Int)

    fun getGuideUrl(): String?
}
