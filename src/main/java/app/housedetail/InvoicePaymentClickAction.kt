/*
 * Wraps the adapter's invoice-payment click handler as a no-argument callback.
 */
package app.housedetail

internal class InvoicePaymentClickAction(private val adapter: FixedCostAdapter) : () -> Unit {
    override fun invoke() {
        adapter.onInvoicePaymentClick()
    }
}
