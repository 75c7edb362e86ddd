package viewmodel

import io.reactivex.Observable
import io.reactivex.Single
import jp.co.minetro.epossupportapp.data.source.remote.response.SmartCodeConfirmResponse

/**
 * Polls the result of a code payment while a web page opened from the code screen is shown.
 */
interface CodePaymentViewModel {
    /** Ticks after delayTime and then every intervalTime milliseconds. */
    fun initIntervalCount(delayTime: Long, intervalTime: Long): Observable<Long>

    fun confirmSmartCode(paymentId: String, securityData: String): Single<SmartCodeConfirmResponse>
}
