/*
 * Registers an invoice payment as a Single, with a boolean progress subject and a flag that picks
 * installment or revolving payment.
 */
package invoicepayment

import io.reactivex.Single
import io.reactivex.subjects.PublishSubject
import jp.co.minetro.epossupportapp.data.source.remote.response.InvoicePaymentRegistrationResponse

interface InvoicePaymentSource {

    val registrationSubject: PublishSubject<Boolean>

    var installment: Boolean

    fun registerInvoicePayment(controlNumber: String, amount: Long?, note: String?)
            : Single<InvoicePaymentRegistrationResponse>
}
