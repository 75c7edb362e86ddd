/*
 * Builds the detail view for one cash revolving record. The constructor inflates a shared layout
 * into this view, then bindCashInfo fills it from the CashRevolvingInfo it was given. Each field
 * of the record maps to one row: an empty or missing value calls makeGone on the row's container,
 * and a present value is written to the row's TextView, with amounts going through formatAmount.
 * findCachedView does the id lookups and keeps the views it finds in viewCache, so later lookups
 * of the same id skip findViewById.
 */
package app.keyboard

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.IdRes
import app.attrs.ViewIds
import app.util.NumberFormatter
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.CashRevolvingInfo
import jp.co.minetro.epossupportapp.extension.makeGone

@SuppressLint("ViewConstructor")
class CashRevolvingDetailView(
    cashingInfo: CashRevolvingInfo,
    context: Context,
) : RelativeLayout(context) {
    /**
     * This is declared above the init block so it is already set when bindCashInfo runs from init,
     * because Kotlin runs property initializers and init blocks in source order.
     */
    @JvmField
    var viewCache: MutableMap<Int, View> = LinkedHashMap()

    // Only views that were found are cached.
    @Suppress("UNCHECKED_CAST")
    fun <T : View> findCachedView(
        @IdRes id: Int,
    ): T? {
        var view: View? = viewCache[id]
        if (view == null) {
            view = findViewById<View>(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view as T?
    }

    init {
        // Inflating must come before binding, since every lookup below needs the inflated
        // children. The layout must contain every id used, or the !! calls throw
        // NullPointerException.
        inflate(context, R.layout.item_home_detail_fixed_cost_revo_payment_break_down, this)
        bindCashInfo(cashingInfo)
    }

    // Returns null when the value is missing or not a number.
    private fun String?.formatAmount(): String? =
        this?.toLongOrNull()?.let { NumberFormatter.formatYen(it) }

    private fun bindCashInfo(info: CashRevolvingInfo) {
        info.apply {
            if (revoCrsName.isNullOrEmpty()) {
                findCachedView<RelativeLayout>(ViewIds.rlNeCessFund)!!.makeGone()
            } else {
                findCachedView<TextView>(ViewIds.tvRevoCrsName)!!.apply { text = info.revoCrsName }
            }
            if (revoBalanceBefore.isNullOrEmpty()) {
                findCachedView<RelativeLayout>(ViewIds.rlBalanceBefore)!!.makeGone()
            } else {
                // A value that is present but not numeric, such as "12a", passes the empty check,
                // but formatAmount gives null, so the row stays visible with null text. "15000" is
                // shown as NumberFormatter.formatYen(15000).
                findCachedView<TextView>(ViewIds.tvBalanceBefore)!!.apply { text = info.revoBalanceBefore.formatAmount() }
            }
            if (pmtAmt.isNullOrEmpty()) {
                findCachedView<RelativeLayout>(ViewIds.rlPaymentAmount)!!.makeGone()
            } else {
                findCachedView<TextView>(ViewIds.tvPaymentAmount)!!.apply { text = info.pmtAmt.formatAmount() }
            }
            if (pmtIntr.isNullOrEmpty()) {
                findCachedView<RelativeLayout>(ViewIds.rlPaymentIntr)!!.makeGone()
            } else {
                findCachedView<TextView>(ViewIds.tvPaymentIntr)!!.apply { text = info.pmtIntr.formatAmount() }
            }
            if (pmtPrncpl.isNullOrEmpty()) {
                findCachedView<RelativeLayout>(ViewIds.rlPaymentPrn)!!.makeGone()
            } else {
                findCachedView<TextView>(ViewIds.tvPaymentPrn)!!.apply { text = info.pmtPrncpl.formatAmount() }
            }
            if (revoBalanceAfter.isNullOrEmpty()) {
                findCachedView<RelativeLayout>(ViewIds.rlRevoBalanceAfter)!!.makeGone()
            } else {
                findCachedView<TextView>(ViewIds.tvRevoBalanceAfter)!!.apply { text = info.revoBalanceAfter.formatAmount() }
            }
            // A null list and an empty list both count as 0 here, so the remark container keeps
            // its layout contents. A list of three entries clears it and adds three RemarkInfoView
            // children in list order.
            if ((info.remarkInfoList?.size ?: 0) > 0) {
                findCachedView<LinearLayout>(ViewIds.llRemarks)!!.removeAllViews()
                info.remarkInfoList?.forEach {
                    findCachedView<LinearLayout>(ViewIds.llRemarks)!!.addView(RemarkInfoView(context, it))
                }
            }
        }
    }
}
