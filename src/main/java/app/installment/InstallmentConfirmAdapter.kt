/*
 * Binds installment-change records into rows of a confirmation list, one InstallChangeInfo per
 * row. onCreateViewHolder inflates the row layout, and bindItem later fills it from the item at
 * the holder's current position. Dates are reformatted, numeric amount strings become yen text,
 * and payment labels come from string resources. A second-payment block is used only when the item
 * reports a second payment.
 */
package app.installment

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.util.NumberFormatter

import app.attrs.ViewIds
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.InstallChangeInfo
import jp.co.minetro.epossupportapp.extension.convertStringDateToAnotherFormat
import jp.co.minetro.epossupportapp.extension.getString
import jp.co.minetro.epossupportapp.extension.handleVisibilityGone
import jp.co.minetro.epossupportapp.extension.inflate
import jp.co.minetro.epossupportapp.ui.base.BaseListAdapter

class InstallmentConfirmAdapter : BaseListAdapter<InstallChangeInfo>(InstallmentDiffCallback()) {

    private class InstallmentDiffCallback : DiffItemCallback<InstallChangeInfo>()

    inner class InstallmentViewHolder(view: View) : ItemViewHolder(view) {

        override fun bindItem() {
            // The item is looked up by adapter position on each bind, so this holder always shows
            // whatever item currently occupies that position.
            val item = getItem(adapterPosition)
            // Both date fields go through the same converter with a pattern pair, and a null date
            // leaves the text null.
            itemView.findViewById<TextView>(ViewIds.textCardUseDate)?.text =
                item.cardUseDate?.convertStringDateToAnotherFormat(
                    "yyyy/M/d",
                    "yyyyMMdd"
                )
            itemView.findViewById<TextView>(ViewIds.textUsagePlace)?.text =
                item.usagePlace
            // Amounts arrive as strings; only values that parse as Long are formatted, so "12000"
            // becomes formatYen(12000) while "12,000" or null clears the field.
            itemView.findViewById<TextView>(ViewIds.textUsageAmount)?.text =
                item.usageAmount?.toLongOrNull()?.let { NumberFormatter.formatYen(value = it) }
            // A null payment count is passed to the format string as "".
            itemView.findViewById<TextView>(ViewIds.textPmtCnt)?.text =
                getString(R.string.talveTorBottomSheetInstallmentPmtCnt, item.paymentTime.orEmpty())
            itemView.findViewById<TextView>(ViewIds.textPmtStartMonth)?.text =
                item.paymentStartMonth?.convertStringDateToAnotherFormat(
                    "yyyy/M",
                    "yyyyMMdd"
                )
            itemView.findViewById<TextView>(ViewIds.textTotalAmount)?.text =
                item.totalAmount?.toLongOrNull()?.let { NumberFormatter.formatYen(value = it) }
            // Like the other amounts, this text is cleared when the item has no fee.
            itemView.findViewById<TextView>(ViewIds.textTotalAmountFee)?.text =
                item.totalAmountFee?.toLongOrNull()?.let { NumberFormatter.formatYen(value = it) }
            // With a second payment the first title is the plain resource; otherwise the title
            // embeds the payment count.
            itemView.findViewById<TextView>(ViewIds.textPmtCntTitleFirst)?.text = if (item.isHasSecondItem) {
                getString(R.string.talveTorBottomSheetInstallmentPmtCntTitle)
            } else {
                getString(R.string.talveTorBottomSheetInstallmentPmtCntTitleHasManyPmtCnt, item.paymentTime.orEmpty())
            }
            itemView.findViewById<TextView>(ViewIds.textPmtStartFirst)?.text =
                getString(R.string.talveTorBottomSheetInstallmentPmtStart, item.getPaymentMonthPmtFirstDisplay())
            itemView.findViewById<TextView>(ViewIds.textPmtAmountFirst)?.text =
                item.firstTimePaymentAmount?.toLongOrNull()?.let { NumberFormatter.formatYen(value = it) }
            // The second-payment fields are written only inside the block handed to
            // handleVisibilityGone along with isHasSecondItem.
            itemView.findViewById<ConstraintLayout>(ViewIds.layoutPmtSecond)?.handleVisibilityGone(item.isHasSecondItem) {
                itemView.findViewById<TextView>(ViewIds.textPmtCntTitleSecond)?.text =
                    getString(R.string.talveTorBottomSheetInstallmentPmtCntTitleSecond, item.paymentTime.orEmpty())
                itemView.findViewById<TextView>(ViewIds.textPmtStartSecond)?.text =
                    getString(R.string.talveTorBottomSheetInstallmentPmtStart, item.getPaymentMonthPmtSecondDisplay())
                itemView.findViewById<TextView>(ViewIds.textPmtAmountSecond)?.text =
                    item.secondTimePaymentAmount?.toLongOrNull()?.let { NumberFormatter.formatYen(value = it) }
            }
        }
    }

    /**
     * Each holder gets a freshly inflated installment confirmation row, and its content is filled
     * later by bindItem.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        return InstallmentViewHolder(
            view = parent.inflate(R.layout.item_bottom_sheet_application_confirmation_installment, false)
        )
    }
}
