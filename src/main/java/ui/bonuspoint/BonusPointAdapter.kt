/*
 * Shows a list of BonusPoint rows in a RecyclerView. Rows flagged isHeader get the header layout
 * and all other rows get the item layout. getItemViewType reads the flag, onCreateViewHolder picks
 * the layout from that type, and onBindViewHolder passes the same list entry to the matching
 * holder's bind. Both holders toggle the second-column container from isTwoColumn, so the header
 * and the rows agree on layout when they carry the same flag.
 */
package ui.bonuspoint

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.BonusPoint
import jp.co.minetro.epossupportapp.extension.getString
import jp.co.minetro.epossupportapp.extension.handleVisibilityGone
import jp.co.minetro.epossupportapp.extension.inflate
import me.grantland.widget.AutofitTextView

class BonusPointAdapter(private val bonusPoints: List<BonusPoint>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        private const val VIEW_TYPE_HEADER = 0
        private const val VIEW_TYPE_ITEM = 1
    }

    override fun getItemCount(): Int {
        return bonusPoints.size
    }

    /**
     * The type depends only on the entry, not on its position, so a header entry anywhere in the
     * list gets the header layout. BonusPointViewModel places it first.
     */
    override fun getItemViewType(position: Int): Int {
        return if (bonusPoints[position].isHeader) VIEW_TYPE_HEADER else VIEW_TYPE_ITEM
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is HeaderViewHolder) {
            holder.bind(bonusPoints[position])
        }
        if (holder is BonusPointViewHolder) {
            holder.bind(bonusPoints[position])
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == VIEW_TYPE_HEADER) {
            HeaderViewHolder(parent.inflate(R.layout.item_header_card_bonus_info_list, false))
        } else {
            BonusPointViewHolder(parent.inflate(R.layout.item_card_bonus_info_list, false))
        }
    }

    inner class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(bonusPoint: BonusPoint) {
            itemView.findViewById<LinearLayout>(R.id.llColumn2).handleVisibilityGone(bonusPoint.isTwoColumn)
        }
    }

    inner class BonusPointViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Every field is set on each bind, including the second column while it is hidden, so a
         * recycled view never keeps text from an earlier row.
         */
        fun bind(bonusPoint: BonusPoint) {
            with(itemView) {
                findViewById<AutofitTextView>(R.id.tvAnnualUsageAmount1).text = bonusPoint.annualUsageAmount1.toUsageAmountHeader()
                findViewById<AutofitTextView>(R.id.tvBonusPoint1).text = bonusPoint.bonusPoint1.drameToPointHeader()
                findViewById<LinearLayout>(R.id.llColumn2).handleVisibilityGone(bonusPoint.isTwoColumn)
                findViewById<AutofitTextView>(R.id.tvAnnualUsageAmount2).text = bonusPoint.annualUsageAmount2.toUsageAmountHeader()
                findViewById<AutofitTextView>(R.id.tvBonusPoint2).text = bonusPoint.bonusPoint2.drameToPointHeader()
            }
        }

        /**
         * Null or blank values yield an empty string instead of a formatted label, so a two-column
         * row whose partner entry is missing shows blank cells. For example, annualUsageAmount2 =
         * null gives "".
         */
        private fun String?.toUsageAmountHeader(): String {
            return if (isNullOrBlank()) "" else getString(R.string.drameToTutorialTwoAnnualUsageAmount, this)
        }

        private fun String?.drameToPointHeader(): String {
            return if (isNullOrBlank()) "" else getString(R.string.drameToTutorialTwoBonusPoint, this)
        }
    }
}
