/*
 * Sends two invoice requests, the divide-count lookup and the revolving confirmation, through the
 * remote repository and reports their progress on one shared subject. Each method reads the device
 * UUID and session ID when it is called, not when the Single is subscribed. On subscription,
 * ProgressShowConsumer pushes true into the subject. When the Single ends, ProgressHideAction
 * pushes false. A PublishSubject does not replay, so a listener must subscribe to
 * getProgressSubject() before subscribing to the request if it needs both events.
 */
package invoice.request

import io.reactivex.Single
import io.reactivex.subjects.PublishSubject
import jp.co.minetro.epossupportapp.data.source.EposRepository
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.remote.response.InvoiceDivideCntResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.InvoiceRevoCnfResponse

class InvoiceRequester(private val localRepository: LocalRepository, private val eposRepository: EposRepository) {

    /** 通信中を表すイベントを発行する Subject。*/
    private val progressSubject: PublishSubject<Boolean> = PublishSubject.create()

    /** 請求分割回数取得 API を実行します。*/
    fun confirmDividePayment(controlNumber: String, payBackTotalAmount: String?): Single<InvoiceDivideCntResponse> {

        val deviceId = localRepository.deviceUUID
        // A missing session ID is sent as an empty string rather than failing here.
        val sessionId = localRepository.loginInfo.sessionId ?: ""

        return eposRepository
                .getDivideCnt(
                        deviceId = deviceId,
                        sessionId = sessionId,
                        controlNumber = controlNumber,
                        payBackTotalAmount = payBackTotalAmount
                )
                .doOnSubscribe(ProgressShowConsumer(requester = this))
                .doFinally(ProgressHideAction(requester = this))
    }

    /** リボ確認 API を実行します。*/
    fun confirmRepayment(controlNumber: String, payBackTotalAmount: String?): Single<InvoiceRevoCnfResponse> {

        val deviceId = localRepository.deviceUUID
        val sessionId = localRepository.loginInfo.sessionId ?: ""

        return eposRepository
                .getRevoCnf(
                        deviceId = deviceId,
                        sessionId = sessionId,
                        controlNumber = controlNumber,
                        payBackTotalAmount = payBackTotalAmount
                )
                .doOnSubscribe(ProgressShowConsumer(requester = this))
                .doFinally(ProgressHideAction(requester = this))
    }

    /**
     * Returns the same subject instance each time, and both progress helpers push into it.
     */
    fun getProgressSubject() = progressSubject
}
