/*
 * Shows a list of counter-measure rows in a RecyclerView, picking one of three row layouts from
 * each item's row style ordinal. The normal and large holders set their click listeners once in
 * init. At click time they look up the row through adapterPosition and report it through the
 * onToggle or onItemClick callbacks, which the owning screen replaces. bind reads the item at the
 * given position and sets the title, accessory, registration status, background shape and top
 * margin on recycled views. The adapter never writes to the list or to isChecked, so a toggle
 * shows only after the owner changes the item and the row is rebound.
 */
package app.countermeasure

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.attrs.ViewIds
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.extension.disableMultipleClick
import jp.co.minetro.epossupportapp.extension.getString
import jp.co.minetro.epossupportapp.extension.makeGone
import jp.co.minetro.epossupportapp.extension.makeInVisible
import jp.co.minetro.epossupportapp.extension.makeVisible
import jp.co.minetro.epossupportapp.extension.onClickWithAvoidRapidAction
import me.grantland.widget.AutofitTextView

/**
 * The list is read by position on every bind and click, so its size and order must match what the
 * RecyclerView was last told about.
 */
class CounterMeasureAdapter(
    private val counterMeasureItems: List<CounterMeasureItem>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Defaults to a no-op, so a click before the owner assigns a handler does nothing; it is read
     * at click time, so reassigning it later takes effect without rebinding.
     */
    var onToggle: (index: Int, checked: Boolean, eventType: CounterMeasureEventType) -> Unit =
        { _, _, _ -> }

    /**
     * Fired by the explanation icon of a normal row and by the whole body of a large row, with
     * only the row's event type and no position.
     */
    var onItemClick: (eventType: CounterMeasureEventType) -> Unit =
        { _ -> }

    override fun getItemCount(): Int = counterMeasureItems.size

    /**
     * The view type is the ordinal of the item's row style, and onCreateViewHolder compares
     * against the same ordinals, so both sides stay in step even if the enum constants are
     * reordered.
     */
    override fun getItemViewType(position: Int): Int = counterMeasureItems[position].itemType.ordinal

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // NORMAL and LARGE get their own layouts, and any other ordinal falls through to the title
        // layout.
        return when (viewType) {
            CounterMeasureRowStyle.NORMAL.ordinal -> NormalViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.item_my_epos_normal,
                    parent,
                    false
                )
            )
            CounterMeasureRowStyle.LARGE.ordinal -> LargeViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.item_my_epos_large,
                    parent,
                    false
                )
            )
            else -> TitleViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.item_my_epos_title_session,
                    parent,
                    false
                )
            )
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Dispatch is by holder class; onCreateViewHolder only creates these three classes, so
        // every bound holder matches one branch.
        when (holder) {
            is NormalViewHolder -> holder.bind(position)
            is LargeViewHolder -> holder.bind(position)
            is TitleViewHolder -> holder.bind(position)
        }
    }

    /**
     * A title row only shows text and an optional top margin and has no click handling.
     */
    inner class TitleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(position: Int) {
            itemView.findViewById<AutofitTextView>(ViewIds.tvTitleSession)
                .text = getString(counterMeasureItems[position].titleRes)
            // -1 means no margin resource; in that case the margin already on the view is left
            // unchanged.
            if (counterMeasureItems[position].marginTopDimensRes != -1) {
                val params = itemView.findViewById<AutofitTextView>(ViewIds.tvTitleSession)
                    .layoutParams as? ViewGroup.MarginLayoutParams
                // setMargins also writes 0 to the left, right and bottom margins, replacing
                // whatever the layout declared; if the layout params are not MarginLayoutParams
                // the cast gives null and nothing happens.
                params?.setMargins(
                    0,
                    itemView.resources.getDimension(counterMeasureItems[position].marginTopDimensRes)
                        .toInt(),
                    0,
                    0
                )
            }
        }
    }

    inner class NormalViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {


        /**
         * Listeners are attached once per holder rather than in bind; they look up the item at
         * click time, so a recycled holder reports the row it currently shows.
         */
        init {
            itemView.findViewById<View>(ViewIds.viewSwitchAlert)
                .onClickWithAvoidRapidAction {
                    // adapterPosition is NO_POSITION (-1) while the holder is being removed or has
                    // no pending bind, and indexing the list with it would throw.
                    if (adapterPosition != RecyclerView.NO_POSITION) {
                        val item = counterMeasureItems[adapterPosition]
                        // The requested state is the opposite of the stored flag, e.g. isChecked
                        // false sends onToggle(position, true, eventType); bind shows the item's
                        // flag again, so the switch only stays flipped if the owner updates
                        // isChecked.
                        onToggle(
                            adapterPosition,
                            !item.isChecked,
                            item.eventType
                        )
                    }
                }
            // Opens the row's explanation through onItemClick, separate from the toggle area.
            itemView.findViewById<ImageView>(ViewIds.icExplain)
                .disableMultipleClick {
                    if (adapterPosition != RecyclerView.NO_POSITION) {
                        onItemClick(counterMeasureItems[adapterPosition].eventType)
                    }
                }
        }

        fun bind(position: Int) {
            counterMeasureItems[position].run {
                itemView.findViewById<AutofitTextView>(ViewIds.tvNormalTitle)
                    .text = getString(titleRes)
                // Exactly one accessory style is applied per row, and each branch sets all three
                // accessory views so a recycled view does not keep the previous row's accessory.
                when (iconType) {
                    CounterMeasureAccessoryType.IMAGE -> {
                        itemView.findViewById<SwitchCompat>(ViewIds.switchAlert)
                            .makeInVisible()
                        itemView.findViewById<View>(ViewIds.viewSwitchAlert)
                            .makeGone()
                        itemView.findViewById<ImageView>(ViewIds.imgOpenLink)
                            .makeVisible()
                        itemView.findViewById<ImageView>(ViewIds.imgOpenLink)
                            .setImageResource(iconRes)
                    }
                    CounterMeasureAccessoryType.SWITCH_COMPAT -> {
                        itemView.findViewById<SwitchCompat>(ViewIds.switchAlert)
                            .makeVisible()
                        itemView.findViewById<View>(ViewIds.viewSwitchAlert)
                            .makeVisible()
                        itemView.findViewById<ImageView>(ViewIds.imgOpenLink)
                            .makeGone()
                        // The switch mirrors the item's stored flag on every bind, which overrides
                        // any state the view held from an earlier row.
                        itemView.findViewById<SwitchCompat>(ViewIds.switchAlert)
                            .isChecked = isChecked
                    }
                    // With no accessory, the toggle click view is also hidden, so the row offers
                    // no toggle.
                    CounterMeasureAccessoryType.NONE -> {
                        itemView.findViewById<SwitchCompat>(ViewIds.switchAlert)
                            .makeInVisible()
                        itemView.findViewById<View>(ViewIds.viewSwitchAlert)
                            .makeGone()
                        itemView.findViewById<ImageView>(ViewIds.imgOpenLink)
                            .makeGone()
                    }
                }
                // -1 hides the explanation icon; any other value is used as the drawable resource.
                if (explanationIconRes != -1) {
                    itemView.findViewById<ImageView>(ViewIds.icExplain)
                        .makeVisible()
                    itemView.findViewById<ImageView>(ViewIds.icExplain)
                        .setImageResource(explanationIconRes)
                } else {
                    itemView.findViewById<ImageView>(ViewIds.icExplain)
                        .makeGone()
                }
                // Only TOP shows the break line; BOTTOM, ALL and NONE all hide it.
                when (cornerType) {
                    CornerType.TOP -> {
                        itemView.findViewById<ConstraintLayout>(ViewIds.clItemVelroVikNormal)
                            .setBackgroundResource(R.drawable.bg_item_radius_8_only_top)
                        itemView.findViewById<View>(ViewIds.viewBreakLine)
                            .makeVisible()
                    }
                    CornerType.BOTTOM -> {
                        itemView.findViewById<ConstraintLayout>(ViewIds.clItemVelroVikNormal)
                            .setBackgroundResource(R.drawable.bg_item_radius_8_only_bottom)
                        itemView.findViewById<View>(ViewIds.viewBreakLine)
                            .makeGone()
                    }
                    CornerType.ALL -> {
                        itemView.findViewById<ConstraintLayout>(ViewIds.clItemVelroVikNormal)
                            .setBackgroundResource(R.drawable.bg_item_radius_8_all)
                        itemView.findViewById<View>(ViewIds.viewBreakLine)
                            .makeGone()
                    }
                    // NONE replaces the background with a transparent colour instead of a
                    // drawable; getColor with a null theme resolves the colour without theme
                    // attributes.
                    CornerType.NONE -> {
                        itemView.findViewById<ConstraintLayout>(ViewIds.clItemVelroVikNormal)
                            .setBackgroundColor(
                                itemView.resources.getColor(
                                    android.R.color.transparent,
                                    null
                                )
                            )
                        itemView.findViewById<View>(ViewIds.viewBreakLine)
                            .makeGone()
                    }
                }
                // getDimension returns pixels as a Float and toInt truncates, e.g. a dimension
                // that resolves to 12.75px gives a 12px top margin.
                if (marginTopDimensRes != -1) {
                    val params = itemView.findViewById<ConstraintLayout>(ViewIds.clItemVelroVikNormal)
                        .layoutParams as? ViewGroup.MarginLayoutParams
                    params?.setMargins(
                        0,
                        itemView.resources.getDimension(marginTopDimensRes)
                            .toInt(),
                        0,
                        0
                    )
                }
            }
        }
    }

    inner class LargeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * A large row has no switch; a tap anywhere on its body reports the row's event type
         * through onItemClick.
         */
        init {
            itemView.findViewById<ConstraintLayout>(ViewIds.clItemVelroVikLarge)
                .disableMultipleClick {
                    if (adapterPosition != RecyclerView.NO_POSITION) {
                        onItemClick(counterMeasureItems[adapterPosition].eventType)
                    }
                }
        }

        fun bind(position: Int) {
            counterMeasureItems[position].run {
                itemView.findViewById<AutofitTextView>(ViewIds.tvLargeTitle)
                    .text = getString(titleRes)
                // -1 hides the description line; otherwise it is shown with the resolved string.
                if (descriptionRes != -1) {
                    itemView.findViewById<AutofitTextView>(ViewIds.tvLargeDescription)
                        .makeVisible()
                    itemView.findViewById<AutofitTextView>(ViewIds.tvLargeDescription)
                        .text = getString(descriptionRes)
                } else {
                    itemView.findViewById<AutofitTextView>(ViewIds.tvLargeDescription)
                        .makeGone()
                }
                // null means the row has no registration status, and the status and hint views are
                // hidden.
                if (this.isRegistered != null) {
                    // Copied into a non-null local so the nested run block, whose receiver is the
                    // TextView, works with a plain Boolean.
                    val isRegistered: Boolean = this.isRegistered
                    itemView.findViewById<TextView>(ViewIds.tvRegisteredStatus)
                        .run {
                            makeVisible()
                            text = if (isRegistered) {
                                // Qualified with the holder so the getString extension is resolved
                                // on the LargeViewHolder and not on the TextView that is the
                                // receiver here.
                                this@LargeViewHolder.getString(R.string.velroVikCounterMeasureRegistered)
                            } else {
                                this@LargeViewHolder.getString(R.string.velroVikCounterMeasureUnRegistered)
                            }
                            // The text, background and text colour all switch on the same flag, so
                            // a registered row uses the registered drawable and colour, and an
                            // unregistered row uses the selector and the unregistered colour.
                            background = if (isRegistered) {
                                resources.getDrawable(R.drawable.bg_my_epos_registered, null)
                            } else {
                                resources.getDrawable(
                                    R.drawable.selector_my_epo_mail_receive,
                                    null
                                )
                            }
                            if (isRegistered) {
                                setTextColor(
                                    resources.getColor(
                                        R.color.colorVelroVikTvRegistered,
                                        null
                                    )
                                )
                            } else {
                                setTextColor(
                                    resources.getColor(
                                        R.color.colorVelroVikTvUnRegistered,
                                        null
                                    )
                                )
                            }
                        }
                    // The unregistered hint is shown only when the flag is false; a null flag
                    // hides it in the else branch below.
                    if (isRegistered) {
                        itemView.findViewById<TextView>(ViewIds.tvUnregisteredHint).makeGone()
                    } else {
                        itemView.findViewById<TextView>(ViewIds.tvUnregisteredHint).makeVisible()
                    }
                } else {
                    itemView.findViewById<TextView>(ViewIds.tvRegisteredStatus).makeGone()
                    itemView.findViewById<TextView>(ViewIds.tvUnregisteredHint).makeGone()
                }
                // -1 hides the trailing image; any other value is set as its drawable.
                if (iconRes != -1) {
                    itemView.findViewById<ImageView>(ViewIds.imgOpen)
                        .makeVisible()
                    itemView.findViewById<ImageView>(ViewIds.imgOpen)
                        .setImageResource(iconRes)
                } else {
                    itemView.findViewById<ImageView>(ViewIds.imgOpen)
                        .makeGone()
                }
                // Same corner mapping as the normal row, applied to the large row's container,
                // with only TOP showing the break line.
                when (cornerType) {
                    CornerType.TOP -> {
                        itemView.findViewById<ConstraintLayout>(ViewIds.clItemVelroVikLarge)
                            .setBackgroundResource(R.drawable.bg_item_radius_8_only_top)
                        itemView.findViewById<View>(ViewIds.viewBreakLine)
                            .makeVisible()
                    }
                    CornerType.BOTTOM -> {
                        itemView.findViewById<ConstraintLayout>(ViewIds.clItemVelroVikLarge)
                            .setBackgroundResource(R.drawable.bg_item_radius_8_only_bottom)
                        itemView.findViewById<View>(ViewIds.viewBreakLine)
                            .makeGone()
                    }
                    CornerType.ALL -> {
                        itemView.findViewById<ConstraintLayout>(ViewIds.clItemVelroVikLarge)
                            .setBackgroundResource(R.drawable.bg_item_radius_8_all)
                        itemView.findViewById<View>(ViewIds.viewBreakLine)
                            .makeGone()
                    }
                    CornerType.NONE -> {
                        itemView.findViewById<ConstraintLayout>(ViewIds.clItemVelroVikLarge)
                            .setBackgroundColor(
                                itemView.resources.getColor(
                                    android.R.color.transparent,
                                    null
                                )
                            )
                        itemView.findViewById<View>(ViewIds.viewBreakLine)
                            .makeGone()
                    }
                }
                // Same top-margin rule as the other rows: -1 leaves the current margin in place,
                // and any other value also zeroes the left, right and bottom margins.
                if (marginTopDimensRes != -1) {
                    val params = itemView.findViewById<ConstraintLayout>(ViewIds.clItemVelroVikLarge)
                        .layoutParams as? ViewGroup.MarginLayoutParams
                    params?.setMargins(
                        0,
                        itemView.resources.getDimension(marginTopDimensRes)
                            .toInt(),
                        0,
                        0
                    )
                }
            }
        }
    }
}
