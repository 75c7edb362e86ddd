package app.payment

import fd.b_2
import jp.co.minetro.epossupportapp.data.model.WelroVioPaymentResult
import jp.co.minetro.epossupportapp.data.source.remote.response.PointTemporaryRegistrationResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.SmartCodeConfirmResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.SmartCodeCredentialResponse
import mc.g_2
import mc.m_2

/**
 * WelroVioStateStoreImpl keeps the point usage division and payment result between calls, so later
 * requests reuse what earlier ones stored.
 */
interface WelroVioStateStore {
    fun observeLoading(): b_2<Boolean>

    fun requestPointTemporaryRegistration(): m_2<PointTemporaryRegistrationResponse>

    fun requestSmartCodeCredential(): m_2<SmartCodeCredentialResponse>

    fun getQRCode(): String

    var isPayment: Boolean

    fun getPaymentCodeData(): String

    fun setRalleVioDivision(ralleVioDivision: String)

    fun isUsePoint(): Boolean

    fun requestSmartCodeConfirm(): m_2<SmartCodeConfirmResponse>

    fun getVeldeZoWelroVio(): String

    fun getPaymentResult(): WelroVioPaymentResult

    /**
     * WelroVioStateStoreImpl passes interval with TimeUnit.MILLISECONDS.
     */
    fun getGapIntervalObservable(interval: Long): g_2<Long>

    fun getPaymentMethod(): Int
}
