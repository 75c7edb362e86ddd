package invoice.request

import fd.b_2
import jp.co.minetro.epossupportapp.data.source.EposRepository
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.remote.response.InvoiceDivideCntResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.InvoiceRevoCnfResponse
import mc.m_2

/**
 * Both API calls report progress on one progressSubject, reached through getProgressSubject.
 */
class InvoiceRequester(private val localRepository: LocalRepository, private val eposRepository: EposRepository) {

    /** 通信中を表すイベントを発行する Subject。*/
    private val progressSubject: b_2<Boolean> = b_2.J()

    /** 請求分割回数取得 API を実行します。*/
    fun confirmDividePayment(controlNumber: String, payBackTotalAmount: String?): m_2<InvoiceDivideCntResponse> {

        val deviceId = localRepository.deviceUUID
        // A missing session ID is sent as an empty string instead of stopping the request.
        val sessionId = localRepository.loginInfo.sessionId ?: ""

        // New show and hide objects are attached on each call. Both route to this requester's
        // progressSubject.
        return eposRepository
                .getDivideCnt(
                        deviceId = deviceId,
                        sessionId = sessionId,
                        controlNumber = controlNumber,
                        payBackTotalAmount = payBackTotalAmount
                )
                .g(ProgressShowConsumer(requester = this))
                .e(ProgressHideAction(requester = this))
    }

    /** リボ確認 API を実行します。*/
    fun confirmRepayment(controlNumber: String, payBackTotalAmount: String?): m_2<InvoiceRevoCnfResponse> {

        val deviceId = localRepository.deviceUUID
        val sessionId = localRepository.loginInfo.sessionId ?: ""

        return eposRepository
                .getRevoCnf(
                        deviceId = deviceId,
                        sessionId = sessionId,
                        controlNumber = controlNumber,
                        payBackTotalAmount = payBackTotalAmount
                )
                .g(ProgressShowConsumer(requester = this))
                .e(ProgressHideAction(requester = this))
    }

    /**
     * Returns the subject itself, so ProgressShowConsumer and ProgressHideAction can push values
     * on it.
     */
    fun getProgressSubject() = progressSubject
}
