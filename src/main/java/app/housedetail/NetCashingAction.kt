/*
 * Forwards a click to the adapter's detail handler with the NET_CASHING link type.
 */
package app.housedetail

import jp.co.minetro.epossupportapp.data.model.DorveLinDetailLink

internal class NetCashingAction(private val adapter: FixedCostAdapter) : () -> Unit {
    override fun invoke() {
        adapter.onDetailClick(DorveLinDetailLink.NET_CASHING.type)
    }
}
