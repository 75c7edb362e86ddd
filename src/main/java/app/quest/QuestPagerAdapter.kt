/*
 * Supplies quest tab fragments to a view pager, with one page per QuestTabType value.
 */
package app.quest

import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import jp.co.minetro.epossupportapp.data.model.QuestTabType
import jp.co.minetro.epossupportapp.ui.main.quest.challenging.all.QuestAllFragment
import jp.co.minetro.epossupportapp.ui.main.quest.challenging.challenge.QuestChallengeFragment
import jp.co.minetro.epossupportapp.ui.main.quest.challenging.cleared.QuestClearedFragment

class QuestPagerAdapter(
    fragmentManager: FragmentManager
) : FragmentStatePagerAdapter(
    fragmentManager,
    BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT
) {

    /**
     * Positions are matched against the ordinals of ALL and CHALLENGE, so reordering that enum
     * changes which fragment each tab gets, and any other position gets the cleared fragment.
     */
    override fun getItem(position: Int): Fragment {
        return when (position) {
            QuestTabType.ALL.ordinal -> {
                QuestAllFragment.newInstance()
            }
            QuestTabType.CHALLENGE.ordinal -> {
                QuestChallengeFragment.newInstance()
            }
            else -> {
                QuestClearedFragment.newInstance()
            }
        }
    }

    /**
     * Adding a QuestTabType value adds a page, and that page gets the cleared fragment unless
     * getItem maps it.
     */
    override fun getCount(): Int {
        return QuestTabType.values().size
    }
}
