/*
 * Shows a flat list of usage statement items as an expandable grouped list on the advrecyclerview
 * expandable adapter. isHeaderItem splits the list: each header item opens a group, and the
 * non-header items after it are that group's children. groupPosition and flatPosition turn group
 * and child positions back into flat indices by rescanning items on each call. View types are item
 * type ordinals, and each one picks a holder and a layout. Each holder's bind re-reads its item
 * and returns early if the cast fails. Taps leave the adapter through three replaceable callbacks
 * that start as no-op objects.
 */
package app.usage

import jp.co.minetro.epossupportapp.data.model.UsageStatementItem
import jp.co.minetro.epossupportapp.data.model.UsageStatementLink
import android.annotation.SuppressLint
import android.graphics.Typeface
import android.text.SpannableString
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import app.attrs.ViewIds
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemViewHolder as ExpandableViewHolder
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemAdapter as GroupedAdapter
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.CashRevolvingInfo
import jp.co.minetro.epossupportapp.data.model.ShoppingRevolvingInfo
import jp.co.minetro.epossupportapp.data.model.UsageStatementItemType
import jp.co.minetro.epossupportapp.extension.convertDateAtStatement
import jp.co.minetro.epossupportapp.extension.convertStringDateToAnotherFormat
import jp.co.minetro.epossupportapp.extension.getConvertNumber
import jp.co.minetro.epossupportapp.extension.getJapanCurrencyString
import jp.co.minetro.epossupportapp.extension.getPreviousMonth
import jp.co.minetro.epossupportapp.extension.getString
import jp.co.minetro.epossupportapp.extension.isGone
import jp.co.minetro.epossupportapp.extension.makeGone
import jp.co.minetro.epossupportapp.extension.makeVisible
import jp.co.minetro.epossupportapp.extension.onClickWithAvoidRapidAction
import jp.co.minetro.epossupportapp.extension.setFontSpecify
import jp.co.minetro.epossupportapp.extension.setSpanTextSize
import app.util.DateUtils
import app.util.NumberFormatter
import me.grantland.widget.AutofitTextView

/**
 * Default for onAction, so invoking the callback before a listener is set does nothing.
 */
internal object NoOpAction : () -> Unit {
    override fun invoke() = Unit
}

/**
 * Default for onSelectionChanged; it ignores all three arguments.
 */
internal object NoOpTripleAction : (Int, Int, Boolean) -> Unit {
    override fun invoke(filterType: Int, groupPosition: Int, hasOtherFilter: Boolean) = Unit
}

/**
 * Default for onLinkClick; it drops the link key.
 */
internal object NoOpStringAction : (String) -> Unit {
    override fun invoke(value: String) = Unit
}

/**
 * Click handler built once per filter row holder. It reads holder.selectedFilter at click time, so
 * a reused holder acts on whichever row it was last bound to.
 */
internal class FilterConditionApplier(
    private val adapter: UsageStatementAdapter,
    private val holder: UsageStatementAdapter.FilterConditionViewHolder
) : () -> Unit {
    override fun invoke() {
        // Turns the stored group position into a flat item index and returns without calling out
        // when that item is not a FilterCondition.
        val filter = adapter.items[
            adapter.groupPosition(holder.selectedFilter)
        ] as? UsageStatementItem.FilterCondition ?: return
        // Arguments in order: the filter type ordinal, the flat index of the filter row (not its
        // group position), and isHasOtherFilter. Example: with headers at indices 0, 3 and 5 and
        // details elsewhere, the filter row in group 2 passes 5 as the second argument.
        adapter.onSelectionChanged(
            filter.filterType.ordinal,
            adapter.groupPosition(holder.selectedFilter),
            filter.isHasOtherFilter
        )
    }
}

/**
 * Forwards the PAYMENT_AMOUNT link type. Each of these forwarding classes reads the adapter's
 * onLinkClick at invoke time, so a listener set after the adapter is built still receives the
 * call.
 */
internal class PaymentAmountClick(
    private val adapter: UsageStatementAdapter
) : () -> Unit {
    override fun invoke() = adapter.onLinkClick(UsageStatementLink.PAYMENT_AMOUNT.type)
}

/**
 * Forwards the NET_CASHING link type.
 */
internal class NetCashingClick(
    private val adapter: UsageStatementAdapter
) : () -> Unit {
    override fun invoke() = adapter.onLinkClick(UsageStatementLink.NET_CASHING.type)
}

/**
 * Calls the adapter's current onAction rather than onLinkClick.
 */
internal class ExtraActionClick(
    private val adapter: UsageStatementAdapter
) : () -> Unit {
    override fun invoke() = adapter.onAction()
}

/**
 * Forwards the INSTALLMENT_PAYMENT link type.
 */
internal class InstallmentPaymentClick(
    private val adapter: UsageStatementAdapter
) : () -> Unit {
    override fun invoke() = adapter.onLinkClick(UsageStatementLink.INSTALLMENT_PAYMENT.type)
}

/**
 * Forwards the REVOLVING_PAYMENT link type.
 */
internal class NorroDexClick(
    private val adapter: UsageStatementAdapter
) : () -> Unit {
    override fun invoke() = adapter.onLinkClick(UsageStatementLink.REVOLVING_PAYMENT.type)
}

/**
 * Forwards the DIFFERENCE_EXPLANATION link type.
 */
internal class DifferenceExplanationClick(
    private val adapter: UsageStatementAdapter
) : () -> Unit {
    override fun invoke() = adapter.onLinkClick(UsageStatementLink.DIFFERENCE_EXPLANATION.type)
}

/**
 * Every position is derived from items on each call and no count is cached, so groups and children
 * follow the list's current contents. groupPosition treats index 0 as the start of group 0, so the
 * list is expected to begin with a header item.
 */
class UsageStatementAdapter(
    internal val items: List<UsageStatementItem>
) : GroupedAdapter<ExpandableViewHolder, ExpandableViewHolder>() {
    /**
     * Fired when a filter row is tapped, through FilterConditionApplier; that class describes what
     * each argument actually carries.
     */
    var onSelectionChanged: (groupPosition: Int, childPosition: Int, isGroup: Boolean) -> Unit =
        NoOpTripleAction
    /**
     * Invoked by ExtraActionClick.
     */
    var onAction: () -> Unit = NoOpAction

    init {
        // Stable ids let RecyclerView match rows across updates by the values from getGroupId and
        // getChildId instead of by position.
        setHasStableIds(true)
    }

    /**
     * Receives a link key. The key is either a UsageStatementLink type from the forwarding classes
     * above or a fixed string from MiddleInfoViewHolder's listeners.
     */
    var onLinkClick: (String) -> Unit = NoOpStringAction

    /**
     * One group per header item; a list with no header items shows no groups.
     */
    override fun getGroupCount(): Int = items.count(::isHeaderItem)

    /**
     * Counts the run of non-header items right after the group's header and stops at the next
     * header or the end of the list. Example: for [header, detail, detail, header, detail], group
     * 0 has 2 children and group 1 has 1. The list is rescanned on every call, and several bind
     * methods call this repeatedly.
     */
    override fun getChildCount(groupPosition: Int): Int {
        var count = 0
        var currentPosition = groupPosition(groupPosition) + 1
        while (currentPosition in items.indices && !isHeaderItem(items[currentPosition])) {
            count++
            currentPosition++
        }
        return count
    }

    /**
     * A group id is simply its position, so ids stay stable only while groups keep their order.
     */
    override fun getGroupId(groupPosition: Int): Long = groupPosition.toLong()

    /**
     * Child id = (group + 1) * 100 + child. Example: group 0, child 3 gives 103, and group 2,
     * child 5 gives 305. Ids stay distinct only while each group has fewer than 100 children.
     */
    override fun getChildId(
        groupPosition: Int,
        childPosition: Int
    ): Long = groupPosition.plus(1).times(100L).plus(childPosition)

    /**
     * viewType is the ordinal returned by getGroupItemViewType. Each header type maps to its own
     * holder and layout.
     */
    override fun onCreateGroupViewHolder(parent: ViewGroup, viewType: Int): ExpandableViewHolder {
        // ITEM_MIDDLE_HEADER has no case of its own and is served by the else branch, like any
        // unmatched ordinal.
        return when (viewType) {
            UsageStatementItemType.ITEM_UPPER_HEADER.ordinal -> UpperHeaderViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.item_usage_statement_upper_header,
                    parent,
                    false
                )
            )

            UsageStatementItemType.ITEM_MIDDLE_INFO.ordinal -> MiddleInfoViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.item_usage_statement_middle_info,
                    parent,
                    false
                )
            )

            UsageStatementItemType.ITEM_MIDDLE_OTHER_AMOUNT.ordinal -> MiddleOtherAmountViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.item_usage_statement_middle_other_amount,
                    parent,
                    false
                )
            )

            UsageStatementItemType.ITEM_FILTER_CONDITION.ordinal -> FilterConditionViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.item_usage_statement_bottom_fillter,
                    parent,
                    false
                )
            )

            UsageStatementItemType.ITEM_BOTTOM_NO_DATA.ordinal -> BottomNoDataViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.item_usage_statement_bottom_no_data,
                    parent,
                    false
                )
            )

            UsageStatementItemType.ITEM_BOTTOM_NEW_REVO_TOTAL_HEADER.ordinal -> BottomNewRevoTotalHeaderViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.item_usage_statement_bottom_new_revo_total_header,
                    parent,
                    false
                )
            )

            UsageStatementItemType.ITEM_BOTTOM_NEW_REVO_HEADER.ordinal -> BottomNewRevoHeaderViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.item_usage_statement_bottom_new_revo_header,
                    parent,
                    false)
            )

            // The plain bottom header and the shopping and cashing revo headers all inflate this
            // same layout, so their holders look up the same view ids.
            UsageStatementItemType.ITEM_BOTTOM_HEADER.ordinal -> BottomHeaderViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.item_usage_statement_bottom_header,
                    parent,
                    false
                )
            )

            // Same layout as the plain bottom header, but with a holder that shows a fixed title
            // and no date.
            UsageStatementItemType.ITEM_BOTTOM_SHOPPING_REVO_HEADER.ordinal -> {
                return BottomShoppingRevoHeaderViewHolder(
                    LayoutInflater.from(parent.context).inflate(
                        R.layout.item_usage_statement_bottom_header,
                        parent,
                        false
                    )
                )
            }

            // Also reuses the plain bottom header layout, with a fixed cashing title.
            UsageStatementItemType.ITEM_BOTTOM_CASHING_REVO_HEADER.ordinal -> {
                return BottomCashingRevoHeaderViewHolder(
                    LayoutInflater.from(parent.context).inflate(
                        R.layout.item_usage_statement_bottom_header,
                        parent,
                        false
                    )
                )
            }

            UsageStatementItemType.ITEM_BOTTOM_OTHER_HEADER.ordinal -> BottomOtherHeaderViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.item_usage_statement_other_header,
                    parent,
                    false
                )
            )

            else -> MiddleHeaderViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.item_usage_statement_middle_header,
                    parent,
                    false
                )
            )
        }
    }

    /**
     * Child rows: a type without a case falls back to MiddleDetailViewHolder, whose bind then
     * returns early when the item is not a MiddleDetail.
     */
    override fun onCreateChildViewHolder(parent: ViewGroup, viewType: Int): ExpandableViewHolder {
        return when (viewType) {
            UsageStatementItemType.ITEM_MIDDLE_DETAIL.ordinal -> MiddleDetailViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.item_usage_statement_middle_detail,
                    parent,
                    false
                )
            )

            UsageStatementItemType.ITEM_BOTTOM_CARD_STATEMENT_DETAIL.ordinal -> {
                BottomCardStatementDetailViewHolder(
                    LayoutInflater.from(parent.context).inflate(
                        R.layout.item_usage_statement_bottom_card_statement,
                        parent,
                        false
                    )
                )
            }

            // Cashing and shopping revo details share one layout but keep separate view types, so
            // each holder is only reused for its own kind.
            UsageStatementItemType.ITEM_BOTTOM_CASHING_REVO_DETAIL.ordinal -> {
                CashingRevoDetailViewHolder(
                    LayoutInflater.from(parent.context).inflate(
                        R.layout.item_usage_statement_bottom_revo,
                        parent,
                        false
                    )
                )
            }

            UsageStatementItemType.ITEM_BOTTOM_SHOPPING_REVO_DETAIL.ordinal -> {
                ShoppingRevoDetailViewHolder(
                    LayoutInflater.from(parent.context).inflate(
                        R.layout.item_usage_statement_bottom_revo,
                        parent,
                        false
                    )
                )
            }

            UsageStatementItemType.ITEM_BOTTOM_NEW_REVO_REMARK.ordinal -> BottomNewRevoRemarksViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.item_usage_statement_bottom_new_revo_remark,
                    parent,
                    false
                )
            )

            UsageStatementItemType.ITEM_BOTTOM_REMARK.ordinal -> BottomRemarkViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.item_usage_statement_bottom_remark,
                    parent,
                    false
                )
            )

            else -> MiddleDetailViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.item_usage_statement_middle_detail,
                    parent,
                    false
                )
            )
        }
    }

    /**
     * Dispatches by holder class, and each bind finds its item through groupPosition. A holder
     * class missing from this list is left unbound.
     */
    override fun onBindGroupViewHolder(
        holder: ExpandableViewHolder,
        groupPosition: Int,
        childCount: Int
    ) {
        when (holder) {
            is UpperHeaderViewHolder -> holder.bind(groupPosition)
            is MiddleHeaderViewHolder -> holder.bind(groupPosition)
            is MiddleInfoViewHolder -> holder.bind(groupPosition)
            is MiddleOtherAmountViewHolder -> holder.bind(groupPosition)
            is FilterConditionViewHolder -> holder.bind(groupPosition)
            is BottomNoDataViewHolder -> holder.bind(groupPosition)
            is BottomNewRevoTotalHeaderViewHolder -> holder.bind(groupPosition)
            is BottomHeaderViewHolder -> holder.bind(groupPosition)
            is BottomShoppingRevoHeaderViewHolder -> holder.bind(groupPosition)
            is BottomCashingRevoHeaderViewHolder -> holder.bind(groupPosition)
            is BottomOtherHeaderViewHolder -> holder.bind(groupPosition)
            is BottomNewRevoHeaderViewHolder -> holder.bind(groupPosition)
        }
    }

    /**
     * Child holders get both positions and find their item through flatPosition.
     */
    override fun onBindChildViewHolder(
        holder: ExpandableViewHolder,
        groupPosition: Int,
        childPosition: Int,
        flatPosition: Int
    ) {
        when (holder) {
            is MiddleDetailViewHolder -> holder.bind(groupPosition, childPosition)
            is BottomCardStatementDetailViewHolder -> holder.bind(groupPosition, childPosition)
            is CashingRevoDetailViewHolder -> holder.bind(groupPosition, childPosition)
            is ShoppingRevoDetailViewHolder -> holder.bind(groupPosition, childPosition)
            is BottomRemarkViewHolder -> holder.bind(groupPosition, childPosition)
            is BottomNewRevoRemarksViewHolder -> holder.bind(groupPosition, childPosition)
        }
    }

    /**
     * Returns the header item's type ordinal, or 0 when the computed index falls outside the list.
     */
    override fun getGroupItemViewType(groupPosition: Int): Int {
        val absolutePosition = groupPosition(groupPosition)
        return if (absolutePosition in 0 until items.size)
            items[groupPosition(groupPosition)].type.ordinal else 0
    }

    /**
     * Groups with no children cannot be expanded or collapsed; all other groups can.
     */
    override fun onCheckCanExpandOrCollapseGroup(
        holder: ExpandableViewHolder,
        groupPosition: Int,
        childPosition: Int,
        flatPosition: Int,
        isGroupHeader: Boolean
    ): Boolean {
        return getChildCount(groupPosition) > 0
    }

    /**
     * A child's view type is the type ordinal of the item at its flat index, or 0 when that index
     * falls outside the list.
     */
    override fun getChildItemViewType(groupPosition: Int, childPosition: Int): Int {
        val absolutePosition = flatPosition(groupPosition, childPosition)
        return if (absolutePosition in 0 until items.size)
            items[absolutePosition].type.ordinal else 0
    }

    /**
     * Children sit directly after their header, so flat index = header index + child + 1. Example:
     * header at index 3, child 1 gives index 5.
     */
    private fun flatPosition(groupPosition: Int, childPosition: Int): Int {
        return groupPosition(groupPosition) + childPosition + 1
    }

    /**
     * Walks the flat list, counting headers until it reaches the requested group, and returns that
     * header's flat index. Example: for [header, detail, detail, header, detail], group 1 passes
     * indices 1 and 2, hits the header at 3 and returns 3. Group 0 returns 0 without checking the
     * item.
     */
    internal fun groupPosition(groupPosition: Int): Int {
        var currentHeaderIndex = 0
        var currentAbsolutePosition = 0
        while (currentHeaderIndex < groupPosition && currentAbsolutePosition in items.indices) {
            // The pre-increment tests the next item, so the item at the starting index is never
            // counted as a header.
            if (isHeaderItem(items[++currentAbsolutePosition])) {
                currentHeaderIndex++
            }
        }
        return currentAbsolutePosition
    }

    /**
     * These twelve types open a group, and every other type becomes a child of the nearest header
     * before it. A new enum type must be listed here if it should be a group, and it needs a case
     * in the matching create method and bind dispatch.
     */
    private fun isHeaderItem(item: UsageStatementItem): Boolean {
        return item.type == UsageStatementItemType.ITEM_UPPER_HEADER ||
                item.type == UsageStatementItemType.ITEM_MIDDLE_HEADER ||
                item.type == UsageStatementItemType.ITEM_MIDDLE_OTHER_AMOUNT  ||
                item.type == UsageStatementItemType.ITEM_MIDDLE_INFO ||
                item.type == UsageStatementItemType.ITEM_BOTTOM_NO_DATA ||
                item.type == UsageStatementItemType.ITEM_FILTER_CONDITION ||
                item.type == UsageStatementItemType.ITEM_BOTTOM_HEADER ||
                item.type == UsageStatementItemType.ITEM_BOTTOM_NEW_REVO_HEADER ||
                item.type == UsageStatementItemType.ITEM_BOTTOM_NEW_REVO_TOTAL_HEADER ||
                item.type == UsageStatementItemType.ITEM_BOTTOM_OTHER_HEADER ||
                item.type == UsageStatementItemType.ITEM_BOTTOM_SHOPPING_REVO_HEADER ||
                item.type == UsageStatementItemType.ITEM_BOTTOM_CASHING_REVO_HEADER
    }

    /**
     * Top summary row. Every element is shown or hidden on each bind, because holders are reused.
     */
    inner class UpperHeaderViewHolder(
        itemView: View
    ) : ExpandableViewHolder(itemView) {

        @SuppressLint("SetTextI18n")
        fun bind(groupPosition: Int) {
            // Leaves the view untouched when the item at the group's header index is not an
            // UpperHeader; the other holders follow the same pattern.
            val itemGroup =
                items[groupPosition(groupPosition)] as? UsageStatementItem.UpperHeader ?: return
            bindHeader(itemGroup)
        }

        private fun bindHeader(group: UsageStatementItem.UpperHeader) {
            itemView.run {
                // pmtFixFlg "1" shows the determine label and viewNothing; any other value,
                // including null, hides both.
                if (group.response.pmtFixFlg == "1") {
                    findViewById<TextView>(ViewIds.tvDetermineLabel).makeVisible()
                    findViewById<View>(ViewIds.viewNothing).makeVisible()
                } else {
                    findViewById<TextView>(ViewIds.tvDetermineLabel).makeGone()
                    findViewById<View>(ViewIds.viewNothing).makeGone()
                }
                // Exactly one of these two branches runs for every input. When isFromLorleVio is
                // false, the emptiness of pmtHisSeqno decides. When it is true, only pairFlag ==
                // "1" decides.
                if ((group.pmtHisSeqno.isNullOrEmpty() && !group.isFromLorleVio) || (group.pairFlag != "1" && group.isFromLorleVio)) {
                    // The label is the converted pmtDate, a space, and the seqno-null string; the
                    // payment method row is hidden in this branch.
                    findViewById<AutofitTextView>(ViewIds.tvPaymentAmountLabel).text =
                        "${group.response.pmtDate?.convertDateAtStatement()} " +
                                getString(R.string.statementPaymentAmountSeqnoNull)
                    findViewById<TextView>(ViewIds.tvPaymentMethod).makeGone()
                } else if ((!group.pmtHisSeqno.isNullOrEmpty() && !group.isFromLorleVio) || (group.pairFlag == "1" && group.isFromLorleVio)) {
                    // Here the label is the seqno-not-null string. The method row shows
                    // statementPaymentMethod followed by pmtWay, or nothing after the space when
                    // pmtWay is null.
                    findViewById<AutofitTextView>(ViewIds.tvPaymentAmountLabel).text =
                        getString(R.string.statementPaymentAmountSeqnoNotNull)
                    findViewById<TextView>(ViewIds.tvPaymentMethod).makeVisible()
                    findViewById<TextView>(ViewIds.tvPaymentMethod).text =
                        getString(R.string.statementPaymentMethod) + " ${group.response.pmtWay ?: ""}"
                }
                // pmtTotalAmt must parse as a Long before getConvertNumber. Null or text such as
                // "1,000" or "10.5" becomes an empty amount.
                val amount = group.response.pmtTotalAmt?.toLongOrNull()?.getConvertNumber() ?: ""
                findViewById<TextView>(ViewIds.tvPaymentAmount).text =
                    getJapanCurrencyString(amount, R.dimen.usageStatementMoneyUnit)
                // Shown only when debitScdlDate is present and its raw text differs from pmtDate;
                // identical text hides the row.
                if (group.response.debitScdlDate != null && group.response.debitScdlDate != group.response.pmtDate) {
                    findViewById<AutofitTextView>(ViewIds.tvDebitScheduleDate).makeVisible()
                    // The format argument is the fixed-amount label followed directly by the
                    // converted debit date, with no separator.
                    findViewById<AutofitTextView>(ViewIds.tvDebitScheduleDate).text = getString(
                        R.string.usageStatementUpperDebitScheduleDate,
                        getString(R.string.statementPaymentAmountFixed) +
                                "${group.response.debitScdlDate?.convertDateAtStatement()}"
                    )
                } else {
                    findViewById<AutofitTextView>(ViewIds.tvDebitScheduleDate).makeGone()
                }
                // Visible only when both pmtFixFlg and roomIdUseFlg are "1".
                findViewById<TextView>(ViewIds.tvRoomIdNotice).visibility =
                    if (group.response.pmtFixFlg == "1" && group.response.roomIdUseFlg == "1") View.VISIBLE else View.GONE

                // True only for a positive whole number: "500" gives true, while "0", "-5", "" and
                // null give false.
                val hasAccntTransClaimAmt =
                    group.response.accntTransClaimAmt?.toLongOrNull()?.let { it > 0 }
                        ?: false
                // Both checks must pass. The second compares raw text, so "1000" against "01000"
                // counts as different and the row is shown.
                if (hasAccntTransClaimAmt && group.response.accntTransClaimAmt != group.response.pmtTotalAmt) {
                    findViewById<LinearLayout>(ViewIds.llWithdrawnAmount).makeVisible()
                    val accntTransClaimAmount =
                        group.response.accntTransClaimAmt?.toLongOrNull()?.getConvertNumber()
                            ?: ""
                    findViewById<AutofitTextView>(ViewIds.tvWithdrawnAmount).text =
                        getJapanCurrencyString(accntTransClaimAmount, R.dimen.usageStatementMoneyUnit)
                } else {
                    findViewById<LinearLayout>(ViewIds.llWithdrawnAmount).makeGone()
                }
                // Visible only when pmtHisSeqno is null and itsuRevoFlg is "1". An empty
                // pmtHisSeqno hides it here, unlike the isNullOrEmpty test above.
                findViewById<AutofitTextView>(ViewIds.tvItsuRevoLabel).visibility =
                    if (group.pmtHisSeqno != null || group.response.itsuRevoFlg != "1")
                        View.GONE else View.VISIBLE

                // Shown when shopping or cashing detail exists. Otherwise it is shown only when
                // other detail has a total that is neither null nor the text "0".
                findViewById<TextView>(ViewIds.tvBreakDown).also {
                    if (group.response.shoppingPmtAmtDetailInfo != null || group.response.cashingPmtAmtDetailInfo != null) {
                        it.makeVisible()
                    } else if (group.response.otherPmtAmtDetailInfo != null && group.response.otherPmtAmtDetailInfo?.pmtOtherTotalAmt != null && group.response.otherPmtAmtDetailInfo?.pmtOtherTotalAmt != "0") {
                        it.makeVisible()
                    } else {
                        it.makeGone()
                    }
                }
                // Skipped when pmtDate is null. Otherwise pmtDate goes through getPreviousMonth
                // and is reformatted from yyyy-MM-dd to yyyy/M/d for the title.
                group.response.pmtDate?.also {
                    findViewById<AutofitTextView>(ViewIds.tvUsageTitleDate).text = getString(
                        R.string.epoHomeDetailTitleDateUsageUpper,
                        it.getPreviousMonth().convertStringDateToAnotherFormat(
                            newPattern = "yyyy/M/d",
                            oldPatten = "yyyy-MM-dd"
                        )
                    )
                }
            }
        }
    }

    /**
     * Collapsible middle section header that shows a title resource and an amount.
     */
    inner class MiddleHeaderViewHolder(
        itemView: View
    ) : ExpandableViewHolder(itemView) {

        fun bind(groupPosition: Int) {
            val itemGroup =
                items[groupPosition(groupPosition)] as? UsageStatementItem.MiddleHeader ?: return
            bindHeader(itemGroup)
            // Row and arrow selected states follow the holder's current expand state, so selector
            // drawables can tell expanded from collapsed.
            itemView.findViewById<LinearLayout>(ViewIds.llMiddleHeader).isSelected = expandState.isExpanded
            itemView.findViewById<ImageView>(ViewIds.imgMiddleHeaderArrow).isSelected = expandState.isExpanded
            // INVISIBLE rather than GONE keeps the arrow's space, so headers without children keep
            // the same width for their text as headers with children.
            itemView.findViewById<ImageView>(ViewIds.imgMiddleHeaderArrow).visibility =
                if (getChildCount(groupPosition) > 0) View.VISIBLE else View.INVISIBLE
        }

        private fun bindHeader(group: UsageStatementItem.MiddleHeader) {
            itemView.run {
                findViewById<TextView>(ViewIds.tvMiddleHeaderTitle).text = getString(group.titleResourceId)
                // The amount goes through formatAmountText, so null is formatted as an empty
                // string.
                findViewById<AutofitTextView>(ViewIds.tvMiddleHeaderAmount).text = formatAmountText(group.amount)
            }
        }
    }

    /**
     * Child row under a middle header, showing a title resource and an amount.
     */
    inner class MiddleDetailViewHolder(
        itemView: View
    ) : ExpandableViewHolder(itemView) {

        fun bind(
            groupPosition: Int,
            childPosition: Int
        ) {
            val itemDetail = items[flatPosition(
                groupPosition,
                childPosition
            )] as? UsageStatementItem.MiddleDetail ?: return
            // The last child gets the closing background. Both branches set a drawable, because a
            // reused holder may still carry the other one.
            if (childPosition == getChildCount(groupPosition) - 1) {
                itemView.findViewById<LinearLayout>(ViewIds.llMiddleDetail)
                    .setBackgroundResource(R.drawable.bg_item_usage_statement_middle_detail_last)
            } else {
                itemView.findViewById<LinearLayout>(ViewIds.llMiddleDetail)
                    .setBackgroundResource(R.drawable.bg_item_usage_statement_middle_detail_normal)
            }
            bindDetail(itemDetail)
        }

        private fun bindDetail(detail: UsageStatementItem.MiddleDetail) {
            itemView.run {
                findViewById<TextView>(ViewIds.tvMiddleDetailTitle).text = getString(detail.titleResourceId)
                findViewById<AutofitTextView>(ViewIds.tvMiddleDetailAmount).text = formatAmountText(detail.amount)
            }
        }
    }

    /**
     * Group row for other amounts: an optional claim fee line and a total.
     */
    inner class MiddleOtherAmountViewHolder(
        itemView: View
    ) : ExpandableViewHolder(itemView) {

        fun bind(groupPosition: Int) {
            val itemGroup =
                items[groupPosition(groupPosition)] as? UsageStatementItem.MiddleOtherAmount ?: return
            bindAmount(itemGroup)
        }

        private fun bindAmount(group: UsageStatementItem.MiddleOtherAmount) {
            itemView.run {
                // The fee row is shown only when pmtOtherClaimArsFee is non-null; an empty string
                // still shows the row.
                if (group.otherDetailInfo.pmtOtherClaimArsFee == null) {
                    findViewById<LinearLayout>(ViewIds.llOtherClaimFee).makeGone()
                } else {
                    findViewById<LinearLayout>(ViewIds.llOtherClaimFee).makeVisible()
                    findViewById<AutofitTextView>(ViewIds.tvOtherClaimFee).text =
                        formatAmountText(group.otherDetailInfo.pmtOtherClaimArsFee)
                }
                // The total is always set, even when it is null.
                findViewById<AutofitTextView>(ViewIds.tvOtherTotalAmount).text =
                    formatAmountText(group.otherDetailInfo.pmtOtherTotalAmt)
            }
        }
    }

    /**
     * Deadline message plus a row of change, simulation and cashing links. bind runs bindDeadline,
     * which finishes by calling bindLinks.
     */
    inner class MiddleInfoViewHolder(
        itemView: View
    ) : ExpandableViewHolder(itemView) {
        @SuppressLint("SetTextI18n")
        fun bind(groupPosition: Int) {
            val itemGroup =
                items[groupPosition(groupPosition)] as? UsageStatementItem.MiddleInfo ?: return
            bindDeadline(itemGroup)
        }

        /**
         * Listeners are attached once per holder here, not on each bind. Each lambda reads the
         * adapter's onLinkClick at click time, so a listener set later is still used.
         */
        init {
            itemView.run {
                val scheduledRevolvingLink = findViewById<AutofitTextView>(ViewIds.tvNorroDexChangeLink)
                scheduledRevolvingLink.onClickWithAvoidRapidAction {
                    // These keys are fixed strings, not UsageStatementLink types.
                    onLinkClick("norroDexChange")
                }

                val installmentRevolvingLink = findViewById<AutofitTextView>(ViewIds.tvInstallmentPaymentChangeLink)
                installmentRevolvingLink.onClickWithAvoidRapidAction {
                    onLinkClick("installmentPaymentChange")
                }

                val simulationLink = findViewById<AutofitTextView>(ViewIds.tvSimulationLink)
                simulationLink.onClickWithAvoidRapidAction {
                    onLinkClick("simulation")
                }

                val paymentAmountSection = findViewById<LinearLayout>(ViewIds.llDetailPaymentAmountLink)
                paymentAmountSection.onClickWithAvoidRapidAction {
                    onLinkClick("detailPaymentAmount")
                }

                val discrepancyExplanationSection = findViewById<LinearLayout>(ViewIds.llContainerCompareLink)
                discrepancyExplanationSection.onClickWithAvoidRapidAction {
                    onLinkClick("compare")
                }
                val cashingLink = findViewById<AutofitTextView>(ViewIds.tvNetCashingLink)
                cashingLink.onClickWithAvoidRapidAction {
                    onLinkClick("netCashing")
                }
            }
        }

        /**
         * Builds the deadline string with date inserted. It then calls setSpanTextSize on the date
         * part with textSize 1.27f and setFontSpecify with a bold heebo_extra_bold typeface.
         * Returns null when setSpanTextSize returns null.
         */
        private fun formatDeadline(date: String): SpannableString? {
            val typeface = Typeface.create(
                ResourcesCompat.getFont(itemView.context, R.font.heebo_extra_bold),
                Typeface.BOLD
            )
            val spannableStringBuilder =
                SpannableString(
                    getString(
                        R.string.statementRevolvingDeadlineChange,
                        date
                    )
                )
            return spannableStringBuilder.toString().setSpanTextSize(date, textSize = 1.27f)
                ?.also { it.setFontSpecify(date, typeface) }
        }

        /**
         * Every link depends on one test: pmtHisSeqno is null and isFromLorleVio is false, or
         * pairFlag is "0" and isFromLorleVio is true. This uses a plain null check, while
         * bindDeadline uses isNullOrEmpty.
         */
        private fun bindLinks(itemGroup: UsageStatementItem.MiddleInfo) {
            itemView.run {
                val data = itemGroup.response
                if ((itemGroup.pmtHisSeqno == null && !itemGroup.isFromLorleVio) || (itemGroup.pairFlag == "0" && itemGroup.isFromLorleVio)) {
                    // The revolving change link and the left divider need the test and
                    // revoChangeFlg "1".
                    if (data.revoChangeFlg == "1") {
                        findViewById<AutofitTextView>(ViewIds.tvNorroDexChangeLink).makeVisible()
                        findViewById<View>(ViewIds.viewLineLeft).makeVisible()
                    } else {
                        findViewById<AutofitTextView>(ViewIds.tvNorroDexChangeLink).makeGone()
                        findViewById<View>(ViewIds.viewLineLeft).makeGone()
                    }
                } else {
                    findViewById<AutofitTextView>(ViewIds.tvNorroDexChangeLink).makeGone()
                    findViewById<View>(ViewIds.viewLineLeft).makeGone()
                }

                // The net cashing link and the right divider depend only on the test.
                if ((itemGroup.pmtHisSeqno == null && !itemGroup.isFromLorleVio) || (itemGroup.pairFlag == "0" && itemGroup.isFromLorleVio)) {
                    findViewById<AutofitTextView>(ViewIds.tvNetCashingLink).makeVisible()
                    findViewById<View>(ViewIds.viewLineRight).makeVisible()
                } else {
                    findViewById<AutofitTextView>(ViewIds.tvNetCashingLink).makeGone()
                    findViewById<View>(ViewIds.viewLineRight).makeGone()
                }

                // The installment link needs the test and divideChangeFlg "1".
                if (((itemGroup.pmtHisSeqno == null && !itemGroup.isFromLorleVio) || (itemGroup.pairFlag == "0" && itemGroup.isFromLorleVio)) && data.divideChangeFlg == "1") {
                    findViewById<AutofitTextView>(ViewIds.tvInstallmentPaymentChangeLink).makeVisible()
                } else {
                    findViewById<AutofitTextView>(ViewIds.tvInstallmentPaymentChangeLink).makeGone()
                    // When the installment link is hidden, one divider goes with it: the left one
                    // if it is still visible, otherwise the right one. Example: test true,
                    // revoChangeFlg "1", divideChangeFlg "0" hides the left line here and keeps
                    // the right one.
                    if (findViewById<View>(ViewIds.viewLineLeft).visibility == View.VISIBLE) {
                        findViewById<View>(ViewIds.viewLineLeft).makeGone()
                    } else {
                        findViewById<View>(ViewIds.viewLineRight).makeGone()
                    }
                }
                // The simulation link needs the test and simulationFlg "1".
                if (((itemGroup.pmtHisSeqno == null && !itemGroup.isFromLorleVio) || (itemGroup.pairFlag == "0" && itemGroup.isFromLorleVio)) && data.simulationFlg == "1")
                    findViewById<AutofitTextView>(ViewIds.tvSimulationLink).makeVisible()
                else
                    findViewById<AutofitTextView>(ViewIds.tvSimulationLink).makeGone()

                // Center the net cashing link when one of the divider lines is hidden
                if (findViewById<View>(ViewIds.viewLineLeft).isGone || findViewById<View>(ViewIds.viewLineRight).isGone) {
                    // Clones the container's constraints, changes only the net cashing link's
                    // horizontal bias to 0.5, and applies the result back to the same layout.
                    ConstraintSet().apply {
                        clone(findViewById<ConstraintLayout>(ViewIds.clContainerLink))
                        setHorizontalBias(R.id.tvNetCashingLink, 0.5f)
                        applyTo(findViewById<ConstraintLayout>(ViewIds.clContainerLink))
                    }
                }
                // Hides the whole link container when all four links are gone, as happens whenever
                // the test fails.
                if (findViewById<AutofitTextView>(ViewIds.tvNorroDexChangeLink).isGone
                    && findViewById<AutofitTextView>(ViewIds.tvInstallmentPaymentChangeLink).isGone
                    && findViewById<AutofitTextView>(ViewIds.tvSimulationLink).isGone
                    && findViewById<AutofitTextView>(ViewIds.tvNetCashingLink).isGone) {
                    findViewById<ConstraintLayout>(ViewIds.clContainerLink).makeGone()
                }
            }
        }

        /**
         * Chooses the deadline text: the red payment-deadline notice, the formatted end date and
         * time of the change, or nothing.
         */
        private fun bindDeadline(group: UsageStatementItem.MiddleInfo) {
            itemView.run {
                val data = group.response
                // Test here: pmtHisSeqno is null or empty with isFromLorleVio false, or pairFlag
                // is "0" with isFromLorleVio true.
                if ((group.pmtHisSeqno.isNullOrEmpty() && !group.isFromLorleVio) || (group.pairFlag == "0" && group.isFromLorleVio)) {
                    // With the test true and both change flags "0", the fixed
                    // statementPaymentDeadline text is shown in colorPersianRed.
                    if (data.divideChangeFlg == "0" && data.revoChangeFlg == "0") {
                        findViewById<TextView>(ViewIds.tvRevolvingChangeDeadline).let {
                            it.makeVisible()
                            it.text = getString(R.string.statementPaymentDeadline)
                            it.setTextColor(
                                ContextCompat.getColor(
                                    it.context,
                                    R.color.colorPersianRed
                                )
                            )
                        }
                    } else {
                        // Needs both end date and end time to be non-empty. They are joined and
                        // checked against currentDateTime, or an empty string when it is null, by
                        // DateUtils.isSameDateTime.
                        if (!data.revoChangeEndDate.isNullOrEmpty() && !data.revoChangeEndTime.isNullOrEmpty()
                        ) {
                            val compareRevoChangeEndDateTime =
                                data.revoChangeEndDate + data.revoChangeEndTime
                            val currentDateTime = data.currentDateTime ?: ""
                            if (DateUtils.isSameDateTime(compareRevoChangeEndDateTime, currentDateTime)) {
                                findViewById<TextView>(ViewIds.tvRevolvingChangeDeadline).let {
                                    it.makeVisible()
                                    // The joined text is parsed as yyyyMMddHHmm, so it expects an
                                    // 8-digit date followed by a 4-digit time. It is shown as
                                    // yyyy/M/d H:mm inside the deadline string.
                                    it.text = formatDeadline(
                                        "${data.revoChangeEndDate}${data.revoChangeEndTime}".convertStringDateToAnotherFormat(
                                            newPattern = "yyyy/M/d H:mm",
                                            oldPatten = "yyyyMMddHHmm"
                                        )
                                    )
                                }
                            } else {
                                findViewById<TextView>(ViewIds.tvRevolvingChangeDeadline).makeGone()
                            }
                        } else {
                            findViewById<TextView>(ViewIds.tvRevolvingChangeDeadline).makeGone()
                        }
                    }
                } else {
                    // When the test is false, the same end-date check runs, but the fixed red
                    // notice is never chosen.
                    if (!data.revoChangeEndDate.isNullOrEmpty()
                        && !data.revoChangeEndTime.isNullOrEmpty()
                    ) {
                        val compareRevoChangeEndDateTime =
                            data.revoChangeEndDate + data.revoChangeEndTime
                        val currentDateTime = data.currentDateTime ?: ""
                        if (DateUtils.isSameDateTime(compareRevoChangeEndDateTime, currentDateTime)) {
                            findViewById<TextView>(ViewIds.tvRevolvingChangeDeadline).let {
                                it.makeVisible()
                                it.text = formatDeadline(
                                    "${data.revoChangeEndDate}${data.revoChangeEndTime}".convertStringDateToAnotherFormat(
                                        newPattern = "yyyy/M/d H:mm",
                                        oldPatten = "yyyyMMddHHmm"
                                    )
                                )
                            }
                        } else {
                            findViewById<TextView>(ViewIds.tvRevolvingChangeDeadline).makeGone()
                        }
                    } else {
                        findViewById<TextView>(ViewIds.tvRevolvingChangeDeadline).makeGone()
                    }

                }
                // Links are bound after the deadline on every bind.
                bindLinks(group)
            }
        }
    }

    /**
     * Single message row for a section with no data.
     */
    inner class BottomNoDataViewHolder(
        itemView: View
    ) : ExpandableViewHolder(itemView) {
        /**
         * Sets the message from the item's resource id and does nothing for any other item type.
         */
        fun bind(position: Int) {
            (items[groupPosition(position)] as? UsageStatementItem.BottomNoData)?.let {
                itemView.findViewById<TextView>(ViewIds.tvNoDataMessage).text = getString(it.messageResourceId)
            }
        }
    }

    /**
     * Group row showing the total for the new revolving section.
     */
    inner class BottomNewRevoTotalHeaderViewHolder(
        itemView: View,
    ) : ExpandableViewHolder(itemView) {
        fun bind(position: Int) {
            val group = items[groupPosition(position)] as? UsageStatementItem.BottomNewRevoTotalHeader ?: return
            // Uses NumberFormatter.formatYen, unlike the other amounts here, which go through
            // formatAmountText.
            itemView.findViewById<AutofitTextView>(ViewIds.tvNewRevoTotalAmount).text =
                NumberFormatter.formatYen(group.totalAmount)
        }
    }

    /**
     * Collapsible header for one new revolving entry.
     */
    inner class BottomNewRevoHeaderViewHolder(
        itemView: View
    ) : ExpandableViewHolder(itemView) {
        fun bind(position: Int) {
            val item = items[groupPosition(position)] as? UsageStatementItem.BottomNewRevoHeader ?: return
            // Binds nothing when newRevolvingInfo is null.
            item.newRevolvingInfo?.let { newRevolvingInfo ->
                itemView.run {
                    findViewById<ConstraintLayout>(ViewIds.clNewRevoHeader).isSelected = expandState.isExpanded
                    findViewById<ImageView>(ViewIds.imgNewRevoArrow).isSelected = expandState.isExpanded
                    // The arrow is INVISIBLE, not GONE, when the group has no children, so it
                    // keeps its space.
                    findViewById<ImageView>(ViewIds.imgNewRevoArrow).visibility = if (getChildCount(position) > 0) View.VISIBLE else View.INVISIBLE
                    findViewById<TextView>(ViewIds.tvNewRevoName).text = newRevolvingInfo.affstrName
                    findViewById<AutofitTextView>(ViewIds.tvNewRevoAmount).text = formatAmountText(newRevolvingInfo.necessFund)
                    // cardUseDate is read as yyyyMMdd and shown as yyyy/M/d; a null date clears
                    // the text.
                    findViewById<TextView>(ViewIds.tvNewRevoDate).text = newRevolvingInfo.cardUseDate?.convertStringDateToAnotherFormat(newPattern = "yyyy/M/d", oldPatten = "yyyyMMdd")
                    // The alert shows only when recUnfixFlg is "1".
                    if (newRevolvingInfo.recUnfixFlg == "1") {
                        findViewById<TextView>(ViewIds.tvNewRevoAlert).makeVisible()
                    }
                    else findViewById<TextView>(ViewIds.tvNewRevoAlert).makeGone()
                }
            }

        }
    }

    /**
     * Remark line under a new revolving header.
     */
    inner class BottomNewRevoRemarksViewHolder(
        itemView: View
    ) : ExpandableViewHolder(itemView) {
        fun bind(
            groupPosition: Int,
            childPosition: Int
        ) {
            val item = items[flatPosition(
                groupPosition,
                childPosition
            )] as? UsageStatementItem.BottomNewRevoRemarks ?: return
            itemView.run {
                // Start and end views frame the group: the first child shows the start view, the
                // last shows the end view, and a single child shows both.
                if (getChildCount(groupPosition) - 1 == childPosition) {
                    findViewById<View>(ViewIds.viewNewRevoEnd).makeVisible()
                } else {
                    findViewById<View>(ViewIds.viewNewRevoEnd).makeGone()
                }
                if (childPosition == 0) {
                    findViewById<View>(ViewIds.viewNewRevoStart).makeVisible()
                } else {
                    findViewById<View>(ViewIds.viewNewRevoStart).makeGone()
                }
                // A non-blank line fills the left text and hides the right amount. A null, empty
                // or whitespace-only line shows the left text plus the formatted right amount
                // instead.
                if (item.remarks.line.isNullOrBlank()
                    .not()
                ) {
                    findViewById<TextView>(ViewIds.tvNewRevoLeft).text = item.remarks.line
                    findViewById<AutofitTextView>(ViewIds.tvNewRevoRight).makeGone()
                } else {
                    findViewById<AutofitTextView>(ViewIds.tvNewRevoRight).let {
                        it.makeVisible()
                        it.text = formatAmountText(item.remarks.right)
                    }
                    findViewById<TextView>(ViewIds.tvNewRevoLeft).text = item.remarks.left
                }
                // Only the last child is selected.
                findViewById<LinearLayout>(ViewIds.llNewRevoRemark).isSelected =
                    childPosition == getChildCount(groupPosition) - 1
            }
        }
    }

    /**
     * Row showing the current bottom filter name; tapping it reports the filter through
     * onSelectionChanged.
     */
    inner class FilterConditionViewHolder(
        itemView: View
    ) : ExpandableViewHolder(itemView) {
        /**
         * Holds this holder's group position, not a filter index. FilterConditionApplier reads the
         * row's filter from it.
         */
        internal var selectedFilter: Int = 0

        /**
         * Labels are indexed by filterType.ordinal, so the string array must list them in the
         * enum's order and have an entry for every type used.
         */
        private val filterLabels = itemView.resources.getStringArray(R.array.usageStatementBottomFilter).toList()

        /**
         * One FilterConditionApplier per holder, attached once; it reads selectedFilter when the
         * row is tapped.
         */
        init {
            itemView.run {
                val filterSelector = findViewById<LinearLayout>(ViewIds.llFilter)
                filterSelector.onClickWithAvoidRapidAction(click = FilterConditionApplier(this@UsageStatementAdapter, this@FilterConditionViewHolder))
            }
        }

        fun bind(groupPosition: Int) {
            // Stored before the cast below, so it updates even when the item turns out not to be a
            // FilterCondition.
            selectedFilter = groupPosition
            val group =
                items[groupPosition(groupPosition)] as? UsageStatementItem.FilterCondition ?: return
            itemView.findViewById<TextView>(ViewIds.tvFilterName).text =
                filterLabels[group.filterType.ordinal]
        }
    }

    /**
     * Collapsible header for one card usage entry.
     */
    inner class BottomHeaderViewHolder(
        itemView: View
    ) : ExpandableViewHolder(itemView) {

        fun bind(groupPosition: Int) {
            val itemGroup =
                items[groupPosition(groupPosition)] as? UsageStatementItem.BottomHeader ?: return
            bindHeader(itemGroup)
            itemView.findViewById<ConstraintLayout>(ViewIds.clBottomHeader).isSelected = expandState.isExpanded
            itemView.findViewById<ImageView>(ViewIds.imgBottomHeaderArrow).isSelected = expandState.isExpanded
            // The arrow is GONE when there are no children, and the divider under the header shows
            // only while expanded.
            itemView.findViewById<ImageView>(ViewIds.imgBottomHeaderArrow).visibility =
                if (getChildCount(groupPosition) > 0) View.VISIBLE else View.GONE

            itemView.findViewById<View>(ViewIds.viewLineBottomHeader).visibility =
                if (expandState.isExpanded) View.VISIBLE else View.GONE
        }

        private fun bindHeader(group: UsageStatementItem.BottomHeader) {
            itemView.run {
                val cardUsageInfo = group.cardUsageInfo
                // affstrName is trimmed; a null name leaves the text null.
                findViewById<TextView>(ViewIds.tvBottomHeaderTitle).text = cardUsageInfo.affstrName?.trim()
                // Date row: cardUseDate converted from yyyyMMdd to yyyy/M/d, a space, then
                // pmtDivName or nothing. The row is hidden when cardUseDate is null.
                if (cardUsageInfo.cardUseDate != null) {
                    findViewById<TextView>(ViewIds.tvBottomHeaderDate).makeVisible()
                    findViewById<TextView>(ViewIds.tvBottomHeaderDate).text =
                        cardUsageInfo.cardUseDate?.convertStringDateToAnotherFormat(
                            newPattern = "yyyy/M/d",
                            oldPatten = "yyyyMMdd"
                        ) + " ${cardUsageInfo.pmtDivName ?: ""}"
                } else {
                    findViewById<TextView>(ViewIds.tvBottomHeaderDate).makeGone()
                }
                // The amount is pmtAmt, and the alert shows when recUnfixFlg is "1".
                findViewById<AutofitTextView>(ViewIds.tvBottomHeaderAmount).text = formatAmountText(cardUsageInfo.pmtAmt)
                if (cardUsageInfo.recUnfixFlg == "1") {
                    findViewById<TextView>(ViewIds.tvBottomHeaderAlert).makeVisible()
                } else {
                    findViewById<TextView>(ViewIds.tvBottomHeaderAlert).makeGone()
                }
            }
        }
    }

    /**
     * Detail row for a cashing revolving entry, with optional name, balance and payment lines.
     */
    inner class CashingRevoDetailViewHolder(
        itemView: View
    ) : ExpandableViewHolder(itemView) {
        fun bind(
            groupPosition: Int,
            childPosition: Int
        ) {
            // Marks the last child as selected. This runs before the cast, so it applies even when
            // the item does not match.
            itemView.findViewById<LinearLayout>(ViewIds.llRevoDetail).isSelected = childPosition == getChildCount(groupPosition) - 1
            val item = items[flatPosition(
                groupPosition,
                childPosition
            )] as? UsageStatementItem.CashingRevoDetail
                ?: return
            // Binds nothing further when cashingRevolvingInfo is null.
            item.cashingRevolvingInfo?.let(::bindInfo)
        }

        private fun bindInfo(info: CashRevolvingInfo) {
            itemView.run {
                // Each label and value pair is hidden when its field is null or empty, and shown
                // with the value otherwise. Every pair is set both ways because holders are
                // reused.
                if (info.revoCrsName.isNullOrEmpty()) {
                    findViewById<TextView>(ViewIds.tvRevoNameLabel).makeGone()
                    findViewById<TextView>(ViewIds.tvRevoName).makeGone()
                } else {
                    findViewById<TextView>(ViewIds.tvRevoNameLabel).makeVisible()
                    findViewById<TextView>(ViewIds.tvRevoName).makeVisible()
                    findViewById<TextView>(ViewIds.tvRevoName).text = info.revoCrsName
                }
                if (info.revoBalanceBefore.isNullOrEmpty()) {
                    findViewById<TextView>(ViewIds.tvRevoBalanceLabel).makeGone()
                    findViewById<AutofitTextView>(ViewIds.tvRevoBalance).makeGone()
                } else {
                    findViewById<TextView>(ViewIds.tvRevoBalanceLabel).makeVisible()
                    findViewById<AutofitTextView>(ViewIds.tvRevoBalance).makeVisible()
                    findViewById<AutofitTextView>(ViewIds.tvRevoBalance).text =
                        formatAmountText(info.revoBalanceBefore)
                }

                if (info.pmtAmt.isNullOrEmpty()) {
                    findViewById<TextView>(ViewIds.tvRevoTotalPaymentLabel).makeGone()
                    findViewById<AutofitTextView>(ViewIds.tvRevoTotalPayment).makeGone()
                } else {
                    findViewById<TextView>(ViewIds.tvRevoTotalPaymentLabel).makeVisible()
                    findViewById<AutofitTextView>(ViewIds.tvRevoTotalPayment).makeVisible()
                    findViewById<AutofitTextView>(ViewIds.tvRevoTotalPayment).text =
                        formatAmountText(info.pmtAmt)
                }
                if (info.pmtIntr.isNullOrEmpty()) {
                    findViewById<TextView>(ViewIds.tvRevoPaymentFeeLabel).makeGone()
                    findViewById<AutofitTextView>(ViewIds.tvRevoPaymentFee).makeGone()
                } else {
                    findViewById<TextView>(ViewIds.tvRevoPaymentFeeLabel).makeVisible()
                    findViewById<AutofitTextView>(ViewIds.tvRevoPaymentFee).makeVisible()
                    findViewById<AutofitTextView>(ViewIds.tvRevoPaymentFee).text =
                        formatAmountText(info.pmtIntr)
                }
                if (info.pmtPrncpl.isNullOrEmpty()) {
                    findViewById<TextView>(ViewIds.tvRevoPaymentMadeLabel).makeGone()
                    findViewById<AutofitTextView>(ViewIds.tvRevoPaymentMade).makeGone()
                } else {
                    findViewById<TextView>(ViewIds.tvRevoPaymentMadeLabel).makeVisible()
                    findViewById<AutofitTextView>(ViewIds.tvRevoPaymentMade).makeVisible()
                    findViewById<AutofitTextView>(ViewIds.tvRevoPaymentMade).text =
                        formatAmountText(info.pmtPrncpl)
                }
                if (info.revoBalanceAfter.isNullOrEmpty()) {
                    findViewById<TextView>(ViewIds.tvRevoAfterPaymentLabel).makeGone()
                    findViewById<AutofitTextView>(ViewIds.tvRevoAfterPayment).makeGone()
                } else {
                    findViewById<AutofitTextView>(ViewIds.tvRevoAfterPayment).makeVisible()
                    findViewById<TextView>(ViewIds.tvRevoAfterPaymentLabel).makeVisible()
                    findViewById<AutofitTextView>(ViewIds.tvRevoAfterPayment).text =
                        formatAmountText(info.revoBalanceAfter)
                }
                // The mini-payment block hides when its four payment labels are all gone; the name
                // and balance rows do not count. Example: with only revoBalanceBefore set, the
                // block is hidden.
                if (findViewById<TextView>(ViewIds.tvRevoTotalPaymentLabel).isGone && findViewById<TextView>(ViewIds.tvRevoPaymentFeeLabel).isGone &&
                    findViewById<TextView>(ViewIds.tvRevoPaymentMadeLabel).isGone && findViewById<TextView>(ViewIds.tvRevoAfterPaymentLabel).isGone
                ) {
                    findViewById<LinearLayout>(ViewIds.llMiniPayment).makeGone()
                } else {
                    findViewById<LinearLayout>(ViewIds.llMiniPayment).makeVisible()
                }
            }
        }
    }

    /**
     * Detail row for a shopping revolving entry, built on the same layout as the cashing detail.
     */
    inner class ShoppingRevoDetailViewHolder(
        itemView: View
    ) : ExpandableViewHolder(itemView) {
        fun bind(
            groupPosition: Int,
            childPosition: Int
        ) {
            // Marks the last child as selected. This runs before the cast, so it applies even when
            // the item does not match.
            itemView.findViewById<LinearLayout>(ViewIds.llRevoDetail).isSelected = childPosition == getChildCount(groupPosition) - 1
            val item = items[flatPosition(
                groupPosition,
                childPosition
            )] as? UsageStatementItem.ShoppingRevoDetail
                ?: return
            item.shoppingRevolvingInfo?.let(::bindInfo)

        }

        /**
         * Same field rules as the cashing detail, but llMiniPayment is not touched here, so it
         * keeps its layout state.
         */
        private fun bindInfo(info: ShoppingRevolvingInfo) {
            itemView.run {
                if (info.revoCrsName.isNullOrEmpty()) {
                    findViewById<TextView>(ViewIds.tvRevoNameLabel)
                        .makeGone()
                    findViewById<TextView>(ViewIds.tvRevoName).makeGone()
                } else {
                    findViewById<TextView>(ViewIds.tvRevoNameLabel).makeVisible()
                    findViewById<TextView>(ViewIds.tvRevoName)
                        .makeVisible()
                    findViewById<TextView>(ViewIds.tvRevoName).text = info.revoCrsName
                }
                if (info.revoBalanceBefore.isNullOrEmpty()) {
                    findViewById<TextView>(ViewIds.tvRevoBalanceLabel).makeGone()
                    findViewById<AutofitTextView>(ViewIds.tvRevoBalance).makeGone()
                } else {
                    findViewById<TextView>(ViewIds.tvRevoBalanceLabel).makeVisible()
                    findViewById<AutofitTextView>(ViewIds.tvRevoBalance).makeVisible()
                    findViewById<AutofitTextView>(ViewIds.tvRevoBalance).text =
                        formatAmountText(info.revoBalanceBefore)
                }
                if (info.pmtAmt.isNullOrEmpty()) {
                    findViewById<TextView>(ViewIds.tvRevoTotalPaymentLabel).makeGone()
                    findViewById<AutofitTextView>(ViewIds.tvRevoTotalPayment).makeGone()
                } else {
                    findViewById<TextView>(ViewIds.tvRevoTotalPaymentLabel).makeVisible()
                    findViewById<AutofitTextView>(ViewIds.tvRevoTotalPayment).makeVisible()
                    findViewById<AutofitTextView>(ViewIds.tvRevoTotalPayment).text =
                        formatAmountText(info.pmtAmt)
                }
                if (info.pmtIntr.isNullOrEmpty()) {
                    findViewById<TextView>(ViewIds.tvRevoPaymentFeeLabel).makeGone()
                    findViewById<AutofitTextView>(ViewIds.tvRevoPaymentFee).makeGone()
                } else {
                    findViewById<TextView>(ViewIds.tvRevoPaymentFeeLabel).makeVisible()
                    findViewById<AutofitTextView>(ViewIds.tvRevoPaymentFee).makeVisible()
                    findViewById<AutofitTextView>(ViewIds.tvRevoPaymentFee).text =
                        formatAmountText(info.pmtIntr)
                }
                if (info.pmtPrncpl.isNullOrEmpty()) {
                    findViewById<TextView>(ViewIds.tvRevoPaymentMadeLabel).makeGone()
                    findViewById<AutofitTextView>(ViewIds.tvRevoPaymentMade).makeGone()
                } else {
                    findViewById<TextView>(ViewIds.tvRevoPaymentMadeLabel).makeVisible()
                    findViewById<AutofitTextView>(ViewIds.tvRevoPaymentMade).makeVisible()
                    findViewById<AutofitTextView>(ViewIds.tvRevoPaymentMade).text =
                        formatAmountText(info.pmtPrncpl)
                }
                if (info.revoBalanceAfter.isNullOrEmpty()) {
                    findViewById<TextView>(ViewIds.tvRevoAfterPaymentLabel).makeGone()
                    findViewById<AutofitTextView>(ViewIds.tvRevoAfterPayment).makeGone()
                } else {
                    findViewById<TextView>(ViewIds.tvRevoAfterPaymentLabel).makeVisible()
                    findViewById<AutofitTextView>(ViewIds.tvRevoAfterPayment).makeVisible()
                    findViewById<AutofitTextView>(ViewIds.tvRevoAfterPayment).text =
                        formatAmountText(info.revoBalanceAfter)
                }
            }
        }
    }

    /**
     * Uses the plain bottom header layout with a fixed shopping title and no date line.
     */
    inner class BottomShoppingRevoHeaderViewHolder(
        itemView: View
    ) : ExpandableViewHolder(itemView) {

        fun bind(groupPosition: Int) {
            val itemGroup =
                items[groupPosition(groupPosition)] as? UsageStatementItem.BottomShoppingRevoHeader ?: return
            bindHeader(itemGroup)
            itemView.findViewById<ConstraintLayout>(ViewIds.clBottomHeader).isSelected = expandState.isExpanded
            itemView.findViewById<ImageView>(ViewIds.imgBottomHeaderArrow).isSelected = expandState.isExpanded
            // The arrow is GONE without children, and the divider shows only while expanded.
            itemView.findViewById<ImageView>(ViewIds.imgBottomHeaderArrow).visibility =
                if (getChildCount(groupPosition) > 0) View.VISIBLE else View.GONE

            itemView.findViewById<View>(ViewIds.viewLineBottomHeader).visibility =
                if (expandState.isExpanded) View.VISIBLE else View.GONE
        }

        private fun bindHeader(group: UsageStatementItem.BottomShoppingRevoHeader) {
            itemView.run {
                val shoppingRevolvingInfo = group.shoppingRevolvingInfo
                findViewById<TextView>(ViewIds.tvBottomHeaderTitle).text = getString(R.string.statementShoppingRevoAmount)
                findViewById<TextView>(ViewIds.tvBottomHeaderDate).makeGone()
                findViewById<AutofitTextView>(ViewIds.tvBottomHeaderAmount).text = formatAmountText(shoppingRevolvingInfo.pmtAmt)
                if (shoppingRevolvingInfo.recUnfixFlg == "1") {
                    findViewById<TextView>(ViewIds.tvBottomHeaderAlert).makeVisible()
                } else {
                    findViewById<TextView>(ViewIds.tvBottomHeaderAlert).makeGone()
                }
            }
        }
    }

    /**
     * Uses the plain bottom header layout with a fixed cashing title and no date line.
     */
    inner class BottomCashingRevoHeaderViewHolder(
        itemView: View
    ) : ExpandableViewHolder(itemView) {

        fun bind(groupPosition: Int) {
            val itemGroup =
                items[groupPosition(groupPosition)] as? UsageStatementItem.BottomCashingRevoHeader ?: return
            bindHeader(itemGroup)
            itemView.findViewById<ConstraintLayout>(ViewIds.clBottomHeader).isSelected = expandState.isExpanded
            itemView.findViewById<ImageView>(ViewIds.imgBottomHeaderArrow).isSelected = expandState.isExpanded
            // The arrow is GONE without children, and the divider shows only while expanded.
            itemView.findViewById<ImageView>(ViewIds.imgBottomHeaderArrow).visibility =
                if (getChildCount(groupPosition) > 0) View.VISIBLE else View.GONE

            itemView.findViewById<View>(ViewIds.viewLineBottomHeader).visibility =
                if (expandState.isExpanded) View.VISIBLE else View.GONE
        }

        private fun bindHeader(group: UsageStatementItem.BottomCashingRevoHeader) {
            itemView.run {
                val cashingRevolvingInfo = group.cashingRevolvingInfo
                findViewById<TextView>(ViewIds.tvBottomHeaderTitle).text = getString(R.string.statementCashingRevoAmount)
                findViewById<TextView>(ViewIds.tvBottomHeaderDate).makeGone()
                findViewById<AutofitTextView>(ViewIds.tvBottomHeaderAmount).text = formatAmountText(cashingRevolvingInfo.pmtAmt)
                if (cashingRevolvingInfo.recUnfixFlg == "1") {
                    findViewById<TextView>(ViewIds.tvBottomHeaderAlert).makeVisible()
                } else {
                    findViewById<TextView>(ViewIds.tvBottomHeaderAlert).makeGone()
                }
            }
        }
    }

    /**
     * Collapsible header for the other charges section.
     */
    inner class BottomOtherHeaderViewHolder(
        itemView: View
    ) : ExpandableViewHolder(itemView) {

        fun bind(groupPosition: Int) {
            val itemGroup =
                items[groupPosition(groupPosition)] as? UsageStatementItem.BottomOtherHeader ?: return
            bindHeader(itemGroup)
            itemView.findViewById<LinearLayout>(ViewIds.llOtherHeader).isSelected = expandState.isExpanded
            itemView.findViewById<ImageView>(ViewIds.imgOtherHeaderArrow).isSelected = expandState.isExpanded
            // The arrow is hidden with makeGone when there are no children, and the divider line
            // shows only while expanded.
            if (getChildCount(groupPosition) > 0) itemView.findViewById<ImageView>(ViewIds.imgOtherHeaderArrow).makeVisible() else itemView.findViewById<ImageView>(
                ViewIds.imgOtherHeaderArrow
            ).makeGone()
            if (expandState.isExpanded) itemView.findViewById<View>(ViewIds.viewLineOtherHeader).makeVisible() else itemView.findViewById<View>(
                ViewIds.viewLineOtherHeader
            ).makeGone()
        }

        private fun bindHeader(group: UsageStatementItem.BottomOtherHeader) {
            itemView.run {
                // The amount comes from necessFund, and the alert shows when recUnfixFlg is "1".
                findViewById<AutofitTextView>(ViewIds.tvOtherHeaderAmount).text =
                    formatAmountText(group.otherAnnualFeeInfo.necessFund)
                if (group.otherAnnualFeeInfo.recUnfixFlg == "1") {
                    findViewById<TextView>(ViewIds.tvOtherHeaderAlert).makeVisible()
                } else {
                    findViewById<TextView>(ViewIds.tvOtherHeaderAlert).makeGone()
                }
            }
        }
    }

    /**
     * Detail row under a card usage header, with optional amount, interest and installment count
     * lines.
     */
    inner class BottomCardStatementDetailViewHolder(
        itemView: View
    ) : ExpandableViewHolder(itemView) {
        fun bind(
            groupPosition: Int,
            childPosition: Int
        ) {
            val itemGroup = items[flatPosition(
                groupPosition,
                childPosition
            )] as? UsageStatementItem.BottomCardStatementDetail ?: return
            // The last child is both selected and shows the end view.
            itemView.findViewById<LinearLayout>(ViewIds.llCardStatement).isSelected =
                (getChildCount(groupPosition) - 1 == childPosition)
            if (getChildCount(groupPosition) - 1 == childPosition) {
                itemView.findViewById<View>(ViewIds.viewEnd).makeVisible()
            } else {
                itemView.findViewById<View>(ViewIds.viewEnd).makeGone()
            }
            bindDetail(itemGroup)
        }

        private fun bindDetail(detail: UsageStatementItem.BottomCardStatementDetail) {
            itemView.run {
                val data = detail.cardUsageInfo
                // Each container shows only when its field is non-null. An empty string still
                // shows the row and is passed to formatAmountText as "".
                if (data.necessFund == null) {
                    findViewById<LinearLayout>(ViewIds.llContainerNecessFund).makeGone()
                } else {
                    findViewById<LinearLayout>(ViewIds.llContainerNecessFund).makeVisible()
                    findViewById<AutofitTextView>(ViewIds.tvNecessFund).text =
                        this@UsageStatementAdapter.formatAmountText(
                            data.necessFund
                        )
                }
                if (data.pmtIntr == null) {
                    findViewById<LinearLayout>(ViewIds.llContainerPaymentAmount).makeGone()
                } else {
                    findViewById<LinearLayout>(ViewIds.llContainerPaymentAmount).makeVisible()
                    findViewById<AutofitTextView>(ViewIds.tvBottomPaymentInterest).text =
                        this@UsageStatementAdapter.formatAmountText(data.pmtIntr)
                }
                // Joins divideTotalCount and its label, then divideCount and its label. Example:
                // "10" and "3" give "10", the total label, "3", then the count label. With only
                // one value present, only that part appears; with both null, the view is hidden.
                var countText = ""
                if (data.divideTotalCount != null) {
                    countText += data.divideTotalCount +
                            getString(R.string.usageStatementBottomDivideTotalCount)
                }
                if (data.divideCount != null) {
                    countText += data.divideCount +
                            getString(R.string.usageStatementBottomDivideCount)
                }
                if (countText.isNotEmpty()) {
                    findViewById<TextView>(ViewIds.tvBottomCashingDivideCount).makeVisible()
                    findViewById<TextView>(ViewIds.tvBottomCashingDivideCount).text = countText
                } else {
                    findViewById<TextView>(ViewIds.tvBottomCashingDivideCount).makeGone()
                }
            }
        }
    }

    /**
     * Remark line under a bottom header.
     */
    inner class BottomRemarkViewHolder(
        itemView: View
    ) : ExpandableViewHolder(itemView) {

        fun bind(
            groupPosition: Int,
            childPosition: Int
        ) {
            val item = items[flatPosition(
                groupPosition,
                childPosition
            )] as? UsageStatementItem.BottomRemark ?: return
            // Only the last child is selected.
            itemView.findViewById<LinearLayout>(ViewIds.llBottomRemark).isSelected = childPosition == getChildCount(groupPosition) - 1
            bindRemark(item)
        }

        /**
         * Unlike the new revolving remarks, any non-null line wins here, even a blank one. The
         * right text is also shown raw, without formatAmountText.
         */
        private fun bindRemark(item: UsageStatementItem.BottomRemark) {
            itemView.run {
                if (item.remarks.line != null) {
                    findViewById<AutofitTextView>(ViewIds.tvBottomRemarkRight).makeGone()
                    findViewById<TextView>(ViewIds.tvBottomRemarkLeft).text = item.remarks.line
                } else {
                    findViewById<AutofitTextView>(ViewIds.tvBottomRemarkRight).let {
                        it.makeVisible()
                        it.text = item.remarks.right
                    }
                    findViewById<TextView>(ViewIds.tvBottomRemarkLeft).text = item.remarks.left
                }
            }
        }
    }

    /**
     * Every amount goes through here; null becomes "" before NumberFormatter.formatMoneyString.
     */
    private fun formatAmountText(amount: String?): String = NumberFormatter.formatMoneyString(amount.orEmpty())

    companion object
}
