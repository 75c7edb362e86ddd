/*
 * RecyclerView adapter that lists revolving-payment entries, one row layout per item. Each row
 * shows a reformatted use date, the store name and the amount formatted as yen. Item comparison is
 * left entirely to BaseListAdapter.DiffItemCallback.
 */
package kj

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.NewRevolvingInfo
import jp.co.minetro.epossupportapp.extension.convertStringDateToAnotherFormat
import jp.co.minetro.epossupportapp.extension.inflate
import jp.co.minetro.epossupportapp.ui.base.BaseListAdapter
import app.util.NumberFormatter
import app.attrs.ViewIds

class RevolvingInfoAdapter : BaseListAdapter<NewRevolvingInfo>(DiffCallback()) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseListAdapter.ItemViewHolder {
        val view = parent.inflate(R.layout.item_bottom_sheet_application_confirmation_revolving, false)
        return ViewHolder(view)
    }

    inner class ViewHolder(view: View) : BaseListAdapter.ItemViewHolder(view) {
        override fun bindItem() {
            // Reads the item at the holder's current position.
            val info = getItem(adapterPosition)
            // Each view lookup is null-safe, so a layout without one of these ids just skips that
            // field.
            itemView.findViewById<TextView>(ViewIds.cardUseDateTextView)?.run {
                // A null date leaves the text empty.
                text = info.cardUseDate?.convertStringDateToAnotherFormat("yyyy/M/d", "yyyyMMdd")
            }
            itemView.findViewById<TextView>(ViewIds.affstrNameTextView)?.run {
                text = info.affstrName
            }
            itemView.findViewById<TextView>(ViewIds.necessFundTextView)?.run {
                // Only digit strings are formatted; for example "1500" is passed to formatYen as
                // 1500, while null or "12a" leaves the text empty.
                text = info.necessFund?.toLongOrNull()?.let { NumberFormatter.formatYen(it) }
            }
        }
    }

    /**
     * Overrides nothing, so items are compared exactly as the base callback defines.
     */
    private class DiffCallback : BaseListAdapter.DiffItemCallback<NewRevolvingInfo>()
}
