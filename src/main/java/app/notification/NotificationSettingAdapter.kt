/*
 * Renders a flat list of NotificationSettingItem entries as section headers and grouped setting
 * rows, using each item's CornerType as the view type. onCreateViewHolder picks a header or row
 * layout. The bind methods then show or hide the title, explanation, info icon, switch and arrow
 * from the item's fields, treating -1 resource ids as absent. Click listeners are wired once per
 * row holder; they look up the current item by adapter position and forward to the replaceable
 * onToggle and onInfoClick callbacks, which do nothing by default. The adapter never edits the
 * list, so updating items and refreshing rows is up to the caller.
 */
package app.notification

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.extension.disableMultipleClick
import jp.co.minetro.epossupportapp.extension.getString
import jp.co.minetro.epossupportapp.extension.makeGone
import jp.co.minetro.epossupportapp.extension.makeInVisible
import jp.co.minetro.epossupportapp.extension.makeVisible
import kotlinx.android.synthetic.main.item_my_epos_normal.view.*
import kotlinx.android.synthetic.main.item_notification_setting_session.view.*

class NotificationSettingAdapter(
    private val notificationSettingItems: List<NotificationSettingItem>
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    // The adapter never writes isChecked. bindNormal copies it to the switch, so the switch
    // follows a toggle only after the listener updates the item and the row is bound again.
    var onToggle: (position: Int, isChecked: Boolean, eventType: EventType) -> Unit =
        NoOpToggleListener

    // Fired by the info icon on any row, and by a whole-row tap only on TARGET_ALERT_SETTING rows.
    var onInfoClick: (eventType: EventType) -> Unit =
        NoOpEventListener

    override fun getItemCount() = notificationSettingItems.size

    // The corner type doubles as the view type; CornerType.NONE marks a section header.
    override fun getItemViewType(position: Int): Int {
        // For example, TOP gives 0 and NONE gives 4. Reordering CornerType changes these numbers,
        // but only the NONE value is compared in onCreateViewHolder.
        return notificationSettingItems[position].cornerType.ordinal
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Dispatch is by holder class, which onCreateViewHolder chose from the same item's view
        // type. Any other holder type is left unbound.
        when (holder) {
            is SessionViewHolder -> {
                holder.bindSession(position)
            }
            is NormalViewHolder -> {
                holder.bindNormal(position)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Only NONE gets the header layout. TOP, BOTTOM, NORMAL and ALL share one row layout and
        // differ only in what bindNormal sets on it.
        return if (viewType == CornerType.NONE.ordinal) {
            val layout = LayoutInflater.from(parent.context).inflate(
                R.layout.item_notification_setting_session,
                parent,
                false
            )
            SessionViewHolder(layout)
        } else {
            val layout = LayoutInflater.from(parent.context).inflate(
                R.layout.item_my_epos_normal,
                parent,
                false
            )
            NormalViewHolder(layout)
        }
    }

    inner class SessionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindSession(position: Int) {
            val notificationSettingItem = notificationSettingItems[position]
            // -1 is the item's default and means no resource. The view is hidden so that a
            // recycled header does not keep text from another item.
            if (notificationSettingItem.titleRes != -1) {
                itemView.findViewById<android.widget.TextView>(R.id.tvSessionTitle).makeVisible()
                itemView.findViewById<android.widget.TextView>(R.id.tvSessionTitle).text = getString(notificationSettingItem.titleRes)
            } else {
                itemView.findViewById<android.widget.TextView>(R.id.tvSessionTitle).makeGone()
            }
            if (notificationSettingItem.explainRes != -1) {
                itemView.tvExplanation.makeVisible()
                itemView.tvExplanation.text = getString(notificationSettingItem.explainRes)
            } else {
                itemView.tvExplanation.makeGone()
            }
            // getDimension returns pixels as a float and toInt truncates, so 15.75 becomes 15. The
            // safe cast skips the call if the parent supplies layout params without margins.
            if (notificationSettingItem.marginTopRes != -1) {
                (itemView.layoutParams as? ViewGroup.MarginLayoutParams)?.setMargins(
                    0, itemView.resources.getDimension(notificationSettingItem.marginTopRes).toInt(),
                    0, 0
                )
            }

        }

    }


    inner class NormalViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindNormal(position: Int) {
            val notificationSettingItem = notificationSettingItems[position]
            if (notificationSettingItem.titleRes != -1) {
                itemView.tvTitle.makeVisible()
                itemView.tvTitle.text = getString(notificationSettingItem.titleRes)
            } else {
                itemView.tvTitle.makeGone()
            }
            if (notificationSettingItem.iconExplainRes != -1) {
                itemView.icExplain.makeVisible()
                itemView.icExplain.setImageResource(notificationSettingItem.iconExplainRes)
            } else {
                itemView.icExplain.makeGone()
            }
            // The switch state is set only in the SWITCH case, since every other case hides the
            // switch.
            when(notificationSettingItem.iconType) {
                IconType.SWITCH -> {
                    itemView.switchAlert.makeVisible()
                    itemView.viewSwitchAlert.makeVisible()
                    itemView.imgOpenLink.makeGone()

                    itemView.switchAlert.isChecked = notificationSettingItem.isChecked
                }
                IconType.ARROW_RIGHT -> {
                    itemView.switchAlert.makeInVisible()
                    itemView.viewSwitchAlert.makeGone()
                    itemView.imgOpenLink.makeVisible()
                }
                else -> {
                    itemView.switchAlert.makeInVisible()
                    itemView.viewSwitchAlert.makeGone()
                    itemView.imgOpenLink.makeGone()
                }
            }

            // A group rendered as TOP, NORMAL, BOTTOM forms one card with rounded top and bottom
            // corners and dividers under the first two rows. ALL is a single rounded row. NONE
            // never reaches this holder, because it maps to the header layout.
            when (notificationSettingItem.cornerType) {
                CornerType.TOP -> {
                    itemView.clItemVelroVikNormal.setBackgroundResource(R.drawable.bg_item_radius_8_only_top)
                    itemView.viewBreakLine.makeVisible()
                }
                CornerType.BOTTOM -> {
                    itemView.clItemVelroVikNormal.setBackgroundResource(R.drawable.bg_item_radius_8_only_bottom)
                    itemView.viewBreakLine.makeGone()
                }
                CornerType.ALL -> {
                    itemView.clItemVelroVikNormal.setBackgroundResource(R.drawable.bg_item_radius_8_all)
                    itemView.viewBreakLine.makeGone()
                }
                CornerType.NORMAL -> {
                    itemView.clItemVelroVikNormal.setBackgroundColor(itemView.resources.getColor(R.color.colorWhite, null))
                    itemView.viewBreakLine.makeVisible()
                }
                else -> {
                }

            }
            if (notificationSettingItem.marginTopRes != -1) {
                (itemView.layoutParams as? ViewGroup.MarginLayoutParams)?.setMargins(
                    0, itemView.resources.getDimension(notificationSettingItem.marginTopRes).toInt(),
                    0, 0
                )
            }

        }

        /**
         * Listeners are set once per holder and read adapterPosition at click time, so a recycled
         * holder acts on the item it currently shows. NO_POSITION is skipped, for example while
         * the row is being removed.
         */
        init {
            itemView.viewSwitchAlert.disableMultipleClick {
                if (adapterPosition != RecyclerView.NO_POSITION) {
                    val notificationSettingItem = notificationSettingItems[adapterPosition]
                    // Sends the requested state, which is the negation of the stored one: a stored
                    // false sends true.
                    onToggle(
                        adapterPosition,
                        !notificationSettingItem.isChecked,
                        notificationSettingItem.eventType
                    )
                }
            }

            itemView.icExplain.disableMultipleClick {
                if (adapterPosition != RecyclerView.NO_POSITION) {
                    onInfoClick(notificationSettingItems[adapterPosition].eventType)
                }
            }

            itemView.clItemVelroVikNormal.disableMultipleClick {
                if (adapterPosition != RecyclerView.NO_POSITION) {
                    val notificationSettingItem = notificationSettingItems[adapterPosition]
                    // Whole-row taps are ignored for every other event type.
                    if (notificationSettingItem.eventType == EventType.TARGET_ALERT_SETTING) {
                        onInfoClick(EventType.TARGET_ALERT_SETTING)
                    }
                }
            }
        }

    }


    // No-op defaults let the holders invoke the callbacks without null checks before a screen
    // assigns them.
    private object NoOpToggleListener: (Int, Boolean, EventType) -> Unit {
        override fun invoke(position: Int, isChecked: Boolean, eventType: EventType) {}
    }

    private object NoOpEventListener: (EventType) -> Unit {
        override fun invoke(eventType: EventType) {}
    }
}
