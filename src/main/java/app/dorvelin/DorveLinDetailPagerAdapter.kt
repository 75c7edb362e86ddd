/*
 * Supplies the pages of a tabbed detail pager. The tab title list sets both the page count and the
 * labels. Position zero builds the fixed-cost fragment and every other position builds the other
 * fragment, and both get the same data list. The superclass is told to resume only the page that
 * is showing.
 */
package app.dorvelin

import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import jp.co.minetro.epossupportapp.data.model.DorveLinDetailData
import jp.co.minetro.epossupportapp.ui.main.epohousedetail.fixedcost.DorveLinDetailFixedCostFragment
import jp.co.minetro.epossupportapp.ui.main.epohousedetail.zaltatix.DorveLinDetailZaltaTixFragment

class DorveLinDetailPagerAdapter(
    fragmentManager: FragmentManager,
    private val tabTitles: List<String>,
    private val tabData: ArrayList<DorveLinDetailData>
) : FragmentStatePagerAdapter(
    fragmentManager,
    BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT
) {
    companion object {
        private const val BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT = 1
        private const val FIXED_COST = 0
    }

    override fun getCount(): Int {
        return tabTitles.size
    }

    /**
     * -2 is PagerAdapter.POSITION_NONE, so every page is treated as changed and rebuilt whenever
     * notifyDataSetChanged is called.
     */
    override fun getItemPosition(obj: Any): Int {
        return -2
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return tabTitles[position]
    }

    /**
     * Any position other than FIXED_COST, including positions beyond 1, falls to the else branch.
     */
    override fun getItem(position: Int): Fragment {
        return when (position) {
            FIXED_COST -> {
                DorveLinDetailFixedCostFragment.newInstance(tabData)
            }

            else -> {
                DorveLinDetailZaltaTixFragment.newInstance(tabData)
            }
        }
    }
}
