package invoicepayment

import fd.b_2
import jp.co.minetro.epossupportapp.data.model.ApiResultStatus
import jp.co.minetro.epossupportapp.data.model.PaymentMethod
import jp.co.minetro.epossupportapp.data.source.EposRepository
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.remote.response.InvoicePaymentRegistrationResponse
import mc.m_2

class InvoicePaymentSourceImpl(
    private var localRepository: LocalRepository,
    private var eposRepository: EposRepository
) : InvoicePaymentSource {

    override val registrationSubject: b_2<Boolean> = b_2.J<Boolean>()

    /**
     * Defaults to installment until a caller sets false.
     */
    override var installment = true

    private fun onRegisterStart(disposable: pc.b_2) {
        // The subject gets true here and false from onRegisterFailure; onRegisterResponse never
        // emits.
        registrationSubject.a(true)
    }

    private fun onRegisterFailure() {
        registrationSubject.a(false)
    }

    private fun onRegisterResponse(response: InvoicePaymentRegistrationResponse) {
        if (response.resultCode == ApiResultStatus.SUCCESS.code) {
            // The session id is saved only on a SUCCESS result with a non-null id; otherwise the
            // stored one is kept.
            response.loginSessionId?.also {
                localRepository.saveSessionId(it)
            }
        }
    }

    override fun registerInvoicePayment(
        controlNumber: String,
        amount: Long?,
        note: String?
    ): m_2<InvoicePaymentRegistrationResponse> {
        return eposRepository.getInvoicePaymentRegistration(
            localRepository.getDeviceUUID(),
            localRepository.getLoginInfo().sessionId ?: "",
            controlNumber,
            (if (installment) PaymentMethod.INSTALL_PAYMENT
            else PaymentMethod.REVOLVING_PAYMENT).value,
            (amount ?: 0L).takeIf { it > 0 }?.toString(),
            note
        )
            .g(this::onRegisterStart)
            .e(this::onRegisterFailure)
            .h(this::onRegisterResponse)
    }
}
