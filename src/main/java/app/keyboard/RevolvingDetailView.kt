/*
 * Builds the detail view for one shopping revolving record. It inflates the same layout as the
 * cash variant and fills it from the ShoppingRevolvingInfo passed to the constructor.
 * bindRevolvingInfo walks six fields in a fixed order, each paired with a container row and a
 * TextView: an empty or null value calls makeGone on the row, and otherwise the TextView gets the
 * text, with amounts passed through formatAmount. The whole binding pass relies on findCachedView
 * keeping findViewById results in viewCache.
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
import jp.co.minetro.epossupportapp.data.model.ShoppingRevolvingInfo
import jp.co.minetro.epossupportapp.extension.makeGone

@SuppressLint("ViewConstructor")
class RevolvingDetailView(
    shoppingInfo: ShoppingRevolvingInfo,
    context: Context,
) : RelativeLayout(context) {
    /**
     * This must be initialized before the init block below calls findCachedView, which holds
     * because it is declared first.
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
        inflate(context, R.layout.item_home_detail_fixed_cost_revo_payment_break_down, this)
        bindRevolvingInfo(shoppingInfo)
    }

    // Returns null when the value is missing or not a number.
    private fun String?.formatAmount(): String? =
        this?.toLongOrNull()?.let { NumberFormatter.formatYen(it) }

    private fun bindRevolvingInfo(item: ShoppingRevolvingInfo) {
        item.apply {
            // Only the course name is shown raw. The other five values are parsed as Long, so
            // "3000" becomes NumberFormatter.formatYen(3000), while "abc" leaves the visible
            // TextView with null text.
            if (revoCrsName.isNullOrEmpty()) {
                findCachedView<RelativeLayout>(ViewIds.rlNeCessFund)!!.makeGone()
            } else {
                findCachedView<TextView>(ViewIds.tvRevoCrsName)!!.apply { text = item.revoCrsName }
            }
            if (revoBalanceBefore.isNullOrEmpty()) {
                findCachedView<RelativeLayout>(ViewIds.rlBalanceBefore)!!.makeGone()
            } else {
                findCachedView<TextView>(ViewIds.tvBalanceBefore)!!.apply { text = item.revoBalanceBefore.formatAmount() }
            }
            if (pmtAmt.isNullOrEmpty()) {
                findCachedView<RelativeLayout>(ViewIds.rlPaymentAmount)!!.makeGone()
            } else {
                // Every lookup here uses !!, so the inflated layout must contain each id, or
                // construction throws NullPointerException.
                findCachedView<TextView>(
                    ViewIds.tvPaymentAmount,
                )!!.apply { text = item.pmtAmt.formatAmount() }
            }
            if (pmtIntr.isNullOrEmpty()) {
                findCachedView<RelativeLayout>(ViewIds.rlPaymentIntr)!!.makeGone()
            } else {
                findCachedView<TextView>(
                    ViewIds.tvPaymentIntr,
                )!!.apply { text = item.pmtIntr.formatAmount() }
            }
            if (pmtPrncpl.isNullOrEmpty()) {
                findCachedView<RelativeLayout>(ViewIds.rlPaymentPrn)!!.makeGone()
            } else {
                findCachedView<TextView>(
                    ViewIds.tvPaymentPrn,
                )!!.apply { text = item.pmtPrncpl.formatAmount() }
            }
            if (revoBalanceAfter.isNullOrEmpty()) {
                findCachedView<RelativeLayout>(ViewIds.rlRevoBalanceAfter)!!.makeGone()
            } else {
                findCachedView<TextView>(
                    ViewIds.tvRevoBalanceAfter,
                )!!.apply { text = item.revoBalanceAfter.formatAmount() }
            }
            // The children of llRemarks are cleared only when at least one remark exists. After
            // that, it holds exactly one RemarkInfoView per entry, in list order. A null or empty
            // list leaves it untouched.
            if ((item.remarkInfoList?.size ?: 0) > 0) {
                findCachedView<LinearLayout>(ViewIds.llRemarks)!!.removeAllViews()
                item.remarkInfoList?.forEach {
                    // Each iteration finds llRemarks in viewCache, because the lookup just above
                    // stored it.
                    findCachedView<LinearLayout>(ViewIds.llRemarks)!!.addView(RemarkInfoView(context, it))
                }
            }
        }
    }
}
