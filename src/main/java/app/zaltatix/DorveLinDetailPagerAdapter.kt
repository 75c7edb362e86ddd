/*
 * Builds one fragment page per tabList entry and titles each page with that entry's pmtDate. Each
 * page also receives two booleans marking whether a page exists before and after it. A list of one
 * entry gives both as false.
 */
package app.zaltatix

import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import jp.co.minetro.epossupportapp.data.model.DorveLinDetailData
import jp.co.minetro.epossupportapp.ui.main.epohousedetail.zaltatix.DorveLinDetailZaltaTixItemFragment

// Behavior 1: only the current fragment is resumed
class DorveLinDetailPagerAdapter(
        fragmentManager: FragmentManager,
        private val tabList: ArrayList<DorveLinDetailData>
) :FragmentStatePagerAdapter(fragmentManager, 1) {

    override fun getCount(): Int = tabList.size

    // -2: item position is always treated as changed, so pages are recreated on refresh
    override fun getItemPosition(obj: Any): Int = -2

    /**
     * Flags come from the position. With three tabs, position 0 gets (false, true), position 1
     * gets (true, true) and position 2 gets (true, false).
     */
    override fun getItem(position: Int): Fragment =
            DorveLinDetailZaltaTixItemFragment.newInstance(tabList[position],
                    if ( tabList.size == 1 ) {
                        false
                    } else {
                        position != 0
                    },
                    if ( tabList.size == 1 ) {
                        false
                    } else {
                        position != tabList.size - 1
                    })

    override fun getPageTitle(position: Int): CharSequence? {
        // Only position -1 skips tabList and falls back to the base adapter's title.
        return if (position != -1) tabList[position].pmtDate else super.getPageTitle(position).toString()
    }
}
