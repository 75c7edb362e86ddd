/*
 * Forwards a click to the adapter's detail handler with the INSTALLMENT_CHANGE link type.
 */
package app.housedetail

import jp.co.minetro.epossupportapp.data.model.DorveLinDetailLink

internal class InstallmentChangeAction(private val adapter: FixedCostAdapter) : () -> Unit {
    override fun invoke() {
        adapter.onDetailClick(DorveLinDetailLink.INSTALLMENT_CHANGE.type)
    }
}
