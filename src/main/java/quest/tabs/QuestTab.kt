package quest.tabs

import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import jp.co.minetro.epossupportapp.R

/**
 * A tab of the quest list screen: the quests, or the items won with them.
 */
class QuestTab(val type: TabType) {

    enum class TabType(@StringRes val titleResource: Int, @ColorRes val colorResource: Int) {
        QUEST_LIST(R.string.questListTabQuestTitle, R.color.colorScorpion),
        QUEST_ITEM_LIST(R.string.questListTabItemTitle, R.color.colorScorpion)
    }
}
