/*
 * Sends a payment request built from the held paymentResult and the entered PIN, with loading
 * signalled around the call. paymentResult must be set before requestPayment, because it supplies
 * the order number, shop code and amounts. On a success code, the same object is updated from the
 * response and flagged as coming from a scan, and any new session id is saved.
 */
package welrovio

import io.reactivex.Single
import io.reactivex.subjects.PublishSubject
import jp.co.minetro.epossupportapp.data.model.ApiResultStatus
import jp.co.minetro.epossupportapp.data.model.WelroVioPaymentResult
import jp.co.minetro.epossupportapp.data.source.EposRepository
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.remote.response.WelroVioPaymentResponse

class WelroVioDataSourceImpl(
    private val localRepository: LocalRepository,
    private val eposRepository: EposRepository,
) : WelroVioDataSource {

    override val loading = PublishSubject.create<Boolean>()

    override var paymentResult: WelroVioPaymentResult? = null

    override fun requestPayment(pin: String): Single<WelroVioPaymentResponse> {
        val deviceUUID = localRepository.getDeviceUUID()
        val sessionId = localRepository.getLoginInfo().sessionId ?: ""
        val orderNo = paymentResult?.paymentId ?: ""
        val shopCode = paymentResult?.paymentlocation ?: ""
        // credit passes the point string as is, and debit subtracts points from credit usage. For
        // example, useCredit "1500" and usePoint "200" give credit "200" and debit 1300. Missing
        // or non-numeric values count as 0.
        val credit = paymentResult?.usePoint ?: "0"
        val debit =
            (paymentResult?.useCredit?.toLongOrNull() ?: 0L) -
                    (paymentResult?.usePoint?.toLongOrNull() ?: 0L)
        val payPin = pin

        return eposRepository.welroVioPayment(
            deviceUUID = deviceUUID,
            sessionId = sessionId,
            orderNo = orderNo,
            shopCode = shopCode,
            credit = credit,
            debit = debit.toString(),
            pin = payPin,
        )
            .doOnSubscribe { loading.onNext(true) }
            .doOnSuccess { result ->
                if (result.resultCode.equals(ApiResultStatus.SUCCESS.code)) {
                    // These changes go to the object held here, so later readers of paymentResult
                    // see the updated payment.
                    paymentResult?.updateEposPayment(result)
                    paymentResult?.isFromScan = true
                    result.sessionId?.let { localRepository.saveSessionId(it) }
                }
            }
            .doFinally { loading.onNext(false) }
    }

    override fun getPinCodeUrl(): String? {
        return localRepository.getCommonStartupData().generalMenuMaster?.welroVio?.category?.pinCodeUrl?.readValue
    }

}
