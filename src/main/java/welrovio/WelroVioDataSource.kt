package welrovio

import io.reactivex.Single
import io.reactivex.subjects.PublishSubject
import jp.co.minetro.epossupportapp.data.model.WelroVioPaymentResult
import jp.co.minetro.epossupportapp.data.source.remote.response.WelroVioPaymentResponse

/**
 * Contract for the payment step: a loading stream, a mutable payment result held between screens,
 * a PIN-based payment request and a PIN URL.
 */
interface WelroVioDataSource {

    val loading: PublishSubject<Boolean>

    var paymentResult: WelroVioPaymentResult?

    fun requestPayment(pin: String): Single<WelroVioPaymentResponse>

    fun getPinCodeUrl(): String?
}
