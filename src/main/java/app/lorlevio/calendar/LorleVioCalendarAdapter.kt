/*
 * Turns a list of calendar items into four kinds of row: payment, sales, activity, and an event
 * row that also catches every other type. getItemViewType maps each item's calendarType to an enum
 * ordinal, and onCreateViewHolder inflates the layout for that ordinal. onBindViewHolder then
 * picks the item's cast from the holder's class, so an item's calendarType must agree with its
 * concrete class or the cast throws. Holders attach their listeners once, at creation, and report
 * bindingAdapterPosition through the adapter's mutable callback properties, which the owner
 * assigns. Because rows are reused, the payment and comment sections set visibility in both
 * branches of each check.
 */
package app.lorlevio.calendar

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.CalendarInfo
import jp.co.minetro.epossupportapp.data.model.LorleVioCardUsageDiv
import jp.co.minetro.epossupportapp.data.model.LorleVioComment
import jp.co.minetro.epossupportapp.data.model.LorleVioDetailInfo
import jp.co.minetro.epossupportapp.data.model.LorleVioImg
import jp.co.minetro.epossupportapp.data.model.LorlevioCalendarItem
import jp.co.minetro.epossupportapp.data.model.GoogleCalendarInfo
import jp.co.minetro.epossupportapp.data.model.SalesInfo
import jp.co.minetro.epossupportapp.extension.convertStringDateToAnotherFormat
import jp.co.minetro.epossupportapp.extension.convertToTimeStamp
import jp.co.minetro.epossupportapp.extension.decodeBase64ToImage
import jp.co.minetro.epossupportapp.extension.makeGone
import jp.co.minetro.epossupportapp.extension.makeInVisible
import jp.co.minetro.epossupportapp.extension.makeVisible
import jp.co.minetro.epossupportapp.extension.onClickWithAvoidRapidAction
import jp.co.minetro.epossupportapp.extension.setColorTextSpecify
import jp.co.minetro.epossupportapp.extension.toNumberWithCommas
import me.grantland.widget.AutofitTextView
import io.karte.android.visualtracking.internal.VTHook

/**
 * The list is read directly by position. Every index passed to a callback is meant to index into
 * this same list.
 */
class LorleVioCalendarAdapter(private val lorlevioDateList: List<LorlevioCalendarItem>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount() = lorlevioDateList.size

    /**
     * Any type other than PAYMENT, SALES or ACTIVITY gets GOOGLE_EVENT's ordinal. That keeps it in
     * step with the else branch of onCreateViewHolder. For example, a GOOGLE_EVENT item gets
     * GOOGLE_EVENT.ordinal, then a GoogleEventViewHolder, then a cast to GoogleCalendarInfo.
     */
    override fun getItemViewType(position: Int): Int {
        return when (lorlevioDateList[position].calendarType()) {
            LorlevioCalendarItem.ECalendarType.PAYMENT -> LorlevioCalendarItem.ECalendarType.PAYMENT.ordinal
            LorlevioCalendarItem.ECalendarType.SALES -> LorlevioCalendarItem.ECalendarType.SALES.ordinal
            LorlevioCalendarItem.ECalendarType.ACTIVITY -> LorlevioCalendarItem.ECalendarType.ACTIVITY.ordinal
            else -> LorlevioCalendarItem.ECalendarType.GOOGLE_EVENT.ordinal
        }
    }

    /**
     * Callbacks default to no-ops. Handlers receive adapter positions, which index into
     * lorlevioDateList.
     */
    var onPaymentClick: (index: Int) -> Unit = {}
    /**
     * Unlike the other callbacks, this one carries no position. The pinch button in every payment
     * row fires the same call.
     */
    var onPinchClick: () -> Unit = {}
    var onFavoriteClick: (index: Int) -> Unit = {}
    var onLongClick: (index: Int) -> Unit = {}
    var onRegisterImageClick: (index: Int) -> Unit = {}
    var onEditCommentClick: (index: Int) -> Unit = {}
    /**
     * index is the adapter position. position is the image slot, fixed at 0, 1 or 2 by the
     * listeners in LorleVioViewHolder's init.
     */
    var onLorleVioImageClick: (index: Int, position: Int) -> Unit = { _, _ -> }

    /**
     * The cast follows the holder's class, not calendarType. If an item's class does not match the
     * row type it was given, this throws ClassCastException.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is PaymentViewHolder ->
                holder.bind(lorlevioDateList[position] as CalendarInfo)
            is SalesViewHolder ->
                holder.bind(lorlevioDateList[position] as SalesInfo)
            is LorleVioViewHolder ->
                holder.bind(lorlevioDateList[position] as LorleVioDetailInfo)
            is GoogleEventViewHolder ->
                holder.bind(lorlevioDateList[position] as GoogleCalendarInfo)
        }
    }

    /**
     * viewType arrives as one of the ordinals from getItemViewType. Each layout is inflated with
     * attachToRoot false because RecyclerView attaches the row itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            LorlevioCalendarItem.ECalendarType.PAYMENT.ordinal -> {
                val itemPayment = LayoutInflater.from(parent.context).inflate(R.layout.item_payment_info, parent, false)
                PaymentViewHolder(
                    itemView = itemPayment)
            }
            LorlevioCalendarItem.ECalendarType.SALES.ordinal -> {
                SalesViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_sales_info, parent, false))
            }
            LorlevioCalendarItem.ECalendarType.ACTIVITY.ordinal -> {
                LorleVioViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.row_epo_log_list, parent, false))
            }
            else -> {
                GoogleEventViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_sync_calendar_event, parent, false))
            }
        }
    }

    /**
     * The label is INVISIBLE, which keeps its space, only when both flags are null or blank.
     * paidFlag "1" takes priority over paymentConfirmFlag "1". For example, paidFlag "0" with
     * paymentConfirmFlag "1" shows the confirm text in red. paidFlag "0" with a blank confirm flag
     * is visible and shows the unsettled text.
     */
    private fun TextView.bindPaymentFlags(pos: CalendarInfo) {
        if(pos.paidFlag.isNullOrBlank() && pos.paymentConfirmFlag.isNullOrBlank()) {
            this.makeInVisible()
        } else {
            this.makeVisible()
        }
        if(pos.paidFlag == "1") {
            text = this.resources.getString(R.string.paymentPay)
            setTextColor(resources.getColor(R.color.colorLorlevioTotalDate, null))
        } else if(pos.paymentConfirmFlag == "1") {
            text = this.resources.getString(R.string.paymentConfirm)
            setTextColor(context.getColor(R.color.colorRed))
        } else {
            text = this.resources.getString(R.string.paymentUnsettled)
            setTextColor(context.getColor(R.color.colorLorlevioTotalDate))
        }
    }

    /**
     * A null or blank total hides the view with INVISIBLE so the row layout does not shift.
     * Otherwise the digits go through toNumberWithCommas and are placed into the amount-with-unit
     * string.
     */
    private fun TextView.bindTotalAmount(totalPayment: String?) {
        if(totalPayment.isNullOrBlank()) {
            this.makeInVisible()
        } else {
            text = this.resources.getString(R.string.homeAmountWithUnitText, totalPayment.toNumberWithCommas())
            this.makeVisible()
        }
    }

    inner class PaymentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * bindingAdapterPosition is read when the click happens, not when the listener is
         * attached. That way a recycled holder reports its current item. RecyclerView returns
         * NO_POSITION (-1) if the item is gone, and that value is passed on unchanged.
         */
        init {
            itemView.findViewById<ConstraintLayout>(R.id.ctrPayment).onClickWithAvoidRapidAction {
                onPaymentClick(bindingAdapterPosition)
            }

            itemView.findViewById<TextView>(R.id.btnAvoidPinch).onClickWithAvoidRapidAction {
                onPinchClick()
            }
        }

        fun bind(calendarInfo: CalendarInfo) {
            // 入金情報および支払、確定、未決済情報示
            if (calendarInfo.paymentDate.isNullOrBlank()) {
                // A blank payment date hides the whole block, including the ctrPayment click
                // target. A payment row with no date therefore cannot trigger onPaymentClick.
                itemView.findViewById<ConstraintLayout>(R.id.ctrPayment).makeGone()
            } else {
                itemView.findViewById<TextView>(R.id.tvInfoPtmFlg).bindPaymentFlags(calendarInfo)

                // 返済総額
                itemView.findViewById<AutofitTextView>(R.id.tvTotalAtm).bindTotalAmount(calendarInfo.totalPayment)
                itemView.findViewById<ConstraintLayout>(R.id.ctrPayment).makeVisible()
            }

            // リボ分割変更期限情報
            if (calendarInfo.revolvingChangeDate.isNullOrBlank()) {
                itemView.findViewById<ConstraintLayout>(R.id.ctrDeadline).makeGone()
            } else {
                // The raw date is reformatted using the two patterns shown. The same string is
                // both placed into the deadline sentence and passed to setColorTextSpecify, so
                // only that part is colored black.
                val changeDate = calendarInfo.revolvingChangeDate?.convertStringDateToAnotherFormat("M/d", "yyyyMMdd")
                val originalText = itemView.resources.getString(R.string.revolvingSplitChangeDeadline, changeDate)
                itemView.findViewById<TextView>(R.id.rewardAndSplitDate).text = originalText.setColorTextSpecify(changeDate, R.color.colorBlack)
                itemView.findViewById<ConstraintLayout>(R.id.ctrDeadline).makeVisible()
            }
        }
    }

    /**
     * Only the name is bound. This row has no listeners, so sales items never reach any callback.
     */
    inner class SalesViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(salesInfo: SalesInfo) {
            // イベント情報
            itemView.findViewById<TextView>(R.id.salesNameText).text = salesInfo.salesName
        }
    }

    inner class LorleVioViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * ONE and FOUR share one label, and that label is also the fallback for null or unknown
         * codes. For example, a code matching USAGE_DIV_TWO shows titleWalletDivisionTwo, while an
         * unrecognized code shows the ONE/FOUR label.
         */
        private fun View.bindUsageDiv(currentType: String?) {
            findViewById<TextView>(R.id.walletDivisionText).text = context?.let {
                it.getString(when {
                    (currentType == LorleVioCardUsageDiv.USAGE_DIV_ONE.value || currentType == LorleVioCardUsageDiv.USAGE_DIV_FOUR.value) -> R.string.titleWalletDivisionOneAndFour
                    (currentType == LorleVioCardUsageDiv.USAGE_DIV_TWO.value) -> R.string.titleWalletDivisionTwo
                    (currentType == LorleVioCardUsageDiv.USAGE_DIV_THREE.value) -> R.string.titleWalletDivisionThree
                    else -> R.string.titleWalletDivisionOneAndFour
                })
            }
        }

        private fun View.bindImages(imageList: List<LorleVioImg>?) {
            // Only the first three images are used. An image whose data is null or fails to decode
            // still uses up its index, and that slot is left empty.
            imageList?.take(3)?.forEachIndexed { index, data ->
                data.image?.decodeBase64ToImage().let { image ->
                    when (index) {
                        0 -> {
                            // Slot 0 shows the first image and hides the right column. With a
                            // single image, only the left image remains visible.
                            findViewById<ImageView>(R.id.imgLorleVioFirst).makeVisible()
                            findViewById<LinearLayout>(R.id.llImageListRight).makeGone()
                            findViewById<ImageView>(R.id.imgLorleVioFirst).setImageBitmap(image)
                        }
                        1 -> {
                            // Slot 1 reopens the right column with the second image and hides the
                            // third. With exactly two images, the third slot stays hidden.
                            findViewById<LinearLayout>(R.id.llImageListRight).makeVisible()
                            findViewById<ImageView>(R.id.imgLorleVioSecond).makeVisible()
                            findViewById<ImageView>(R.id.imgLorleVioThird).makeGone()
                            findViewById<ImageView>(R.id.imgLorleVioSecond).setImageBitmap(image)
                        }
                        2 -> {
                            // Slot 2 makes the third image visible in the right column. This runs
                            // only when at least three images exist.
                            findViewById<ImageView>(R.id.imgLorleVioThird).makeVisible()
                            findViewById<ImageView>(R.id.imgLorleVioThird).setImageBitmap(image)
                        }
                    }
                }
            }
        }

        init {
            itemView.findViewById<ImageView>(R.id.imgFavorite).onClickWithAvoidRapidAction {
                onFavoriteClick(bindingAdapterPosition)
            }

            // Returning true consumes the long press, so the text view does not also deliver a
            // click.
            itemView.findViewById<TextView>(R.id.tvComment)
                .setOnLongClickListener { view ->
                    // hands the listener's receivers and the view to the tracer first
                    VTHook.hookDynamicInvoke(arrayOf<Any>(this@LorleVioCalendarAdapter, this@LorleVioViewHolder, view))
                    onLongClick(bindingAdapterPosition)
                    true
                }

            itemView.findViewById<TextView>(R.id.tvRegisterImage).onClickWithAvoidRapidAction {
                onRegisterImageClick(bindingAdapterPosition)
            }

            itemView.findViewById<TextView>(R.id.tvEditComment).onClickWithAvoidRapidAction {
                onEditCommentClick(bindingAdapterPosition)
            }

            // These slot numbers match the indices used in bindImages, so a tap on an image
            // reports that image's index in imageList.
            itemView.findViewById<ImageView>(R.id.imgLorleVioFirst).onClickWithAvoidRapidAction {
                onLorleVioImageClick(bindingAdapterPosition, 0)
            }

            itemView.findViewById<ImageView>(R.id.imgLorleVioSecond).onClickWithAvoidRapidAction {
                onLorleVioImageClick(bindingAdapterPosition, 1)
            }

            itemView.findViewById<ImageView>(R.id.imgLorleVioThird).onClickWithAvoidRapidAction {
                onLorleVioImageClick(bindingAdapterPosition, 2)
            }
        }

        fun bind(lorleVioDetailInfo: LorleVioDetailInfo) {
            itemView.apply {
                // The day header in this shared layout is always hidden in this list.
                findViewById<TextView>(R.id.tvDayEpoList).makeGone()
                findViewById<TextView>(R.id.storeLorleVio).text = lorleVioDetailInfo.usagePlace
                findViewById<TextView>(R.id.priceLorleVio).text = context.getString(R.string.homeAmountWithUnitText,
                    lorleVioDetailInfo.usageAmount?.toNumberWithCommas())
                // Only heartFlag "1" sets the selected state. Null or any other value clears it,
                // which matters because the holder is reused.
                findViewById<ImageView>(R.id.imgFavorite).isSelected = lorleVioDetailInfo.heartFlag == "1"

                // Null or empty imageList hides the image card. Otherwise the card is shown and
                // the first three images are bound.
                if(lorleVioDetailInfo.imageList.isNullOrEmpty()) {
                    findViewById<CardView>(R.id.cardViewEpoList).makeGone()
                } else {
                    findViewById<CardView>(R.id.cardViewEpoList).makeVisible()
                    bindImages(lorleVioDetailInfo.imageList)
                }

                if(lorleVioDetailInfo.comments.isNullOrEmpty()) {
                    findViewById<TextView>(R.id.tvComment).makeGone()
                } else {
                    val comment = lorleVioDetailInfo.comments?.let {
                        // Comments are joined with newlines, and null comments are skipped. The
                        // index counts the skipped entries too, so a newline is added before every
                        // comment after the first list entry. For example, [null, "a"] yields
                        // "\na", and ["a", null, "b"] yields "a\nb".
                        var str = ""
                        it.forEachIndexed { index, it ->
                            it.comment?.let { comment ->
                                str +=
                                    if (index == 0) {
                                        comment
                                    } else {
                                        "\n$comment"
                                    }
                            }
                        }
                        str
                    }
                    comment?.let {
                        // If the joined text is blank, tvComment is hidden.
                        if(it.isNotBlank()) {
                            findViewById<TextView>(R.id.tvComment).makeVisible()
                            findViewById<TextView>(R.id.tvComment).text = comment
                        } else {
                            findViewById<TextView>(R.id.tvComment).makeGone()
                        }
                    }
                }
                // The usage label is set on every bind, whatever the image and comment state.
                bindUsageDiv(lorleVioDetailInfo.lorleVioCarUseDiv)
            }
        }
    }

    inner class GoogleEventViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(googleCalendarInfo: GoogleCalendarInfo) {
            itemView.findViewById<TextView>(R.id.eventTimeText).text =
                when {
                // Only isAllDay == true shows the fixed all-day text. Null or false falls through
                // to convertToTimeStamp with the begin and end dates. A null beginDate leaves the
                // time text null.
                googleCalendarInfo.isAllDay == true -> itemView.resources.getString(R.string.eventAllDay)
                else -> googleCalendarInfo.beginDate?.convertToTimeStamp(googleCalendarInfo.endDate)
            }
            // The title is assigned as-is, so a null title clears the text left by a previous
            // item.
            itemView.findViewById<TextView>(R.id.eventNameText).text = googleCalendarInfo.title
        }
    }
}
