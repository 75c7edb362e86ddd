/*
 * Shows a list of PrePaidVirtualType entries in a RecyclerView with two layouts, a balance card
 * for the AVAILABLE_BALANCE entry and a virtual card row for every other entry. getItemViewType
 * returns the entry's cardItem ordinal, onCreateViewHolder picks the holder by comparing it with
 * AVAILABLE_BALANCE's ordinal, and onBindViewHolder calls the shared bind. Only virtual card rows
 * register a click, which passes the tapped entry's cardItem to onItemClick.
 */
package prepaidcard

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.attrs.ViewIds
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.PrePaidVirtualItem
import jp.co.minetro.epossupportapp.data.model.PrePaidVirtualType
import jp.co.minetro.epossupportapp.extension.getString
import jp.co.minetro.epossupportapp.extension.inflate
import jp.co.minetro.epossupportapp.extension.makeGone
import jp.co.minetro.epossupportapp.extension.makeVisible
import jp.co.minetro.epossupportapp.extension.onClickWithAvoidRapidAction
import jp.co.minetro.epossupportapp.extension.setMoneyOrPoint
import jp.co.minetro.epossupportapp.extension.toDp
import me.grantland.widget.AutofitTextView

class PrePaidCardAdapter(
    private val prePaidItem: List<PrePaidVirtualType>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Read at click time rather than captured, so assigning a handler after the holders exist
     * still takes effect; until then taps do nothing.
     */
    var onItemClick: (PrePaidVirtualItem) -> Unit = {}

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Only the AVAILABLE_BALANCE ordinal gets the balance layout; any other ordinal falls
        // through to VirtualCardHolder.
        return if (viewType == PrePaidVirtualItem.AVAILABLE_BALANCE.ordinal) {
            val layout = parent.inflate(R.layout.item_pre_paid_card_blnc, false)
            BalanceCardHolder(layout)
        } else {
            val layout = parent.inflate(R.layout.item_my_epos_card, false)
            VirtualCardHolder(layout)
        }
    }

    /**
     * The safe cast skips holders not derived from BaseCardHolder; both holders created above
     * derive from it, so each is bound.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as? BaseCardHolder)?.apply {
            bind(position)
        }
    }

    override fun getItemCount(): Int = prePaidItem.size

    override fun getItemViewType(position: Int): Int {
        return prePaidItem[position].cardItem.ordinal
    }

    /**
     * Inner so holders can read the adapter's prePaidItem and onItemClick directly.
     */
    abstract inner class BaseCardHolder(view: View) : RecyclerView.ViewHolder(view) {
        abstract fun bind(position: Int)
    }

    inner class BalanceCardHolder(view: View) : BaseCardHolder(view) {

        override fun bind(position: Int) {
            with(itemView) {
                val data = prePaidItem[position]
                findViewById<AutofitTextView>(ViewIds.balanceTitle).apply {
                    text = this@BalanceCardHolder.getString(data.titleResource)
                }
                findViewById<AutofitTextView>(ViewIds.tvSecond).apply {
                    setMoneyOrPoint(data.money, true)
                }
                findViewById<LinearLayout>(ViewIds.backgroundCard).apply {
                    setBackgroundResource(data.background)
                }
            }
        }
    }

    inner class VirtualCardHolder(view: View) : BaseCardHolder(view) {

        override fun bind(position: Int) {
            with(itemView) {
                val data = prePaidItem[position]

                findViewById<TextView>(ViewIds.cardTitle).apply {
                    text = this@VirtualCardHolder.getString(data.titleResource)
                }

                findViewById<ConstraintLayout>(ViewIds.cardView).apply {
                    setBackgroundResource(data.background)
                }

                // The test compares the row position with SETTING_OR_STOP's ordinal, not the
                // entry's cardItem, so the extra margin lands on the settings row only while
                // entries sit in enum order. Other rows get 0, which also clears a margin left on
                // a recycled view.
                val marginTopOfBackgroundDp = (if (position == PrePaidVirtualItem.SETTING_OR_STOP.ordinal)
                    resources.getDimension(
                        R.dimen.marginTopPrePaid24dp
                    )
                else 0f.toDp()).toInt()

                findViewById<ConstraintLayout>(ViewIds.cardView).apply {
                    (layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
                        topMargin = marginTopOfBackgroundDp
                    }
                }

                // Both branches set the visibility of view, imgNext and tvTitleSecond, because a
                // recycled view keeps whatever the previous binding left.
                if (data.cardItem != PrePaidVirtualItem.SETTING_OR_STOP) {
                    findViewById<View>(ViewIds.view).makeVisible()
                    findViewById<ImageView>(ViewIds.imgNext).makeGone()
                    findViewById<TextView>(ViewIds.tvTitleSecond).apply {
                        makeVisible()
                        // The status string appears only at the RESUMPTION_OR_INQUIRY position
                        // with a resolved resource; -1 marks an unmapped state, so for example an
                        // empty card state shows monthYear instead.
                        text =
                            if (position == PrePaidVirtualItem.RESUMPTION_OR_INQUIRY.ordinal
                                && data.titleResourceSecond != -1
                            )
                                this@VirtualCardHolder.getString(
                                    data.titleResourceSecond
                                )
                            else
                                data.monthYear
                    }
                } else {
                    findViewById<View>(ViewIds.view).makeGone()
                    findViewById<ImageView>(ViewIds.imgNext).apply {
                        makeVisible()
                        setImageResource(data.iconResource)
                    }
                    findViewById<TextView>(ViewIds.tvTitleSecond).makeGone()
                }
            }
        }

        init {
            view.onClickWithAvoidRapidAction {
                // adapterPosition is -1 when the holder no longer maps to an item, and the check
                // keeps that from indexing the list.
                if (adapterPosition > -1) {
                    onItemClick(prePaidItem[adapterPosition].cardItem)
                }
            }
        }
    }
}
