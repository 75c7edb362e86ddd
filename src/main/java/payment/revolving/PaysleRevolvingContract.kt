/*
 * Declares what a revolving presenter exposes: a progress subject, mutable payment data, shopping
 * and cash amount setters, validation of those amounts, the confirmation request and a guide URL
 * lookup. In the presenter, validation and confirmation read the amounts that the setters store.
 */
package payment.revolving

import io.reactivex.Single
import io.reactivex.subjects.PublishSubject
import app.payslip.PaymentCheckResult
import jp.co.minetro.epossupportapp.data.model.PayslePaymentData
import jp.co.minetro.epossupportapp.data.source.remote.response.PaysleRevolvingResponse

/**
 * ペイズれリボルビング関するアクションを行うインターフェース。
 */
interface PaysleRevolvingContract {
    val progressSubject: PublishSubject<Boolean>

    var paymentData: PayslePaymentData?

    /**支払い金額の妥当性を確認する */
    fun validateAmount() : PaymentCheckResult

    /**リボルビング、ペイズれ情報取得 */
    fun confirmPaysleRevolving() :  Single<PaysleRevolvingResponse>

    /** 借入返済のガイドURLを取得します。*/
    fun getGuideUrl() : String?

    /**ペイズれで支払いリボルビング枠に設定した金額*/
    fun setShoppingAmount(amount: String)

    /**ペイズれで支払いキャッシング枠に設定した金額*/
    fun setCashAmount(amount: String)
}
