/*
 * Shows a flat list of ZaltaTixItem entries as an expandable list: each header-type item is a
 * group, and the non-header items after it, up to the next header, are its children. Group and
 * child positions are turned back into indices of the flat list by walking it with
 * findGroupPosition, so every view type, bind and child count goes through that walk. Each header
 * type has its own view holder: the upper summary, the tab filter, the swipeable usage-place
 * header and the annual-fee header. Children are either payment breakdown rows or remark rows.
 * User actions leave through the public callback properties. Swipe state is shared between
 * SwipeManager, the header item's isSwipe flag and the expand check.
 */
package app.zaltatix

import android.graphics.Typeface
import android.text.SpannableString
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemViewHolder as ExpandableViewHolder
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemAdapter as GroupedAdapter
import app.housedetail.SwipeListenerAdapter
import app.housedetail.SwipeTabHost
import app.util.DateUtils
import app.util.NumberFormatter
import com.daimajia.swipe.SwipeLayout
import swipe.SwipeManager
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.DorveLinDetailLink
import jp.co.minetro.epossupportapp.data.model.ZaltaTixItem
import jp.co.minetro.epossupportapp.data.model.ZaltaTixItemType
import jp.co.minetro.epossupportapp.data.source.remote.response.ZaltaTixListAcquisitionResponse
import jp.co.minetro.epossupportapp.extension.convertStringDateToAnotherFormat
import jp.co.minetro.epossupportapp.extension.getConvertNumber
import jp.co.minetro.epossupportapp.extension.getJapanCurrencyString
import jp.co.minetro.epossupportapp.extension.getString
import jp.co.minetro.epossupportapp.extension.isGone
import jp.co.minetro.epossupportapp.extension.makeGone
import jp.co.minetro.epossupportapp.extension.makeInVisible
import jp.co.minetro.epossupportapp.extension.makeVisible
import jp.co.minetro.epossupportapp.extension.onClickWithAvoidRapidAction
import jp.co.minetro.epossupportapp.extension.setFontSpecify
import jp.co.minetro.epossupportapp.extension.setSpanTextSize
import jp.co.minetro.epossupportapp.extension.setSpanUnitColor
import me.grantland.widget.AutofitTextView

/**
 * Keeps only a read-only view of items and works out every group and child position from it when
 * needed. Nothing is cached, so each lookup walks the list again from its start.
 */
class ZaltaTixAdapter(private val items: List<ZaltaTixItem>) : GroupedAdapter<ExpandableViewHolder, ExpandableViewHolder>(), SwipeTabHost {
    /**
     * Tracks the open swipe layouts. Each header bind registers its view with the flat item index,
     * an opening swipe is reported to it, and closeAllSwipes asks it to close them.
     */
    private val viewBinderHelper = SwipeManager(this)
    /**
     * Callbacks default to no-ops, so holders can call them before the host assigns anything.
     * onTabClick, onMoveClick and onPinClick receive the flat index in items of the touched row,
     * not its group number.
     */
    var onTabClick: (String, position: Int) -> Unit = { _, _ -> Unit }
    var onLinkClick: (String) -> Unit = {}
    var onMoveClick: (position: Int) -> Unit = {}
    var onUndeterminedDetailClick: () -> Unit = {}
    var onFixedCostClick: () -> Unit = {}
    var onSimulationClick: () -> Unit = {}
    var onPinClick: (Int) -> Unit = {}
    /**
     * Turns on stable ids; getGroupId and getChildId supply them from positions alone.
     */
    init {
        setHasStableIds(true)
    }
    /**
     * Returns null for a null or non-numeric amount, which leaves the bound TextView empty. For
     * "1200" it parses 1200L and hands it to NumberFormatter.formatYen.
     */
    private fun formatCurrency(amount: String?): String? {
        return amount?.toLongOrNull()?.let { NumberFormatter.formatYen(it) }
    }

    /**
     * Children sit right after their header in items, so child c of a group lies at header index +
     * 1 + c. With headers at 0, 1, 2 and 5, group 2 child 1 maps to 2 + 1 + 1 = 4.
     */
    private fun getAdapterPosition(groupPosition: Int, childPosition: Int): Int {
        val groupAdapterPosition: Int = findGroupPosition(groupPosition)
        return groupAdapterPosition + 1 + childPosition
    }

    // Index in items of the header of the given group; item 0 is taken as group 0.
    private fun findGroupPosition(index: Int): Int {
        var count = 0
        var position = 0
        // Steps forward one item at a time and counts each header it reaches, stopping once index
        // headers after item 0 have been seen. With headers at 0, 1, 2 and 5, index 3 passes 1, 2
        // and 5 and returns 5. Index 0 returns 0 without looping.
        while (count < index && position in items.indices) {
            position++
            if (isHeaderItem(items[position])) {
                count++
            }
        }
        return position
    }

    /**
     * Exactly these four types start a group; any other type is a child of the nearest header
     * before it. getGroupCount, findGroupPosition and getChildCount all rely on this one test, so
     * a new header type must be added here.
     */
    private fun isHeaderItem(item: ZaltaTixItem): Boolean {
        return item.type == ZaltaTixItemType.ITEM_BOTTOM_HEADER
                || item.type == ZaltaTixItemType.ITEM_UPPER
                || item.type == ZaltaTixItemType.ITEM_TAB_FILTER
                || item.type == ZaltaTixItemType.ITEM_BOTTOM_ANNUAL_HEADER
    }

    /**
     * True only when the group's item is a BottomHeader whose isSwipe flag was set by its swipe
     * listener. Every other header type counts as not swiped.
     */
    private fun isSwipeable(groupPosition: Int): Boolean{
        return (items[findGroupPosition(groupPosition)] as? ZaltaTixItem.BottomHeader)?.isSwipe ?: false
    }

    /**
     * Dispatches on the holder class made in onCreateChildViewHolder. Each holder looks up its own
     * item from the group and child position.
     */
    override fun onBindChildViewHolder(
        holder: ExpandableViewHolder,
        groupPosition: Int,
        childPosition: Int,
        viewType: Int
    ) {
        if (holder is PaymentAmountViewHolder) {
            holder.bind(groupPosition, childPosition)
        } else if (holder is RemarkInfoViewHolder) {
            holder.bind(groupPosition, childPosition)
        }
    }

    /**
     * Most group holders resolve their item through findGroupPosition. The Upper branch indexes
     * items by groupPosition and passes null when that item is not an Upper; UpperViewHolder.bind
     * accepts null.
     */
    override fun onBindGroupViewHolder(holder: ExpandableViewHolder, groupPosition: Int, viewType: Int) {
        if (holder is BottomHeaderViewHolder) {
            holder.bind(groupPosition)
        } else if (holder is TabFilterViewHolder) {
            holder.bind(groupPosition)
        } else if (holder is UpperViewHolder) {
            holder.bind(items[groupPosition] as? ZaltaTixItem.Upper)
        } else if (holder is AnnualFeeViewHolder) {
            holder.bind(groupPosition)
        }
    }

    /**
     * A group toggles only when it has children and its header is not swiped open, so tapping an
     * open swipe row does not also expand it.
     */
    override fun onCheckCanExpandOrCollapseGroup(
        holder: ExpandableViewHolder,
        groupPosition: Int,
        childPosition: Int,
        viewType: Int,
        isSelected: Boolean
    ): Boolean {
        return getChildCount(groupPosition) > 0 && !isSwipeable(groupPosition)
    }

    /**
     * viewType is the ordinal of the child item's type from getChildItemViewType. Any type other
     * than BOTTOM_PAYMENT_AMOUNT, including the fallback 0, gets a remark row.
     */
    override fun onCreateChildViewHolder(
        group: ViewGroup?, viewType: Int
    ): ExpandableViewHolder {
        return if (viewType == ZaltaTixItemType.ITEM_BOTTOM_PAYMENT_AMOUNT.ordinal) {
            val view = LayoutInflater.from(group?.context)
                .inflate(R.layout.item_home_detail_non_fixed_cost_break_down, group, false)
            PaymentAmountViewHolder(view)
        } else {
            val view = LayoutInflater.from(group?.context)
                .inflate(R.layout.item_home_detail_non_fixed_cost_remark_info_bottom, group, false)
            RemarkInfoViewHolder(view)
        }
    }

    /**
     * Uses the same ordinal scheme as getGroupItemViewType. Any type matching none of the first
     * three branches inflates the tab filter layout.
     */
    override fun onCreateGroupViewHolder(
        group: ViewGroup?, viewType: Int
    ): ExpandableViewHolder {
        return if (viewType == ZaltaTixItemType.ITEM_BOTTOM_HEADER.ordinal) {
            val view = LayoutInflater.from(group?.context)
                .inflate(R.layout.item_non_fixed_cost_bottom, group, false)
            BottomHeaderViewHolder(view)
        } else if (viewType == ZaltaTixItemType.ITEM_UPPER.ordinal) {
            val view = LayoutInflater.from(group?.context)
                .inflate(R.layout.item_epo_house_detail_non_fixed_cost_upper, group, false)
            UpperViewHolder(view)
        } else if (viewType == ZaltaTixItemType.ITEM_BOTTOM_ANNUAL_HEADER.ordinal) {
            val view = LayoutInflater.from(group?.context)
                .inflate(R.layout.item_epo_home_detail_non_fixed_cost_annual_fee, group, false)
            AnnualFeeViewHolder(view)
        } else {
            val view = LayoutInflater.from(group?.context)
                .inflate(R.layout.item_tab_non_fixed_cost_custom_view, group, false)
            TabFilterViewHolder(view)
        }
    }

    /**
     * Delegates to the swipe manager so every swipe row it tracks is closed.
     */
    fun closeAllSwipes() {
        viewBinderHelper.closeAllItems()
    }

    /**
     * Counts headers across the whole list. With headers at 0, 1, 2 and 5 in a seven-item list,
     * this is 4.
     */
    override fun getGroupCount(): Int {
        return items.count { isHeaderItem(it) }
    }

    /**
     * Finds the header index and returns its type ordinal. If the index falls outside items, 0 is
     * returned, and onCreateGroupViewHolder compares it with the header ordinals like any other
     * value.
     */
    override fun getGroupItemViewType(groupPosition: Int): Int {
        return if (items.size > findGroupPosition(groupPosition)
            && findGroupPosition(groupPosition) >= 0
        ) items[findGroupPosition(groupPosition)].type.ordinal else 0
    }

    /**
     * Group ids are the group positions themselves, so an id follows its position rather than its
     * item when headers move.
     */
    override fun getGroupId(groupPosition: Int): Long {
        return groupPosition.toLong()
    }

    /**
     * Group 2, child 1 gives (2 + 1) * 100 + 1 = 301. The + 1 keeps group 0's children at 100 and
     * above.
     */
    override fun getChildId(groupPosition: Int, childPosition: Int): Long {
        // unique only while a group has fewer than 100 children
        return (groupPosition + 1) * 100L + childPosition
    }

    /**
     * Same lookup as getAdapterPosition, guarded so an index past the end of items gives 0 instead
     * of being read.
     */
    override fun getChildItemViewType(groupPosition: Int, childPosition: Int): Int {
        return if (items.size > getAdapterPosition(groupPosition, childPosition)
            && getAdapterPosition(groupPosition, childPosition) >= 0
        ) items[getAdapterPosition(groupPosition, childPosition)].type.ordinal else 0
    }

    /**
     * Every row reports the same view id as its swipe header, whatever its position.
     */
    override fun getSwipeHeaderId(childAdapterPosition: Int): Int {
        return R.id.swipeHeader
    }

    /**
     * Counts the non-header items in a row right after the group's header and stops at the next
     * header or the end of the list. With headers at 2 and 5, group 2 starts at index 3, counts 3
     * and 4, stops at 5 and returns 2. A header followed directly by another header has 0
     * children.
     */
    override fun getChildCount(groupPosition: Int): Int {
        var count = 0
        var currentIndex = findGroupPosition(groupPosition) + 1

        while (currentIndex >= 0 && currentIndex < items.size) {
            if (!isHeaderItem(items[currentIndex])) {
                count++
                currentIndex++
            } else {
                break
            }
        }

        return count

    }

    /**
     * Binds a swipeable usage-place header. Its click and swipe listeners are set once per holder
     * and act on whatever item was bound last, so position and header are fields refreshed on each
     * bind.
     */
    inner class BottomHeaderViewHolder(view: View) : ExpandableViewHolder(view) {
        /**
         * The item bound last. The swipe listener writes its open or closed state into isSwipe,
         * and isSwipeable reads that flag to block expansion.
         */
        private var header: ZaltaTixItem.BottomHeader? = null
        /**
         * Flat index in items of the bound header, passed to onMoveClick and onPinClick.
         */
        private var position = 0
        init {
            itemView.findViewById<TextView>(R.id.tvMoveToAnotherFixedCost).onClickWithAvoidRapidAction {
                notifyMoveClick()
            }
            itemView.findViewById<ImageView>(R.id.imgPint).onClickWithAvoidRapidAction {
                notifyPinClick()
            }
            itemView.findViewById<SwipeLayout>(R.id.swipeLayout)
                .addSwipeListener(object : SwipeListenerAdapter() {
                    // Registers the opened layout with the swipe manager and marks the bound
                    // header as swiped, so its group cannot expand until it closes again.
                    override fun onOpen(layout: SwipeLayout) {
                        viewBinderHelper.onOpen(layout)
                        header?.isSwipe = true
                    }

                    // Closing only clears the flag; the swipe manager is not told here.
                    override fun onClose(layout: SwipeLayout) {
                        header?.isSwipe = false
                    }
                })
        }

        private fun notifyMoveClick() {
            onMoveClick(position)
        }

        private fun notifyPinClick() {
            onPinClick(position)
        }

        /**
         * A piningFlag of exactly "1" shows the pin marker and selects the pin icon. Any other
         * value, including null, clears both, so a reused view does not carry an earlier row's
         * pin.
         */
        private fun bindBottomHeader(header: ZaltaTixItem.BottomHeader) {
            val usagePlace = header.usagePlace
            val isPinnedAccount = usagePlace.piningFlag == "1"
            if (isPinnedAccount) {
                itemView.findViewById<ImageView>(R.id.imgPintFlag).makeVisible()
                itemView.findViewById<ImageView>(R.id.imgPint).isSelected = true
            } else {
                itemView.findViewById<ImageView>(R.id.imgPintFlag).makeGone()
                itemView.findViewById<ImageView>(R.id.imgPint).isSelected = false
            }
            itemView.findViewById<TextView>(R.id.tvUsagePlaceName).text = usagePlace.usagePlaceName
            itemView.findViewById<TextView>(R.id.tvPaymentAmount).text = formatCurrency(usagePlace.paymentAmount)
            // Fills the format with the number of detail entries of the usage place.
            itemView.findViewById<AutofitTextView>(R.id.tvMiddleAffInfo).text = itemView.context.getString(R.string.homeDetailFixedCostMiddleAffInfo, usagePlace.detailInfoList?.size)
            val detailInfoList = usagePlace.detailInfoList
            // A null or empty detail list hides the expand arrow through makeInVisible; any
            // entries show it.
            if (detailInfoList == null || detailInfoList.isEmpty()) {
                itemView.findViewById<ImageView>(R.id.imgExpand2).makeInVisible()
            } else {
                itemView.findViewById<ImageView>(R.id.imgExpand2).makeVisible()
            }
            if (header.isDisplayMessage) {
                itemView.findViewById<TextView>(R.id.tvMessageBelowAmount).makeVisible()
            } else {
                itemView.findViewById<TextView>(R.id.tvMessageBelowAmount).makeGone()
            }
        }

        /**
         * First registers the view with the swipe manager under the flat header index, then copies
         * the expand state into the swipe layout's selected flag, and only then binds data and
         * stores the header for the listeners. If the item at that index is not a BottomHeader,
         * the views and the header field keep their previous values.
         */
        fun bind(groupPosition: Int) {
            viewBinderHelper.updateItemStatus(itemView, findGroupPosition(groupPosition))
            itemView.findViewById<SwipeLayout>(R.id.swipeLayout)
                .apply {
                    setClickToClose(true)
                    isSelected = expandState.isExpanded
                }
            position = findGroupPosition(groupPosition)
            (items[findGroupPosition(groupPosition)] as? ZaltaTixItem.BottomHeader)?.let {
                bindBottomHeader(it)
                header = it
            }
        }

    }

    /**
     * Binds one payment breakdown row of a group. The row's background depends on where it sits
     * among the group's children, so first, middle, last and lone rows each get their own
     * drawable.
     */
    inner class PaymentAmountViewHolder(view: View) : ExpandableViewHolder(view) {
        private fun bindPaymentAmount(
            paymentAmount: ZaltaTixItem.BottomPaymentAmount, groupPosition: Int, childPosition: Int
        ) {
            val detailInfo = paymentAmount.detailInfo
            // The separator line is hidden on the first child only.
            if (childPosition == 0) {
                itemView.findViewById<View>(R.id.viewLine).makeGone()
            } else {
                itemView.findViewById<View>(R.id.viewLine).makeVisible()
            }
            // With three children, child 0 gets the first-item drawable, child 1 the plain one and
            // child 2 the last-item one. A lone child (count 1, so count - 1 == 0) gets the single
            // bottom drawable.
            if (childPosition == 0) {
                if ((getChildCount(groupPosition) - 1) == 0) {
                    itemView
                        .findViewById<RelativeLayout>(R.id.rlBreakDown)
                        .setBackgroundResource(R.drawable.bg_epo_house_hold_non_fixed_cost_item_detail_bottom)
                } else {
                    itemView
                        .findViewById<RelativeLayout>(R.id.rlBreakDown)
                        .setBackgroundResource(R.drawable.bg_epo_house_hold_non_fixed_cost_detail_info_first_item)
                }

            } else if (childPosition == getChildCount(groupPosition) - 1) {
                itemView
                    .findViewById<RelativeLayout>(R.id.rlBreakDown)
                    .setBackgroundResource(R.drawable.bg_epo_house_hold_non_fixed_cost_detail_info_last_item)
            } else {
                itemView
                    .findViewById<RelativeLayout>(R.id.rlBreakDown)
                    .setBackgroundResource(R.drawable.bg_epo_house_hold_non_fixed_cost_detail_info)
            }
            // Reformats the usage date string between the two patterns given. A null date leaves
            // the text empty.
            itemView.findViewById<TextView>(R.id.tvUsageDate).text =
                detailInfo.usageDate?.convertStringDateToAnotherFormat(
                    "yyyy/M/d", "yyyyMMdd"
                )
            itemView.findViewById<TextView>(R.id.tvPaymentAmountBreakDown).text =
                formatCurrency(detailInfo.paymentAmount)
            itemView.findViewById<TextView>(R.id.tvPaymentCategoryName).text = detailInfo.paymentCategoryName
            val fixFlag = detailInfo.fixFlag
            // Any non-empty fixFlag, whatever its value, shows the note below the amount.
            if (fixFlag.isNullOrEmpty()) {
                itemView.findViewById<TextView>(R.id.tvMessageBelowAmountBreakDown).makeGone()
            } else {
                itemView.findViewById<TextView>(R.id.tvMessageBelowAmountBreakDown).makeVisible()
            }
            if (!detailInfo.necessFund.isNullOrEmpty()) {
                itemView.findViewById<RelativeLayout>(R.id.rlNeCessFund).makeVisible()
                itemView.findViewById<TextView>(R.id.tvNecessFundAmount).text =
                    formatCurrency(detailInfo.necessFund)
            } else {
                itemView.findViewById<RelativeLayout>(R.id.rlNeCessFund).makeGone()
            }
            if (!detailInfo.fee.isNullOrEmpty()) {
                itemView.findViewById<RelativeLayout>(R.id.rlPaymentIntr).makeVisible()
                itemView.findViewById<TextView>(R.id.tvPaymentIntr).text =
                    formatCurrency(detailInfo.fee)
            } else {
                itemView.findViewById<RelativeLayout>(R.id.rlPaymentIntr).makeGone()
            }
            // Divide count and total share the rlDivideCount container. Each present value shows
            // the container and its own text, and a missing value only makes its own text
            // invisible. The container is removed only when both are null or empty, which is
            // checked at the end.
            val divideCount = detailInfo.divideCount
            if (!divideCount.isNullOrEmpty()) {
                itemView.findViewById<RelativeLayout>(R.id.rlDivideCount).makeVisible()
                itemView.findViewById<TextView>(R.id.tvDivideCount).makeVisible()
                itemView.findViewById<TextView>(R.id.tvDivideCount).text =
                    itemView.context.getString(R.string.talveTorBottomSheetInstallmentPmtCnt, detailInfo.divideCount)
            } else {
                itemView.findViewById<TextView>(R.id.tvDivideCount).makeInVisible()
            }
            val totalAmount = detailInfo.totalAmount
            if (!totalAmount.isNullOrEmpty()) {
                itemView.findViewById<RelativeLayout>(R.id.rlDivideCount).makeVisible()
                itemView.findViewById<TextView>(R.id.tvTotalDivideCount).makeVisible()
                itemView.findViewById<TextView>(R.id.tvTotalDivideCount).text =
                    itemView.context.getString(R.string.homeFixedCostBottomDivideTotalCount, detailInfo.totalAmount)
            } else {
                itemView.findViewById<TextView>(R.id.tvTotalDivideCount)
                    .makeInVisible()
            }
            if (divideCount.isNullOrEmpty() && totalAmount.isNullOrEmpty()) {
                itemView
                    .findViewById<RelativeLayout>(R.id.rlDivideCount)
                    .makeGone()
            }

        }

        /**
         * Resolves the flat index of this child and binds only if that item is a
         * BottomPaymentAmount; otherwise the views keep what they last showed.
         */
        fun bind(groupPosition: Int, childPosition: Int) {
            (items[getAdapterPosition(groupPosition, childPosition)] as? ZaltaTixItem.BottomPaymentAmount)?.let {
                bindPaymentAmount(it, groupPosition, childPosition)
            }
        }
    }

    /**
     * Binds the three-tab filter row. A click reports the tab's divisition string together with
     * this row's flat index, which is stored on each bind.
     */
    inner class TabFilterViewHolder(view: View) : ExpandableViewHolder(view) {
        private var position: Int = 0

        init {
            itemView.findViewById<TextView>(R.id.tvTabUsagePlace).setOnClickListener {
                onTabClick(DorveLinDetailTab.TAB_USAGE_PLACE.divisition, position)
            }
            itemView.findViewById<TextView>(R.id.tvPaymentAmount).setOnClickListener {
                onTabClick(DorveLinDetailTab.TAB_PAYMENT_AMOUNT.divisition, position)
            }
            itemView.findViewById<TextView>(R.id.tvTabUsageRecord).setOnClickListener {
                onTabClick(DorveLinDetailTab.TAB_USAGE_RECORD.divisition, position)
            }
        }

        private fun bindTabFilter(it: ZaltaTixItem.TabFilter) {
            // When tabSelected matches a known divisition, exactly one of the three tabs is
            // selected. An unmatched or null value leaves the selection as the previous bind set
            // it.
            when (it.tabSelected) {
                DorveLinDetailTab.TAB_USAGE_PLACE.divisition -> {
                    itemView.findViewById<TextView>(R.id.tvTabUsagePlace).isSelected = true
                    itemView.findViewById<TextView>(R.id.tvPaymentAmount).isSelected = false
                    itemView.findViewById<TextView>(R.id.tvTabUsageRecord).isSelected = false
                }
                DorveLinDetailTab.TAB_PAYMENT_AMOUNT.divisition -> {
                    itemView.findViewById<TextView>(R.id.tvTabUsagePlace).isSelected = false
                    itemView.findViewById<TextView>(R.id.tvPaymentAmount).isSelected = true
                    itemView.findViewById<TextView>(R.id.tvTabUsageRecord).isSelected = false
                }
                DorveLinDetailTab.TAB_USAGE_RECORD.divisition -> {
                    itemView.findViewById<TextView>(R.id.tvTabUsagePlace).isSelected = false
                    itemView.findViewById<TextView>(R.id.tvPaymentAmount).isSelected = false
                    itemView.findViewById<TextView>(R.id.tvTabUsageRecord).isSelected = true
                }
            }
            // isDisplayMessage toggles the no-data title under the tabs.
            if (it.isDisplayMessage) {
                itemView.findViewById<TextView>(R.id.tvTitleNoDataToDisplay).makeVisible()
            } else {
                itemView.findViewById<TextView>(R.id.tvTitleNoDataToDisplay).makeGone()
            }
        }

        fun bind(groupPosition: Int) {
            position = findGroupPosition(groupPosition)
            (items[findGroupPosition(groupPosition)] as? ZaltaTixItem.TabFilter)?.let {
                bindTabFilter(it)
            }
        }
    }

    /**
     * Binds the summary block of the list. Its links and card are wired once in init to callbacks
     * that carry no row position.
     */
    inner class UpperViewHolder(view: View) : ExpandableViewHolder(view) {
        init {
            // Each of the four links reports its own DorveLinDetailLink type string through
            // onLinkClick; the other three targets have their own callbacks.
            itemView.findViewById<LinearLayout>(R.id.llContainerCompareLink).onClickWithAvoidRapidAction {
                onLinkClick(DorveLinDetailLink.CASHING_DIFFERENCE.type)
            }
            itemView.findViewById<AutofitTextView>(R.id.tvNorroDexChangeLink).onClickWithAvoidRapidAction {
                onLinkClick(DorveLinDetailLink.REVOLVING_CHANGE.type)
            }
            itemView.findViewById<AutofitTextView>(R.id.tvNetCashingLink).onClickWithAvoidRapidAction {
                onLinkClick(DorveLinDetailLink.NET_CASHING.type)
            }
            itemView.findViewById<AutofitTextView>(R.id.tvInstallmentPaymentChangeLink).onClickWithAvoidRapidAction {
                onLinkClick(DorveLinDetailLink.INSTALLMENT_CHANGE.type)
            }
            itemView.findViewById<LinearLayout>(R.id.llUndeterminedDetailLink).onClickWithAvoidRapidAction {
                onUndeterminedDetailClick()
            }
            itemView.findViewById<CardView>(R.id.cardViewFixedCost).onClickWithAvoidRapidAction {
                onFixedCostClick()
            }
            itemView.findViewById<AutofitTextView>(R.id.tvSimulationLink).onClickWithAvoidRapidAction {
                onSimulationClick()
            }
        }

        /**
         * With a segment number, the payment method line is shown and the whole link container is
         * removed. A null response changes nothing.
         */
        private fun bindPaymentWithSegNo(response: ZaltaTixListAcquisitionResponse?) {
            if (response != null) {
                itemView.findViewById<AutofitTextView>(R.id.tvPaymentDate).text =
                    response.paymentDate?.let {
                        getString(R.string.homeZaltaTixPmtWithHisSegNo, it.convertStringDateToAnotherFormat("M/d", "yyyyMMdd"))
                    }
                // The total line is set only when both date and amount are present; otherwise its
                // previous text stays.
                if (response.paymentDate != null && response.paymentTotalAmount != null) {
                    itemView.findViewById<AutofitTextView>(R.id.tvPaymentTotalAmount).text = formatPaymentTotal(true, response.paymentDate!!,response.paymentTotalAmount!!)
                }
                itemView.findViewById<TextView>(R.id.tvPmtMethod).apply {
                    this.makeVisible()
                    text = getString(R.string.homeDetailFixedCostPaymentMethod, response.paymentMethod.orEmpty())
                }
                itemView.findViewById<LinearLayout>(R.id.llContainerLink).makeGone()
            }
        }
        /**
         * Fills a template with the reformatted date and the formatted amount, then styles the
         * amount through setSpanUnitColor with the textSize18 dimension. The span covers the last
         * formattedAmount.length characters, so the template has to end with the amount. A
         * 30-character result with a 7-character amount spans 23 to 30.
         */
        private fun formatPaymentTotal(
            withSegNo: Boolean,
            paymentDate: String,
            paymentTotalAmount: String
        ): SpannableString {
            val formattedAmount = NumberFormatter.formatMoneyString(paymentTotalAmount, true)
            val dateText = paymentDate.convertStringDateToAnotherFormat("M/d", "yyyyMMdd")

            val template = if (withSegNo) {
                getString(R.string.homeDetailFixedCostPmtTotalAmtWithHisSeqNo)
            } else {
                getString(R.string.homeDetailFixedCostPmtTotalAmtWithoutHisSeqNo)
            }

            val paymentTotalText = String.format(template, dateText, formattedAmount)
            return SpannableString(paymentTotalText).apply {
                setSpanUnitColor(
                    this,
                    length - formattedAmount.length,
                    length,
                    itemView.resources.getDimensionPixelSize(R.dimen.textSize18)
                )
            }
        }
        /**
         * Without a segment number, flags from the response decide which change links and dividers
         * appear. A link flag keeps its link only when exactly "1"; null or any other value hides
         * it. finishedPaymentFlag can only show llAlwaysUseNorroDex here.
         */
        private fun bindPaymentWithoutSegNo(response: ZaltaTixListAcquisitionResponse?) {
            if (response != null) {
                itemView.findViewById<AutofitTextView>(R.id.tvPaymentDate).text =
                    response.paymentDate?.let {
                        getString(R.string.homeZaltaTixPmtWithoutHisSegNo, it.convertStringDateToAnotherFormat("M/d", "yyyyMMdd"))
                    }
                if (response.paymentDate != null && response.paymentTotalAmount != null) {
                    itemView.findViewById<AutofitTextView>(R.id.tvPaymentTotalAmount).text = formatPaymentTotal(false, response.paymentDate!!,response.paymentTotalAmount!!)
                }
                if (response.finishedPaymentFlag == "1") {
                    itemView.findViewById<LinearLayout>(R.id.llAlwaysUseNorroDex).makeVisible()
                }
                // Removing the revolving link also removes the left divider.
                if (response.revolveChangeFlag != "1") {
                    itemView.findViewById<AutofitTextView>(R.id.tvNorroDexChangeLink).makeGone()
                    itemView.findViewById<View>(R.id.viewLineLeft).makeGone()
                }
                if (response.possibleToSimulateFlag != "1") {
                    itemView.findViewById<AutofitTextView>(R.id.tvSimulationLink).makeGone()
                }
                // Removing the installment link removes one more divider: the left one if it is
                // still visible, otherwise the right one. With both links removed, both dividers
                // are gone.
                if (response.installChangeFlag != "1") {
                    itemView.findViewById<AutofitTextView>(R.id.tvInstallmentPaymentChangeLink).makeGone()
                    if (itemView.findViewById<View>(R.id.viewLineLeft).visibility == View.VISIBLE) {
                        itemView.findViewById<View>(R.id.viewLineLeft).makeGone()
                    } else {
                        itemView.findViewById<View>(R.id.viewLineRight).makeGone()
                    }
                }
                // The link container is shown while at least one of the three links is not gone,
                // and removed when all three are.
                if (itemView.findViewById<AutofitTextView>(R.id.tvNorroDexChangeLink).isGone
                    && itemView.findViewById<AutofitTextView>(R.id.tvInstallmentPaymentChangeLink).isGone
                    && itemView.findViewById<AutofitTextView>(R.id.tvNetCashingLink).isGone
                ) {
                    itemView.findViewById<LinearLayout>(R.id.llContainerLink).makeGone()
                } else {
                    itemView.findViewById<LinearLayout>(R.id.llContainerLink).makeVisible()
                }
                // The net cashing link's weight is 0.5 when either neighbouring link is gone and 1
                // when both remain. Its width is 0, so the weight alone sets its share of the row.
                if (itemView.findViewById<AutofitTextView>(R.id.tvInstallmentPaymentChangeLink).isGone
                    || itemView.findViewById<AutofitTextView>(R.id.tvNorroDexChangeLink).isGone
                ) {
                    itemView.findViewById<AutofitTextView>(R.id.tvNetCashingLink).layoutParams =
                        LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 0.5f)
                } else {
                    itemView.findViewById<AutofitTextView>(R.id.tvNetCashingLink).layoutParams =
                        LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f)
                }
            }
        }

        /**
         * Fills the amounts and labels of the summary. Nothing is bound when upper or its response
         * is null.
         */
        private fun bindUpperDetails(upper: ZaltaTixItem.Upper?) {
            if (upper != null) {
                val response = upper.response
                if (response != null) {
                    // Parses the variable total as Long and converts it with getConvertNumber. A
                    // missing or non-numeric value passes an empty string to
                    // getJapanCurrencyString.
                    itemView.findViewById<TextView>(R.id.tvVariableTotalAmount).text =
                        getJapanCurrencyString(
                            response.variableTotalAmount?.toLongOrNull()
                                ?.getConvertNumber() ?: "",
                            R.dimen.textSize26
                        )
                    // The determined label and spacer appear only when paymentDeterminedFlag is
                    // "1". The rent guarantee caution also needs roomIdUsingFlag "1".
                    if (response.paymentDeterminedFlag == "1") {
                        itemView.findViewById<TextView>(R.id.tvDetermineLabel).makeVisible()
                        itemView.findViewById<View>(R.id.viewNothing).makeVisible()
                        if (response.roomIdUsingFlag == "1") {
                            itemView
                                .findViewById<TextView>(R.id.tvRentGuaranteeCautionStatement)
                                .makeVisible()
                        }
                    }
                    // The withdrawn amount row appears only when the account transfer amount
                    // parses to an Int above 0 and differs from the parsed payment total. Transfer
                    // "5000" with total "8000" shows 5000; with total "5000" the row stays hidden.
                    // A null or unparsable total counts as different.
                    response.accountTransferAmount?.let { accountTransferAmount ->
                        accountTransferAmount.toIntOrNull()?.takeIf { it > 0 }?.let { amount ->
                            if (response.paymentTotalAmount?.toIntOrNull() != amount) {
                                itemView.findViewById<LinearLayout>(R.id.llWithdrawnAmount)
                                    .makeVisible()
                                itemView.findViewById<AutofitTextView>(R.id.tvWithdrawnAmount).text =
                                    getJapanCurrencyString(
                                        amount
                                            .getConvertNumber(),
                                        R.dimen.textSize26
                                    )
                            }
                        }
                    }
                    bindRevolvingChangeDeadline(upper, itemView.findViewById(R.id.tvRevolvingChangeDeadline))
                    // An empty string is passed to the usage date line when usageDate is null.
                    itemView.findViewById<TextView>(R.id.tvDateUsageUpper).text =
                        getString(
                            R.string.epoHomeDetailTitleDateUsageUpper,
                            upper.usageDate?.convertStringDateToAnotherFormat("yyyy/M/d", "yyyy-MM-dd") ?: ""
                        )
                }
            }
        }

        /**
         * With no segment number and both change flags exactly "0", a fixed deadline notice is
         * shown in red. Otherwise the timed deadline appears only when end date and time are both
         * present and DateUtils.isSameDateTime accepts their concatenation against
         * currentDateTime; if not, the view is made invisible. If upper or its response is null,
         * the view is left as it was.
         */
        private fun bindRevolvingChangeDeadline(upper: ZaltaTixItem.Upper?, view: TextView) {
            upper?.let { parent ->
                val hisSegNo = parent.hisSegNo
                parent.response?.let { response ->
                    if (hisSegNo.isNullOrEmpty() && response.installChangeFlag == "0" && response.revolveChangeFlag == "0") {
                        view.makeVisible()
                        view.text = getString(R.string.epoHomeDetailTitlePaymentMethodChangeDeadline)
                        view.setTextColor(ContextCompat.getColor(view.context, R.color.colorPersianRed))
                    } else {
                        if (response.revolveChangeEndDate.isNullOrEmpty()
                            || response.revolveChangeEndTime.isNullOrEmpty()
                            || !DateUtils.isSameDateTime("${response.revolveChangeEndDate}${response.revolveChangeEndTime}", response.currentDateTime)
                        ) {
                            view.makeInVisible()
                        } else {
                            view.makeVisible()
                            // Date and time are joined into one string and read with the
                            // twelve-digit yyyyMMddHHmm pattern, so an eight-digit date followed
                            // by a four-digit time is expected.
                            val lastPaymentMethodDeadline =
                                "${response.revolveChangeEndDate}${response.revolveChangeEndTime}".convertStringDateToAnotherFormat(
                                    "yyyy/M/d H:mm",
                                    "yyyyMMddHHmm"
                                )
                            // The deadline part is enlarged 1.27 times. Wrapping view.text in a
                            // new SpannableString copies spans already in the text and adds the
                            // bold Heebo font on the same substring.
                            view.text = getString(R.string.epoHomeDetailTitlePaymentMethodChangeDeadlineWithTime, lastPaymentMethodDeadline)
                                .setSpanTextSize(lastPaymentMethodDeadline, 1.27f)
                            val timeFont = Typeface.create(ResourcesCompat.getFont(itemView.context, R.font.heebo_bold), Typeface.NORMAL)
                            view.text = SpannableString(view.text).apply {
                                setFontSpecify(lastPaymentMethodDeadline, timeFont)
                            }
                            view.setTextColor(ContextCompat.getColor(view.context, R.color.colorMineShaft))
                        }
                    }
                }
            }
        }

        /**
         * The segment number decides which payment binder runs. A null upper counts as having none
         * and passes a null response, which both binders ignore. Details are bound afterward in
         * either case.
         */
        fun bind(upper: ZaltaTixItem.Upper?) {
            if (upper?.hisSegNo.isNullOrEmpty()) {
                bindPaymentWithoutSegNo(upper?.response)
            } else {
                bindPaymentWithSegNo(upper?.response)
            }
            bindUpperDetails(upper)
        }
    }
    inner class AnnualFeeViewHolder(view: View) : ExpandableViewHolder(view) {
        /**
         * The selected state follows expansion. The note below the amount shows only for
         * recUnfixFlg "1"; otherwise it is made invisible.
         */
        private fun bindAnnualFee(hearder: ZaltaTixItem.BottomAnnualFeeHeader) {
            itemView.findViewById<RelativeLayout>(R.id.rlAnnualFee).isSelected = expandState.isExpanded
            itemView.findViewById<TextView>(R.id.tvAnnualFeeNecessFund).text = formatCurrency(hearder.otherAnnualFeeInfo.necessFund)
            if (hearder.otherAnnualFeeInfo.recUnfixFlg == "1") {
                itemView.findViewById<TextView>(R.id.tvMessageBelowAmount).makeVisible()
            } else {
                itemView.findViewById<TextView>(R.id.tvMessageBelowAmount).makeInVisible()
            }
            val detailInfoList = hearder.otherAnnualFeeInfo.remarkInfoList
            // A null remark list counts as size 0 and hides the expand icon.
            if ((detailInfoList?.size ?: 0) == 0) {
                itemView.findViewById<ImageView>(R.id.imgExpandFee).makeInVisible()
            } else {
                itemView.findViewById<ImageView>(R.id.imgExpandFee).makeVisible()
            }
        }

        /**
         * Binds only when the item at the group's header index is a BottomAnnualFeeHeader.
         */
        fun bind(groupPosition: Int) {
            (items[findGroupPosition(groupPosition)] as? ZaltaTixItem.BottomAnnualFeeHeader)?.let {
                bindAnnualFee(it)
            }
        }
    }
    /**
     * Binds one remark row of a group. It uses the same first, middle, last and lone background
     * scheme as PaymentAmountViewHolder.
     */
    inner class RemarkInfoViewHolder(view: View) : ExpandableViewHolder(view) {
        private fun bindRemarkInfo(remarkInfoItem: ZaltaTixItem.BottomRemarkInfo, childPosition: Int, groupPosition: Int) {
            val remarkInfoData = remarkInfoItem.remarkInfo
            if (childPosition == 0) {
                if ((getChildCount(groupPosition) -1) == 0) {
                    itemView
                        .findViewById<LinearLayout>(R.id.llRemarkInfo)
                        .setBackgroundResource(R.drawable.bg_epo_house_hold_non_fixed_cost_item_detail_bottom)
                } else {
                    itemView
                        .findViewById<LinearLayout>(R.id.llRemarkInfo)
                        .setBackgroundResource(R.drawable.bg_epo_house_hold_non_fixed_cost_detail_info_first_item)
                }

            } else if (childPosition == getChildCount(groupPosition) - 1) {
                itemView
                    .findViewById<LinearLayout>(R.id.llRemarkInfo)
                    .setBackgroundResource(R.drawable.bg_epo_house_hold_non_fixed_cost_detail_info_last_item)
            } else {
                itemView
                    .findViewById<LinearLayout>(R.id.llRemarkInfo)
                    .setBackgroundResource(R.drawable.bg_epo_house_hold_non_fixed_cost_detail_info)
            }
            // The dashed separator is hidden on the first child only.
            if (childPosition == 0) {
                itemView.findViewById<View>(R.id.viewDashedLineReMark).makeGone()
            } else {
                itemView.findViewById<View>(R.id.viewDashedLineReMark).makeVisible()
            }
            // Each of line, left and right is shown with its text when non-empty and hidden with
            // makeGone when null or empty.
            if (remarkInfoData.line.isNullOrEmpty()) {
                itemView.findViewById<TextView>(R.id.tvRemarkInfoLine).makeGone()
            } else {
                itemView.findViewById<TextView>(R.id.tvRemarkInfoLine).makeVisible()
                itemView.findViewById<TextView>(R.id.tvRemarkInfoLine).text = remarkInfoData.line
            }
            if (remarkInfoData.left.isNullOrEmpty()) {
                itemView.findViewById<TextView>(R.id.tvLeft).makeGone()
            } else {
                itemView.findViewById<TextView>(R.id.tvLeft).makeVisible()
                itemView.findViewById<TextView>(R.id.tvLeft).text = remarkInfoData.left
            }
            if (remarkInfoData.right.isNullOrEmpty()) {
                itemView.findViewById<TextView>(R.id.tvRight).makeGone()
            } else {
                itemView.findViewById<TextView>(R.id.tvRight).makeVisible()
                itemView.findViewById<TextView>(R.id.tvRight).text = remarkInfoData.right
            }
        }

        /**
         * After binding, the container is selected only for the last child; with 3 children that
         * is childPosition 2.
         */
        fun bind(groupPosition: Int, childPosition: Int) {
            (items[getAdapterPosition(groupPosition, childPosition)] as? ZaltaTixItem.BottomRemarkInfo)?.let {
                bindRemarkInfo(it, childPosition, groupPosition)
                itemView.findViewById<LinearLayout>(R.id.llRemarkInfo).apply {
                    isSelected =
                        getChildCount(groupPosition) - 1 ==
                                childPosition
                }
            }
        }
    }

}
