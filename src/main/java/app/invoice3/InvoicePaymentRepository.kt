package app.invoice3

import fd.b_2
import jp.co.minetro.epossupportapp.data.model.PaymentMethod
import jp.co.minetro.epossupportapp.data.source.EposRepository
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.remote.response.InvoicePaymentRegistrationResponse
import mc.m_2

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
    private val loadingState = b_2.J<Boolean>()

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
    ): m_2<InvoicePaymentRegistrationResponse> {
        // An empty string stands in for a missing session ID. billingBalance is sent only when
        // positive: 1500 becomes "1500", while 0, negative values and null are all sent as null.
        return eposRepository.getInvoicePaymentRegistration(
            localRepository.getDeviceUUID(),
            localRepository.getLoginInfo().sessionId ?: "",
            controlNumber,
            PaymentMethod.ONE_TIME_PAYMENT.value,
            billingBalance?.takeIf { it > 0 }?.toString(),
            null
        ).g { setLoadingOnSubscribe() }
            .e { setLoadingOffOnError() }
            .h { saveSessionId(response = it) }
    }

    /**
     * ローディング状態取得
     */
    fun getLoadingState() = loadingState

    /**
     * ローディング状態をOnにする.
     */
    private fun setLoadingOnSubscribe() {
        loadingState.a(true)
    }

    /**
     * ローディング状態をOffにする.
     */
    private fun setLoadingOffOnError() {
        loadingState.a(false)
    }

    /**
     * セッションIDを更新する.
     */
    private fun saveSessionId(response: InvoicePaymentRegistrationResponse) {
        // Unlike BorrowReturnOtpRepository, this saves loginSessionId whenever it is present,
        // without checking the result code.
        response.loginSessionId?.let {
            localRepository.saveSessionId(it)
        }
    }

}
