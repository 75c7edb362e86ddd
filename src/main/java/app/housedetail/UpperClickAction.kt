package app.housedetail

/**
 * Forwards each invocation to onUpperClick on the adapter it was built with.
 */
internal class UpperClickAction(private val adapter: FixedCostAdapter) : () -> Unit {
    override fun invoke() {
        adapter.onUpperClick()
    }
}
