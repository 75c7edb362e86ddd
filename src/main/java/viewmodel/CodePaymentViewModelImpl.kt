/*
 * Wraps code payment polling in two RxJava streams: a millisecond timer whose ticks the caller
 * subscribes to, and a confirm request. The confirm request is built from the stored device UUID
 * and session id, which are read when confirmSmartCode is called, not when its Single is
 * subscribed.
 */
package viewmodel

import io.reactivex.Observable
import io.reactivex.Single
import jp.co.minetro.epossupportapp.data.model.ApiResultStatus
import jp.co.minetro.epossupportapp.data.source.EposRepository
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.remote.response.SmartCodeConfirmResponse
import java.util.concurrent.TimeUnit

class CodePaymentViewModelImpl(
    private val localRepository: LocalRepository,
    private val eposRepository: EposRepository
) : CodePaymentViewModel {

    /**
     * Runs on the computation scheduler. delayTime 1000 and intervalTime 3000 emit 0 at 1 s, 1 at
     * 4 s, 2 at 7 s and so on until disposed.
     */
    override fun initIntervalCount(delayTime: Long, intervalTime: Long): Observable<Long> =
        Observable.interval(delayTime, intervalTime, TimeUnit.MILLISECONDS)

    /** A successful answer's session id replaces the stored one. */
    override fun confirmSmartCode(paymentId: String, securityData: String): Single<SmartCodeConfirmResponse> =
        eposRepository.getSmartCodeConfirm(
            localRepository.getDeviceUUID(),
            localRepository.getLoginInfo().sessionId.orEmpty(),
            paymentId,
            securityData
        ).doOnSuccess { response ->
            if (response.resultCode == ApiResultStatus.SUCCESS.code) {
                response.loginSessionId?.let { localRepository.saveSessionId(it) }
            }
        }
}
