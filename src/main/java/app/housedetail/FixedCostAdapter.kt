/*
 * Feeds an expandable RecyclerView from one flat list of FixedCostItem. An item of one of the five
 * header types starts a group, and every item after it, up to the next header, is one of that
 * group's children. findHeaderIndex and getFlatPosition turn group and child positions back into
 * list indices, and each item's type ordinal becomes the view type that picks the holder and
 * layout to create. Each holder binds its item, keeps it where a click needs it, and reports user
 * actions through the public callback properties. Toggles flip flags such as isOpen on the item
 * itself, so that state stays with the model when views are recycled. A shared SwipeManager
 * coordinates the swipe state of detail rows.
 */
package app.housedetail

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
import com.bumptech.glide.Glide
import com.daimajia.swipe.SwipeLayout
import app.keyboard.CashRevolvingDetailView
import app.keyboard.PaymentDetailView
import app.keyboard.RevolvingDetailView
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemViewHolder as ExpandableViewHolder
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemAdapter as GroupedAdapter
import app.attrs.ViewIds
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.FixedCostItem
import jp.co.minetro.epossupportapp.data.model.FixedCostItemType
import jp.co.minetro.epossupportapp.data.source.remote.response.FixedCostListAcquisitionResponse
import jp.co.minetro.epossupportapp.extension.*
import jp.co.minetro.epossupportapp.ui.widget.CustomFixedCostBreakDown
import me.grantland.widget.AutofitTextView
import swipe.SwipeManager
import app.util.DateUtils
import app.util.NumberFormatter

/**
 * The adapter only reads the order of items, and it recounts groups and children from the list on
 * every call. Fields inside the items are changed, though: toggles flip isOpen flags, and cashing
 * rows may set pmtAmt.
 */
class FixedCostAdapter(private val items: List<FixedCostItem>) : GroupedAdapter<ExpandableViewHolder, ExpandableViewHolder>(), SwipeTabHost {
    companion object

    /**
     * Every callback defaults to a no-op, so a callback the host never replaces is ignored. This
     * one receives recurringDiv, usagePlaceName and mccCode, in that order, with an empty string
     * in place of each null.
     */
    var onUsagePlaceSelected: (String, String, String) -> Unit = { _, _, _ ->  }
    /**
     * Receives recurringDiv, then usagePlaceName, with an empty string in place of each null.
     */
    var onMoveToAnotherFixedCost: (String, String) -> Unit = { _, _ -> }
    var onDetailClick: (String) -> Unit = {}
    /**
     * Each toggle callback fires after the holder has already flipped the item's flag and its
     * arrow's selected state. The panel under the row is shown or hidden only when that row is
     * bound again.
     */
    var onBottomCashingPaymentToggle: () -> Unit = {}
    var onPaymentTextClick: (String) -> Unit = {}
    var onAddPaymentClick: () -> Unit = {}
    var onBottomShoppingToggle: () -> Unit = {}
    var onBottomCashingToggle: () -> Unit = {}
    var onBreakDownToggle: () -> Unit = {}
    var onInvoicePaymentClick: () -> Unit = {}
    var onUpperCompareClick: () -> Unit = {}
    /**
     * Six views in the upper holder share this callback: the NorroDex change, simulation,
     * installment change, undetermined detail and net cashing links, plus the ZaltaTix card. The
     * host cannot tell which one was tapped.
     */
    var onUpperClick: () -> Unit = {}


    /**
     * Binds the summary group. It first puts the row into its unpaid or paid state, then fills the
     * totals, the withdrawn amount, the change deadline and the usage date, all from the item's
     * response.
     */
    inner class UpperViewHolder(view: View) : ExpandableViewHolder(view) {

        /**
         * Does nothing when response is null. Otherwise it shows the net cashing link and hides
         * the change links whose flag is not "1". It then rearranges the divider lines, the link
         * container and the width of the net cashing link to fit whichever links remain.
         */
        private fun bindUnpaidPayment(response: FixedCostListAcquisitionResponse?) {
            itemView.apply {
                response?.let {
                    findViewById<AutofitTextView>(ViewIds.tvNetCashingLink).makeVisible()
                    // A null paymentDate leaves the date text null. The stored date is read as
                    // yyyyMMdd and shown as M/d.
                    findViewById<AutofitTextView>(ViewIds.tvPmtDate).text = it.paymentDate?.let { date ->
                        getString(
                            R.string.homeDetailFixedCostPmtDateWithoutHisSeqNo,
                            date.convertStringDateToAnotherFormat("M/d", "yyyyMMdd")
                        )
                    }
                    // The total line is set only when both the date and the amount are present. If
                    // either is missing, the view keeps whatever text it already holds.
                    if (it.paymentDate != null && it.paymentTotalAmount !=null) {
                        findViewById<AutofitTextView>(ViewIds.tvPmtTotalAmt).text =  buildPaymentTotalText(
                            false,
                            it.paymentDate!!,
                            it.paymentTotalAmount!!
                        )
                    }
                    if (it.finishedPaymentFlag == "1") {
                        findViewById<LinearLayout>(ViewIds.llAlwaysUseNorroDex).makeVisible()
                    }
                    // Without the revolve change link, the left divider has nothing to separate,
                    // so it is hidden together with the link.
                    if (it.revolveChangeFlag != "1") {
                        findViewById<AutofitTextView>(ViewIds.tvNorroDexChangeLink).makeGone()
                        findViewById<View>(ViewIds.viewLineLeft).makeGone()
                    }
                    if (it.possibleToSimulateFlag != "1") {
                        findViewById<AutofitTextView>(ViewIds.tvSimulationLink).makeGone()
                    }
                    // The installment link hides one divider: the left one if it is still visible,
                    // otherwise the right one. With both flags off, the revolve branch hides the
                    // left line, so this branch hides the right one and no divider remains.
                    if (it.installChangeFlag != "1") {
                        findViewById<AutofitTextView>(ViewIds.tvInstallmentPaymentChangeLink).makeGone()
                        if (findViewById<View>(ViewIds.viewLineLeft).visibility == View.VISIBLE) {
                            findViewById<View>(ViewIds.viewLineLeft).makeGone()
                        } else {
                            findViewById<View>(ViewIds.viewLineRight).makeGone()
                        }
                    }
                    // The link container stays visible as long as at least one of the four links
                    // is not gone.
                    if (findViewById<AutofitTextView>(ViewIds.tvNorroDexChangeLink).isGone && findViewById<AutofitTextView>(
                            ViewIds.tvInstallmentPaymentChangeLink
                        ).isGone && findViewById<AutofitTextView>(
                            ViewIds.tvSimulationLink
                        ).isGone && findViewById<AutofitTextView>(ViewIds.tvNetCashingLink).isGone
                    ) {
                        findViewById<LinearLayout>(ViewIds.llContainerLink).makeGone()
                    } else {
                        findViewById<LinearLayout>(ViewIds.llContainerLink).makeVisible()
                    }

                    // The net cashing link gets layout weight 1 when both change links are
                    // visible, and weight 0.5 in every other case. Its width is always 0, so the
                    // weight alone sets its share of the row.
                    if (!findViewById<AutofitTextView>(ViewIds.tvNorroDexChangeLink).isGone
                        &&
                        !findViewById<AutofitTextView>(
                            ViewIds.tvInstallmentPaymentChangeLink
                        ).isGone
                    ) {
                        findViewById<AutofitTextView>(ViewIds.tvNetCashingLink).layoutParams =
                            LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f)
                    } else {
                        findViewById<AutofitTextView>(ViewIds.tvNetCashingLink).layoutParams =
                            LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 0.5f)
                    }
                }
            }
        }

        /**
         * Builds the full "date plus total" line. isSuccess picks the template with the history
         * number (used by the paid path) or the one without it (used by the unpaid path). The
         * formatted amount, which is the last part of the line, is styled by setSpanUnitColor at
         * the textSize18 dimension.
         */
        private fun buildPaymentTotalText(
            isSuccess: Boolean,
            paymentDate: String,
            paymentTotalAmount: String
        ): SpannableString {
            val pmtTotalAmt = NumberFormatter.formatMoneyString(paymentTotalAmount, true)

            val pmtDate = paymentDate.convertStringDateToAnotherFormat("M/d", "yyyyMMdd")
            val pmtTotalAmtWholeLine = String.format(
                if (isSuccess) getString(R.string.homeDetailFixedCostPmtTotalAmtWithHisSeqNo) else getString(
                    R.string.homeDetailFixedCostPmtTotalAmtWithoutHisSeqNo
                ), pmtDate, pmtTotalAmt
            )
            val result = SpannableString(pmtTotalAmtWholeLine)
            result.apply {
                // The span covers the last pmtTotalAmt.length characters, which assumes the
                // template places the amount at the very end. For example, a 20-character line
                // ending in a 7-character amount gives a span from 13 to 20.
                val start = result.length - pmtTotalAmt.length
                val end = result.length
                setSpanUnitColor(
                    this,
                    start,
                    end,
                    itemView.resources.getDimensionPixelSize(R.dimen.textSize18)
                )
            }
            return result
        }


        /**
         * Sets the payment method change deadline. It shows red fallback text, hides the view, or
         * shows the formatted end date and time, depending on the change flags, the payment
         * history number and the end date check.
         */
        private fun bindUpperDetails(upper: FixedCostItem.Upper?) {
            val tvPmtChangeDate = itemView.findViewById<TextView>(ViewIds.tvPmtChangeDate)
            upper?.response?.apply {
                // Both change flags are "0" and there is no payment history number: show the default deadline text
                if (installChangeFlag.equals("0") && revolveChangeFlag.equals("0") && upper.pmtHisSegNo.isNullOrEmpty()) {
                    tvPmtChangeDate.setTextColor(
                        ContextCompat.getColor(
                            tvPmtChangeDate.context,
                            R.color.colorPersianRed
                        )
                    )
                    tvPmtChangeDate.text =
                        itemView.resources.getString(R.string.epoHomeDetailTitlePaymentMethodChangeDeadline)
                } else {
                    // Otherwise show the change end date and time, if it is set and passes the check against the current date time
                    if (revolveChangeEndDate.isNullOrEmpty() || revolveChangeEndTime.isNullOrEmpty() || currentDateTime?.let {
                            // When currentDateTime is null, the let returns null. Null is not
                            // true, so a missing current time also hides the deadline.
                            DateUtils.isSameDateTime(revolveChangeEndDate + revolveChangeEndTime, it)
                        } != true) {
                        tvPmtChangeDate.makeInVisible()
                    } else {
                        // Date and time are joined before parsing, so together they must match
                        // yyyyMMddHHmm. They are rewritten as yyyy/M/d H:mm, and that same string
                        // is the target of both spans below.
                        val changeEndDate =
                            (revolveChangeEndDate + revolveChangeEndTime).convertStringDateToAnotherFormat(
                                "yyyy/M/d H:mm",
                                "yyyyMMddHHmm"
                            )

                        // Only the date and time part inside the template is scaled to 1.27 times
                        // the base size. The text around it keeps its normal size.
                        tvPmtChangeDate.text = getString(
                            R.string.epoHomeDetailTitlePaymentMethodChangeDeadlineWithTime,
                            changeEndDate
                        ).setSpanTextSize(
                            changeEndDate,
                            1.27f
                        )
                        val timeFont = Typeface.create(
                            ResourcesCompat.getFont(
                                itemView.context,
                                R.font.heebo_bold
                            ),
                            Typeface.NORMAL
                        )
                        // Wrapping the current text in a new SpannableString keeps the size span
                        // that was already applied, so the bold font is added on top of it rather
                        // than replacing it.
                        tvPmtChangeDate.text = SpannableString(tvPmtChangeDate.text).apply {
                            setFontSpecify(
                                changeEndDate,
                                timeFont
                            )
                        }
                        // The text colour is set on both branches, because this view may have been
                        // red the last time it was bound.
                        tvPmtChangeDate.setTextColor(
                            ContextCompat.getColor(
                                tvPmtChangeDate.context,
                                R.color.colorMineShaft
                            )
                        )
                    }
                }
            }
        }

        /**
         * Shows the payment date and total from the template with the history number, and shows
         * the payment method (empty text when it is null). The whole link container is hidden,
         * because the change links only apply before payment.
         */
        private fun bindPaidPayment(response: FixedCostListAcquisitionResponse?) {
            itemView.apply {
                response?.let {
                    findViewById<AutofitTextView>(ViewIds.tvPmtDate).text = it.paymentDate?.let { date ->
                        getString(
                            R.string.homeDetailFixedCostPmtDateWithHisSeqNo,
                            date.convertStringDateToAnotherFormat("M/d", "yyyyMMdd")
                        )
                    }
                    if (it.paymentDate != null && it.paymentTotalAmount != null ) {
                        findViewById<AutofitTextView>(ViewIds.tvPmtTotalAmt).text = buildPaymentTotalText(
                            true,
                            it.paymentDate!!,
                            it.paymentTotalAmount!!
                        )
                    }
                    findViewById<TextView>(ViewIds.tvPmtMethod).makeVisible()
                    findViewById<TextView>(ViewIds.tvPmtMethod).text = getString(R.string.homeDetailFixedCostPaymentMethod,it.paymentMethod?:"")
                    findViewById<LinearLayout>(ViewIds.llContainerLink).makeGone()

                }
            }
        }

        /**
         * Fills the fixed total, the determined label, the withdrawn amount, the deadline and the
         * usage date. Nothing is bound when upper or its response is null.
         */
        private fun bindUpperDetailsAll(upper: FixedCostItem.Upper?) {
            val tvUpperDetail = itemView.findViewById<TextView>(ViewIds.tvFixedTotalAmount)
            upper?.response?.apply {
                // If fixedTotalAmount is not a whole number (for example "1,200"), toLongOrNull
                // fails and an empty string is passed to getJapanCurrencyString instead.
                val convertFixedTotalAmount = fixedTotalAmount?.toLongOrNull()?.getConvertNumber() ?:""
                tvUpperDetail.text =
                    getJapanCurrencyString(
                        convertFixedTotalAmount,
                        R.dimen.textSize26
                    )
                if (paymentDeterminedFlag == "1") {
                    itemView.findViewById<TextView>(ViewIds.tvDetermineLabel).makeVisible()
                    itemView.findViewById<View>(ViewIds.viewNothing).makeVisible()
                    // The rent guarantee caution is checked only inside the determined branch, so
                    // with paymentDeterminedFlag other than "1" it is not shown whatever
                    // roomIdUsingFlag holds.
                    if (roomIdUsingFlag == "1") {
                        itemView.findViewById<TextView>(ViewIds.tvRentGuaranteeCautionStatement).makeVisible()
                    }
                }
                // The withdrawn row appears only for a positive transfer that differs from the
                // payment total. A transfer of 5000 against a total of 12000 is shown. A transfer
                // of 12000 against 12000 is not. An unparsable total counts as "not equal", so any
                // positive transfer is then shown.
                accountTransferAmount?.toIntOrNull()?.apply {
                    val pmtTotalAmt =  paymentTotalAmount?.toIntOrNull()
                    val isEqualTotalAmount = pmtTotalAmt?.let { this == it } ?:false
                    if(this > 0 && !isEqualTotalAmount ) {
                        itemView.findViewById<LinearLayout>(ViewIds.llWithdrawnAmount).makeVisible()
                        val convertAccountTransferAmount = this.getConvertNumber()
                        itemView.findViewById<AutofitTextView>(ViewIds.tvWithdrawnAmount).text =
                            getJapanCurrencyString(
                                convertAccountTransferAmount,
                                R.dimen.textSize26
                            )
                    }
                }
                bindUpperDetails(upper)
                // The usage date is read as yyyy-MM-dd and shown as yyyy/M/d. A null date leaves
                // an empty slot in the template.
                itemView.findViewById<TextView>(ViewIds.tvUsageDate).text = getString(
                    R.string.epoHomeDetailTitleDateUsageUpper,
                    upper.usageDate?.let {
                        it.convertStringDateToAnotherFormat("yyyy/M/d",
                            "yyyy-MM-dd"
                        )
                    } ?: ""
                )
            }
        }

        /**
         * Click listeners are attached once, when the holder is created. They call the adapter's
         * properties when the click happens, so callbacks the host replaces later still take
         * effect.
         */
        init {
            itemView.findViewById<LinearLayout>(ViewIds.llContainerCompareLink)
                .onClickWithAvoidRapidAction {
                    onUpperCompareClick()
                }

            itemView.findViewById<AutofitTextView>(ViewIds.tvNorroDexChangeLink)
                .onClickWithAvoidRapidAction {
                    onUpperClick()
                }
            itemView.findViewById<AutofitTextView>(ViewIds.tvSimulationLink)
                .onClickWithAvoidRapidAction {
                    onUpperClick()
                }
            itemView.findViewById<AutofitTextView>(ViewIds.tvInstallmentPaymentChangeLink)
                .onClickWithAvoidRapidAction {
                    onUpperClick()
                }
            itemView.findViewById<LinearLayout>(ViewIds.llUndeterminedDetailLink)
                .onClickWithAvoidRapidAction {
                    onUpperClick()
                }

            itemView.findViewById<CardView>(ViewIds.cardViewZaltaTix)
                .onClickWithAvoidRapidAction {
                    onUpperClick()
                }

            itemView.findViewById<AutofitTextView>(ViewIds.tvNetCashingLink)
                .onClickWithAvoidRapidAction {
                    onUpperClick()
                }

        }

        /**
         * An empty or null pmtHisSegNo selects the unpaid path. Any other value selects the paid
         * path. bindUpperDetailsAll then runs in both cases and receives the same upper.
         */
        fun bind(upper: FixedCostItem.Upper?) {
            upper?.pmtHisSegNo.isNullOrEmpty().let {
                if (it) {
                    bindUnpaidPayment(upper?.response)
                } else {
                    bindPaidPayment(upper?.response)
                }
            }
            bindUpperDetailsAll(upper)
        }
    }


    /**
     * Binds the header of a middle group: icon, category name, total amount, the fix message, and
     * an expand arrow that is only visible when the group has children.
     */
    inner class MiddleHeaderViewHolder(view: View) : ExpandableViewHolder(view) {

        fun bind(groupPosition: Int) {
            if (getChildCount(groupPosition) > 0) {
                itemView.findViewById<ImageView>(ViewIds.imgExpanded).makeVisible()
            } else {
                itemView.findViewById<ImageView>(ViewIds.imgExpanded).makeInVisible()
            }
            // expandState comes from the expandable holder base class. Marking the header selected
            // lets its background show whether the group is currently open.
            itemView.findViewById<RelativeLayout>(ViewIds.rlMiddleHeader).isSelected =
                expandState.isExpanded
            // The header item is found through findHeaderIndex rather than items[groupPosition],
            // because children sit between headers in the flat list. If the item there is not a
            // MiddleHeader, only the arrow and selection are updated.
            val headerItem = items[findHeaderIndex(groupPosition)]
            (headerItem as? FixedCostItem.MiddleHeader)?.let { header ->
                bindMiddleHeader(header)
            }
        }

        private fun bindMiddleHeader(headerInfo: FixedCostItem.MiddleHeader) {
            itemView.run {
                val recurringInfo = headerInfo.recurringInfo

                // A null icon URL is passed as an empty string to loadWithBasicAuth.
                Glide.with(this).loadWithBasicAuth(recurringInfo.iconImgUrl.orEmpty())
                    .into(findViewById<ImageView>(ViewIds.imgMiddleIcon))
                findViewById<TextView>(ViewIds.tvMiddleCategoryName).text = recurringInfo.categoryName

                // If a total is present, it is formatted in the Scorpion colour. Otherwise the
                // money unit placeholder is shown in French gray. formatAmount returns null for
                // text that is not numeric, which leaves the view empty.
                if (!recurringInfo.totalAmt.isNullOrEmpty()) {
                    findViewById<AutofitTextView>(ViewIds.tvMiddleTotalAmount).setTextColor(
                        ContextCompat.getColor(
                            context,
                            R.color.colorScorpion
                        )
                    )
                    findViewById<AutofitTextView>(ViewIds.tvMiddleTotalAmount).text = formatAmount(recurringInfo.totalAmt)
                } else {
                    findViewById<AutofitTextView>(ViewIds.tvMiddleTotalAmount).setTextColor(
                        ContextCompat.getColor(
                            context,
                            R.color.colorFrenchGray
                        )
                    )
                    findViewById<AutofitTextView>(ViewIds.tvMiddleTotalAmount).text =
                        getString(R.string.fourTutorialTvMoneyUnit)
                }
                // Only the exact text "1" in fixFlag shows the message.
                if (headerInfo.fixFlag.equals("1")) {
                    findViewById<TextView>(ViewIds.tvMessage).makeVisible()
                } else {
                    findViewById<TextView>(ViewIds.tvMessage).makeGone()
                }
            }
        }
    }

    /**
     * Binds one usage place row inside a middle group. The row can be swiped to reveal "move"
     * actions or tapped to open its breakdown. The bound item is kept so that the swipe listener
     * and click handlers can act on it later.
     */
    inner class MiddleDetailViewHolder(view: View) : ExpandableViewHolder(view) {
        /**
         * Holds the same object that sits in items, so setting isSwipe or isOpenBreakDown here
         * changes the model directly.
         */
        private var detailInfo: FixedCostItem.MiddleDetailInfo? = null
        private var position: Int = 0

        fun bind(groupPosition: Int, childPosition: Int) {
            // The swipe manager is told this row's flat position first, so that a recycled view
            // takes on the open or closed state of the item now bound rather than the one it
            // showed before.
            swipeManager.updateItemStatus(itemView, getFlatPosition(groupPosition, childPosition))
            position = getFlatPosition(groupPosition, childPosition)
            // Swiping the row pulls out its action views, and a tap on the open row closes it
            // again.
            itemView.findViewById<SwipeLayout>(ViewIds.swipeFixedMiddle).showMode = SwipeLayout.ShowMode.PullOut
            itemView.findViewById<SwipeLayout>(ViewIds.swipeFixedMiddle).isClickToClose = true
            val detailItem =  items[getFlatPosition(groupPosition, childPosition)]
            (detailItem as? FixedCostItem.MiddleDetailInfo)?.let { content ->
                detailInfo = content
                bindMiddleDetail(content)
            }
        }

        private fun bindMiddleDetail(detailInfo: FixedCostItem.MiddleDetailInfo) {
            itemView.run {
                detailInfo.usagePlace.let { usage ->
                    findViewById<SwipeLayout>(ViewIds.swipeFixedMiddle).makeVisible()
                    findViewById<ImageView>(ViewIds.imgExpand2).isSelected =
                        detailInfo.isOpenBreakDown
                    findViewById<TextView>(ViewIds.tvUsagePlaceName).text =
                        usage.usagePlaceName

                    findViewById<AutofitTextView>(ViewIds.tvPaymentAmount).text =
                        formatAmount(usage.paymentAmount)

                    // The affiliate info text shows the number of entries in detailInfoList.
                    findViewById<AutofitTextView>(ViewIds.tvAffInfo).text = getString(
                        R.string.homeDetailFixedCostMiddleAffInfo,
                        usage.detailInfoList?.size.toString()
                    )
                    // The expand arrow is hidden, though it still takes up its space, when there
                    // is no breakdown to open.
                    usage.detailInfoList.isNullOrEmpty().let {
                        if (it) {
                            findViewById<ImageView>(ViewIds.imgExpand2).makeInVisible()
                        } else {
                            findViewById<ImageView>(ViewIds.imgExpand2).makeVisible()
                        }
                    }
                    if (detailInfo.isDisplayMessage) {
                        findViewById<TextView>(ViewIds.tvMessageBelowAmount).makeVisible()
                    } else {
                        findViewById<TextView>(ViewIds.tvMessageBelowAmount).makeGone()
                    }
                    // The breakdown view is filled only when the row is open, so collapsed rows
                    // skip setData.
                    if (detailInfo.isOpenBreakDown) {
                        findViewById<CustomFixedCostBreakDown>(ViewIds.fixedCostBreakDown).makeVisible()
                        itemView.findViewById<CustomFixedCostBreakDown>(
                            ViewIds.fixedCostBreakDown
                        )
                            .setData(detailInfo.usagePlace.detailInfoList)
                    } else {
                        findViewById<CustomFixedCostBreakDown>(ViewIds.fixedCostBreakDown).makeGone()
                    }
                }
            }
        }

        /**
         * Does nothing while the row is swiped open (isSwipe true) or before any item is bound.
         * The detail list is loaded before the flag flips. The breakdown panel's visibility itself
         * is changed only by bindMiddleDetail, not here.
         */
        private fun toggleBreakDown() {
            if (detailInfo?.isSwipe == false) {
                detailInfo?.let {
                    itemView.findViewById<CustomFixedCostBreakDown>(
                        ViewIds.fixedCostBreakDown
                    ).setData(it.usagePlace.detailInfoList)
                    // The flag is flipped on the model before the callback runs, so a rebind
                    // started from onBreakDownToggle already sees the new state.
                    it.isOpenBreakDown = !it.isOpenBreakDown
                    onBreakDownToggle.invoke()
                    itemView.findViewById<ImageView>(ViewIds.imgExpand2).isSelected =
                        it.isOpenBreakDown
                }
            }

        }

        /**
         * Sends the current row's recurringDiv, place name and mccCode to the host. Each null
         * becomes an empty string, and nothing happens if no item is bound.
         */
        private fun moveToNonFixCost() {
            detailInfo?.let {
                onUsagePlaceSelected.invoke(
                    it.recurringInfo.recurringDiv ?: "",
                    it.usagePlace.usagePlaceName ?: "",
                    it.usagePlace.mccCode ?: ""
                )
            }
        }

        private fun moveToAnotherFixedCost() {
            detailInfo?.let {
                onMoveToAnotherFixedCost(
                    it.recurringInfo.recurringDiv ?: "",
                    it.usagePlace.usagePlaceName ?: ""
                )
            }
        }

        /**
         * The swipe state is written onto the bound item, which is what makes toggleBreakDown
         * ignore taps while the row is open.
         */
        init {

            itemView.findViewById<SwipeLayout>(ViewIds.swipeFixedMiddle)
                .addSwipeListener(object : SwipeListenerAdapter() {
                    override fun onOpen(layout: SwipeLayout) {
                        detailInfo?.isSwipe = true
                        // Only opening is reported to the swipe manager, so that it can react to a
                        // new open row. Closing only clears the item's flag.
                        swipeManager.onOpen(layout)

                    }

                    override fun onClose(layout: SwipeLayout) {
                        detailInfo?.isSwipe = false
                    }

                })

            itemView.findViewById<RelativeLayout>(ViewIds.rlMiddleCenter)
                .onClickWithAvoidRapidAction {
                    toggleBreakDown()
                }

            itemView.findViewById<TextView>(ViewIds.tvMoveToAnotherFixedCost)
                .onClickWithAvoidRapidAction {
                    moveToAnotherFixedCost()
                }

            itemView.findViewById<TextView>(ViewIds.tvMoveToNonFixCost)
                .onClickWithAvoidRapidAction {
                    moveToNonFixCost()
                }

        }

    }

    /**
     * Binds the "add payment" button row of a group. It uses the same layout as the invoice
     * payment row.
     */
    inner class MiddleAddPaymentViewHolder(view: View) : ExpandableViewHolder(view) {

        /**
         * Set on a successful bind. The click handler fires only after this has been set.
         */
        internal var addPayment: FixedCostItem.MiddleAddPayment? = null
        private fun updateBackground(childPosition: Int, groupPosition: Int) {
            itemView.run {
                // The last child of a group gets the bottom background drawable and no bottom
                // line. Earlier children get a white background and a visible line. In a group
                // with 3 children, only childPosition 2 is last.
                if (childPosition == getChildCount(groupPosition) - 1) {
                    findViewById<View>(ViewIds.viewLineBottom).makeGone()
                    findViewById<RelativeLayout>(ViewIds.rlAddPayment)
                        .setBackgroundResource(R.drawable.bg_home_detail_fixed_cost_add_payment)
                } else {
                    findViewById<View>(ViewIds.viewLineBottom).makeVisible()
                    findViewById<RelativeLayout>(ViewIds.rlAddPayment)
                        .setBackgroundResource(R.color.colorWhite)
                }
            }
        }

        private fun bindButtonName(payment: FixedCostItem.MiddleAddPayment) {
            itemView.findViewById<TextView>(ViewIds.tvButtonName).text =
                payment.buttonName
        }

        fun bind(groupPosition: Int, childPosition: Int) {
            val payment =
                 items[getFlatPosition(groupPosition, childPosition)]
            (payment as? FixedCostItem.MiddleAddPayment)?.let {
                addPayment = it
                updateBackground(childPosition, groupPosition)
                bindButtonName(it)
            }
        }

        init {
            itemView.findViewById<RelativeLayout>(ViewIds.rlAddPayment)
                .onClickWithAvoidRapidAction {
                    addPayment?.let {
                        onAddPaymentClick()
                    }
                }
        }

    }

    /**
     * Binds the shopping revolving payment row. It shows the course name and amount, and an
     * expandable breakdown made from the item's shoppingRevolvingInfo.
     */
    inner class BottomPaymentOverViewHolder(view: View) : ExpandableViewHolder(view) {
        private var overView: FixedCostItem.BottomPaymentOverView? = null
        private var position: Int = 0
        private fun bindShoppingRevolving(view: FixedCostItem.BottomPaymentOverView) {
            // A null shoppingRevolvingInfo leaves the recycled view exactly as it was.
            view.shoppingRevolvingInfo?.apply {
                itemView.run {
                    findViewById<TextView>(ViewIds.tvRevoCourseName).text =
                        revoCrsName
                    findViewById<AutofitTextView>(ViewIds.tvRevoPaymentAmount).text =
                        formatAmount(pmtAmt)
                    // The container is cleared before the detail view is added. Because views are
                    // recycled, skipping this would stack one detail view on top of another each
                    // time the row is bound.
                    findViewById<LinearLayout>(ViewIds.llBottomBreakDown).removeAllViews()
                    findViewById<LinearLayout>(ViewIds.llBottomBreakDown).addView(
                        RevolvingDetailView(
                            this@apply,
                            itemView.context
                        )
                    )
                    // An open row shows the breakdown on a Wild Sand background. A closed row uses
                    // the drawable for a closed child's bottom edge instead.
                    if (view.isOpen) {
                        findViewById<LinearLayout>(ViewIds.llBottomBreakDown).makeVisible()
                        findViewById<RelativeLayout>(ViewIds.rlRevoPaymentBottom)
                            .setBackgroundResource(R.color.colorWildSand)
                    } else {
                        findViewById<LinearLayout>(ViewIds.llBottomBreakDown).makeGone()
                        findViewById<RelativeLayout>(ViewIds.rlRevoPaymentBottom)
                            .setBackgroundResource(R.drawable.bg_fixed_cost_child_bottom_close)
                    }
                    // This layout is shared with BottomCashingPaymentViewHolder. The cashing
                    // payment message is made invisible here so it cannot appear on this row.
                    findViewById<TextView>(ViewIds.tvMessageBelowAmountCashingPayment)
                        .makeInVisible()
                }
            }
        }

        /**
         * Flips the item's isOpen flag and the arrow, then notifies the host. The breakdown panel
         * is shown or hidden on the next bind.
         */
        private fun toggleOpen() {
            overView?.let {
                it.isOpen = !it.isOpen
                itemView.findViewById<ImageView>(ViewIds.imgExpand2)
                    .isSelected = it.isOpen
                onBottomShoppingToggle.invoke()
            }
        }

        /**
         * The row is bound before overView is stored, and toggles read overView. A click can only
         * come after bind returns, so the order has no effect on them.
         */
        fun bind(groupPosition: Int, childPosition: Int) {
            val revolving = items[getFlatPosition(groupPosition, childPosition)]
            (revolving as? FixedCostItem.BottomPaymentOverView)?.apply {
                bindShoppingRevolving(this)
                this@BottomPaymentOverViewHolder.overView = this
                position = getFlatPosition(groupPosition, childPosition)
            }
        }

        init {
            itemView.findViewById<LinearLayout>(ViewIds.llFixedCostBottom)
                .onClickWithAvoidRapidAction {
                    toggleOpen()
                }
        }


    }

    /**
     * Binds a header of the bottom payment group: selection and arrow state, icon, category name,
     * the amount or a placeholder, and an optional message.
     */
    inner class BottomPaymentHeaderViewHolder(view: View) : ExpandableViewHolder(view) {

        private fun bindBottomPaymentHeader(headerInfo: FixedCostItem.BottomPaymentHeader) {
            itemView.run {
                findViewById<ImageView>(ViewIds.imgExpandedBottom)
                    .isSelected = expandState.isExpanded
                findViewById<RelativeLayout>(ViewIds.rlBottomHeader)
                    .isSelected = expandState.isExpanded
                val recurringInfo = headerInfo.recurringInfo
                Glide.with(itemView).loadWithBasicAuth(recurringInfo.iconImgUrl.orEmpty())
                    .into(findViewById<ImageView>(ViewIds.imgBottomIcon))
                findViewById<TextView>(ViewIds.tvBottomCategoryName).text =
                    recurringInfo.categoryName
                // pmtAmount is checked with isEmpty, so a string of spaces still goes to
                // formatAmount, which turns it into null.
                if (headerInfo.pmtAmount.isEmpty()) {
                    findViewById<AutofitTextView>(ViewIds.tvBottomTotalAmount).setTextColor(
                        ContextCompat.getColor(
                            context,
                            R.color.colorFrenchGray
                        )
                    )
                    findViewById<AutofitTextView>(ViewIds.tvBottomTotalAmount).text =
                        getString(R.string.fourTutorialTvMoneyUnit)
                } else {
                    findViewById<AutofitTextView>(ViewIds.tvBottomTotalAmount).setTextColor(
                        ContextCompat.getColor(
                            context,
                            R.color.colorGrayDark
                        )
                    )

                    findViewById<AutofitTextView>(ViewIds.tvBottomTotalAmount).text = formatAmount(headerInfo.pmtAmount)
                }
                if (headerInfo.isDisplayMessage) {
                    findViewById<TextView>(ViewIds.tvMessageBottom).makeVisible()
                } else {
                    findViewById<TextView>(ViewIds.tvMessageBottom).makeGone()
                }
            }
        }

        fun bind(groupPosition: Int) {
            val headerItem = items[findHeaderIndex(groupPosition)]
            (headerItem as? FixedCostItem.BottomPaymentHeader)?.let { header ->
                bindBottomPaymentHeader(header)
            }
            // The arrow's visibility is set after the header is bound, and it runs even when the
            // item is not a BottomPaymentHeader.
            if (getChildCount(groupPosition) > 0) {
                itemView.findViewById<ImageView>(ViewIds.imgExpandedBottom).makeVisible()
            } else {
                itemView.findViewById<ImageView>(ViewIds.imgExpandedBottom).makeInVisible()
            }
        }

    }

    /**
     * Binds one cashing row: name, amount, count and an expandable list of PaymentDetailView
     * entries, one per cashing info entry.
     */
    inner class BottomCashingViewHolder(view: View) : ExpandableViewHolder(view) {
        private var cashing: FixedCostItem.BottomCashing? = null
        private fun toggleOpen() {
            cashing?.let {
                it.isOpen = !it.isOpen
                itemView.findViewById<ImageView>(ViewIds.imgExpand2)
                    .isSelected = it.isOpen
                onBottomCashingToggle.invoke()
            }
        }

        /**
         * The breakdown is rebuilt from cashingInfoList, and the row's isOpen flag decides whether
         * it is shown.
         */
        private fun bindCashing(cashing: FixedCostItem.BottomCashing) {
            itemView.run {
                findViewById<TextView>(ViewIds.tvUsagePlaceName).text =
                    cashing.cashingPayment.affName
                findViewById<AutofitTextView>(ViewIds.tvPaymentAmount).text =
                    formatAmount(cashing.cashingPayment.pmtAmount.toString())
                // The count is passed to getString as a nullable Int, so the string resource's
                // format decides how a null list is shown.
                findViewById<AutofitTextView>(ViewIds.tvAffInfo).text =
                    context.getString(
                        R.string.homeDetailFixedCostMiddleAffInfo,
                        cashing.cashingPayment.cashingInfoList?.size
                    )

                findViewById<LinearLayout>(ViewIds.llCashingPayment).removeAllViews()
                cashing.cashingPayment.cashingInfoList?.forEach {
                    // An entry counts as having details if any of its four fields is non-null.
                    // Each such entry clears the list and rebuilds it from the whole list. The
                    // arrow's final visibility is set by whichever entry is checked last.
                    if (it.cardUseDate != null || it.pmtDivName != null || it.necessFund != null || it.pmtIntr != null) {
                        findViewById<ImageView>(ViewIds.imgExpand2).makeVisible()
                        findViewById<LinearLayout>(ViewIds.llCashingPayment).removeAllViews()
                        cashing.cashingPayment.cashingInfoList?.forEachIndexed { index, cardUsageInfo ->
                            val isDivider = index != 0
                            findViewById<LinearLayout>(ViewIds.llCashingPayment).addView(
                                PaymentDetailView(
                                    cardUsageInfo,
                                    itemView.context,
                                    isDivider
                                )
                            )
                        }
                    } else {
                        findViewById<ImageView>(ViewIds.imgExpand2).makeInVisible()
                    }
                }

                if (cashing.cashingPayment.isDisplayMessage) {
                    findViewById<TextView>(ViewIds.tvMessageBelowAmount).makeVisible()
                } else {
                    findViewById<TextView>(ViewIds.tvMessageBelowAmount).makeGone()
                }

                // Visibility comes from the model's isOpen, which toggleOpen flips before it calls
                // onBottomCashingToggle.
                if (cashing.isOpen) {
                    findViewById<LinearLayout>(ViewIds.llCashingPayment).makeVisible()
                } else {
                    findViewById<LinearLayout>(ViewIds.llCashingPayment).makeGone()
                }

            }
        }

        /**
         * The view is bound first and cashing is stored afterwards. Toggles only run on later
         * clicks, so they always see the stored item.
         */
        fun bind(groupPosition: Int, childPosition: Int) {
            val fixedCost = items[getFlatPosition(groupPosition, childPosition)]
            (fixedCost as? FixedCostItem.BottomCashing)?.apply {
                bindCashing(this)
                cashing = this
            }
        }

        init {
            itemView.findViewById<LinearLayout>(ViewIds.llCashingBottom)
                .onClickWithAvoidRapidAction {
                    toggleOpen()
                }
        }
    }

    /**
     * Binds a header of the bottom cashing group. It works like the bottom payment header, except
     * for how an empty amount is detected.
     */
    inner class BottomCashingHeaderViewHolder(view: View) : ExpandableViewHolder(view) {

        private fun bindBottomCashingHeader(headerInfo: FixedCostItem.BottomCashingHeader) {
            itemView.run {
                findViewById<ImageView>(ViewIds.imgExpandedBottom)
                    .isSelected = expandState.isExpanded
                findViewById<RelativeLayout>(ViewIds.rlBottomHeader)
                    .isSelected = expandState.isExpanded
                val recurringInfo = headerInfo.recurringInfo
                Glide.with(itemView).loadWithBasicAuth(recurringInfo.iconImgUrl.orEmpty())
                    .into(findViewById<ImageView>(ViewIds.imgBottomIcon))
                findViewById<TextView>(ViewIds.tvBottomCategoryName).text =
                    recurringInfo.categoryName

                // isNotBlank treats a totalAmt made only of spaces as missing and shows the
                // placeholder for it, whereas the payment header checks with isEmpty.
                if (headerInfo.totalAmt.isNotBlank()) {
                    findViewById<AutofitTextView>(ViewIds.tvBottomTotalAmount).setTextColor(
                        ContextCompat.getColor(
                            context,
                            R.color.colorGrayDark
                        )
                    )
                    findViewById<AutofitTextView>(ViewIds.tvBottomTotalAmount).text =
                        formatAmount(headerInfo.totalAmt)
                } else {
                    findViewById<AutofitTextView>(ViewIds.tvBottomTotalAmount).setTextColor(
                        ContextCompat.getColor(
                            context,
                            R.color.colorFrenchGray
                        )
                    )
                    findViewById<AutofitTextView>(ViewIds.tvBottomTotalAmount).text =
                        getString(R.string.fourTutorialTvMoneyUnit)
                }
                if (headerInfo.isDisplayMessage) {
                    findViewById<TextView>(ViewIds.tvMessageBottom).makeVisible()
                } else {
                    findViewById<TextView>(ViewIds.tvMessageBottom).makeGone()
                }
            }
        }

        fun bind(groupPosition: Int) {
            val headerItem =  items[findHeaderIndex(groupPosition)]
            (headerItem as? FixedCostItem.BottomCashingHeader)?.let { header ->
                bindBottomCashingHeader(header)
            }
            if (getChildCount(groupPosition) > 0) {
                itemView.findViewById<ImageView>(ViewIds.imgExpandedBottom).makeVisible()
            } else {
                itemView.findViewById<ImageView>(ViewIds.imgExpandedBottom).makeInVisible()
            }
        }
    }

    /**
     * Binds the margin group at the bottom of the list.
     */
    inner class BackGroundMarginViewHolder(view: View) : ExpandableViewHolder(view) {
        fun bind(groupPosition: Int) {
            val headerItem = items[findHeaderIndex(groupPosition)]
            // Only a BackGroundMarginBottom item changes the background, to white. Any other
            // header type leaves the background from the layout.
            if (headerItem is FixedCostItem.BackGroundMarginBottom) {
                itemView.findViewById<View>(ViewIds.viewBackGround)
                    .background = itemView.context.getDrawable(R.color.colorWhite)
            }
        }
    }

    /**
     * Binds the invoice payment row in the add payment layout. It shows the item's paymentName and
     * reports taps through onInvoicePaymentClick.
     */
    inner class InvoicePaymentViewHolder(view: View) : ExpandableViewHolder(view) {
        private var invoicePayment: FixedCostItem.InvoicePayment? = null
        /**
         * Uses the same rule as the add payment row: the group's last child gets the drawable
         * background without a bottom line, and every other child gets white with a line.
         */
        private fun updateBackground(childPosition: Int, groupPosition: Int) {
            itemView.run {
                if (childPosition == getChildCount(groupPosition) - 1) {
                    findViewById<RelativeLayout>(ViewIds.rlAddPayment)
                        .setBackgroundResource(R.drawable.bg_home_detail_fixed_cost_add_payment)
                    findViewById<View>(ViewIds.viewLineBottom)
                        .makeGone()

                } else {
                    findViewById<RelativeLayout>(ViewIds.rlAddPayment)
                        .setBackgroundResource(R.color.colorWhite)
                    findViewById<View>(ViewIds.viewLineBottom)
                        .makeVisible()
                }
            }
        }

        private fun bindPaymentName() {
            itemView.findViewById<TextView>(ViewIds.tvButtonName).text =
                invoicePayment?.paymentName
        }

        /**
         * invoicePayment is replaced only when the item really is an InvoicePayment. The
         * background and name are updated either way, using whichever item was stored last.
         */
        fun bind(groupPosition: Int, childPosition: Int) {
            val fixedCost = items[getFlatPosition(groupPosition, childPosition)]
            (fixedCost as? FixedCostItem.InvoicePayment)?.let {
                invoicePayment = it
            }
            updateBackground(childPosition, groupPosition)
            bindPaymentName()
        }

        /**
         * Unlike the add payment row, this handler does not check for a bound item before invoking
         * its callback.
         */
        init {
            itemView.findViewById<RelativeLayout>(ViewIds.rlAddPayment)
                .onClickWithAvoidRapidAction {
                    onInvoicePaymentClick()
                }
        }
    }

    /**
     * Binds a cashing payment row in the shared revolving payment layout. A fixed title is shown
     * in place of the course name, and the header lines are hidden.
     */
    inner class BottomCashingPaymentViewHolder(view: View) : ExpandableViewHolder(view) {
        private fun bindCashingPayment(payment: FixedCostItem.BottomCashingPayment) {
            itemView.run {
                val cashingInfo = payment.cashingInfo

                findViewById<TextView>(ViewIds.tvRevoCourseName).text =
                    context.getString(R.string.statementShoppingRevoAmount)
                // When the row has an arrow, a null pmtAmt is replaced with "0" on the model
                // itself. This means the formatted amount and CashRevolvingDetailView both see a
                // value, and so does every later bind.
                if (payment.isHadItemArrow) {
                    if (cashingInfo.pmtAmt == null) {
                        cashingInfo.pmtAmt = "0"
                    }
                    findViewById<AutofitTextView>(ViewIds.tvRevoPaymentAmount).text =
                        formatAmount(cashingInfo.pmtAmt)
                    findViewById<ImageView>(ViewIds.imgExpand2).makeVisible()
                    findViewById<LinearLayout>(ViewIds.llBottomBreakDown).removeAllViews()
                    findViewById<LinearLayout>(ViewIds.llBottomBreakDown).addView(
                        CashRevolvingDetailView(
                            cashingInfo,
                            itemView.context
                        )
                    )
                } else {
                    // Without an arrow, the amount is shown as zero and the arrow is hidden, but
                    // it still takes up its space. The breakdown container is not rebuilt on this
                    // path.
                    findViewById<AutofitTextView>(ViewIds.tvRevoPaymentAmount).text =
                        formatAmount("0")
                    findViewById<ImageView>(ViewIds.imgExpand2).makeInVisible()
                }
                if (payment.isDisplayMessage) {
                    findViewById<TextView>(ViewIds.tvMessageBelowAmountCashingPayment).makeVisible()
                } else {
                    findViewById<TextView>(ViewIds.tvMessageBelowAmountCashingPayment).makeGone()
                }
                if (payment.isOpen) {
                    findViewById<LinearLayout>(ViewIds.llBottomBreakDown).makeVisible()
                } else {
                    findViewById<LinearLayout>(ViewIds.llBottomBreakDown).makeGone()
                }
                // Both header lines are hidden on every bind, because this layout is shared with
                // the shopping revolving row.
                findViewById<View>(ViewIds.viewLineHeader).makeGone()
                findViewById<View>(ViewIds.viewLineHeaderBottom).makeGone()

            }
        }

        private var cashingPayment: FixedCostItem.BottomCashingPayment? = null
        /**
         * Flips isOpen and the arrow on the model, then calls onBottomCashingPaymentToggle. The
         * breakdown is shown or hidden on the next bind.
         */
        private fun toggleOpen() {
            cashingPayment?.let {
                it.isOpen = !it.isOpen
                itemView.findViewById<ImageView>(ViewIds.imgExpand2)
                    .isSelected = it.isOpen
                onBottomCashingPaymentToggle.invoke()
            }
        }

        fun bind(groupPosition: Int, childPosition: Int) {
            val revolving =  items[getFlatPosition(groupPosition, childPosition)]
            (revolving as? FixedCostItem.BottomCashingPayment)?.apply {
                bindCashingPayment(this)
                cashingPayment = this
            }
        }

        init {
            itemView.findViewById<LinearLayout>(ViewIds.llFixedCostBottom)
                .onClickWithAvoidRapidAction {
                    toggleOpen()
                }
        }
    }

    /**
     * Sends each child holder to its own bind by class. A holder of any other class is left
     * unbound.
     */
    override fun onBindChildViewHolder(
        holder: ExpandableViewHolder,
        groupPosition: Int,
        childPosition: Int,
        viewType: Int
    ) {
        when (holder) {
            is MiddleDetailViewHolder -> holder.bind(groupPosition, childPosition)
            is MiddleAddPaymentViewHolder -> holder.bind(groupPosition, childPosition)
            is BottomPaymentOverViewHolder -> holder.bind(groupPosition, childPosition)
            is BottomCashingViewHolder -> holder.bind(groupPosition, childPosition)
            is BottomCashingPaymentViewHolder -> holder.bind(groupPosition, childPosition)
            is InvoicePaymentViewHolder -> holder.bind(groupPosition, childPosition)

        }
    }

    override fun onBindGroupViewHolder(
        holder: ExpandableViewHolder,
        groupPosition: Int,
        viewType: Int
    ) {
        // The upper holder receives items[groupPosition] rather than the group's header index. The
        // cast gives an Upper only if that exact index holds one, and otherwise bind receives
        // null.
        when (holder) {
            is MiddleHeaderViewHolder -> holder.bind(groupPosition)
            is UpperViewHolder -> holder.bind(items[groupPosition] as? FixedCostItem.Upper)
            is BottomPaymentHeaderViewHolder -> holder.bind(groupPosition)
            is BottomCashingHeaderViewHolder -> holder.bind(groupPosition)
            is BackGroundMarginViewHolder -> holder.bind(groupPosition)
        }

    }

    /**
     * A group can be expanded or collapsed only if it has at least one child, whatever the
     * direction or position of the tap.
     */
    override fun onCheckCanExpandOrCollapseGroup(
        holder: ExpandableViewHolder,
        groupPosition: Int,
        childPosition: Int,
        viewType: Int,
        isExpand: Boolean,
    ): Boolean {
        return getChildCount(groupPosition) > 0
    }

    /**
     * Child view types are FixedCostItemType ordinals. Any ordinal not listed, including the 0
     * that getChildItemViewType falls back to, creates the add payment holder.
     */
    override fun onCreateChildViewHolder(
        parent: ViewGroup?,
        viewType: Int
    ): ExpandableViewHolder {
        return when (viewType) {
            FixedCostItemType.ITEM_MIDDLE_DETAIL_INFO.ordinal -> {
                val view = LayoutInflater
                    .from(parent?.context)
                    .inflate(
                        R.layout.item_home_details_fixed_cost_middle_detail_info,
                        parent,
                        false
                    )
                MiddleDetailViewHolder(view)
            }
            // Invoice payment rows inflate the same layout as add payment rows, so both holders
            // look up the same view ids.
            FixedCostItemType.ITEM_INVOICE_PAYMENT.ordinal -> {
                val view = LayoutInflater
                    .from(parent?.context)
                    .inflate(R.layout.item_home_detail_fixed_cost_middle_add_payment, parent, false)
                InvoicePaymentViewHolder(view)
            }
            // Shopping revolving rows and cashing payment rows share this layout. Each holder
            // hides the other's extra views.
            FixedCostItemType.ITEM_BOTTOM_PAYMENT.ordinal -> {
                val view = LayoutInflater
                    .from(parent?.context)
                    .inflate(
                        R.layout.item_home_detail_fixed_cost_revo_payment_bottom,
                        parent,
                        false
                    )
                BottomPaymentOverViewHolder(view)
            }
            FixedCostItemType.ITEM_BOTTOM_CASHING.ordinal -> {
                val view = LayoutInflater
                    .from(parent?.context)
                    .inflate(
                        R.layout.item_home_details_fixed_cost_bottom_shopping_info,
                        parent,
                        false
                    )
                BottomCashingViewHolder(view)
            }
            FixedCostItemType.ITEM_BOTTOM_CASHING_PAYMENT.ordinal -> {
                val view = LayoutInflater
                    .from(parent?.context)
                    .inflate(
                        R.layout.item_home_detail_fixed_cost_revo_payment_bottom,
                        parent,
                        false
                    )
                BottomCashingPaymentViewHolder(view)
            }
            else -> {
                val view = LayoutInflater
                    .from(parent?.context)
                    .inflate(R.layout.item_home_detail_fixed_cost_middle_add_payment, parent, false)
                MiddleAddPaymentViewHolder(view)
            }
        }
    }

    /**
     * Group view types are also FixedCostItemType ordinals. The upper layout is the fallback, so
     * ITEM_UPPER and any unlisted or fallback type produce an UpperViewHolder.
     */
    override fun onCreateGroupViewHolder(
        parent: ViewGroup?,
        viewType: Int
    ): ExpandableViewHolder {
        return when (viewType) {
            FixedCostItemType.ITEM_MIDDLE_HEADER.ordinal -> {
                val view = LayoutInflater
                    .from(parent?.context)
                    .inflate(R.layout.item_home_detail_fixed_cost_middle, parent, false)
                MiddleHeaderViewHolder(view)
            }

            FixedCostItemType.ITEM_BOTTOM_PAYMENT_HEADER.ordinal -> {
                val view = LayoutInflater
                    .from(parent?.context)
                    .inflate(R.layout.item_home_detail_fixed_cost_bottom, parent, false)
                BottomPaymentHeaderViewHolder(view)
            }

            FixedCostItemType.ITEM_BOTTOM_CASHING_HEADER.ordinal -> {
                val view = LayoutInflater
                    .from(parent?.context)
                    .inflate(R.layout.item_home_detail_fixed_cost_cashing_bottom, parent, false)
                BottomCashingHeaderViewHolder(view)
            }
            FixedCostItemType.ITEM_BACK_GROUND_MARGIN_BOTTOM.ordinal -> {
                val view = LayoutInflater
                    .from(parent?.context)
                    .inflate(R.layout.item_home_detail_fixed_cost_back_ground_bottom, parent, false)
                BackGroundMarginViewHolder(view)
            }
            else -> {
                val view = LayoutInflater
                    .from(parent?.context)
                    .inflate(R.layout.item_epo_house_detail_fixed_cost_upper, parent, false)
                UpperViewHolder(view)
            }
        }

    }

    /**
     * Created with this adapter as its host. It is declared after the inner classes, but it is
     * initialised when the adapter is constructed, before any holder can use it.
     */
    private var swipeManager: SwipeManager = SwipeManager(this)
    /**
     * Lets the host close every open swipe row, for example before it changes the list.
     */
    fun closeAllSwipes(){
        swipeManager.closeAllItems()
    }


    init {
        // Stable ids come from getGroupId and getChildId. RecyclerView accepts this setting only
        // before observers are registered, which is why it is set in the constructor.
        setHasStableIds(true)
    }

    override fun getGroupItemViewType(groupPosition: Int): Int {
        val size = items.size
        val headerIndex = findHeaderIndex(groupPosition)
        // An out-of-range header index gives type 0, which onCreateGroupViewHolder turns into an
        // UpperViewHolder. A header whose type is null makes the !! throw.
        return if (headerIndex >= 0 && headerIndex < size) {
            items[findHeaderIndex(groupPosition)].type!!.ordinal
        } else {
            0
        }
    }


    /**
     * A group's id is just its position, so ids follow positions rather than specific items.
     */
    override fun getGroupId(groupPosition: Int): Long = groupPosition.toLong()
    override fun getChildItemViewType(groupPosition: Int, childPosition: Int): Int {
        val size = items.size
        // The flat position is checked against the list size before the item is read. Anything out
        // of range gives type 0, which creates an add payment holder.
        return if (getFlatPosition(groupPosition, childPosition) >= 0 && getFlatPosition(
                groupPosition,
                childPosition
            ) < size
        ) {
            val item = items[getFlatPosition(groupPosition, childPosition)].type!!.ordinal
            item
        } else {
            0
        }
    }

    // Stable child id derived from the group and child positions
    override fun getChildId(groupPosition: Int, childPosition: Int): Long {
        // Group 2, child 3 gives 303. Ids stay distinct only while every group has fewer than 100
        // children, because group 0, child 100 would also give 200, the same as group 1, child 0.
        return (groupPosition + 1) * 100L + childPosition
    }
    /**
     * Counts the headers in a single pass over items. A list with no header item therefore reports
     * zero groups.
     */
    override fun getGroupCount(): Int {
        var count = 0
        for (item in items) {
            if (isHeaderItem(item)) {
                count++
            }
        }
        return count
    }
    // Number of non-header items following the group's header
    override fun getChildCount(groupPosition: Int): Int {
        val headerIndex = findHeaderIndex(groupPosition)
        var count = 0
        var index = headerIndex + 1

        // Example: for items [Upper, MiddleHeader, Detail, Detail, AddPayment,
        // BottomPaymentHeader], group 1 starts at index 1. Indices 2 to 4 are counted and the loop
        // stops at the header at index 5, so the group has 3 children.
        while (index in items.indices && !isHeaderItem(items[index])) {
            count++
            index++
        }

        return count
    }
    // Index in items of the header item that starts the given group
    private fun findHeaderIndex(groupPosition: Int): Int {
        var currentHeader = 0
        var index = 0
        // Group 0 always maps to index 0, so the list is expected to start with a header. For
        // group 2 in the example list, the walk counts the headers at indices 1 and 5 and returns
        // 5.
        while (currentHeader < groupPosition && index in items.indices) {
            index++
            if (isHeaderItem(items[index])) currentHeader++
        }
        return index
    }
    /**
     * A child's index is its header index plus the child position plus 1. For example, group 1,
     * child 2 gives 1 + 2 + 1 = 4.
     */
    private fun getFlatPosition(groupPosition: Int, childPosition: Int): Int {
        return findHeaderIndex(groupPosition) + childPosition + 1
    }

    /**
     * These five types are the only ones that start a group. Every other type is a child of the
     * header before it.
     */
    private fun isHeaderItem(item: FixedCostItem): Boolean {
        return item.type == FixedCostItemType.ITEM_MIDDLE_HEADER
                || item.type == FixedCostItemType.ITEM_UPPER
                || item.type == FixedCostItemType.ITEM_BOTTOM_PAYMENT_HEADER
                || item.type == FixedCostItemType.ITEM_BOTTOM_CASHING_HEADER
                || item.type == FixedCostItemType.ITEM_BACK_GROUND_MARGIN_BOTTOM
    }

    /**
     * Parses the amount as a Long before formatting it. "12000" is passed to formatYen, while
     * null, "", "12,000" or a decimal string give null, and the view then shows no text.
     */
    private fun formatAmount(amount: String?): String? {
        return amount?.toLongOrNull()?.let {
            NumberFormatter.formatYen(value = it)
        }
    }
}
