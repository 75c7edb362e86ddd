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
import java.util.Calendar
import java.util.concurrent.TimeUnit

class PaysleViewModelImpl(
    private val eposRepository: EposRepository,
    private val localRepository: LocalRepository
) : PaysleViewModel {

    private var paymentData: PayslePaymentData? = null
    private val barcodeTimeout = PublishSubject.create<Unit>()
    private val depositStatus = PublishSubject.create<GmopaysleDptstatusResponse>()
    private var timeLimitWatch: Disposable? = null
    private var polling: Disposable? = null

    override fun getPaymentData(): PayslePaymentData? = paymentData

    override fun setPaymentData(data: PayslePaymentData) {
        paymentData = data
    }

    override fun getBarcode(): String = localRepository.getPayslePaymentbarcode()

    /** The answers of the deposit status requests that fetchPaysleStatus starts. */
    override fun getPaysleDepositStatus(): Observable<GmopaysleDptstatusResponse> = depositStatus

    /**
     * Asks whether the payment was deposited; a barcode in a successful answer replaces the
     * stored one, as after a reissue.
     */
    private fun requestDepositStatus(): Single<GmopaysleDptstatusResponse> =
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

    /**
     * Saves the barcode's time limit, the end of the day that the screen shows it for (the answers
     * carry none), and watches it; until then the deposit status is asked every interval of the
     * barcode answer (5 s without one, as in code payment).
     */
    override fun fetchPaysleStatus() {
        val timeLimit = Calendar.getInstance().apply {
            set(Calendar.HOUR_OF_DAY, 23)
            set(Calendar.MINUTE, 59)
            set(Calendar.SECOND, 59)
        }
        localRepository.saveTimeValidBarcode(timeLimit.time)
        val delay = (timeLimit.timeInMillis - System.currentTimeMillis()).coerceAtLeast(0L)
        timeLimitWatch = Observable.timer(delay, TimeUnit.MILLISECONDS).subscribe {
            polling?.dispose()
            barcodeTimeout.onNext(Unit)
        }
        val interval = paymentData?.interval?.toLongOrNull() ?: 5 * 1000L
        polling = Observable.interval(interval, TimeUnit.MILLISECONDS)
            .concatMapSingle { requestDepositStatus() }
            .retry()
            .subscribe(depositStatus::onNext, depositStatus::onError)
    }

    override fun getBarcodeTimeout(): Observable<Unit> = barcodeTimeout

    override fun getGuideUrl(): String? =
        localRepository.getCommonStartupData().generalMenuMaster?.borrowReturn?.category?.guideUrl?.readValue

    override fun release() {
        timeLimitWatch?.dispose()
        polling?.dispose()
    }
}
