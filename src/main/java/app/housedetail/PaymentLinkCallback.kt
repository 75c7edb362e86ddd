package app.housedetail

internal class PaymentLinkCallback(
    private val adapter: FixedCostAdapter,
    private val holder: FixedCostAdapter.MiddleAddPaymentViewHolder
) : () -> Unit {
    /**
     * The add-payment data is read at click time; when it is null, an empty link is passed.
     */
    override fun invoke() {
        adapter.onPaymentTextClick.invoke(holder.addPayment?.linkAddPayment.orEmpty())
    }
}
