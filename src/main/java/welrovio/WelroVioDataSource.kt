package welrovio

import fd.b_2
import jp.co.minetro.epossupportapp.data.model.WelroVioPaymentResult
import jp.co.minetro.epossupportapp.data.source.remote.response.WelroVioPaymentResponse
import mc.m_2

interface WelroVioDataSource {

    val loading: b_2<Boolean>

    /**
     * requestPayment reads this. When it is null, the request is sent with empty ids and zero
     * amounts.
     */
    var paymentResult: WelroVioPaymentResult?

    fun requestPayment(pin: String): m_2<WelroVioPaymentResponse>

    fun getPinCodeUrl(): String?
}
