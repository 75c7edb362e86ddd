package viewmodel

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject
import jp.co.minetro.epossupportapp.data.model.ApiResultStatus
import jp.co.minetro.epossupportapp.data.model.PayslePaymentData
import jp.co.minetro.epossupportapp.data.source.EposRepository
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.remote.response.GmopaysleDptstatusResponse
import java.util.concurrent.TimeUnit

class PaysleViewModelImpl(
    private val eposRepository: EposRepository,
    private val localRepository: LocalRepository
) : PaysleViewModel {

    private var paymentData: PayslePaymentData? = null
    private val barcodeTimeout = PublishSubject.create<Unit>()
    private var timeLimitWatch: Disposable? = null

    override fun getPaymentData(): PayslePaymentData? = paymentData

    override fun setPaymentData(data: PayslePaymentData) {
        paymentData = data
    }

    override fun getBarcode(): String = localRepository.getPayslePaymentbarcode()

    /**
     * Asks whether the payment was deposited; a barcode in a successful answer replaces the
     * stored one, as after a reissue.
     */
    override fun getPaysleDepositStatus(): Single<GmopaysleDptstatusResponse> =
        eposRepository.getGmopaysleDepositStatus(
            localRepository.getDeviceUUID(),
            localRepository.getLoginInfo().sessionId ?: "",
            paymentData?.orderId.orEmpty()
        ).doOnSuccess { response ->
            if (response.resultCode == ApiResultStatus.SUCCESS.code) {
                response.loginSessionId?.let { localRepository.saveSessionId(it) }
                response.barcode?.takeIf { it.isNotBlank() }?.let { localRepository.savePayslePaymentBarcode(it) }
            }
        }

    override fun shouldRequestPaysleStatus(): Boolean = timeLimitWatch == null

    /** Without a stored time limit nothing is watched. */
    override fun fetchPaysleStatus() {
        val timeLimit = localRepository.getTimeVailBarcode() ?: return
        val delay = (timeLimit.timeInMillis - System.currentTimeMillis()).coerceAtLeast(0L)
        timeLimitWatch = Observable.timer(delay, TimeUnit.MILLISECONDS).subscribe { barcodeTimeout.onNext(Unit) }
    }

    override fun getBarcodeTimeout(): Observable<Unit> = barcodeTimeout

    override fun getGuideUrl(): String? =
        localRepository.getCommonStartupData().generalMenuMaster?.borrowReturn?.category?.guideUrl?.readValue

    override fun release() {
        timeLimitWatch?.dispose()
    }
}
