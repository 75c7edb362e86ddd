/*
 * Shows the user guide list in a RecyclerView, with three row layouts: guide rows, section titles,
 * and a logout row that also shows version text. getItemViewType passes each item's enum ordinal
 * to onCreateViewHolder, and onBindViewHolder then routes by holder class. The holders report
 * clicks through onItemClick and onLogout. They read those properties at click time, so a caller
 * may replace them after the holders exist.
 */
package app.userguide

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.attrs.ViewIds
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.UserGuideBackground
import jp.co.minetro.epossupportapp.data.model.UserGuideItemType
import jp.co.minetro.epossupportapp.data.model.UserGuideType
import jp.co.minetro.epossupportapp.extension.getString
import jp.co.minetro.epossupportapp.extension.inflate
import jp.co.minetro.epossupportapp.extension.onClickWithAvoidRapidAction
import jp.co.minetro.epossupportapp.extension.setMargin

class UserGuideAdapter(
    private var items: List<UserGuideType>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The default does nothing; LogoutViewHolder calls it from the logout text's click listener.
     */
    var onLogout: () -> Unit = {}

    /**
     * Receives the clicked row's item type; the default does nothing.
     */
    var onItemClick: (userGuideItemType: UserGuideItemType) -> Unit = {}

    override fun getItemCount(): Int = items.size

    /**
     * onCreateViewHolder compares against the same enum's ordinals. Every type except LOGOUT and
     * the two section types gets the guide row layout.
     */
    override fun getItemViewType(position: Int): Int = items[position].userGuideItemType.ordinal

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ItemViewHolder) {
            holder.bindItem(position)
        }
        if (holder is LogoutViewHolder) {
            holder.bindVersionInfo(position)
        }
        if (holder is SectionTitleViewHolder) {
            holder.bindSectionTitle(position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        when (viewType) {
            UserGuideItemType.LOGOUT.ordinal -> parent.inflate(R.layout.layout_user_guideline_button, false).run {
                LogoutViewHolder(this)
            }
            UserGuideItemType.SECTION_FIRST.ordinal, UserGuideItemType.SECTION_SECOND.ordinal ->
                parent.inflate(R.layout.item_use_guide_section_title, false).run {
                    SectionTitleViewHolder(this)
                }
            else -> parent.inflate(R.layout.item_use_guideline, false).run {
                ItemViewHolder(this)
            }
        }

    inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Read once when the holder is built, before any bind changes it, so it keeps the inflated
         * layout's own top margin. It is 0 if the params carry no margins.
         */
        private val defaultMarginTop =
            (itemView.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0

        init {
            // Installed once per holder. adapterPosition is read at click time, so the callback
            // follows whichever item the holder is bound to then.
            itemView.onClickWithAvoidRapidAction {
                onItemClick(items[adapterPosition].userGuideItemType)
            }
        }

        /**
         * Holders are recycled, so the margin is first reset to defaultMarginTop; without that, a
         * row once bound as RADIUS_ALL would keep its margin after being rebound to another
         * background. A resource of -1 means none, and that view is then not written.
         */
        fun bindItem(position: Int) {
            itemView.run {
                val item = items[position]
                if (item.titleResource != -1) {
                    findViewById<TextView>(ViewIds.tvTitle).text = getString(item.titleResource)
                }
                if (item.iconResource != -1) {
                    findViewById<ImageView>(ViewIds.ivIcon).setImageResource(item.iconResource)
                }
                // Only RADIUS_ALL sets a larger top margin here; the other cases keep the layout's
                // own top margin and change just the background.
                setMargin(defaultMarginTop)
                when (item.backgroundItem) {
                    UserGuideBackground.RADIUS_ALL -> {
                        setMargin(resources.getDimension(R.dimen.appSettingItemMarginTop32).toInt())
                        findViewById<ConstraintLayout>(ViewIds.itemContainer)
                            .setBackgroundResource(R.drawable.bg_item_radius_8_all)
                    }
                    UserGuideBackground.RADIUS_TOP -> {
                        findViewById<ConstraintLayout>(ViewIds.itemContainer)
                            .setBackgroundResource(R.drawable.bg_item_use_guide_top)
                    }
                    UserGuideBackground.NONE -> {
                        findViewById<ConstraintLayout>(ViewIds.itemContainer)
                            .setBackgroundResource(R.drawable.bg_item_usage_statement_middle_detail_normal)
                    }
                    UserGuideBackground.RADIUS_BOTTOM -> {
                        findViewById<ConstraintLayout>(ViewIds.itemContainer)
                            .setBackgroundResource(R.drawable.bg_item_use_guide_bottom)
                    }
                }
            }
        }
    }

    /**
     * Serves the LOGOUT row: a logout text wired to onLogout and a version line.
     */
    inner class LogoutViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        init {
            // Because of the safe call, a layout without tvLogout gets no listener, and onLogout
            // is never called from it.
            itemView.findViewById<TextView>(ViewIds.tvLogout)?.onClickWithAvoidRapidAction {
                onLogout()
            }
        }

        fun bindVersionInfo(position: Int) {
            itemView.run {
                // Fills R.string.versionInfo with the item's appName, or empty when that is null,
                // and a version string written in this code rather than read from the package.
                findViewById<TextView>(ViewIds.tvVersion).text =
                    resources.getString(
                        R.string.versionInfo,
                        items[position].appName ?: "",
                        "4.15.3"
                    )
            }
        }
    }

    inner class SectionTitleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindSectionTitle(position: Int) {
            itemView.run {
                val item = items[position]
                // With no title (-1), neither the text nor the margin is set.
                if (item.titleResource != -1) {
                    findViewById<TextView>(ViewIds.tvSectionTitle).text = getString(item.titleResource)

                    // Only a section title at position 0 uses nameMarginTopUserGuide24dp; any
                    // later position uses nameMarginTopUserGuide32dp. The margin is set on every
                    // bind because holders move between positions.
                    val marginTop =
                        if (position == 0)
                            resources.getDimension(R.dimen.nameMarginTopUserGuide24dp).toInt()
                        else
                            resources.getDimension(R.dimen.nameMarginTopUserGuide32dp).toInt()
                    (findViewById<TextView>(ViewIds.tvSectionTitle).layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin =
                        marginTop
                }
            }
        }
    }
}
