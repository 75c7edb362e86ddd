package viewmodel

import io.reactivex.Observable
import io.reactivex.Single
import jp.co.minetro.epossupportapp.data.model.PayslePaymentData
import jp.co.minetro.epossupportapp.data.source.remote.response.GmopaysleDptstatusResponse

/**
 * The convenience-store payment barcode screen: its payment data, the issued barcode, the deposit
 * status check and the barcode's time limit.
 */
interface PaysleViewModel {
    fun getPaymentData(): PayslePaymentData?

    fun setPaymentData(data: PayslePaymentData)

    fun getBarcode(): String

    fun getPaysleDepositStatus(): Single<GmopaysleDptstatusResponse>

    /** True until fetchPaysleStatus has started watching the barcode's time limit. */
    fun shouldRequestPaysleStatus(): Boolean

    fun fetchPaysleStatus()

    /** Emits once the stored time limit of the barcode has passed. */
    fun getBarcodeTimeout(): Observable<Unit>

    fun getGuideUrl(): String?

    fun release()
}
