/*
 * Runs the payment-code requests through EposRepository with the device UUID and session id from
 * LocalRepository, and keeps the state they share: ralleVioDivision and one WelroVioPaymentResult.
 * requestSmartCodeCredential hands successful responses to paymentResult.updateEposPayment. The
 * other requests and the code builders read paymentId, securityData and usePoint from that same
 * object, sending empty strings for nulls. Each request reports loading through loadingSubject.
 */
package app.payment

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.subjects.PublishSubject
import jp.co.minetro.epossupportapp.data.model.ApiResultStatus
import jp.co.minetro.epossupportapp.data.model.EPaymentCodeScan
import jp.co.minetro.epossupportapp.data.model.ERalleVioPage
import jp.co.minetro.epossupportapp.data.model.WelroVioPaymentResult
import jp.co.minetro.epossupportapp.data.source.EposRepository
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.remote.response.PointTemporaryRegistrationResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.SmartCodeConfirmResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.SmartCodeCredentialResponse
import java.util.concurrent.TimeUnit

class WelroVioStateStoreImpl(private val localRepository: LocalRepository,
        private val eposRepository: EposRepository) : WelroVioStateStore {
    private val loadingSubject: PublishSubject<Boolean> = PublishSubject.create()
    override var isPayment = false
    /**
     * Null until setRalleVioDivision is called; requests then send an empty string and
     * isUsePoint is false.
     */
    private var ralleVioDivision: String? = null
    /**
     * Not reassigned in this class; getPaymentResult returns this same object, so callers and the
     * requests share it.
     */
    private var paymentResult: WelroVioPaymentResult = WelroVioPaymentResult()
    override fun observeLoading(): PublishSubject<Boolean> {
        return loadingSubject
    }

    override fun requestPointTemporaryRegistration(): Single<PointTemporaryRegistrationResponse> {
        // When ralleVioDivision is "1" the use-point argument is sent empty; otherwise
        // paymentResult.usePoint is sent, or an empty string if it is null.
        return eposRepository.getPointTemporaryRegistration(
                localRepository.deviceUUID,
                localRepository.getLoginInfo().sessionId.orEmpty(),
                paymentResult.paymentId.orEmpty(),
                paymentResult.securityData.orEmpty(),
                ralleVioDivision.orEmpty(),
                if (ralleVioDivision == "1") "" else paymentResult.usePoint.orEmpty()).doOnSubscribe { loadingSubject.onNext(true) }.doFinally { loadingSubject.onNext(false) }
    }

    override fun requestSmartCodeCredential(): Single<SmartCodeCredentialResponse> {
        return eposRepository.getSmartCodeCredential(localRepository.deviceUUID, localRepository.getLoginInfo().sessionId.orEmpty())
                .doOnSubscribe { loadingSubject.onNext(true) }
                .doOnError { loadingSubject.onNext(false) }
                .doOnSuccess { response: SmartCodeCredentialResponse ->
                    if (response.resultCode.equals(ApiResultStatus.SUCCESS.code)) {
                        // The session id is saved only when the response carries a non-null one.
                        response.loginSessionId?.let { sessionId ->
                            localRepository.saveSessionId(sessionId)
                        }
                        paymentResult.updateEposPayment(response)
                        // On success the subject gets isUsePoint() rather than false, so loading
                        // stays true when points are used; for example, division USE_ALL emits
                        // true. With no doFinally here, a disposed subscription emits nothing.
                        loadingSubject.onNext(isUsePoint())
                    } else {
                        loadingSubject.onNext(false)
                    }
                }
    }

    override fun getQRCode(): String {
        return localRepository.generateQRCode(paymentResult.paymentId.orEmpty(), paymentResult.securityData.orEmpty())
    }

    override fun getPaymentCodeData(): String {
        return paymentResult.paymentId.orEmpty() + paymentResult.securityData.orEmpty()
    }

    override fun setRalleVioDivision(ralleVioDivision: String) {
        this.ralleVioDivision = ralleVioDivision
    }

    override fun isUsePoint(): Boolean {
        // Example: with USE_A_PART, a usePoint of "150" gives true, while "0", null or non-numeric
        // text becomes 0 or less and gives false. USE_ALL is true whatever usePoint holds.
        return ralleVioDivision == ERalleVioPage.USE_ALL.ralleVioDivision || (ralleVioDivision == ERalleVioPage.USE_A_PART.ralleVioDivision
                && (paymentResult.usePoint?.toLongOrNull() ?: 0L) > 0L)
    }

    override fun requestSmartCodeConfirm(): Single<SmartCodeConfirmResponse> {
        return eposRepository.getSmartCodeConfirm(localRepository.deviceUUID, localRepository.getLoginInfo().sessionId.orEmpty(), paymentResult.paymentId.orEmpty(), paymentResult.securityData.orEmpty())
                .doOnSuccess { response: SmartCodeConfirmResponse ->
                    localRepository.savePaymentMethod(EPaymentCodeScan.PAYMENT_CODE.ordinal)
                    // The payment method is saved on any successful response, before the result
                    // code is checked. The session id is saved only on SUCCESS with a non-null id.
                    // Loading gets only false here, in doFinally, and nothing sets it true on
                    // subscribe.
                    if (response.resultCode.equals(ApiResultStatus.SUCCESS.code)) {
                        response.loginSessionId?.let { sessionId ->
                            localRepository.saveSessionId(sessionId)
                        }
                    }
                }.doFinally { loadingSubject.onNext(false) }
    }

    override fun getVeldeZoWelroVio(): String? {
        return localRepository.veldeZoWelroVio
    }

    override fun getPaymentResult(): WelroVioPaymentResult {
        return paymentResult
    }

    override fun getGapIntervalObservable(interval: Long): Observable<Long> {
        // Emits 0 at subscription and then 1, 2, and so on every interval milliseconds; for
        // example, 1000 gives 0 at once and 1 after one second.
        return Observable.interval(0L, interval, TimeUnit.MILLISECONDS)
    }

    override fun getPaymentMethod(): Int {
        return localRepository.paymentMethod
    }
}
