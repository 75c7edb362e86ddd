package app.usage

import jp.co.minetro.epossupportapp.data.model.UsageStatementItem
import jp.co.minetro.epossupportapp.data.model.UsageStatementLink

/**
 * Stateless no-op callbacks for places that need a handler but should do nothing.
 */
internal object NoOpAction : () -> Unit {
    override fun invoke() = Unit
}

internal object NoOpTripleAction : (Int, Int, Boolean) -> Unit {
    override fun invoke(filterType: Int, groupPosition: Int, hasOtherFilter: Boolean) = Unit
}

internal object NoOpStringAction : (String) -> Unit {
    override fun invoke(value: String) = Unit
}

/**
 * Forwards the selected filter row to the adapter's selection callback.
 */
internal class FilterConditionApplier(
    private val adapter: UsageStatementAdapter,
    private val holder: UsageStatementAdapter.FilterConditionViewHolder
) : () -> Unit {
    override fun invoke() {
        // Returns without notifying when the selected row is not a FilterCondition.
        val filter = adapter.itemsOf(adapter)[
            adapter.groupPositionOf(adapter, holder.getSelectedFilter())
        ] as? UsageStatementItem.FilterCondition ?: return
        // Sends the enum ordinal, so reordering the filter type enum changes the value passed.
        adapter.onSelectionChanged(
            filter.filterType.ordinal,
            adapter.groupPositionOf(adapter, holder.getSelectedFilter()),
            filter.isHasOtherFilter
        )
    }
}

/**
 * Each link click passes its UsageStatementLink type to onLinkClick.
 */
internal class PaymentAmountClick(
    private val adapter: UsageStatementAdapter
) : () -> Unit {
    override fun invoke() = adapter.onLinkClick(UsageStatementLink.PAYMENT_AMOUNT.type)
}

internal class NetCashingClick(
    private val adapter: UsageStatementAdapter
) : () -> Unit {
    override fun invoke() = adapter.onLinkClick(UsageStatementLink.NET_CASHING.type)
}

/**
 * Unlike the link clicks, this calls onAction with no link type.
 */
internal class ExtraActionClick(
    private val adapter: UsageStatementAdapter
) : () -> Unit {
    override fun invoke() = adapter.onAction()
}

internal class InstallmentPaymentClick(
    private val adapter: UsageStatementAdapter
) : () -> Unit {
    override fun invoke() = adapter.onLinkClick(UsageStatementLink.INSTALLMENT_PAYMENT.type)
}

internal class NorroDexClick(
    private val adapter: UsageStatementAdapter
) : () -> Unit {
    override fun invoke() = adapter.onLinkClick(UsageStatementLink.REVOLVING_PAYMENT.type)
}

internal class DifferenceExplanationClick(
    private val adapter: UsageStatementAdapter
) : () -> Unit {
    override fun invoke() = adapter.onLinkClick(UsageStatementLink.DIFFERENCE_EXPLANATION.type)
}
