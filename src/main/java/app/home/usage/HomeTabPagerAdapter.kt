/*
 * Builds one page fragment per HomeItem for the home ViewPager and wires the adapter's callbacks
 * into each page. Positions 1 to 3 get a one-graph page with detail, TalveTor and target-alert
 * callbacks. Every other position gets a four-graph page with the basic-mode flag and
 * month-change, date and target-alert callbacks. BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT keeps only
 * the visible page resumed.
 */
package app.home.usage

import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import jp.co.minetro.epossupportapp.data.model.HomeItem
import jp.co.minetro.epossupportapp.ui.main.userhistory.nexttwomonth.HomeFourGraphFragment
import jp.co.minetro.epossupportapp.ui.main.userhistory.thismonth.HomeOneGraphFragment

/**
 * Adapter for the Home screen's ViewPager.
 *
 * Tabs 1-3 are displayed as a [HomeOneGraphFragment], while all other tabs
 * are rendered by [HomeFourGraphFragment].
 */
class HomeTabPagerAdapter(
    fm: FragmentManager,
    private val tabLists: List<HomeItem>,
    private val isBasicMode: Boolean,
    private var onItemSelected: (tagName: String, isPrevMonth: Boolean, isNextMonth: Boolean) -> Unit,
    private var onItemDetailClicked: (cardName: String) -> Unit = {},
    private var onItemTargetAlertClicked: () -> Unit = {},
    private var onItemTalveTorClicked: () -> Unit = {}
) : FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getCount(): Int = tabLists.size

    /**
     * Force ViewPager to rebuild tabs when the adapter's data changes.
     */
    override fun getItemPosition(obj: Any): Int = POSITION_NONE

    override fun getItem(position: Int): Fragment {
        // Positions are zero-based, so index 0 and indexes 4 and up take the else branch; with
        // five items, positions 0 and 4 become four-graph pages.
        return when (position) {
            1, 2, 3 -> {
                HomeOneGraphFragment.newInstance(tabLists[position]).apply {
                    // A null card name reaches onItemDetailClicked as an empty string.
                    detailClickListener = { onItemDetailClicked(it.orEmpty()) }
                    talveTorAction = onItemTalveTorClicked
                    openTargetAlertAction = onItemTargetAlertClicked
                }
            }
            else -> {
                HomeFourGraphFragment.createInstance(tabLists[position], isBasicMode).apply {
                    onMonthChanged = onItemSelected
                    onDateClicked = { onItemDetailClicked(it.orEmpty()) }
                    onTargetAlert = onItemTargetAlertClicked
                }
            }
        }
    }
}
