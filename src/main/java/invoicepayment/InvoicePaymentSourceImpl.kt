/*
 * Registers an invoice payment through EposRepository with the device UUID and the stored session
 * id. It picks installment or revolving payment from the installment flag at call time. The
 * returned Single emits true on registrationSubject when subscribed and false once it ends, and a
 * successful response carrying a session id replaces the stored one.
 */
package invoicepayment

import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject
import jp.co.minetro.epossupportapp.data.model.ApiResultStatus
import jp.co.minetro.epossupportapp.data.model.PaymentMethod
import jp.co.minetro.epossupportapp.data.source.EposRepository
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.remote.response.InvoicePaymentRegistrationResponse

class InvoicePaymentSourceImpl(
    private var localRepository: LocalRepository,
    private var eposRepository: EposRepository
) : InvoicePaymentSource {

    override val registrationSubject: PublishSubject<Boolean> = PublishSubject.create<Boolean>()

    /**
     * Defaults to installment payment.
     */
    override var installment = true

    private fun onRegisterStart(disposable: Disposable) {
        registrationSubject.onNext(true)
    }

    /**
     * Invoked from doFinally, so false is emitted after success, error or disposal alike.
     */
    private fun onRegisterFailure() {
        registrationSubject.onNext(false)
    }

    private fun onRegisterResponse(response: InvoicePaymentRegistrationResponse) {
        if (response.resultCode == ApiResultStatus.SUCCESS.code) {
            // A null session id leaves the stored one untouched.
            response.loginSessionId?.also {
                localRepository.saveSessionId(it)
            }
        }
    }

    override fun registerInvoicePayment(
        controlNumber: String,
        amount: Long?,
        note: String?
    ): Single<InvoicePaymentRegistrationResponse> {
        return eposRepository.getInvoicePaymentRegistration(
            localRepository.getDeviceUUID(),
            localRepository.getLoginInfo().sessionId ?: "",
            controlNumber,
            (if (installment) PaymentMethod.INSTALL_PAYMENT
            else PaymentMethod.REVOLVING_PAYMENT).value,
            (amount ?: 0L).takeIf { it > 0 }?.toString(),
            note
        )
            .doOnSubscribe(this::onRegisterStart)
            .doFinally(this::onRegisterFailure)
            .doOnSuccess(this::onRegisterResponse)
    }
}
