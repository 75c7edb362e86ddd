/*
 * Renders a list of QuestListItem rows in a RecyclerView, with a tab filter header, a load-more
 * button and three quest-card kinds that share one layout. getItemViewType turns each item's type
 * into an ordinal, onCreateViewHolder inflates the holder for it, and onBindViewHolder hands the
 * position to that holder's bind, which re-reads the item and checks its subclass. User actions
 * leave through the public function fields, which receive adapter positions or QuestTabType
 * ordinals. The one mutable field, animationDelay, is shared by every cleared-card holder and
 * staggers their delayed clear animations.
 */
package app.quest

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.attrs.ViewIds
import com.bumptech.glide.Glide
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.QuestImageResource
import jp.co.minetro.epossupportapp.data.model.QuestListItem
import jp.co.minetro.epossupportapp.data.model.QuestListItemType
import jp.co.minetro.epossupportapp.data.model.QuestTabType
import jp.co.minetro.epossupportapp.extension.getString
import jp.co.minetro.epossupportapp.extension.getUriQuestImage
import jp.co.minetro.epossupportapp.extension.loadWithBasicAuth
import jp.co.minetro.epossupportapp.extension.disableMultipleClick
import jp.co.minetro.epossupportapp.extension.makeGone
import jp.co.minetro.epossupportapp.extension.makeVisible
import jp.co.minetro.epossupportapp.extension.onClickWithAvoidRapidAction
import jp.co.minetro.epossupportapp.extension.setUpAnimationResource

/**
 * The adapter reads questItem on every count and bind and never changes it, so changes made to the
 * list elsewhere appear only after the owner calls the adapter's notify methods.
 */
class QuestListAdapter(private val questItem: List<QuestListItem>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Delay in milliseconds before the next scheduled clear animation, shared by all
     * ClearedItemViewHolder instances: each scheduled animation adds 200 and each finished one
     * sets it to 200, so starting from 300, three rows bound in turn animate after 300, 500 and
     * 700 ms.
     */
    private var animationDelay = 300L
    /**
     * Called with the adapter position of a cleared card when its clear icon's animation finishes,
     * not when the card is tapped.
     */
    var onClearedClick: (Int) -> Unit = {}
    /**
     * Called with no arguments when the load-more button is tapped.
     */
    var onLoadMore: () -> Unit = {}
    var onNotAchievedClick: (Int) -> Unit = {}
    var onAchievedClick: (Int) -> Unit = {}
    /**
     * Receives a QuestTabType ordinal, and only when the tapped tab is not already selected.
     */
    var onTabSelected: (Int) -> Unit = {}

    override fun getItemCount(): Int = questItem.size

    /**
     * Positions outside the list return -1, which onCreateViewHolder sends to its else branch; any
     * type not listed here maps to the ITEM_NOT_ACHIEVED_VIEW ordinal.
     */
    override fun getItemViewType(position: Int): Int {
        return if (position < questItem.size) {
            when (questItem[position].type) {
                QuestListItemType.ITEM_NOT_ACHIEVED_OR_CLEARED -> QuestListItemType.ITEM_NOT_ACHIEVED_OR_CLEARED.ordinal
                QuestListItemType.ITEM_BUTTON_LOAD_MORE -> QuestListItemType.ITEM_BUTTON_LOAD_MORE.ordinal
                QuestListItemType.ITEM_TAB_FILTER -> QuestListItemType.ITEM_TAB_FILTER.ordinal
                QuestListItemType.ITEM_ACHIEVED -> QuestListItemType.ITEM_ACHIEVED.ordinal
                else -> QuestListItemType.ITEM_NOT_ACHIEVED_VIEW.ordinal
            }
        } else -1
    }

    /**
     * Three card kinds inflate the same item_quest_list_not_achieved layout and differ only in
     * which icons their bind shows and which callback a tap reaches.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            QuestListItemType.ITEM_NOT_ACHIEVED_OR_CLEARED.ordinal -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_quest_list_not_achieved, parent, false)
                ClearedItemViewHolder(view)
            }

            QuestListItemType.ITEM_BUTTON_LOAD_MORE.ordinal -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_quest_list_button_load_more, parent, false)
                LoadMoreViewHolder(view)
            }
            QuestListItemType.ITEM_TAB_FILTER.ordinal -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_quest_list_tab_fiter, parent, false)
                TabFilterViewHolder(view)
            }

            QuestListItemType.ITEM_ACHIEVED.ordinal -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_quest_list_not_achieved, parent, false)
                AchievedViewHolder(view)
            }

            else -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_quest_list_not_achieved, parent, false)
                NotAchievedViewHolder(view)
            }
        }
    }

    /**
     * LoadMoreViewHolder has no per-position data and is not bound; any other holder matches at
     * most one of these checks.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is TabFilterViewHolder) holder.bind(position)
        if (holder is AchievedViewHolder) holder.bind(position)
        if (holder is ClearedItemViewHolder) holder.bind(position)
        if (holder is NotAchievedViewHolder) holder.bind(position)
    }

    inner class TabFilterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        init {
            // Listeners are attached once per holder and read the tab's isSelected at tap time, so
            // tapping the tab already chosen does nothing.
            itemView.findViewById<TextView>(ViewIds.tvChallenging).disableMultipleClick {
                if (!itemView.findViewById<TextView>(ViewIds.tvChallenging).isSelected) {
                    onTabSelected(QuestTabType.CHALLENGE.ordinal)
                }
            }
            itemView.findViewById<TextView>(ViewIds.tvCleared).disableMultipleClick {
                if (!itemView.findViewById<TextView>(ViewIds.tvCleared).isSelected) {
                    onTabSelected(QuestTabType.CLEARED.ordinal)
                }

            }
            itemView.findViewById<TextView>(ViewIds.tvAll).disableMultipleClick {
                if (!itemView.findViewById<TextView>(ViewIds.tvAll).isSelected) {
                    onTabSelected(QuestTabType.ALL.ordinal)
                }
            }
        }

        /**
         * A non-null titleDisplayDoesNotExistData goes through toInt() to getString and the result
         * is shown in tvTitleNoDataToDisplay; a null value hides that text instead.
         */
        private fun bindTabFilter(item: QuestListItem.ItemTabFilter) = itemView.apply {
            selectTab(item.tabType)
            if (item.titleDisplayDoesNotExistData != null) {
                findViewById<TextView>(ViewIds.tvTitleNoDataToDisplay).apply {
                    makeVisible()
                    text = item.titleDisplayDoesNotExistData?.let {
                        this@TabFilterViewHolder.getString(it.toInt())
                    }
                }
            } else {
                findViewById<TextView>(ViewIds.tvTitleNoDataToDisplay).apply {
                    makeGone()
                }
            }
        }

        /**
         * All three tabs are cleared first so a recycled header never keeps an old highlight; a
         * type equal to none of the QuestTabType.type values leaves no tab selected.
         */
        private fun selectTab(type: String?) {
            itemView.apply {
                clearSelection()
                when (type) {
                    QuestTabType.ALL.type -> {
                        findViewById<TextView>(ViewIds.tvAll).isSelected = true
                    }

                    QuestTabType.CHALLENGE.type -> {
                        findViewById<TextView>(ViewIds.tvChallenging).isSelected = true
                    }

                    QuestTabType.CLEARED.type -> {
                        findViewById<TextView>(ViewIds.tvCleared).isSelected = true
                    }
                }
            }
        }

        private fun clearSelection() {
            itemView.apply {
                findViewById<TextView>(ViewIds.tvChallenging).isSelected = false
                findViewById<TextView>(ViewIds.tvCleared).isSelected = false
                findViewById<TextView>(ViewIds.tvAll).isSelected = false
            }
        }

        /**
         * Binds only when the position is in range and the item is an ItemTabFilter; otherwise the
         * views keep whatever they last showed.
         */
        fun bind(position: Int) {
            if (position in questItem.indices) {
                val item = questItem[position]
                if (item is QuestListItem.ItemTabFilter) {
                    bindTabFilter(item)
                }
            }
        }
    }

    inner class NotAchievedViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        init {
            itemView.findViewById<RelativeLayout>(ViewIds.rlQuestItem).onClickWithAvoidRapidAction {
                // Taps whose adapterPosition is NO_POSITION are dropped rather than passed to the callback.
                if (adapterPosition != RecyclerView.NO_POSITION) {
                    onNotAchievedClick(adapterPosition)
                }
            }
        }

        private fun bindNotAchieved(item: QuestListItem.ItemNotAchievedView) {
            val questInfo = item.questInfo
            itemView.apply {
                // Both status icons are hidden because this layout is shared with the achieved and
                // cleared cards and a recycled view may still show one.
                findViewById<ImageView>(ViewIds.imgCategoryClear).makeGone()
                findViewById<ImageView>(ViewIds.imgCategoryAchieved).makeGone()
                // Set the title and category
                findViewById<TextView>(ViewIds.tvQuestName).text = questInfo.questName
                findViewById<TextView>(ViewIds.tvQuestCategory).text = questInfo.questCategoryName
                // Load the quest image
                val imgPath = item.questInfo.questListImgName ?: ""
                Glide.with(this)
                    .loadWithBasicAuth(context.getUriQuestImage(imgPath, QuestImageResource.QUEST_IMAGES))
                    .into(findViewById<ImageView>(ViewIds.imgQuest))
                // Set category colors
                questInfo.questCategoryTextColor?.let {
                    // Color.parseColor throws IllegalArgumentException for a string it cannot
                    // parse; a null or blank value leaves the text color the view already had.
                    if (!it.isBlank()) {
                        findViewById<TextView>(ViewIds.tvQuestCategory).setTextColor(
                            Color.parseColor(
                                it
                            )
                        )
                    }
                }
                // Same rule as the text color: a null or blank background string keeps the current
                // background, and an unparsable one throws.
                if (!questInfo.questCategoryBackGroundColor.isNullOrBlank()) {
                    findViewById<ImageView>(ViewIds.imgCategoryBackground).background =
                        ColorDrawable(Color.parseColor(questInfo.questCategoryBackGroundColor))
                }
            }
        }


        /**
         * Binds only an ItemNotAchievedView in range, the item kind this holder exists for.
         */
        fun bind(position: Int) {
            if (position in questItem.indices) {
                val item = questItem[position]
                if (item is QuestListItem.ItemNotAchievedView) {
                    bindNotAchieved(item)
                }
            }
        }
    }

    inner class AchievedViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        init {
            itemView.findViewById<RelativeLayout>(ViewIds.rlQuestItem).onClickWithAvoidRapidAction {
                // adapterPosition is read at tap time, so the callback gets the row's current
                // position even after rows above it have moved.
                if (adapterPosition != RecyclerView.NO_POSITION) {
                    onAchievedClick(adapterPosition)
                }
            }
        }

        private fun bindAchieved(item: QuestListItem.ItemAchievedCleared) {
            val questInfo = item.questInfo
            itemView.apply {
                // Achieved cards hide imgCategoryClear and show imgCategoryAchieved, the reverse
                // of the state a cleared card ends in after its animation.
                findViewById<ImageView>(ViewIds.imgCategoryClear).makeGone()
                findViewById<ImageView>(ViewIds.imgCategoryAchieved).makeVisible()
                findViewById<TextView>(ViewIds.tvQuestName).text = questInfo.questName
                findViewById<TextView>(ViewIds.tvQuestCategory).text = questInfo.questCategoryName
                // Load the quest image
                val imgPath = item.questInfo.questListImgName ?: ""
                Glide.with(this)
                    .loadWithBasicAuth(context.getUriQuestImage(imgPath, QuestImageResource.QUEST_IMAGES))
                    .into(findViewById<ImageView>(ViewIds.imgQuest))
                // Set category colors
                questInfo.questCategoryTextColor?.let {
                    if (!it.isBlank()) {
                        findViewById<TextView>(ViewIds.tvQuestCategory).setTextColor(
                            Color.parseColor(
                                it
                            )
                        )
                    }
                }
                if (!questInfo.questCategoryBackGroundColor.isNullOrBlank()) {
                    findViewById<ImageView>(ViewIds.imgCategoryBackground).background =
                        ColorDrawable(Color.parseColor(questInfo.questCategoryBackGroundColor))
                }
            }
        }

        /**
         * Binds only an ItemAchievedCleared in range; any other item leaves the card as it was.
         */
        fun bind(position: Int) {
            if (position in questItem.indices) {
                val item = questItem[position]
                if (item is QuestListItem.ItemAchievedCleared) {
                    bindAchieved(item)
                }
            }
        }
    }

    inner class LoadMoreViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        init {
            // Uses the same onClickWithAvoidRapidAction wrapper as the card taps, and passes no
            // position.
            itemView.findViewById<TextView>(ViewIds.tvButtonLoadMore).onClickWithAvoidRapidAction {
                onLoadMore()
            }
        }
    }

    inner class ClearedItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Created with the no-argument constructor, so it posts to the looper of the thread that
         * creates the holder, the thread RecyclerView inflates rows on.
         */
        private val clearHandler = Handler()
        /**
         * One runnable per holder lets removeCallbacks in bind cancel exactly the animation this
         * holder scheduled.
         */
        private val clearAnimationRunnable = Runnable { showClearAnimation() }

        private fun startClearAnimation() {
            // Uses the shared delay, then raises it for the next row: with a delay of 300, this
            // row animates after 300 ms and the next one scheduled waits 500 ms.
            clearHandler.postDelayed(clearAnimationRunnable, animationDelay)
            animationDelay += 200
        }

        /**
         * Runs from the handler once the delay has passed, possibly after several other rows were
         * bound.
         */
        private fun showClearAnimation() {
            // Show the clear icon before animating it
            itemView.findViewById<ImageView>(ViewIds.imgCategoryClear).makeVisible()

            // Zoom out the clear icon
            itemView.findViewById<ImageView>(ViewIds.imgCategoryClear).setUpAnimationResource(R.anim.zoom_out) {
                // Notify the cleared item and reset the delay
                if (adapterPosition != RecyclerView.NO_POSITION) {
                    // The position is read when the animation ends, and a holder no longer
                    // attached to a position reports nothing.
                    onClearedClick(adapterPosition)
                }
                // Sets the shared delay to 200, not the starting 300, so after one animation ends
                // the next scheduled row waits 200 ms.
                animationDelay = 200
            }
        }

        private fun bindCleared(item: QuestListItem.ItemNotAchievedClear) {
            val questInfo = item.questInfo
            itemView.apply {
                // The clear icon starts hidden and becomes visible only when showClearAnimation
                // runs.
                findViewById<ImageView>(ViewIds.imgCategoryClear).makeGone()
                findViewById<TextView>(ViewIds.tvQuestName).text = questInfo.questName
                findViewById<TextView>(ViewIds.tvQuestCategory).text = questInfo.questCategoryName
                // Load the quest image
                val imgPath = item.questInfo.questListImgName ?: ""
                Glide.with(this)
                    .loadWithBasicAuth(context.getUriQuestImage(imgPath, QuestImageResource.QUEST_IMAGES))
                    .into(findViewById<ImageView>(ViewIds.imgQuest))
                // Set category colors
                questInfo.questCategoryTextColor?.let {
                    if (!it.isBlank()) {
                        findViewById<TextView>(ViewIds.tvQuestCategory).setTextColor(
                            Color.parseColor(
                                it
                            )
                        )
                    }
                }
                if (!questInfo.questCategoryBackGroundColor.isNullOrBlank()) {
                    findViewById<ImageView>(ViewIds.imgCategoryBackground).background =
                        ColorDrawable(Color.parseColor(questInfo.questCategoryBackGroundColor))
                }
                // Only items flagged isLoadAnimation schedule the delayed animation; others keep
                // the clear icon hidden.
                if (item.isLoadAnimation) {
                    startClearAnimation()
                }
            }
        }

        fun bind(position: Int) {
            // Cancels any animation still pending from this holder's previous binding, so a
            // recycled view neither animates nor reports onClearedClick for a row it no longer
            // shows; the 200 already added to the shared delay for it stays.
            clearHandler.removeCallbacks(clearAnimationRunnable)
            if (position in questItem.indices) {
                val item = questItem[position]
                if (item is QuestListItem.ItemNotAchievedClear) {
                    bindCleared(item)
                }
            }
        }
    }
}
