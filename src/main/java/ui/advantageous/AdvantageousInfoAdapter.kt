/*
 * Feeds a RecyclerView with one header row followed by one row per advantageous-information item.
 * Adapter positions are offset by one against the items list: position 0 inflates the self-text
 * header, and every later position p shows items[p - 1], both when binding and when reporting
 * clicks through onItemClick. Item rows show a division icon and label chosen by the item's div
 * code, a reformatted date, the message, and an icon for the link type.
 */
package ui.advantageous

import org.threeten.bp.LocalDate
import org.threeten.bp.format.DateTimeFormatter
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView



import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.AdvantageousInformation
import jp.co.minetro.epossupportapp.data.model.AdvantageousInformationDiv
import jp.co.minetro.epossupportapp.data.model.LinkType
import jp.co.minetro.epossupportapp.extension.getLinkType
import jp.co.minetro.epossupportapp.extension.onClickWithAvoidRapidAction

import me.grantland.widget.AutofitTextView

class AdvantageousInfoAdapter(
    advantageousInformationList: List<AdvantageousInformation>,
    val context: Context?
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        private const val ITEM_TYPE_SELF_TEXT = 0
        private const val ITEM_TYPE_INFO = 1
    }

    /**
     * Row n of the list shows items[n - 1]; row 0 has no item.
     */
    private val items = advantageousInformationList

    /**
     * Default handler that ignores clicks until a caller assigns onItemClick.
     */
    private object NoOpItemClick : Function1<Int, Unit> {
        override fun invoke(p1: Int) {}
    }

    /**
     * Receives the item index, not the adapter position: a click on row 3 passes 2.
     */
    var onItemClick: (Int) -> Unit = NoOpItemClick

    // One extra row for the leading self text
    override fun getItemCount(): Int {
        // Because the header is always counted, an empty list still yields one row.
        return items.size + 1
    }

    override fun getItemViewType(position: Int): Int {
        return when (position) {
            0 -> ITEM_TYPE_SELF_TEXT
            else -> ITEM_TYPE_INFO
        }
    }

    /**
     * The header holder binds nothing; item holders get the position shifted back by one so it
     * indexes items.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is AdvantageousInfoViewHolder -> holder.bind(position - 1)
        }
    }

    /**
     * viewType comes from getItemViewType, so only position 0 inflates the self-text layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            ITEM_TYPE_SELF_TEXT -> {
                val view = LayoutInflater.from(parent.context).inflate(
                    R.layout.item_self_text,
                    parent,
                    false
                )
                SelfTextViewHolder(view)
            }
            else -> {
                val view = LayoutInflater.from(parent.context).inflate(
                    R.layout.item_advantageous_info,
                    parent,
                    false
                )
                AdvantageousInfoViewHolder(view)
            }
        }
    }

    /**
     * Header row; onBindViewHolder leaves it untouched.
     */
    inner class SelfTextViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    inner class AdvantageousInfoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        init {
            // Set once per holder; adapterPosition is read at click time, so a recycled holder
            // reports its current row, shifted by one to the item index.
            itemView.onClickWithAvoidRapidAction { onItemClick(adapterPosition - 1) }
        }

        /**
         * Sets the division badge icon, label and background from the div code, then the date and
         * message.
         */
        private fun bindInfo(position: Int) {
            val div = items[position].div
            if (div == AdvantageousInformationDiv.DIV_POS_PAY.div) {
                itemView.findViewById<ImageView>(R.id.iv_division).setImageResource(R.drawable.ic_cards)
                itemView.findViewById<AutofitTextView>(R.id.tv_division)
                    .setText(R.string.advantageousMineTro)
                itemView.findViewById<AutofitTextView>(R.id.tv_division).setBackgroundResource(R.drawable.bg_tv_division_epos_card)
            } else if (div == AdvantageousInformationDiv.DIV_MARUI.div) {
                itemView.findViewById<ImageView>(R.id.iv_division).setImageResource(R.drawable.ic_building)
                itemView.findViewById<AutofitTextView>(R.id.tv_division)
                    .setText(R.string.advantageousMarui)
                itemView.findViewById<AutofitTextView>(R.id.tv_division).setBackgroundResource(R.drawable.bg_tv_division_marui)
            } else if (div == AdvantageousInformationDiv.DIV_ONLINE.div) {
                itemView.findViewById<ImageView>(R.id.iv_division).setImageResource(R.drawable.ic_cart)
                itemView.findViewById<AutofitTextView>(R.id.tv_division)
                    .setText(R.string.advantageousShoppingOnline)
                itemView.findViewById<AutofitTextView>(R.id.tv_division).setBackgroundResource(R.drawable.bg_tv_division_online)
            }
            // Reformats yyyyMMdd to yyyy/M/d, so month and day lose leading zeros; text not in
            // yyyyMMdd form makes parse throw during binding.
            itemView.findViewById<TextView>(R.id.tv_date).text =
                LocalDate.parse(
                    items[position].date,
                    DateTimeFormatter.ofPattern("yyyyMMdd")
                )
                    .format(DateTimeFormatter.ofPattern("yyyy/M/d"))
            itemView.findViewById<TextView>(R.id.tv_title).text = items[position].message
        }

        private fun bindLink(position: Int) {
            // Chooses the trailing icon from the link type of the item's URL: blue arrow for
            // WEB_VIEW, URL icon for any other type.
            if (items[position].url.getLinkType(context) == LinkType.WEB_VIEW) {
                itemView.findViewById<ImageView>(R.id.iv_link_type).setImageResource(R.drawable.ic_arrow_right_blue)
            } else {
                itemView.findViewById<ImageView>(R.id.iv_link_type).setImageResource(R.drawable.ic_link_url)
            }
        }

        /**
         * Called from onBindViewHolder with an index into items, already shifted past the header.
         */
        fun bind(position: Int) {
            bindInfo(position)
            bindLink(position)
        }
    }
}
