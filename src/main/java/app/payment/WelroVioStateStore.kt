/*
 * Declares the payment-code operations: point temporary registration, smart code credential and
 * confirm requests, QR and code-data builders, and the division setting that decides whether
 * points are used. observeLoading exposes the subject that the requests push loading states into.
 */
package app.payment

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.subjects.PublishSubject
import jp.co.minetro.epossupportapp.data.model.WelroVioPaymentResult
import jp.co.minetro.epossupportapp.data.source.remote.response.PointTemporaryRegistrationResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.SmartCodeConfirmResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.SmartCodeCredentialResponse

/**
 * WelroVioStateStoreImpl keeps the point usage division and payment result between calls, so later
 * requests reuse what earlier ones stored.
 */
interface WelroVioStateStore {
    fun observeLoading(): PublishSubject<Boolean>

    fun requestPointTemporaryRegistration(): Single<PointTemporaryRegistrationResponse>

    fun requestSmartCodeCredential(): Single<SmartCodeCredentialResponse>

    fun getQRCode(): String

    var isPayment: Boolean

    fun getPaymentCodeData(): String

    fun setRalleVioDivision(ralleVioDivision: String)

    fun isUsePoint(): Boolean

    fun requestSmartCodeConfirm(): Single<SmartCodeConfirmResponse>

    fun getVeldeZoWelroVio(): String?

    fun getPaymentResult(): WelroVioPaymentResult

    /**
     * WelroVioStateStoreImpl passes interval with TimeUnit.MILLISECONDS.
     */
    fun getGapIntervalObservable(interval: Long): Observable<Long>

    /**
     * WelroVioStateStoreImpl returns the stored value that requestSmartCodeConfirm saves as
     * EPaymentCodeScan.PAYMENT_CODE.ordinal.
     */
    fun getPaymentMethod(): Int
}
