/*
 * Binds a list of detail records to RecyclerView rows, one row per entry, each inflated from the
 * fixed-cost breakdown item layout. onCreateViewHolder produces a BreakdownViewHolder, and
 * onBindViewHolder hands the position to its bindRow, which reads the record at that index from
 * the adapter's list. bindRow fills the date, amount and category texts, then toggles the
 * separator line and the optional fund, fee and installment sections by whether each field is null
 * or empty. Each toggle sets a state in both branches, so a recycled row does not keep a previous
 * record's visibility.
 */
package app.housedetail

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import app.attrs.ViewIds
import app.util.NumberFormatter


import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.DetailInfo
import jp.co.minetro.epossupportapp.extension.convertStringDateToAnotherFormat
import jp.co.minetro.epossupportapp.extension.makeGone
import jp.co.minetro.epossupportapp.extension.makeInVisible
import jp.co.minetro.epossupportapp.extension.makeVisible

class FixedCostBreakdownAdapter(private val detailInfo: List<DetailInfo>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int = detailInfo.size

    /**
     * The safe cast skips binding for any holder that is not a BreakdownViewHolder;
     * onCreateViewHolder only creates that type, so in practice every row is bound.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as? BreakdownViewHolder)?.bindRow(position)
    }

    /**
     * viewType is ignored because all rows share one layout; attachToRoot is false so the
     * RecyclerView attaches the view itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_home_details_fixed_cost_break_down, parent, false)
        return BreakdownViewHolder(view)
    }

    /**
     * Declared inner so bindRow can read the enclosing adapter's detailInfo list by position.
     */
    inner class BreakdownViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindRow(position: Int) {

            // Only the top row (position 0) takes the makeInVisible branch for the separator;
            // every later row shows it, so lines fall between rows and not above the first.
            if (position == 0) {
                itemView.findViewById<View>(ViewIds.viewLine).makeInVisible()
            } else {
                itemView.findViewById<View>(ViewIds.viewLine).makeVisible()
            }
            val detailData = detailInfo[position]
            // With a null usageDate the safe call yields null, which a TextView shows as empty
            // text.
            itemView.findViewById<TextView>(ViewIds.tvUsageDate).text =
                detailData.usageDate?.convertStringDateToAnotherFormat("yyyy/M/d", "yyyyMMdd")
            // The amount is set only when paymentAmount is non-null and toLongOrNull yields a value;
            // otherwise the text view is cleared.
            itemView.findViewById<TextView>(ViewIds.tvPaymentAmount).text = ""
            // Example: "12000" parses to 12000 and is shown via NumberFormatter.formatYen;
            // "12,000" or "" makes toLongOrNull return null, leaving the cleared text.
            detailData.paymentAmount?.let { it.toLongOrNull() }?.toLong()?.let { amount ->
                itemView.findViewById<TextView>(ViewIds.tvPaymentAmount).text = NumberFormatter.formatYen(amount)
            }
            itemView.findViewById<TextView>(ViewIds.tvPaymentCategoryName).text = detailData.paymentCategoryName
            // The message appears for any non-empty fixFlag; its content is not checked, so a
            // value such as "0" also shows it.
            if (detailData.fixFlag.isNullOrEmpty()) {
                itemView.findViewById<TextView>(ViewIds.tvMessageBelowAmountBreakDown).makeGone()
            } else {
                itemView.findViewById<TextView>(ViewIds.tvMessageBelowAmountBreakDown).makeVisible()
            }

            // The fund row is shown for a non-empty necessFund and made gone otherwise; the value
            // is parsed as a whole number before formatting as yen.
            if (!detailData.necessFund.isNullOrEmpty()) {
                itemView.findViewById<RelativeLayout>(ViewIds.rlNeCessFund).makeVisible()
                detailData.necessFund?.let { it.toLongOrNull() }?.toLong()?.let { amount ->
                    itemView.findViewById<TextView>(ViewIds.tvNecessFund).text = NumberFormatter.formatYen(amount)
                }
            } else {
                itemView.findViewById<RelativeLayout>(ViewIds.rlNeCessFund).makeGone()
            }
            // The fee row follows the same rule as the fund row, keyed on fee.
            if (!detailData.fee.isNullOrEmpty()) {
                itemView.findViewById<RelativeLayout>(ViewIds.rlPaymentIntr).makeVisible()
                detailData.fee?.let { it.toLongOrNull() }?.toLong()?.let { amount ->
                    itemView.findViewById<TextView>(ViewIds.tvPaymentIntr).text = NumberFormatter.formatYen(amount)
                }
            } else {
                itemView.findViewById<RelativeLayout>(ViewIds.rlPaymentIntr).makeGone()
            }
            // divideCount is inserted as the argument of a format string, not parsed as a number;
            // the container visibility set here is settled again by the combined check below.
            if (!detailData.divideCount.isNullOrEmpty()) {
                itemView.findViewById<RelativeLayout>(ViewIds.rlDivideCount).makeVisible()
                itemView.findViewById<TextView>(ViewIds.tvDivideCount).makeVisible()
                itemView.findViewById<TextView>(ViewIds.tvDivideCount).text = itemView.context.getString(
                    R.string.talveTorBottomSheetInstallmentPmtCnt, detailData.divideCount
                )
            } else {
                // Only the count text is hidden here; the container's state is decided after
                // totalAmount is also examined.
                itemView.findViewById<TextView>(ViewIds.tvDivideCount).makeInVisible()
            }
            // totalAmount is passed as the format argument of the total-count string as it stands.
            if (!detailData.totalAmount.isNullOrEmpty()) {
                itemView.findViewById<TextView>(ViewIds.tvTotalDivideCount).makeVisible()
                itemView.findViewById<TextView>(ViewIds.tvTotalDivideCount)
                    .text = itemView.context.getString(
                    R.string.homeFixedCostBottomDivideTotalCount,
                    detailData.totalAmount
                )
            } else {
                itemView.findViewById<TextView>(ViewIds.tvTotalDivideCount).makeInVisible()
            }
            // The container is decided last, so it is gone only when both fields are null or
            // empty; e.g. divideCount null with totalAmount "3" keeps it visible, showing just the
            // total text.
            if (detailData.divideCount.isNullOrEmpty() && detailData.totalAmount.isNullOrEmpty()) {
                itemView.findViewById<RelativeLayout>(ViewIds.rlDivideCount).makeGone()
            } else {
                itemView.findViewById<RelativeLayout>(ViewIds.rlDivideCount).makeVisible()
            }
        }
    }
}
