/*
 * Shows a fixed list of fee advice rows, one per FeesAdviceTab entry, each with an image and a
 * text. The item count comes from the enum. Binding picks the content by matching the position
 * against each tab's type number, so every type value must equal its position. The adapter holds
 * no data; rows are built only from layout, drawable and string resources.
 */
package ui.feesadvice

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.attrs.ViewIds
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.extension.getString
import jp.co.minetro.epossupportapp.extension.inflate

class FeesAdviceAdapter : RecyclerView.Adapter<FeesAdviceAdapter.FeesAdviceViewHolder>() {

    override fun getItemCount(): Int {
        return FeesAdviceTab.values().size
    }

    override fun onBindViewHolder(holder: FeesAdviceViewHolder, position: Int) {
        holder.bind(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FeesAdviceViewHolder {
        return FeesAdviceViewHolder(parent.inflate(R.layout.item_fees_advice, false))
    }

    inner class FeesAdviceViewHolder(
        itemview: View
    ) : RecyclerView.ViewHolder(itemview) {

        fun bind(position: Int) {
            // A position that matches no type leaves the row's earlier image and text unchanged.
            // Adding an enum entry without adding a branch here would cause that.
            when (position) {
                FeesAdviceTab.TAB1.type -> {
                    // The ImageView lookup is null-guarded, so a layout without that id skips the
                    // image and still sets the text.
                    itemView.findViewById<ImageView>(ViewIds.feesAdviceImage)?.setImageResource(R.drawable.img_fees_advice_1)
                    itemView.findViewById<TextView>(ViewIds.feesAdviceComment).text =
                        getString(R.string.talveTorFeesAdviceComment)
                }
                FeesAdviceTab.TAB2.type -> {
                    itemView.findViewById<ImageView>(ViewIds.feesAdviceImage)?.setImageResource(R.drawable.ic_fees_advice_2)
                    itemView.findViewById<TextView>(ViewIds.feesAdviceComment).text =
                        getString(R.string.talveTorFeesAdviceComment2)
                }
            }
        }
    }
}
