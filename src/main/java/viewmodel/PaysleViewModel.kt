package viewmodel

import io.reactivex.Observable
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

    fun getPaysleDepositStatus(): Observable<GmopaysleDptstatusResponse>

    /** True until fetchPaysleStatus has started the status requests and the time limit's watch. */
    fun shouldRequestPaysleStatus(): Boolean

    fun fetchPaysleStatus()

    /** Emits once the saved time limit of the barcode has passed. */
    fun getBarcodeTimeout(): Observable<Unit>

    fun getGuideUrl(): String?

    fun release()
}
