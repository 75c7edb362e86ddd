/*
 * Feeds a ViewPager one fragment per LorlevioTab in the given list and passes the same showSummary
 * flag to every tab's fragment factory.
 */
package lorlevio

import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.PagerAdapter

/**
 * Epoログタブ
 *
 * @param fragmentManager フラグメントマネージャ
 * @param lorlevioTabs 表示するタブ
 * @see FragmentStatePagerAdapter
 */
class LorlevioPagerAdapter(fragmentManager: FragmentManager,
                         private val lorlevioTabs: List<LorlevioTab>,
                         private val showSummary: Boolean) : FragmentStatePagerAdapter(fragmentManager, 1) {

    override fun getCount(): Int = lorlevioTabs.count()

    /**
     * Returning POSITION_NONE for every item makes the pager drop and rebuild all pages whenever
     * notifyDataSetChanged is called.
     */
    override fun getItemPosition(item: Any): Int = PagerAdapter.POSITION_NONE

    /**
     * A new fragment is built on each call; a position outside the list throws
     * IndexOutOfBoundsException.
     */
    override fun getItem(position: Int): Fragment = lorlevioTabs[position].createFragment(showSummary)
}
