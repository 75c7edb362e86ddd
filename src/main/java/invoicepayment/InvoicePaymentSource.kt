package invoicepayment

import fd.b_2
import jp.co.minetro.epossupportapp.data.source.remote.response.InvoicePaymentRegistrationResponse
import mc.m_2

interface InvoicePaymentSource {

    val registrationSubject: b_2<Boolean>

    /**
     * true selects INSTALL_PAYMENT and false selects REVOLVING_PAYMENT.
     */
    var installment: Boolean

    fun registerInvoicePayment(controlNumber: String, amount: Long?, note: String?)
            : m_2<InvoicePaymentRegistrationResponse>
}
