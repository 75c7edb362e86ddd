/*
 * Builds a quest-list tab whose title, text colour and underline colour come from an integer
 * position. Position 0 uses QuestTab.TabType.QUEST_LIST and position 1 uses QUEST_ITEM_LIST; any
 * other value leaves the inflated layout unchanged. setLineColor is public and can recolour the
 * underline after construction.
 */
package app.keyboard

import android.annotation.SuppressLint
import android.content.Context
import android.widget.LinearLayout
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import jp.co.minetro.epossupportapp.R
import kotlinx.android.synthetic.main.custom_quest_list_tab_item.view.*
import quest.tabs.QuestTab

@SuppressLint("ViewConstructor")
class QuestTabView(quest: Int, context: Context?) : LinearLayout(context) {

    init {
        inflate(context, R.layout.custom_quest_list_tab_item, this)
        bindTab(quest)
    }

    private fun bindTab(quest: Int) {
        when (quest) {
            // titleResource and colorResource are read from the tab type through with.
            0 -> with(QuestTab.TabType.QUEST_LIST) {
                tvTabCustomQuestList.text = resources.getString(titleResource)
                tvTabCustomQuestList.setTextColor(
                    resources.getColorStateList(
                        colorResource,
                        null
                    )
                )
                setLineColor(R.color.colorScorpion)
            }

            1 -> with(QuestTab.TabType.QUEST_ITEM_LIST) {
                tvTabCustomQuestList.text = resources.getString(titleResource)
                tvTabCustomQuestList.setTextColor(
                    resources.getColorStateList(
                        colorResource,
                        null
                    )
                )
                setLineColor(R.color.colorViewLine)
            }
        }
    }

    /**
     * Resolves the colour resource against this view's context and paints the underline with it.
     */
    fun setLineColor(@ColorRes colorRes: Int) {
        viewLine.setBackgroundColor(ContextCompat.getColor(context, colorRes))
    }

}
