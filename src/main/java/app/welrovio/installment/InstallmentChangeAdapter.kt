package app.welrovio.installment

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.attrs.ViewIds
import app.util.NumberFormatter
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.InstallChangeInfo
import jp.co.minetro.epossupportapp.extension.convertStringDateToAnotherFormat
import jp.co.minetro.epossupportapp.extension.getString
import jp.co.minetro.epossupportapp.extension.inflate
import jp.co.minetro.epossupportapp.extension.makeGone
import jp.co.minetro.epossupportapp.ui.base.BaseListAdapter

/**
 * Rows of the split-count sheet. Tapping a row's count hands its position to the click listener,
 * which opens the count picker for that purchase.
 */
class InstallmentChangeAdapter : BaseListAdapter<InstallChangeInfo>(InstallmentChangeDiffCallback()) {

    private class InstallmentChangeDiffCallback : DiffItemCallback<InstallChangeInfo>()

    private var onInstallmentClick: (Int) -> Unit = {}

    /** The rows as last submitted; the container edits a row in place and redraws it. */
    val items: List<InstallChangeInfo>
        get() = currentList

    fun setOnInstallmentClick(listener: (position: Int) -> Unit) {
        onInstallmentClick = listener
    }

    inner class InstallmentChangeViewHolder(view: View) : ItemViewHolder(view) {

        override fun bindItem() {
            val item = getItem(adapterPosition)
            itemView.findViewById<TextView>(ViewIds.textCardUseDate)?.text =
                item.cardUseDate?.convertStringDateToAnotherFormat("yyyy/M/d", "yyyyMMdd")
            itemView.findViewById<TextView>(ViewIds.textUsagePlace)?.text = item.usagePlace
            itemView.findViewById<TextView>(ViewIds.textUsageAmount)?.text =
                item.usageAmount?.toLongOrNull()?.let { NumberFormatter.formatYen(value = it) }
            itemView.findViewById<TextView>(ViewIds.textPmtCnt)?.apply {
                text = getString(R.string.talveTorBottomSheetInstallmentPmtCnt, item.paymentTime.orEmpty())
                setOnClickListener { onInstallmentClick(adapterPosition) }
            }
            // The plan (start month, totals, each payment) belongs to the confirmation's rows; here the count is picked.
            listOf(ViewIds.textPmtStartMonth, ViewIds.textTotalAmount, ViewIds.textTotalAmountFee, ViewIds.textPmtCntTitleFirst,
                ViewIds.textPmtStartFirst, ViewIds.textPmtAmountFirst, ViewIds.layoutPmtSecond, ViewIds.textPmtCntTitleSecond,
                ViewIds.textPmtStartSecond, ViewIds.textPmtAmountSecond).forEach { itemView.findViewById<View>(it)?.makeGone() }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        return InstallmentChangeViewHolder(
            parent.inflate(R.layout.item_bottom_sheet_application_confirmation_installment, false)
        )
    }
}
