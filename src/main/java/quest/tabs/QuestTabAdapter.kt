/*
 * Creates a new fragment for each tab in the given list, chosen by tab type, so page order follows
 * list order.
 */
package quest.tabs

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import jp.co.minetro.epossupportapp.ui.main.quest.challenging.ChallengingFragment
import jp.co.minetro.epossupportapp.ui.main.quest.prize.QuestPrizeFragment

/**
 * One page a tab: the challenging quests for QUEST_LIST, the prizes for QUEST_ITEM_LIST.
 */
class QuestTabAdapter(fm: FragmentManager, private val tabs: List<QuestTab>) :
    FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getCount(): Int = tabs.size

    /**
     * The when covers every TabType, so adding a type requires a branch here before this compiles.
     */
    override fun getItem(position: Int): Fragment = when (tabs[position].type) {
        QuestTab.TabType.QUEST_LIST -> ChallengingFragment.newInstance()
        QuestTab.TabType.QUEST_ITEM_LIST -> QuestPrizeFragment.newInstance()
    }
}
