package app.housedetail

/**
 * Forwards each invocation to onUpperCompareClick on the given adapter.
 */
internal class UpperCompareClickAction(private val adapter: FixedCostAdapter) : () -> Unit {
    override fun invoke() {
        adapter.onUpperCompareClick()
    }
}
