/*
 * Supplies the pages of a paged description dialog to a FragmentPagerAdapter, which calls getCount
 * for the page total and getItem only when no fragment is already kept for that position; with
 * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the visible page is resumed.
 */
package adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import jp.co.minetro.epossupportapp.ui.main.userhistory.dialog.description.FirstDescriptionFragment
import jp.co.minetro.epossupportapp.ui.main.userhistory.dialog.description.SecondDescriptionFragment
import jp.co.minetro.epossupportapp.ui.main.userhistory.dialog.description.ThirdDescriptionFragment

/**
 * Pages of the home description dialog; the page count follows the descriptions list.
 */
class DescriptionPagerAdapter(
    fragmentManager: FragmentManager,
    private val descriptions: List<String>
) : FragmentPagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    /**
     * Positions 0 and 1 get their own fragments and every higher position gets the third, so a
     * list of four entries gives first, second, third, third; the strings themselves are never
     * read, only their count.
     */
    override fun getItem(position: Int): Fragment = when (position) {
        0 -> FirstDescriptionFragment.create()
        1 -> SecondDescriptionFragment.create()
        else -> ThirdDescriptionFragment.create()
    }

    override fun getCount(): Int = descriptions.size
}
