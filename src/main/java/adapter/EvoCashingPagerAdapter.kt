/*
 * Supplies the pages of a paged cashing handling dialog to a FragmentPagerAdapter; only the size
 * of the pages list is used, and only the visible page is resumed.
 */
package adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import jp.co.minetro.epossupportapp.ui.main.userhistory.dialog.evocashing.EvoCashingHandlingFirstFragment
import jp.co.minetro.epossupportapp.ui.main.userhistory.dialog.evocashing.EvoCashingHandlingSecondFragment

/**
 * Pages of the cashing handling dialog; the page count follows the pages list.
 */
class EvoCashingPagerAdapter(
    fragmentManager: FragmentManager,
    private val pages: List<String>
) : FragmentPagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    /**
     * Position 0 gets the first fragment and every other position the second, so three pages give
     * first, second, second.
     */
    override fun getItem(position: Int): Fragment =
        if (position == 0) EvoCashingHandlingFirstFragment.newInstance() else EvoCashingHandlingSecondFragment.newInstance()

    override fun getCount(): Int = pages.size
}
