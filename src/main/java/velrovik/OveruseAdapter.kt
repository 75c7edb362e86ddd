/*
 * Renders a fixed list of OveruseItem rows in a RecyclerView and reports taps back through two
 * replaceable callbacks. getItemViewType returns each item's CornerType ordinal, and
 * onCreateViewHolder turns NONE into an explanation-text row and any other corner type into a
 * switch row. SwitchViewHolder attaches its click listeners once in init and reads the item at the
 * current adapter position on each tap, while bind only sets text, visibility, background and
 * margins. bind sets the switch from isChecked, which the adapter itself never changes; a tap only
 * sends the flipped value to onSwitchChanged.
 */
package velrovik

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.extension.disableMultipleClick
import jp.co.minetro.epossupportapp.extension.getString
import jp.co.minetro.epossupportapp.extension.makeGone
import jp.co.minetro.epossupportapp.extension.makeInVisible
import jp.co.minetro.epossupportapp.extension.makeVisible
import me.grantland.widget.AutofitTextView

class OveruseAdapter(private val overuseItems: List<OveruseItem>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

  /**
   * Called with the adapter position, the requested new checked state and the item's event type;
   * the default does nothing.
   */
  var onSwitchChanged: (Int,Boolean,EventType) -> Unit = { _,_,_ -> }
  /**
   * Receives the event type when the explanation icon is tapped, or when a TARGET_ALERT_SETTING
   * row itself is tapped.
   */
  var onEventClick: (EventType) -> Unit = {}


  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    if (holder is SwitchViewHolder) {
      holder.bind(position)
    } else if (holder is TextViewHolder) {
      holder.bind(position)
    }
  }

  override fun onCreateViewHolder(
    parent: ViewGroup,
    viewType: Int
  ): RecyclerView.ViewHolder {
    // Items without a corner type are shown as plain explanation text
    return if (viewType == CornerType.NONE.ordinal) {
      val view = LayoutInflater.from(parent.context).inflate(R.layout.item_overuse_explanation, parent, false)
      TextViewHolder(view)
    } else {
      val view = LayoutInflater.from(parent.context).inflate(R.layout.item_my_epos_normal, parent, false)
      SwitchViewHolder(view)
    }
  }

  override fun getItemCount(): Int = overuseItems.size

  /**
   * The ordinal doubles as the view type, so onCreateViewHolder compares it against
   * CornerType.NONE.ordinal to choose the layout.
   */
  override fun getItemViewType(position: Int): Int {
    return overuseItems[position].cornerType.ordinal
  }

  inner class SwitchViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    /**
     * Read once from the freshly inflated layout, before any bind changes it, so rows without a
     * custom margin can be reset to the layout's own top margin; 0 if the params carry no margins.
     */
    private val defaultMarginTop = (itemView.findViewById<ConstraintLayout>(R.id.clItemVelroVikNormal).layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0

    init {
      itemView.findViewById<View>(R.id.viewSwitchAlert).disableMultipleClick {
        // -1 means the holder is not bound to a position, so the tap is dropped instead of
        // indexing the list with -1.
        if (adapterPosition != -1) {
          val item = overuseItems[adapterPosition]
          // The requested state is the inverse of the stored one, e.g. isChecked false sends true.
          onSwitchChanged.invoke(adapterPosition, !item.isChecked, item.eventType)
        }
      }

      itemView.findViewById<ImageView>(R.id.icExplain).disableMultipleClick {
        if (adapterPosition != -1) {
          onEventClick.invoke(overuseItems[adapterPosition].eventType)
        }
      }

    // A tap on the whole row only acts for TARGET_ALERT_SETTING; other event types ignore row
    // taps.
    itemView.findViewById<ConstraintLayout>(R.id.clItemVelroVikNormal).disableMultipleClick {
      if (adapterPosition != -1) {
        val eventType = overuseItems[adapterPosition].eventType
        if (eventType == EventType.TARGET_ALERT_SETTING) {
          onEventClick.invoke(EventType.TARGET_ALERT_SETTING)
        }
      }
    }
    }

    fun bind(position: Int){
      itemView.findViewById<AutofitTextView>(R.id.tvTitle)?.text = getString(overuseItems[position].titleRes)

     // Visibility is set in both directions because a recycled holder keeps what the previous item
     // left; -1 means the item has no explanation icon.
     if (overuseItems[position].explanationIconRes != -1) {
       itemView.findViewById<ImageView>(R.id.icExplain).makeVisible()
       itemView.findViewById<ImageView>(R.id.icExplain).setImageResource(overuseItems[position].explanationIconRes)
     }
     else{
       itemView.findViewById<ImageView>(R.id.icExplain).makeGone()
     }

      // SWITCH_COMPAT also shows viewSwitchAlert, the view that carries the switch's click
      // listener from init.
      when(overuseItems[position].iconType) {
        IconType.SWITCH_COMPAT -> {
          itemView.findViewById<SwitchCompat>(R.id.switchAlert).makeVisible()
          itemView.findViewById<View>(R.id.viewSwitchAlert).makeVisible()
          itemView.findViewById<ImageView>(R.id.imgOpenLink).makeGone()
          itemView.findViewById<SwitchCompat>(R.id.switchAlert).isChecked = overuseItems[position].isChecked
        }
        IconType.IMAGE -> {
          itemView.findViewById<SwitchCompat>(R.id.switchAlert).makeInVisible()
          itemView.findViewById<View>(R.id.viewSwitchAlert).makeGone()
          itemView.findViewById<ImageView>(R.id.imgOpenLink).makeVisible()
        }

        IconType.NONE -> {
          itemView.findViewById<SwitchCompat>(R.id.switchAlert).makeInVisible()
          itemView.findViewById<View>(R.id.viewSwitchAlert).makeGone()
          itemView.findViewById<ImageView>(R.id.imgOpenLink).makeGone()
        }

        else -> {

        }

      }

      // Picks the background by the row's place in its group: TOP rounds the upper corners, BOTTOM
      // the lower, ALL both, NORMAL is flat white; only TOP and NORMAL show viewBreakLine.
      when(overuseItems[position].cornerType){
        CornerType.TOP -> {
          itemView.findViewById<ConstraintLayout>(R.id.clItemVelroVikNormal)
            .setBackgroundResource(R.drawable.bg_item_radius_8_only_top)
          itemView.findViewById<View>(R.id.viewBreakLine).makeVisible()
        }
        CornerType.BOTTOM -> {
          itemView.findViewById<ConstraintLayout>(R.id.clItemVelroVikNormal)
            .setBackgroundResource(R.drawable.bg_item_radius_8_only_bottom)

        }
        CornerType.ALL -> {
          itemView.findViewById<ConstraintLayout>(R.id.clItemVelroVikNormal)
            .setBackgroundResource(R.drawable.bg_item_radius_8_all)

        }
        CornerType.NORMAL -> {
          itemView.findViewById<ConstraintLayout>(R.id.clItemVelroVikNormal)
            .setBackgroundColor(itemView.resources.getColor(R.color.colorWhite, null))
          itemView.findViewById<View>(R.id.viewBreakLine).makeVisible()

        }
        CornerType.NONE -> {
          itemView.findViewById<ConstraintLayout>(R.id.clItemVelroVikNormal)
            .setBackgroundColor(itemView.resources.getColor(android.R.color.transparent, null))
        }
      }

      // getDimension returns pixels, which toInt truncates, e.g. 12.7 becomes 12; left, right and
      // bottom margins are set to 0 in both branches.
      if(overuseItems[position].marginTopDimensRes != -1){
        (itemView.findViewById<ConstraintLayout>(R.id.clItemVelroVikNormal).layoutParams as? ViewGroup.MarginLayoutParams)?.let {
          it.setMargins(0, itemView.resources.getDimension(overuseItems[position].marginTopDimensRes).toInt(), 0, 0)
        }
      } else {
        (itemView.findViewById<ConstraintLayout>(R.id.clItemVelroVikNormal).layoutParams as? ViewGroup.MarginLayoutParams)?.setMargins(0, defaultMarginTop, 0, 0)
      }
    }
  }

  /**
   * Holder for CornerType.NONE items, which show titleRes as plain explanation text.
   */
  inner class TextViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    fun bind(position: Int){
      itemView.findViewById<TextView>(R.id.tvExplanation)?.run {
        text = getString(overuseItems[position].titleRes)
        // -1 is the OveruseItem default, meaning no custom top margin.
        if(overuseItems[position].marginTopDimensRes != -1){
          (layoutParams as? ViewGroup.MarginLayoutParams)?.let {
            it.setMargins(0, resources.getDimension(overuseItems[position].marginTopDimensRes).toInt(), 0, 0)
          }
        }
      }
    }
  }
}
