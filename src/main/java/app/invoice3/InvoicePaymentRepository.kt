/*
 * Registers an invoice payment through EposRepository as a one-time payment, using the stored
 * device UUID and session ID, and tracks progress on a loading subject. Subscribing emits true and
 * termination emits false. A success response that carries a login session ID replaces the stored
 * one.
 */
package app.invoice3

import io.reactivex.Single
import io.reactivex.subjects.PublishSubject
import jp.co.minetro.epossupportapp.data.model.PaymentMethod
import jp.co.minetro.epossupportapp.data.source.EposRepository
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.remote.response.InvoicePaymentRegistrationResponse

/**
 * 支払確認リポジトリクラス
 *
 * @property eposRepository サーバー結果更新用のリポジトリ
 * @property localRepository ローカル更新用のリポジトリ
 */
class InvoicePaymentRepository(
    private val eposRepository: EposRepository,
    private val localRepository: LocalRepository
) {

    /**
     * ローディング状態.
     */
    private val loadingState = PublishSubject.create<Boolean>()

    /**
     * 請求書払い登録サービスを実行する.
     *
     * @param controlNumber 保留管理番号
     * @param billingBalance 利用明細残高
     * @return サーバー結果
     */
    fun registerInvoicePayment(
        controlNumber: String,
        billingBalance: Long?
    ): Single<InvoicePaymentRegistrationResponse> {
        // billingBalance is sent only when positive: 1500 becomes "1500", while 0, -20 and null
        // all send null. A missing session ID is sent as an empty string. doFinally sits upstream
        // of doOnSuccess, so loading turns off only after the session ID has been saved and the
        // subscriber has handled the result.
        return eposRepository.getInvoicePaymentRegistration(
            localRepository.getDeviceUUID(),
            localRepository.getLoginInfo().sessionId ?: "",
            controlNumber,
            PaymentMethod.ONE_TIME_PAYMENT.value,
            billingBalance?.takeIf { it > 0 }?.toString(),
            null
        ).doOnSubscribe { setLoadingOnSubscribe() }
            .doFinally { setLoadingOffOnError() }
            .doOnSuccess { saveSessionId(response = it) }
    }

    /**
     * ローディング状態取得
     */
    fun getLoadingState() = loadingState

    /**
     * ローディング状態をOnにする.
     */
    private fun setLoadingOnSubscribe() {
        loadingState.onNext(true)
    }

    /**
     * ローディング状態をOffにする.
     */
    private fun setLoadingOffOnError() {
        // Called from doFinally, so it fires on success, on error and on disposal alike.
        loadingState.onNext(false)
    }

    /**
     * セッションIDを更新する.
     */
    private fun saveSessionId(response: InvoicePaymentRegistrationResponse) {
        // No result code is checked here, unlike the borrow/return OTP repository. Any success
        // emission carrying a loginSessionId overwrites the stored session.
        response.loginSessionId?.let {
            localRepository.saveSessionId(it)
        }
    }

}
