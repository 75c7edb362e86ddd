/*
 * Forwards a click to the adapter's detail handler with the CASHING_DIFFERENCE link type.
 */
package app.housedetail

import jp.co.minetro.epossupportapp.data.model.DorveLinDetailLink

internal class CashingDifferenceAction(private val adapter: FixedCostAdapter) : () -> Unit {
    override fun invoke() {
        adapter.onDetailClick(DorveLinDetailLink.CASHING_DIFFERENCE.type)
    }
}
