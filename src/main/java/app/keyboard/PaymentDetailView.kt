/*
 * Builds one card-usage payment row from the CardUsageInfo passed at construction. Each field is
 * filled from its string and hidden when that string is null or blank, some with makeGone and
 * others with makeInVisible. Remark entries become RemarkInfoView children, and the divider line
 * shows only when displayLine is true.
 */
package app.keyboard

import android.annotation.SuppressLint
import android.content.Context
import android.widget.RelativeLayout
import app.util.NumberFormatter
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.CardUsageInfo
import jp.co.minetro.epossupportapp.extension.convertStringDateToAnotherFormat
import jp.co.minetro.epossupportapp.extension.makeGone
import jp.co.minetro.epossupportapp.extension.makeInVisible
import jp.co.minetro.epossupportapp.extension.makeVisible
import kotlinx.android.synthetic.main.item_home_detail_fixed_cost_cashing_payment_detail.view.*

@SuppressLint("ViewConstructor")
class PaymentDetailView(cardUsageInfo: CardUsageInfo, context: Context, displayLine: Boolean) : RelativeLayout(context) {

    init {
        inflate(context, R.layout.item_home_detail_fixed_cost_cashing_payment_detail, this)
        bindPaymentDetail(cardUsageInfo, displayLine)
    }

    private fun bindPaymentDetail(cardUsageInfo: CardUsageInfo, displayLine: Boolean) {
        cardUsageInfo.cardUseDate.let { value ->
            if (value.isNullOrBlank()) tvUseDate.makeGone()
            else tvUseDate.text = value.convertStringDateToAnotherFormat("yyyy/M/d", "yyyyMMdd")
        }

        cardUsageInfo.pmtDivName.let { value ->
            if (value.isNullOrBlank()) tvPaymentDivName.makeGone()
            else tvPaymentDivName.text = cardUsageInfo.pmtDivName
        }

        // A non-blank but non-numeric amount, such as "12,000", makes toLongOrNull return null, so
        // the text becomes null rather than the view being hidden.
        cardUsageInfo.necessFund.let { value ->
            if (value.isNullOrBlank()) tvPaymentAmountBreakDown.makeInVisible()
            else tvPaymentAmountBreakDown.text = value.toLongOrNull()?.let {
                NumberFormatter.formatYen(it)
            }
        }

        // A blank interest hides the whole rlPaymentIntr row, not just tvPMIntr.
        cardUsageInfo.pmtIntr.let { value ->
            if (value.isNullOrBlank()) rlPaymentIntr.makeGone()
            else tvPMIntr.text = value.toLongOrNull()?.let {
                NumberFormatter.formatYen(it)
            }
        }

        // Both count strings are passed into their string resources unparsed.
        cardUsageInfo.divideTotalCount.let { value ->
            if (value.isNullOrBlank()) tvDivideTotalCount.makeGone()
            else tvDivideTotalCount.text = context.getString(
                R.string.homeFixedCostBottomDivideTotalCount,
                cardUsageInfo.divideTotalCount
            )
        }

        cardUsageInfo.divideCount.let { value ->
            if (value.isNullOrBlank()) tvTotalDivideCount.makeInVisible()
            else tvTotalDivideCount.text = context.getString(R.string.talveTorBottomSheetInstallmentPmtCnt, cardUsageInfo.divideCount)
        }

        val remarkInfo = cardUsageInfo.remarkInfoList
        // Old children are cleared only when the list has items; a null or empty list leaves
        // llRemark as inflated.
        if ((remarkInfo?.size ?: 0) > 0) {
            llRemark.removeAllViews()
            remarkInfo?.forEach { remarkItem ->
                llRemark.addView(RemarkInfoView(context, remarkItem))
            }
        }

        if (displayLine) viewLine.makeVisible()
        else viewLine.makeGone()
    }
}
