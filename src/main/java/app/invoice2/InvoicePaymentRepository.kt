/*
 * Declares storage for an invoice payment registration response and lookup of the payment settings
 * URL.
 */
package app.invoice2

import jp.co.minetro.epossupportapp.data.source.remote.response.InvoicePaymentRegistrationResponse

interface InvoicePaymentRepository {

    fun setResult(result: InvoicePaymentRegistrationResponse?)

    fun getResult(): InvoicePaymentRegistrationResponse?

    fun getUrl(): String?
}
