/*
 * Forwards a click to the adapter's detail handler with the REVOLVING_CHANGE link type.
 */
package app.housedetail

import jp.co.minetro.epossupportapp.data.model.DorveLinDetailLink

internal class RevolvingChangeAction(private val adapter: FixedCostAdapter) : () -> Unit {
    override fun invoke() {
        adapter.onDetailClick(DorveLinDetailLink.REVOLVING_CHANGE.type)
    }
}
