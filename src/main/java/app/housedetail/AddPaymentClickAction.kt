/*
 * Wraps the adapter's add-payment click handler as a no-argument callback.
 */
package app.housedetail

internal class AddPaymentClickAction(private val adapter: FixedCostAdapter) : () -> Unit {
    override fun invoke() {
        adapter.onAddPaymentClick()
    }
}
